/*
 * Modal dialog that wraps one ProductLateAddPanel and forwards item, reset and product-display
 * calls to it. It keeps the billing panel it was given as callback, which the panel and its
 * add-to-cart listener use to deliver the chosen item.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public final class ProductLateAddDialog extends JDialog {
	private ProductLateAddPanel content;
	private final int dialogWidth = 800;
	private final int dialogHeight = 600;
	JDialog dialog = this;
	BillingPanel callback;

	public ProductLateAddDialog( JFrame parent, Component app, BillingPanel caller, AppContext context) {
		// Passing true makes the dialog modal, so showing it blocks input to other windows until
		// it is disposed.
		super(( Frame) null, "Product Late Add Dialog", true);
		// The callback must be assigned before the panel is built, because the panel's constructor
		// reads owner.callback when it creates its search panel.
		callback = caller;

		content = new ProductLateAddPanel( this, context);

		setLayout( new BorderLayout());

		add( content, BorderLayout.CENTER);

		setMinimumSize( new Dimension( dialogWidth, dialogHeight));
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo( null);
	}

	public final void setItems( String[] items) {
		if ( content != null) {
			content.setItems( items);
		}
	}

	public final void clearInputs() {
		if ( content != null) {
			content.clearInputs();
		}
	}

	public final void showProduct( Map product) {
		if ( content != null) {
			content.showProduct( product);
		}
	}
}
