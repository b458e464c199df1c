package gui;

import java.math.BigDecimal;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Keeps the held sale's totals in step as fields change, by the rules of TotalsUpdater: net
 * payable = total + VAT + tax − discount, tax taken from the total price alone; due and the amount
 * to return are each clamped at zero.
 */
final class TotalsDocumentListener implements DocumentListener {
	private BillingPanel billing;

	TotalsDocumentListener( BillingPanel root) {
		billing = root;
	}

	private void updateAmounts( DocumentEvent evt) {
		try {
			Document doc = evt.getDocument();
			String text = doc.getText( 0, doc.getLength());

			if ( doc == billing.totalPriceField.getDocument() || doc == billing.discountField.getDocument()) {
				boolean totalChanged = doc == billing.totalPriceField.getDocument();
				BigDecimal tPrice = DisplayUtils.toDecimal( totalChanged ? text : billing.totalPriceField.getText());
				BigDecimal disc = DisplayUtils.toDecimal( totalChanged ? billing.discountField.getText() : text);
				BigDecimal vat = DisplayUtils.toDecimal( billing.totalVatField.getText());

				// Only a change of the total recomputes the tax; a discount change reads taxField.
				if ( totalChanged) {
					billing.taxField.setText( DisplayUtils.formatDecimal( DisplayUtils.percentOf( tPrice, MainFrame.taxPercentage)));
				}
				BigDecimal taxAmount = DisplayUtils.toDecimal( billing.taxField.getText());

				billing.netPayableField.setText( DisplayUtils.formatDecimal( tPrice.add( vat).add( taxAmount).subtract( disc)));
			} else if ( doc == billing.netPayableField.getDocument() || doc == billing.amountPaidField.getDocument()) {
				boolean netChanged = doc == billing.netPayableField.getDocument();
				BigDecimal nPay = DisplayUtils.toDecimal( netChanged ? text : billing.netPayableField.getText());
				BigDecimal paid = DisplayUtils.toDecimal( netChanged ? billing.amountPaidField.getText() : text);

				billing.dueField.setText( DisplayUtils.formatDecimal( nPay.subtract( paid).max( BigDecimal.ZERO)));
				billing.returnField.setText( DisplayUtils.formatDecimal( paid.subtract( nPay).max( BigDecimal.ZERO)));
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void insertUpdate( DocumentEvent evt) {
		updateAmounts( evt);
	}
	@Override
	public final void removeUpdate( DocumentEvent evt) {
		updateAmounts( evt);
	}
	@Override
	public final void changedUpdate( DocumentEvent evt) {}
}
