/*
 * Makes every batch-table cell read-only, so the table only selects rows; SalesPanel fills and
 * clears them.
 */
package gui;

import javax.swing.table.DefaultTableModel;

final class SalesBatchTableModel extends DefaultTableModel {
    private SalesPanel salesPanel;

    SalesBatchTableModel(SalesPanel panel) {
        super();
        this.salesPanel = panel;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }

}
