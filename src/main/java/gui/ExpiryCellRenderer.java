/*
 * Colours a batch-table cell by the expiry date in column 1 of its row, so every cell in a row
 * gets the same colour, and sets a tooltip with the days left.
 */
package gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class ExpiryCellRenderer extends DefaultTableCellRenderer {
    private SalesPanel salesPanel;

    ExpiryCellRenderer(SalesPanel panel) {
        super();
        this.salesPanel = panel;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component cellRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The expiry text is read from the model at this row's column 1, whatever column is being
        // drawn.
        String expiryDate = (String) table.getModel().getValueAt(row, 1);
        boolean expired = DisplayUtils.isExpired(expiryDate);
        long days = DisplayUtils.daysToExpiry(expiryDate);
        this.setToolTipText(String.format("%d days to expire", days));

        // Checks run in order and the first match wins: selection beats every other colour, then
        // expired, then under 90 days. For example, 45 days left gives yellow and 200 gives white.
        if (isSelected) {
            cellRenderer.setBackground(Color.CYAN);
        } else if (expired) {
            cellRenderer.setBackground(Color.RED);
        } else if (days < 0) {
            cellRenderer.setBackground(Color.GRAY);
        } else if (days < 90) {
            cellRenderer.setBackground(Color.YELLOW);
        } else {
            cellRenderer.setBackground(Color.WHITE);
        }

        return cellRenderer;
    }
}
