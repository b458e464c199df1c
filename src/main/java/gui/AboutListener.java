/*
 * Menu action that shows the About dialog the frame built at startup, reusing that single instance
 * on every click.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener
{
    private MainFrame imsFrame;
    AboutListener(MainFrame imsFrame){
        this.imsFrame=imsFrame;
    }
    @Override
    public final void actionPerformed(ActionEvent ev){
        imsFrame.aboutDialog.setVisible(true);
    }
}
