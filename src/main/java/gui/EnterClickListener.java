/*
 * Key listener that clicks the add-to-cart button when Enter is pressed in an attached field, so
 * the same validation runs as for a mouse click; other keys are ignored.
 */
package gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterClickListener implements KeyListener {
		private ProductLateAddPanel panel;

		EnterClickListener( ProductLateAddPanel root) {
			panel = root;
		}

		@Override
		public final void keyPressed( KeyEvent evt) {
			if ( evt.getKeyCode() == KeyEvent.VK_ENTER) {
				panel.addToCartButton.doClick();
			}
		}

		@Override
		public final void keyReleased( KeyEvent evt) {

		}

		@Override
		public final void keyTyped( KeyEvent evt) {}
	}
