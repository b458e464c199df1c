package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Settings > Update...: starts the separate updater program with this JRE's java and says so, or
 * says that it is missing.
 */
final class UpdateListener implements ActionListener
{
    private MainFrame imsFrame;
    UpdateListener(MainFrame imsFrame){
        this.imsFrame=imsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent ev){
        String updaterPath=MainFrame.getUpdaterPath();
        if(!new File(updaterPath).isFile()){
            JOptionPane.showMessageDialog(imsFrame, "Updater not found: "+updaterPath);
            return;
        }
        try{
            new ProcessBuilder(MainFrame.javaExecutablePath, "-jar", updaterPath).inheritIO().start();
            JOptionPane.showMessageDialog(imsFrame, "Updater started");
        }
        catch(IOException e){
            JOptionPane.showMessageDialog(imsFrame, "Updater could not be started: "+e.getMessage());
        }
    }
}
