/*
 * Opens the late-add product dialog when the add-item button fires. It stores the dialog in the
 * panel's itemDialog, asks the session for products with an empty search, and then shows the
 * dialog.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddItemListener implements ActionListener
{
    private BillingPanel billingPanel;
    
    AddItemListener(BillingPanel billingPanel)
    {
        this.billingPanel = billingPanel;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        billingPanel.itemDialog = new ProductLateAddDialog(null, null, billingPanel.self, billingPanel.session);
        // the dialog opens showing every product line
        billingPanel.session.findProducts("", "productlateadd", billingPanel.self);
        billingPanel.itemDialog.setVisible(true);
    }
}
