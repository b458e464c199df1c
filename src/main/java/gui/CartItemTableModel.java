/*
 * Table model for the cart panel's item table. Every cell reports as not editable, so rows change
 * only through calls on the model.
 */
package gui;

import javax.swing.table.DefaultTableModel;

final class CartItemTableModel extends DefaultTableModel {

    private CartPanel owner;

    CartItemTableModel(CartPanel owner) {
        super();
        this.owner = owner;
    }

    // prevent editing
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
