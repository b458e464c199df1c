/*
 * Shows a message strip beside a fixed block that names the application, its version and contact
 * text. showMessage writes text on the default background and showWarning writes on a different
 * fixed colour; each replaces what was there.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class InfoPanel extends JPanel
{   
    private JTextArea messageArea;
    private JTextArea infoArea;
    
    public InfoPanel()
    {
        setLayout(new BorderLayout());
        
        infoArea = new JTextArea(2, 20);
        infoArea.setEditable(false);
        // %n puts the contact line on a new line using the platform's line separator.
        infoArea.setText(String.format("%s %s, Developed By %s%nContact : %s", 
                MainFrame.imsName, MainFrame.imsVersion, "Example Developer", "00000000000"));
        infoArea.setBackground(new Color(186,232,244));
        
        messageArea = new JTextArea(2, 20);
        messageArea.setEditable(false);
        messageArea.setBackground(DisplayUtils.defaultBackground());
        
        add(new JScrollPane(messageArea), BorderLayout.CENTER);
        add(infoArea, BorderLayout.EAST); 
    
        setBorder(BorderFactory.createEtchedBorder());
    }
    
    public final void showMessage(String message)
    {
        messageArea.setBackground(DisplayUtils.defaultBackground());
        messageArea.setText(message);
    }
    
    public final void showWarning(String message)
    {
        messageArea.setBackground(new Color(232,203,102));
        messageArea.setText(message);
    }
}
