/*
 * Keeps the item total and VAT amount fields in step with the quantity and selling price fields.
 * An edit in either field triggers one recompute, which parses both fields and the VAT rate and
 * then writes both derived fields. One instance is attached to each field's document. Both read
 * and write the SalesPanel fields directly, so vatField must already hold the product's rate
 * before an edit.
 */
package gui;

import java.math.BigDecimal;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class ItemTotalsUpdater implements DocumentListener {
    private SalesPanel salesPanel;

    ItemTotalsUpdater(SalesPanel panel) {
        this.salesPanel = panel;
    }

    private void updateTotals(DocumentEvent event) {
        try {
            Document doc = event.getDocument();

            // The edited document is matched against each field's document to tell which field
            // changed. Its text is then read from the event, and the other field is read from the
            // panel.
            if (doc == salesPanel.quantityField.getDocument()) {
                String quantityText = doc.getText(0, doc.getLength());
                BigDecimal quantity = DisplayUtils.parseAmount(quantityText);
                BigDecimal sellingPrice = DisplayUtils.parseAmount(salesPanel.sellingPriceField.getText());
                BigDecimal vatPerUnit = DisplayUtils.computeVat
                        (sellingPrice, DisplayUtils.parseAmount(salesPanel.vatField.getText()));

                // Example: a quantity of 3 and a price of 50 give a total of 150. If computeVat
                // gives 8 per unit, the VAT amount is 3 × 8 = 24.
                BigDecimal totalPrice = quantity.multiply(sellingPrice);
                salesPanel.itemTotalField.setText(DisplayUtils.formatAmount(totalPrice));

                BigDecimal totalVat = quantity.multiply(vatPerUnit);
                salesPanel.vatAmountField.setText(DisplayUtils.formatAmount(totalVat));

            } else if (doc == salesPanel.sellingPriceField.getDocument()) {
                String sellingPriceText = doc.getText(0, doc.getLength());
                BigDecimal sellingPrice = DisplayUtils.parseAmount(sellingPriceText);
                BigDecimal quantity = DisplayUtils.parseAmount(salesPanel.quantityField.getText());
                BigDecimal vatPerUnit = DisplayUtils.computeVat
                        (sellingPrice, DisplayUtils.parseAmount(salesPanel.vatField.getText()));

                BigDecimal totalPrice = quantity.multiply(sellingPrice);
                salesPanel.itemTotalField.setText(DisplayUtils.formatAmount(totalPrice));

                BigDecimal totalVat = quantity.multiply(vatPerUnit);
                salesPanel.vatAmountField.setText(DisplayUtils.formatAmount(totalVat));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        this.updateTotals(event);
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        this.updateTotals(event);
    }

    /**
     * Plain text documents fire this only for attribute changes, which never alter the numbers.
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {
    }
}
