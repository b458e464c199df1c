/*
 * Removes a cart item when the cart table's remove column is pressed. After a yes/no confirmation
 * it finds the entry in the panel's cartItems by the key stored in that row, subtracts the entry's
 * price and VAT from the panel totals, refreshes both total fields and deletes the table row. Only
 * mousePressed does work; the other mouse events are ignored.
 */
package gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

final class CartMouseListener implements MouseListener
{
    private BillingPanel billingPanel;
    
    CartMouseListener(BillingPanel billingPanel)
    {
        this.billingPanel = billingPanel;
    }
    
    public final void mouseClicked(MouseEvent event)
    {
    }
    
    public final void mousePressed(MouseEvent event)
    {
        int selectedRow = billingPanel.cartTable.getSelectedRow();
        // With no cell selected the view column is -1, which convertColumnIndexToModel returns
        // unchanged, so the press is ignored.
        int columnIndex = billingPanel.cartTable.convertColumnIndexToModel(billingPanel.cartTable.getSelectedColumn());
        // column 9 holds the remove button
        if(columnIndex == 9)
        {
            int itemId = (int) billingPanel.cartTable.getModel().getValueAt(selectedRow, 0);
            String itemName = (String) billingPanel.cartTable.getModel().getValueAt(selectedRow, 1);
            // The remove cell holds the cart key of the row's entry.
            String itemKey = (String) billingPanel.cartTable.getModel().getValueAt(selectedRow, 9);
            
            String text = String.format("Remove Item:%s (ID:%s) from cart?", itemName, itemId);
            int option = JOptionPane.showConfirmDialog(billingPanel.cartTable, text, "Remove Item", JOptionPane.YES_NO_OPTION);
                
            if(option == JOptionPane.YES_OPTION)
            {
                // A key with no entry leaves the totals and the row as they are. The panel's
                // itemCount is not lowered, so the removed key is not handed out again before
                // clearForm.
                Map matchedItem = (Map) billingPanel.cartItems.get(itemKey);
                
                if(matchedItem != null)
                {
                    BigDecimal amountToRefund = (BigDecimal) matchedItem.get("ITEM_TOTAL_PRICE");
                    BigDecimal vatToRearrange = (BigDecimal) matchedItem.get("ITEM_VAT_AMOUNT");
                
                    billingPanel.cartItems.remove(itemKey);
                    System.out.println("item removed from cart successfully");
                    // For example, with totals of 120.50 price and 18.00 VAT, removing an item of
                    // 20.50 and 3.00 shows 100.00 and 15.00.
                    billingPanel.totalVat = billingPanel.totalVat.subtract(vatToRearrange);
                    billingPanel.totalVatField.setText(DisplayUtils.format(billingPanel.totalVat));
                    billingPanel.totalPrice = billingPanel.totalPrice.subtract(amountToRefund);
                    billingPanel.totalPriceField.setText(DisplayUtils.format(billingPanel.totalPrice));
                    
                    DefaultTableModel model = (DefaultTableModel) billingPanel.cartTable.getModel();
                    // The row is removed last, after the map and totals, using the row index read
                    // at the start of the press.
                    model.removeRow(selectedRow);
                }
            }
        }
    }
    
    public final void mouseReleased(MouseEvent event)
    {
    }
    
    public final void mouseEntered(MouseEvent event)
    {
    }
    
    public final void mouseExited(MouseEvent event)
    {
    }
}
