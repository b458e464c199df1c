/*
 * Each menu click replaces the frame's tax dialog with a new one whose callback sends the chosen
 * tax value to the data manager.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaxChargesListener implements ActionListener{
    
    final MainFrame imsFrame;
    
    TaxChargesListener(MainFrame mainFrame){
        this.imsFrame=mainFrame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ev){
        imsFrame.taxChargesDialog=new TaxEditDialog(null,null,new TaxChargesCallback(this));
        imsFrame.taxChargesDialog.setVisible(true);
    }
}
