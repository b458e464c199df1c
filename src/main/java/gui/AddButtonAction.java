/*
 * Swing action that simulates a click on the cart panel's hold button, so the button's own
 * listeners do the work.
 */
package gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddButtonAction extends AbstractAction {
	private CartPanel form;
	
	AddButtonAction( CartPanel root) {
		super();
		form = root;
	}

	@Override
	public final void actionPerformed( ActionEvent evt) {
		form.holdButton.doClick();
	}
}
