/*
 * Makes Enter pressed in a text field act like the Add To Cart button: doClick runs that button's
 * action listeners just as a mouse click would, so the same checks apply.
 */
package gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyListener implements KeyListener {
    private SalesPanel salesPanel;

    EnterKeyListener(SalesPanel panel) {
        this.salesPanel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            salesPanel.addToCartButton.doClick();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
