/*
 * Refuses an empty or null cart, builds the sale record with CartActionListener.saleRecord from
 * the held cart and the billing fields, and passes it to the session's onSubmit under "sale"; the
 * returned boolean chooses between success with tab removal and a failure message.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Stores the held sale and, once stored, removes its tab from the Holding Panel.
 */
final class SellButtonListener implements ActionListener {
    private BillingPanel billing;

    SellButtonListener(BillingPanel billing) {
        this.billing = billing;
    }

    public void actionPerformed(ActionEvent evt) {
        if (billing.cartItems == null || billing.cartItems.isEmpty()) {
            JOptionPane.showMessageDialog(billing, "The cart is empty");
            return;
        }
        Map record = CartActionListener.saleRecord(billing.cartItems, billing.invoiceNo, billing.dateField,
                billing.customerNameField, billing.phoneField, billing.totalPriceField, billing.totalVatField,
                billing.discountField, billing.netPayableField, billing.amountPaidField, billing.dueField);
        if (billing.session.onSubmit("sale", record)) {
            JOptionPane.showMessageDialog(billing, "Sale completed");
            // The tab is looked up and removed only after a successful submit, so a failed store
            // leaves the held sale open for another try.
            TabPanel holdingPanel = (TabPanel) SwingUtilities.getAncestorOfClass(TabPanel.class, billing);
            holdingPanel.removeTab(billing);
        } else {
            JOptionPane.showMessageDialog(billing, "The sale could not be stored");
        }
    }
}
