/*
 * Reacts only to key presses, because a typed event carries no key code; doClick fires whatever
 * listeners the Sell button has.
 */
package gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ShortcutKeyListener implements KeyListener {
    private BillingPanel billing;

    ShortcutKeyListener(BillingPanel billing) {
        this.billing = billing;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Enter runs the Sell button's listener, just as a click would.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            billing.sellButton.doClick();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
