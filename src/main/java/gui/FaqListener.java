/*
 * Menu action that shows the FAQ dialog created in the frame's constructor, reusing the same
 * instance on each click.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FaqListener implements ActionListener
{
    private MainFrame imsFrame;
    FaqListener(MainFrame imsFrame){
        this.imsFrame=imsFrame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ev){
        imsFrame.faqDialog.setVisible(true);
    }
}
