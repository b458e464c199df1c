/*
 * Runs a Derby backup of the live database into MainFrame's backup folder when the action fires,
 * then shows the folder, or the SQLException message, in a dialog over the frame.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import app.data.Database;

/**
 * Settings > Backup Database: backs the live database up into the backup folder and says where.
 */
final class BackupListener implements ActionListener
{
    private MainFrame imsFrame;
    BackupListener(MainFrame imsFrame){
        this.imsFrame=imsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent ev){
        String backupDir=MainFrame.getBackupDir();
        try{
            Database.backupDatabase(backupDir);
            JOptionPane.showMessageDialog(imsFrame, "Database backed up to "+backupDir);
        }
        catch(SQLException e){
            JOptionPane.showMessageDialog(imsFrame, "Backup failed: "+e.getMessage());
        }
    }
}
