/*
 * Table model for the cart details dialog that reports every cell as not editable, so the table
 * never opens a cell editor.
 */
package gui;

import javax.swing.table.DefaultTableModel;

final class CartDetailsTableModel extends DefaultTableModel {

    private CartDetailsDialog owner;

    CartDetailsTableModel(CartDetailsDialog owner) {
        super();
        this.owner = owner;
    }

    // prevent editing
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
