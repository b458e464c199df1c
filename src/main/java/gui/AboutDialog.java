/*
 * Builds a modal About dialog from three stacked parts: a title made from the frame's static name
 * and version, a one-column company panel, and a two-column client panel whose values come from
 * MainFrame's static client strings. Both panels use GridBagLayout with zero weights, so each grid
 * keeps its preferred size and sits centred inside its titled border. All text is read once in the
 * constructor, so later changes to MainFrame's static fields do not show in a dialog that is
 * already built.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class AboutDialog extends JDialog
{
    /**
     * The company labels share one column of the company panel, one row each, in the order name,
     * phone, address.
     */
    private JLabel titleLabel,companyNameLabel,companyPhoneLabel,companyAddressLabel;
    private JPanel companyPanel;
    
    /**
     * Caption labels go in column 0 and the matching value labels in column 1 of the client panel,
     * paired by row, from shop name in row 0 to trial attempts in row 5.
     */
    private JLabel shopNameLabel,clientIdLabel,clientNameLabel,clientContactLabel,clientAddressLabel,trialAttemptLabel;
    private JLabel shopNameValue,clientIdValue,clientNameValue,clientContactValue,clientAddressValue,trialAttemptValue;

    private JPanel clientPanel;
    
    /**
     * Three font tiers, all bold Arial: 35 point for the title, 25 point for the company lines,
     * and 15 point for the client captions and values.
     */
    private final String titleFontName="Arial";
    private final int titleFontSize=35;
    
    private final String companyFontName="Arial";
    private final int companyFontSize=25;
    
    private final String labelFontName="Arial";
    private final int labelFontSize=15;
    
    public AboutDialog(JFrame imsFrame)
    {
        // The third argument makes the dialog modal, so setVisible(true) blocks input to the owner
        // frame until the dialog is closed.
        super(imsFrame, "About Page", true);
        setLayout(new BorderLayout());
        // The title joins the static name and version with one space and is centred across the
        // full NORTH width.
        titleLabel=new JLabel(MainFrame.imsName+" "+MainFrame.imsVersion);
	titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        

        companyNameLabel=new JLabel("Sample Software Ltd");
        companyPhoneLabel=new JLabel("00000000000");
        companyAddressLabel=new JLabel("1 Example Street, Sample City");
        JPanel outerPanel=new JPanel();
        outerPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        // Insets of 5 on every side give 10 pixels between neighbouring cells and 5 to the panel
        // edge; with fill NONE and the default centre anchor, each label keeps its preferred size
        // and is centred in its cell.
        gbc.insets=new Insets(5,5,5,5);
        gbc.fill=GridBagConstraints.NONE;
        gbc.gridx=0;
        gbc.gridy=0;
        outerPanel.add(companyNameLabel,gbc);
        gbc.gridx=0;
        gbc.gridy=1;
        outerPanel.add(companyPhoneLabel,gbc);
        gbc.gridx=0;
        gbc.gridy=2;
        outerPanel.add(companyAddressLabel,gbc);
        outerPanel.setBorder(BorderFactory.createTitledBorder("Company Information"));
        // The local outerPanel variable is reused below for the client panel, so the company panel
        // must be stored in its field before outerPanel is reassigned.
        companyPanel=outerPanel;
      
        
        shopNameLabel=new JLabel("Shop Name : ");
        clientIdLabel=new JLabel("Client ID : ");
        clientNameLabel=new JLabel("Client Name : ");
        clientContactLabel=new JLabel("Client Contact : ");
        clientAddressLabel=new JLabel("Client Address : "); 
        // The values come from MainFrame's public static strings, which start as empty strings, so
        // a field that was never set shows an empty label beside its caption.
        shopNameValue=new JLabel(MainFrame.shopName);
        clientIdValue=new JLabel(MainFrame.clientId);
        clientNameValue=new JLabel(MainFrame.clientName);
        clientContactValue=new JLabel(MainFrame.clientContact);
        clientAddressValue=new JLabel(MainFrame.clientAddress); 
        trialAttemptLabel=new JLabel("Trial Attempt Left : ");
        trialAttemptValue=new JLabel(MainFrame.trialAttempts);
        outerPanel=new JPanel();
        outerPanel.setLayout(new GridBagLayout());
        // A fresh constraints object is used so that no setting from the company panel carries
        // over into the client grid.
        gbc=new GridBagConstraints();
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        gbc.insets=new Insets(5,5,5,5);
        gbc.fill=GridBagConstraints.NONE;
        // Column 0 is as wide as its widest caption, and narrower captions are centred within that
        // width rather than left-aligned.
        gbc.gridx=0;
        gbc.gridy=0;
        outerPanel.add(shopNameLabel,gbc);
        gbc.gridx=0;
        gbc.gridy=1;
        outerPanel.add(clientIdLabel,gbc);
        gbc.gridx=0;
        gbc.gridy=2;
        outerPanel.add(clientNameLabel,gbc);
        gbc.gridx=0;
        gbc.gridy=3;
        outerPanel.add(clientContactLabel,gbc);
        gbc.gridx=0;
        gbc.gridy=4;
        outerPanel.add(clientAddressLabel,gbc); 
        gbc.gridx=0;
        gbc.gridy=5;
        outerPanel.add(trialAttemptLabel,gbc); 
        gbc.gridx=1;
        gbc.gridy=0;
        outerPanel.add(shopNameValue,gbc);
        gbc.gridx=1;
        gbc.gridy=1;
        outerPanel.add(clientIdValue,gbc);
        gbc.gridx=1;
        gbc.gridy=2;
        outerPanel.add(clientNameValue,gbc);
        gbc.gridx=1;
        gbc.gridy=3;
        outerPanel.add(clientContactValue,gbc);
        gbc.gridx=1;
        gbc.gridy=4;
        outerPanel.add(clientAddressValue,gbc); 
        gbc.gridx=1;
        gbc.gridy=5;
        outerPanel.add(trialAttemptValue,gbc);
        outerPanel.setBorder(BorderFactory.createTitledBorder("Client Information"));
        clientPanel=outerPanel;
        
        
        // BorderLayout gives the title and the client panel their preferred heights and hands all
        // remaining space to the company panel in CENTER.
        add(titleLabel,BorderLayout.NORTH);
        add(companyPanel,BorderLayout.CENTER);
        add(clientPanel,BorderLayout.SOUTH);
        // The fonts are set after the labels are added; they take effect when the dialog is laid
        // out on display.
        titleLabel.setFont(new Font(titleFontName, Font.BOLD, titleFontSize));
        companyNameLabel.setFont(new Font(companyFontName,Font.BOLD,companyFontSize));
        companyPhoneLabel.setFont(new Font(companyFontName,Font.BOLD,companyFontSize));
        companyAddressLabel.setFont(new Font(companyFontName,Font.BOLD,companyFontSize));
        shopNameLabel.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientIdLabel.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientNameLabel.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientContactLabel.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientAddressLabel.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        shopNameValue.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientIdValue.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientNameValue.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientContactValue.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        clientAddressValue.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        trialAttemptLabel.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        trialAttemptValue.setFont(new Font(labelFontName,Font.BOLD,labelFontSize));
        // Window.setMinimumSize enlarges a smaller window, so this dialog, which is never packed,
        // opens at 800 by 400.
        setMinimumSize(new Dimension(800,400)); 
        // Closing releases the dialog's native resources, but the object stays usable, so
        // AboutListener can show the same instance again with setVisible(true).
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
}
