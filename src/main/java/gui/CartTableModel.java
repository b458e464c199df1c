package gui;

import javax.swing.table.DefaultTableModel;

/**
 * Cells of the held sale's cart cannot be edited from the table.
 */
final class CartTableModel extends DefaultTableModel {

    private BillingPanel owner;

    CartTableModel(BillingPanel owner) {
        super();
        this.owner = owner;
    }

    // prevent editing
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
