package gui;

import java.math.BigDecimal;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the late-add item total and VAT amount in step with the quantity and selling price
 * fields, as ItemTotalsUpdater does on the sales page. The total does not include the VAT.
 */
final class InputChangeListener implements DocumentListener {
	private ProductLateAddPanel panel;

	InputChangeListener( ProductLateAddPanel root) {
		panel = root;
	}

	private void updateTotals( DocumentEvent evt) {
		try {
			BigDecimal quantity = DisplayUtils.toDecimal( panel.quantityField.getText());
			BigDecimal sellingPrice = DisplayUtils.toDecimal( panel.sellingPriceField.getText());
			BigDecimal vatPerUnit = DisplayUtils.computeVat( sellingPrice, DisplayUtils.toDecimal( panel.vatField.getText()));

			panel.itemTotalField.setText( DisplayUtils.formatDecimal( quantity.multiply( sellingPrice)));
			panel.vatAmountField.setText( DisplayUtils.formatDecimal( quantity.multiply( vatPerUnit)));
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void insertUpdate( DocumentEvent evt) {
		updateTotals( evt);
	}
	@Override
	public final void removeUpdate( DocumentEvent evt) {
		updateTotals( evt);
	}
	@Override
	public final void changedUpdate( DocumentEvent evt) {}
}
