/*
 * Keeps the cart's derived money fields in step while the user edits. On each text insert or
 * removal, it compares the event's document with four cart fields and recomputes only the fields
 * that depend on the one that changed. A new total sets tax and net payable. A discount edit
 * recomputes net payable using the tax already shown. A change to net payable or amount paid sets
 * the amount due and the change to return. Because its own setText calls alter other documents,
 * one edit can cascade through several branches whenever those fields also use this listener.
 */
package gui;

import java.math.BigDecimal;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class TotalsUpdater implements DocumentListener {
	private CartPanel form;

	TotalsUpdater( CartPanel root) {
		form = root;
	}

	private void updateAmounts( DocumentEvent evt) {
		try {
			 Document doc = evt.getDocument();
			 String totalPrice = "", discount = "", netPayable = "";
			 BigDecimal taxAmount = BigDecimal.ZERO, paid = BigDecimal.ZERO;

			 // Tax is recomputed only in this branch, from the pre-VAT total. Net payable is total
			 // + VAT + tax − discount: with a total of 100, VAT of 5, a tax result of 10 and a
			 // discount of 3, net payable is 112.
			 if ( doc == form.totalPriceField.getDocument()) {
			 		totalPrice = doc.getText( 0, doc.getLength());
			 		BigDecimal tPrice = DisplayUtils.toDecimal( totalPrice);
			 		BigDecimal vat = DisplayUtils.toDecimal( form.totalVatField.getText());
					
					discount = form.discountField.getText();
					BigDecimal d = DisplayUtils.toDecimal( discount);

					taxAmount = DisplayUtils.percentOf( tPrice, MainFrame.taxPercentage);

					form.taxField.setText( DisplayUtils.formatDecimal( taxAmount));

					tPrice = tPrice.add( vat);
			 		tPrice = tPrice.add( taxAmount);
					tPrice = tPrice.subtract( d);

			 		// setText replaces text through a removal followed by an insertion, so any
			 		// listener on net payable sees an empty value first and then the new one.
			 		form.netPayableField.setText( DisplayUtils.formatDecimal( tPrice));
			 } else if ( doc == form.discountField.getDocument()) {
			 		 	discount = doc.getText( 0, doc.getLength());
				 		BigDecimal disc = DisplayUtils.toDecimal( discount);

				 		totalPrice = form.totalPriceField.getText();
				 		BigDecimal tPrice = DisplayUtils.toDecimal( totalPrice);

				 		BigDecimal vat = DisplayUtils.toDecimal( form.totalVatField.getText());

						// This branch reuses the tax value already displayed instead of
						// recomputing it, so it relies on the total branch having run first.
						taxAmount = DisplayUtils.toDecimal( form.taxField.getText());

						tPrice = tPrice.add( vat);
				 		tPrice = tPrice.add( taxAmount);
						tPrice = tPrice.subtract( disc);

				 		form.netPayableField.setText( DisplayUtils.formatDecimal( tPrice));
			 } else if ( doc == form.netPayableField.getDocument()) {
				 	netPayable = doc.getText( 0, doc.getLength());
				 	BigDecimal nPay = DisplayUtils.toDecimal( netPayable);

				 	paid = DisplayUtils.toDecimal( form.amountPaidField.getText());

					BigDecimal due = nPay.subtract( paid);

					// Due never shows below zero. With a net of 112, paying 150 gives a due of 0
					// and a return of 38; paying 100 gives a due of 12 and a return of 0.
					if ( due.compareTo( BigDecimal.ZERO) == -1) {
						form.dueField.setText( DisplayUtils.formatDecimal( BigDecimal.ZERO));
					} else {
							form.dueField.setText( DisplayUtils.formatDecimal( due));
					}

					BigDecimal retn = paid.subtract( nPay);

					// != -1 means the return is zero or more. The amount-paid branch writes the
					// same condition the other way round and gets the same result.
					if ( retn.compareTo( BigDecimal.ZERO) != -1) {
						form.amountToReturnField.setText( DisplayUtils.formatDecimal( retn));
					} else {
							form.amountToReturnField.setText( DisplayUtils.formatDecimal( BigDecimal.ZERO));
					}
			 } else if ( doc == form.amountPaidField.getDocument()) {
				 	paid = DisplayUtils.toDecimal( doc.getText( 0, doc.getLength()));
				
					netPayable = form.netPayableField.getText();
					BigDecimal nPay = DisplayUtils.toDecimal( netPayable); 

					BigDecimal due = nPay.subtract( paid);

					if ( due.compareTo( BigDecimal.ZERO) == -1) {
						form.dueField.setText( DisplayUtils.formatDecimal( BigDecimal.ZERO));
					} else {
							form.dueField.setText( DisplayUtils.formatDecimal( due));
					}

					BigDecimal retn = paid.subtract( nPay);

					if ( retn.compareTo( BigDecimal.ZERO) == -1) {
						form.amountToReturnField.setText( DisplayUtils.formatDecimal( BigDecimal.ZERO));
					} else {
							form.amountToReturnField.setText( DisplayUtils.formatDecimal( retn));
					}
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
	/**
	 * Plain text documents report only attribute changes through this method, so there is nothing
	 * to recompute.
	 */
	@Override
	public final void changedUpdate( DocumentEvent evt) {}
}
