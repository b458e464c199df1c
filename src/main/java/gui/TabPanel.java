/*
 * Holds billing panels as tabs along the left side of a tabbed pane, with methods to add, remove
 * and clear them.
 */
package gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public final class TabPanel extends JPanel {

	/**
	 * The field is static, so all TabPanel instances share the pane created by the most recent
	 * constructor call.
	 */
	private static JTabbedPane tabs;

	public TabPanel() {
		tabs = new JTabbedPane();

		tabs.setTabPlacement( SwingConstants.LEFT);

		setLayout( new BorderLayout());

		add( tabs, BorderLayout.WEST);
	}

	public final void addTab( String tabName, BillingPanel billingPanel) {
		tabs.addTab( tabName, billingPanel);
	}

	public final void addPanel( BillingPanel billingPanel) {
		// The tab title is taken from the panel's invoiceNo.
		tabs.addTab( billingPanel.invoiceNo, billingPanel);
	}

	public final void removeTab( JPanel panel) {
		tabs.remove( panel);
	}

	public final void clearTabs() {
		tabs.removeAll();
	}
}
