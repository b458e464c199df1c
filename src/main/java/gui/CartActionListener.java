/*
 * Handles the sales cart's Clear All, Sell and Hold buttons in one listener by comparing the event
 * source with the cart's buttons. Clear All clears the form at once, while Sell and Hold first
 * need a non-empty cart. Sell builds a "sale" record with saleRecord, passes it to the cart's
 * callback and clears the form only when that reports success. Hold copies the cart's customer,
 * date, invoice, items and money fields into a new BillingPanel, gives it the same callback,
 * registers it with the owner and then clears the cart.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Hold, Clear All and Sell of the sales cart, told apart by the button that fired.
 */
final class CartActionListener implements ActionListener {
    private CartPanel cart;

    CartActionListener(CartPanel cart) {
        this.cart = cart;
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == cart.clearAllButton) {
            cart.clearForm();
            return;
        }
        // This check comes after Clear All, so clearing still works on an empty cart; a null map
        // and an empty map both stop here with a message.
        if (cart.cartItems == null || cart.cartItems.isEmpty()) {
            JOptionPane.showMessageDialog(cart, "The cart is empty");
            return;
        }
        if (source == cart.sellButton) {
            Map record = saleRecord(cart.cartItems, cart.invoiceNumber, cart.dateField, cart.customerNameField,
                    cart.phoneField, cart.totalPriceField, cart.totalVatField, cart.discountField,
                    cart.netPayableField, cart.amountPaidField, cart.dueField);
            // When onSubmit returns false the form is left as it was, so the user can try again
            // without rebuilding the cart.
            if (cart.callback.onSubmit("sale", record)) {
                JOptionPane.showMessageDialog(cart, "Sale completed");
                cart.clearForm();
            } else {
                JOptionPane.showMessageDialog(cart, "The sale could not be stored");
            }
        } else if (source == cart.holdButton) {
            // The billing panel takes the map before clearForm drops the cart's hold on it.
            BillingPanel billing = new BillingPanel(cart.owner);
            billing.setCustomerDetails(cart.customerNameField.getText(), cart.phoneField.getText());
            billing.setDate(cart.dateField.getText());
            billing.setInvoiceNo(cart.invoiceNumber);
            // Only the outer map is new; the per-item maps inside it are the same objects the cart
            // held.
            billing.loadCart(cart.itemCount, new HashMap(cart.cartItems));
            // VAT first: setting the total price recomputes the net payable from the VAT field.
            billing.setTotalVat(cart.totalVat);
            billing.setTotalPrice(cart.totalPrice);
            billing.setDiscount(cart.discountField.getText());
            billing.setAmountPaid(cart.amountPaidField.getText());
            billing.setSession(cart.callback);
            billing.applyUserRole();
            // Registered only after every field is set, so the held sale is added complete.
            cart.owner.addHeldSale(billing);
            cart.clearForm();
        }
    }

    /**
     * The "sale" record that AppContext.onSubmit stores, from a cart's fields; SellButtonListener
     * builds a held sale's the same way. A blank date gives "", which stores today's date.
     */
    static Map saleRecord(Map items, String invoiceNumber, JTextField dateField, JTextField customerNameField,
            JTextField phoneField, JTextField totalPriceField, JTextField totalVatField, JTextField discountField,
            JTextField netPayableField, JTextField amountPaidField, JTextField dueField) {
        Map headers = new HashMap();
        headers.put("INVOICE_NUMBER", invoiceNumber);
        // parseAmount turns blank text into zero, but non-numeric text throws
        // NumberFormatException, which is not caught here, so Sell stops before onSubmit is
        // called.
        headers.put("TOTAL_PRICE", DisplayUtils.parseAmount(totalPriceField.getText()));
        headers.put("TOTAL_VAT_AMOUNT", DisplayUtils.parseAmount(totalVatField.getText()));
        headers.put("DISCOUNT", DisplayUtils.parseAmount(discountField.getText()));
        headers.put("NET_TOTAL_PRICE", DisplayUtils.parseAmount(netPayableField.getText()));
        headers.put("PAID", DisplayUtils.parseAmount(amountPaidField.getText()));
        headers.put("DUE_AMOUNT", DisplayUtils.parseAmount(dueField.getText()));
        headers.put("CUSTOMER_NAME", customerNameField.getText().trim());
        headers.put("CUSTOMER_PHONE", phoneField.getText().trim());
        // Only the customer's name and phone come from the form; address, email and due note are
        // always empty, and the reminder date is fixed.
        headers.put("CUSTOMER_ADDRESS", "");
        headers.put("CUSTOMER_EMAIL", "");
        headers.put("DUE_NOTE", "");
        headers.put("REMINDER_DATE", "2099-12-31");
        headers.put("EMPLOYEE_ID", MainFrame.employeeId);

        Map record = new HashMap();
        record.put("ITEMS", items);
        record.put("HEADERS", headers);
        // The display form dd-MM-yyyy becomes yyyy-MM-dd; text that does not parse as a date is
        // passed on trimmed.
        record.put("TRANSACTION_DATE", DisplayUtils.toStorageDate(dateField.getText()));
        return record;
    }
}
