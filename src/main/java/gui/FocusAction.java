package gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Moves the focus to one component; bound to the Ctrl shortcuts of the sales screens.
 */
final class FocusAction extends AbstractAction {
    private JComponent component;

    FocusAction(JComponent component) {
        super();
        this.component = component;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        component.requestFocusInWindow();
    }
}
