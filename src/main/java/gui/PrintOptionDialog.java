/*
 * Offers a modal dialog with two checkboxes, preset from the text flags MainFrame.printInvoice and
 * MainFrame.printOrder, and a Save button whose listener is given this dialog. The callback passed
 * in is kept in printSettings and the checkboxes are package-private, so the listener can reach
 * both through the dialog; dialog simply refers to this instance.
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class PrintOptionDialog extends JDialog{
    JCheckBox printInvoiceCheck;
    JCheckBox printOrderCheck;
    private JButton saveButton;
    private final int dialogWidth = 300;
    private final int dialogHeight = 300;
    private final int textColumns = 15;
    PrintOptionsCallbackInterface printSettings;
    JDialog dialog;
    
    public PrintOptionDialog(JFrame parentFrame, Component parentComponent, PrintOptionsCallbackInterface printSettings) {
        // Modal with no owner frame, so showing it blocks the caller until it is disposed.
        super((Frame) null, "Edit Printing Option Dialog", true);
        this.printSettings = printSettings;
        this.dialog = this;
        setLayout(new BorderLayout());
        PrintOptionDialog self = this;
        JPanel contentPane = new JPanel();
        
        self.printInvoiceCheck = new JCheckBox("Enable Invoice Receipt Printing");
        // Selected only when MainFrame.printInvoice reads "TRUE" in any letter case; any other text
        // leaves it clear.
        if(MainFrame.printInvoice.equalsIgnoreCase("TRUE"))
            self.printInvoiceCheck.setSelected(true);
        else
            self.printInvoiceCheck.setSelected(false);
        
        self.printOrderCheck = new JCheckBox("Enable Order & Token Receipt Printing");
        // Same rule, applied to MainFrame.printOrder.
        if(MainFrame.printOrder.equalsIgnoreCase("TRUE"))
            self.printOrderCheck.setSelected(true);
        else
            self.printOrderCheck.setSelected(false);
        
        self.saveButton = new JButton("Save");
        self.saveButton.addActionListener(new PrintOptionSaveListener(self));

        
        // One GridBagConstraints is reused because GridBagLayout copies it on each add; the three
        // components stack in column 0, rows 0 to 2.
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.weighty = 1;
        gridBag.fill = GridBagConstraints.NONE;
        gridBag.insets = new Insets(5, 5, 5, 5);
        gridBag.gridx = 0;
        gridBag.gridy = 0;

        contentPane.add(self.printInvoiceCheck, gridBag);
        gridBag.gridx = 0;
        gridBag.gridy = 1;
        contentPane.add(self.printOrderCheck, gridBag);
        gridBag.gridx = 0;
        gridBag.gridy = 2;
        contentPane.add(self.saveButton, gridBag);
        
        
        
        add(contentPane, BorderLayout.CENTER);
        // The minimum size is 300 by 300. Closing the window disposes it, and a null location
        // reference centres it on the screen.
        setMinimumSize(new Dimension(dialogWidth, dialogHeight));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
    }
    
}
