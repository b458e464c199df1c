package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import data.DataManager;

/**
 * File > Quit, and closing the window through WindowCloseListener: asks first and ends the program
 * only on yes.
 */
final class QuitListener implements ActionListener
{
    private MainFrame imsFrame;
    QuitListener(MainFrame imsFrame){
        this.imsFrame=imsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent ev){
        int answer=JOptionPane.showConfirmDialog(imsFrame, "Do you want to quit?", "Quit", JOptionPane.YES_NO_OPTION);
        if(answer==JOptionPane.YES_OPTION){
            DataManager.exit(0);
        }
    }
}
