/*
 * Reads the invoice and order check boxes of a PrintOptionDialog into a map of "TRUE" or "FALSE"
 * strings and passes it to the dialog's printSettings callback.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the state of the two boxes to the dialog's callback and closes the dialog.
 */
final class PrintOptionSaveListener implements ActionListener{
    private PrintOptionDialog optionDialog;

    PrintOptionSaveListener(PrintOptionDialog optionDialog){
        this.optionDialog=optionDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event){
        Map options=new HashMap();
        options.put("PRINT_INVOICE", optionDialog.printInvoiceCheck.isSelected() ? "TRUE" : "FALSE");
        options.put("PRINT_ORDER", optionDialog.printOrderCheck.isSelected() ? "TRUE" : "FALSE");
        // If no callback is set, the choices are dropped, but the dialog still closes below.
        if(optionDialog.printSettings != null)
            optionDialog.printSettings.onOptionsChanged(options);
        optionDialog.dialog.dispose();
    }
}
