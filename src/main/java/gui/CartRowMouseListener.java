/*
 * Removes a cart entry when the mouse is pressed in the cart table's remove column, model column
 * 6. The row and column come from the table's current selection, not from the event's point. After
 * the user confirms, the entry leaves cartItems, its total price and VAT are subtracted from the
 * running totals and their fields, and its row is removed from both the table model and the
 * details dialog. Only mousePressed does any work.
 */
package gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Removes a cart entry, and its row in the cart details dialog, when its remove cell is pressed,
 * after asking for confirmation.
 */
final class CartRowMouseListener implements MouseListener {
    private CartPanel cartPanel;
    private final int removeColumnIndex = 6;

    CartRowMouseListener(CartPanel cartPanel) {
        this.cartPanel = cartPanel;
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
        // Reads the table's current selection, as CartMouseListener does.
        int selectedRow = cartPanel.cartTable.getSelectedRow();
        // The view index is converted to a model index, so a moved column is still found at 6;
        // with no selected column the result is -1, which never matches.
        int columnIndex = cartPanel.cartTable.convertColumnIndexToModel(cartPanel.cartTable.getSelectedColumn());
        if (columnIndex == removeColumnIndex) {
            int itemId = (int) cartPanel.cartTable.getModel().getValueAt(selectedRow, 0);
            String itemName = (String) cartPanel.cartTable.getModel().getValueAt(selectedRow, 1);
            // The remove cell holds the cart key of the row's entry.
            String itemKey = (String) cartPanel.cartTable.getModel().getValueAt(selectedRow, removeColumnIndex);

            String text = String.format("Remove Item:%s (ID:%s) from cart?", itemName, itemId);
            int option = JOptionPane.showConfirmDialog(cartPanel.cartTable, text, "Remove Item", JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                Map prices = (Map) cartPanel.cartItems.get(itemKey);
                // A key that is not in cartItems leaves the cart, its totals and both tables
                // unchanged.
                if (prices != null) {
                    BigDecimal amountToRefund = (BigDecimal) prices.get("ITEM_TOTAL_PRICE");
                    BigDecimal vatToRearrange = (BigDecimal) prices.get("ITEM_VAT_AMOUNT");

                    cartPanel.cartItems.remove(itemKey);
                    // For example, an entry with ITEM_TOTAL_PRICE 100.00 and ITEM_VAT_AMOUNT 16.00
                    // on totals of 250.00 and 40.00 leaves 150.00 and 24.00.
                    cartPanel.totalVat = cartPanel.totalVat.subtract(vatToRearrange);
                    cartPanel.totalVatField.setText(DisplayUtils.formatAmount(cartPanel.totalVat));
                    cartPanel.totalPrice = cartPanel.totalPrice.subtract(amountToRefund);
                    cartPanel.totalPriceField.setText(DisplayUtils.formatAmount(cartPanel.totalPrice));

                    DefaultTableModel model = (DefaultTableModel) cartPanel.cartTable.getModel();
                    model.removeRow(selectedRow);
                    // The same row index is used for the dialog, so its rows must stay in the same
                    // order as the table's rows.
                    cartPanel.cartDetailsDialog.removeRow(selectedRow);
                }
            }
        }
    }

    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }
}
