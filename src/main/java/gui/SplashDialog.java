package gui;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows the program's name and version while the main frame is built. It shows itself here and is
 * not modal; StartupRunner hides and disposes it.
 */
public final class SplashDialog extends JDialog
{
    public SplashDialog(Frame owner){
        super(owner, false);
        setUndecorated(true);
        JLabel titleLabel=new JLabel(MainFrame.imsName+" "+MainFrame.imsVersion, SwingConstants.CENTER);
        titleLabel.setFont(new Font("Arial", Font.BOLD, 35));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(40, 60, 40, 60));
        add(titleLabel);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
