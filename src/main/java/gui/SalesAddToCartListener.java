/*
 * Turns the sale entry form into one cart line. It runs when Add To Cart is clicked, including
 * when Enter triggers the click. It checks in turn for a selected product, a nonzero quantity, a
 * nonzero price, an expiry date and enough stock, showing a dialog and stopping at the first
 * failure. Once every check passes, it copies the product details, the entered and derived
 * amounts, the batch and the employee into a map for the cart. It then clears the form for the
 * next item.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

final class SalesAddToCartListener implements ActionListener {
    private SalesPanel salesPanel;

    SalesAddToCartListener(SalesPanel panel) {
        this.salesPanel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Object product = salesPanel.productSearch.getSelectedProduct();
        // Nothing else is read until a product is selected, because productDetails belongs to the
        // selection.
        if (product == null) {
            JOptionPane.showMessageDialog(salesPanel.productSearch, "Please Select a Product To Sell");
            return;
        }

        BigDecimal quantity = DisplayUtils.parseAmount(salesPanel.quantityField.getText().trim());
        BigDecimal sellingPrice = DisplayUtils.parseAmount(salesPanel.sellingPriceField.getText());
        BigDecimal vatAmount = DisplayUtils.parseAmount(salesPanel.vatAmountField.getText());
        BigDecimal itemTotalPrice = DisplayUtils.parseAmount(salesPanel.itemTotalField.getText().trim());

        // compareTo ignores scale, so "0", "0.00" and "0.0" are all caught here, where equals
        // would miss them.
        if (quantity.compareTo(new BigDecimal(0)) == 0) {
            JOptionPane.showMessageDialog(salesPanel.tablePanel, "Provide a valid Amount To Buy");
            return;
        }

        if (sellingPrice.compareTo(new BigDecimal(0)) == 0) {
            JOptionPane.showMessageDialog(salesPanel.tablePanel, "Provide a valid Selling Price");
            return;
        }

        if(salesPanel.expiryDateField.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(salesPanel.tablePanel, "Provide a Valid Expiry Date");
            return;
        }

        // BigDecimal.compareTo returns 1 only when quantity is strictly greater. With 10 in stock,
        // 12 is rejected and 10 is accepted.
        if(quantity.compareTo(salesPanel.availableAmount) == 1){
            JOptionPane.showMessageDialog(salesPanel.tablePanel, "Insufficient Stock For This Product");
            return;
        }

        String expiryDate = DisplayUtils.toStorageDate(salesPanel.expiryDateField.getText().trim());

        // VAT amount and item total are taken from the read-only fields that ItemTotalsUpdater
        // filled, so the cart line holds the figures the user saw. The expiry date is converted
        // from display form to storage form first.
        Map details = new HashMap();
        details.put("PRODUCT_ID", salesPanel.productDetails.get("ID"));
        details.put("NAME", salesPanel.productDetails.get("NAME"));
        details.put("PRODUCT_DOSAGE_TYPE", salesPanel.productDetails.get("UNIT"));
        details.put("PRODUCT_STRENGTH", salesPanel.productDetails.get("STRENGTH"));
        details.put("ITEM_LOCATION", salesPanel.productDetails.get("LOCATION"));
        details.put("AMOUNT", quantity);
        details.put("UNIT_PRICE", sellingPrice);
        details.put("ITEM_VAT_AMOUNT", vatAmount);
        details.put("ITEM_TOTAL_PRICE", itemTotalPrice);
        details.put("EMPLOYEE_ID", MainFrame.employeeId);
        details.put("BATCH_NO", salesPanel.batchNo);
        details.put("EXPIRY_DATE", expiryDate);

        // The map is built before the clears below, so batchNo and the amounts are captured before
        // clearEntryFields resets them.
        salesPanel.cart.addProduct(details);

        // Clearing the batch table and entry fields resets the stock limit to zero. The next item
        // therefore needs a fresh product display or batch selection.
        salesPanel.clearProductFields();
        salesPanel.clearBatchTable();
        salesPanel.clearEntryFields();
        salesPanel.refreshSearch();
    }
}
