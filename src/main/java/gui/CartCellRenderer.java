package gui;

import javax.swing.JButton;

/**
 * The held sale's cart renderer: the "X" button is in column 9.
 */
final class CartCellRenderer extends CartRowRenderer {

    CartCellRenderer(BillingPanel billingPanel, JButton removeButton) {
        super(removeButton, 9);
    }
}
