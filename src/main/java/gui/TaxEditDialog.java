/*
 * Offers a modal dialog to change the tax and charges percentage. A read-only field shows
 * MainFrame.taxPercentage formatted by DisplayUtils, newTaxField takes the new value, and the Edit
 * button's TaxEditListener checks that value and passes it to the taxSettings callback.
 * newTaxField, taxSettings and dialog are package-private so that listener can read them through
 * the dialog it is given.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class TaxEditDialog extends JDialog{
    private JLabel currentTaxLabel;
    private JLabel newTaxLabel;
    private JTextField currentTaxField;
    JTextField newTaxField;
    private JButton editButton;
    private final int dialogWidth = 300;
    private final int dialogHeight = 300;
    private final int textColumns = 15;
    TaxCallback taxSettings;
    JDialog dialog;
    
    public TaxEditDialog(JFrame parentFrame, Component parentComponent, TaxCallback taxSettings) {
        // Modal and without an owner, so showing it blocks the caller until the listener or the
        // close button disposes it.
        super((Frame) null, "Edit Tax and Charges Dialog", true);
        this.taxSettings = taxSettings;
        this.dialog = this;
        setLayout(new BorderLayout());
        TaxEditDialog self = this;
        JPanel contentPane = new JPanel();
        
        self.currentTaxLabel = new JLabel("Current Tax & Charges (%) : ");
        self.newTaxLabel = new JLabel("New (%) : ");
        
        self.currentTaxField = new JTextField(textColumns);
        self.currentTaxField.setEditable(false);
        self.currentTaxField.setText(DisplayUtils.format(MainFrame.taxPercentage));
        self.newTaxField = new JTextField(textColumns);
        
        
        
        
        self.editButton = new JButton("Edit");
        self.editButton.addActionListener(new TaxEditListener(self));

        
        // Labels sit in column 0 and the Edit button sits under the fields in column 1. The fields
        // are added last, after weightx and fill change, because GridBagLayout copies the
        // constraints at each add.
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.weighty = 1;
        gridBag.fill = GridBagConstraints.NONE;
        gridBag.insets = new Insets(5, 5, 5, 5);
        gridBag.gridx = 0;
        gridBag.gridy = 0;

        contentPane.add(self.currentTaxLabel, gridBag);
        gridBag.gridx = 0;
        gridBag.gridy = 1;
        contentPane.add(self.newTaxLabel, gridBag);
        
        gridBag.gridx = 1;
        gridBag.gridy = 2;
        contentPane.add(self.editButton, gridBag);
        
        gridBag.weightx = 1;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        gridBag.gridx = 1;
        gridBag.gridy = 0;
        contentPane.add(self.currentTaxField, gridBag);
        gridBag.gridx = 1;
        gridBag.gridy = 1;
        contentPane.add(self.newTaxField, gridBag);
        
        
        add(contentPane, BorderLayout.CENTER);
        // At least 300 by 300 pixels, centred on the screen.
        setMinimumSize(new Dimension(dialogWidth, dialogHeight));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
    }
    
}
