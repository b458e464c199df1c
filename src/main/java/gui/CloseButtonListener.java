package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Drops the held sale: its tab leaves the Holding Panel and nothing is stored.
 */
final class CloseButtonListener implements ActionListener {
    private BillingPanel billing;

    CloseButtonListener(BillingPanel billing) {
        this.billing = billing;
    }

    public void actionPerformed(ActionEvent evt) {
        TabPanel holdingPanel = (TabPanel) SwingUtilities.getAncestorOfClass(TabPanel.class, billing);
        holdingPanel.removeTab(billing);
    }
}
