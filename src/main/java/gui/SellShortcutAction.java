package gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SellShortcutAction extends AbstractAction {
	private CartPanel form;

	SellShortcutAction( CartPanel root) {
		super();
		form = root;
	}

	@Override
	public final void actionPerformed( ActionEvent evt) {
		// Runs the sell button's own handlers, so Enter and the button behave the same.
		form.sellButton.doClick();
	}
}
