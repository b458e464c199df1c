/*
 * Once a batch row selection settles, copies that batch's number, expiry date and quantity into
 * the shared fields of the late-add panel, which AddToCartListener later checks.
 */
package gui;

import java.math.BigDecimal;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class BatchSelectionListener implements ListSelectionListener {
		private ProductLateAddPanel panel;

		BatchSelectionListener( ProductLateAddPanel root) {
			panel = root;
		}

		@Override
		public final void valueChanged( ListSelectionEvent evt) {
			// Intermediate events fired while the selection is still changing are skipped, so the
			// work runs once per final selection.
			if ( ! evt.getValueIsAdjusting()) {
				int index = panel.batchTable.getSelectedRow();

				// The index is -1 when the selection is cleared, for example while showProduct
				// removes the old rows.
				if ( index != -1) {
					String mandatory = String.valueOf( panel.product.get( "EXPIRY_DATE_MANDATORY"));
			
					// This only runs for products with a mandatory expiry date; for other
					// products, the placeholder batch and date set by showProduct are kept.
					if ( ProductLateAddPanel.isTrue( mandatory)) {
							panel.selectedBatchNo = String.valueOf( panel.batchTable.getModel().getValueAt( index, 0));

							String expiryDate = String.valueOf( panel.batchTable.getModel().getValueAt( index, 1));
					
							panel.expiryDateField.setText( expiryDate);

							// Column 3 is Quantity; its text is parsed into the stock limit.
							panel.availableAmount = new BigDecimal( String.valueOf( panel.batchTable.getModel().getValueAt( index, 3)));
					}
					
					System.out.println( "available amount : " + panel.availableAmount.toPlainString());
				}
			}
		}
}
