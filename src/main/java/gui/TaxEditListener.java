/*
 * Validates the new tax percentage typed in the edit dialog, reports it to the dialog's callback
 * when one is set, and closes the dialog.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

final class TaxEditListener implements ActionListener{
    private TaxEditDialog taxDialog;
    
    TaxEditListener(TaxEditDialog taxDialog) {
        this.taxDialog = taxDialog;
    }
    
    public final void actionPerformed(ActionEvent event) {
        if(taxDialog.newTaxField.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog(taxDialog.dialog, "Enter value to edit");
            return;
        }
        BigDecimal amount = DisplayUtils.parseAmount(taxDialog.newTaxField.getText());
        // compareTo gives 1 above 100 and -1 below 0, so both ends are allowed: 100 passes, while
        // 100.5 and -1 are refused and the dialog stays open.
        if(amount.compareTo(new BigDecimal(100)) == 1 || amount.compareTo(new BigDecimal(0)) == -1)
        {
            JOptionPane.showMessageDialog(null, "Value must be between 0 and 100");
            return;
        }
        if(taxDialog.taxSettings != null)
            taxDialog.taxSettings.onTaxChanged(amount);
        taxDialog.dialog.dispose();
    }
}
