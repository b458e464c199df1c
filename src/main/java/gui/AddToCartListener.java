/*
 * Runs when the late-add panel's add-to-cart button fires. It validates the quantity, selling
 * price, expiry date and stock, then builds an item map that it passes to the billing panel's
 * addItem before disposing the dialog. Each failed check shows a message and returns without
 * changing any state.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

final class AddToCartListener implements ActionListener {
		private ProductLateAddPanel panel;

		AddToCartListener( ProductLateAddPanel root) {
			panel = root;
		}

		@Override
		public final void actionPerformed( ActionEvent e) {
			// The result is used only to check that something is selected; the item's details come
			// from panel.product, which showProduct sets.
			Object results = panel.searchPanel.getSelectedProduct();

			if ( results == null) {
				JOptionPane.showMessageDialog( panel.searchPanel, "Please Select a Product To Purchase");
				return;
			}

			BigDecimal amount = DisplayUtils.toDecimal( panel.quantityField.getText().trim());
			BigDecimal unitPrice = DisplayUtils.toDecimal( panel.sellingPriceField.getText());
			BigDecimal vatAmount = DisplayUtils.toDecimal( panel.vatAmountField.getText());
			BigDecimal totalPrice = DisplayUtils.toDecimal( panel.itemTotalField.getText().trim());

			// compareTo is used instead of equals because BigDecimal.equals is scale-sensitive, so
			// "0.00" would not equal 0 but compares as zero here.
			if ( amount.compareTo( new BigDecimal( 0)) == 0) {
				JOptionPane.showMessageDialog( panel.batchPanel, "Provide a valid Amount To Buy");
				return;
			}

			if ( unitPrice.compareTo( new BigDecimal( 0)) == 0) {
				JOptionPane.showMessageDialog( panel.batchPanel, "Provide a valid Selling Price");
				return;
			}

			if ( panel.expiryDateField.getText().trim().equals( "")) {
				JOptionPane.showMessageDialog( panel.batchPanel, "Provide a Valid Expiry Date");
				return;
			}

			// compareTo returns 1 only when the quantity exceeds stock: asking for 5 with 3
			// available is rejected, and asking for exactly 3 passes.
			if ( amount.compareTo( panel.availableAmount) == 1) {
				JOptionPane.showMessageDialog( panel.batchPanel, "Insufficient Stock For This Product");
				return;
			}

			// The expiry field holds the display form, so it is converted to storage form before
			// it goes into the map.
			String expiryDateValue = DisplayUtils.toStorageDate( panel.expiryDateField.getText().trim());
			
			Map map = new HashMap();

			map.put( "PRODUCT_ID", panel.product.get( "ID"));
			map.put( "NAME", panel.product.get( "NAME"));
			map.put( "PRODUCT_DOSAGE_TYPE", panel.product.get( "UNIT"));
			map.put( "PRODUCT_STRENGTH", panel.product.get( "STRENGTH"));
			map.put( "ITEM_LOCATION", panel.product.get( "LOCATION"));
			map.put( "AMOUNT", amount);
			map.put( "UNIT_PRICE", unitPrice);
			map.put( "ITEM_VAT_AMOUNT", vatAmount);
			map.put( "ITEM_TOTAL_PRICE", totalPrice);
			map.put( "EMPLOYEE_ID", MainFrame.employeeId);
			map.put( "BATCH_NO", panel.selectedBatchNo);
			map.put( "EXPIRY_DATE", expiryDateValue);

			// The callback is the BillingPanel that was given to ProductLateAddDialog. Disposing
			// the dialog afterwards closes the modal window once the item has been handed over.
			panel.owner.callback.addItem( map);
			panel.owner.dialog.dispose();
		}
	}
