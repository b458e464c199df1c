/*
 * Records the batch the user picks in the batch table. For products whose expiry date is
 * mandatory, it copies the batch number, the expiry date and the batch quantity from columns 0, 1
 * and 3 into the panel. The add-to-cart check later uses that quantity as the stock limit.
 */
package gui;

import java.math.BigDecimal;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SalesBatchSelectionListener implements ListSelectionListener {
    private SalesPanel salesPanel;

    SalesBatchSelectionListener(SalesPanel panel) {
        this.salesPanel = panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        // This skips the intermediate events fired while a selection drag is in progress.
        if (!event.getValueIsAdjusting()) {
            int row = salesPanel.batchTable.getSelectedRow();
            if (row != -1) {
                String expiryMandatory = String.valueOf(salesPanel.productDetails.get("EXPIRY_DATE_MANDATORY"));
                // For products without a mandatory expiry, the batch, date and limit set by
                // displayProduct are left unchanged.
                if (SalesPanel.isTrue(expiryMandatory)) {
                    salesPanel.batchNo =
                            String.valueOf(salesPanel.batchTable.getModel().getValueAt(row, 0));
                    String expiryDate =
                            String.valueOf(salesPanel.batchTable.getModel().getValueAt(row, 1));
                    salesPanel.expiryDateField.setText(expiryDate);
                    salesPanel.availableAmount =
                            new BigDecimal(String.valueOf(salesPanel.batchTable.getModel().getValueAt(row, 3)));
                }
                // This prints the current limit to standard output on every settled selection,
                // whichever branch ran.
                System.out.println("available amount : " + salesPanel.availableAmount.toPlainString());
            }
        }
    }
}
