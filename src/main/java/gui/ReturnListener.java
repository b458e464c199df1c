package gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Sales & Return > Return...: shows a new ProductReturnPanel in a modal dialog and keeps it on the
 * frame while the dialog is open, so the data answers for "productreturn" reach it.
 */
final class ReturnListener implements ActionListener
{
    private MainFrame imsFrame;
    ReturnListener(MainFrame imsFrame){
        this.imsFrame=imsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent ev){
        JDialog dialog=new JDialog(imsFrame, "Product Return", true);
        imsFrame.productReturnPanel=new ProductReturnPanel(imsFrame.dataManager);
        // asked once the frame holds the panel, so the answered product lines reach it
        imsFrame.productReturnPanel.productSearch.refresh();
        dialog.add(imsFrame.productReturnPanel);
        dialog.setMinimumSize(new Dimension(700, 450));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setLocationRelativeTo(imsFrame);
        // modal: returns when the dialog is closed
        dialog.setVisible(true);
        imsFrame.productReturnPanel=null;
    }
}
