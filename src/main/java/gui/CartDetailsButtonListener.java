/*
 * Shows the cart panel's existing details dialog on each click; the listener creates no dialog of
 * its own.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CartDetailsButtonListener implements ActionListener {
    private CartPanel cart;

    CartDetailsButtonListener(CartPanel cart) {
        this.cart = cart;
    }

    public void actionPerformed(ActionEvent evt) {
        cart.cartDetailsDialog.setVisible(true);
    }
}
