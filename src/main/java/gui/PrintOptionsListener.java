/*
 * Each menu click builds a new printing options dialog, stores it in the frame and shows it; a
 * callback holding this listener sends changes to the data manager.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintOptionsListener implements ActionListener{
    
    final MainFrame imsFrame;
    
    PrintOptionsListener(MainFrame mainFrame){
        this.imsFrame=mainFrame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ev){
        imsFrame.printingOptionsDialog=new PrintOptionDialog(null,null,new PrintOptionsCallback(this));
        imsFrame.printingOptionsDialog.setVisible(true);
    }
}
