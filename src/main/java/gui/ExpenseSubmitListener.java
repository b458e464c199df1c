/*
 * Each failed check shows a message and returns with the inputs left as they are. Only a
 * submission that passes every check sets MainFrame.newBalance and resets the form.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Checks an expense against MainFrame.currentBalance as the available balance, hands the record
 * to the callback, then clears the inputs.
 */
final class ExpenseSubmitListener implements ActionListener {

    private ReportPanel form;

    ExpenseSubmitListener(ReportPanel form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        String name;
        Object expenseName = form.expenseNameBox.getSelectedItem();
        // Null when nothing is selected, which includes the state left by setSelectedIndex(-1)
        // after the previous submit.
        if(expenseName == null){
            JOptionPane.showMessageDialog(form.parentPanel, "Select an Expense Name First");
            return;
        }
        
        name = String.valueOf(expenseName);
        
        final String amountString;
        final String note;
        
        amountString = form.amountField.getText().trim();
        note = form.noteField.getText().trim();
        
        // The input is trimmed first, so text made only of spaces counts as empty.
        if(amountString.equals("")){
            JOptionPane.showMessageDialog(form.parentPanel, "Provide a Valid Amount");
            return;
        }
        
        // Non-numeric text such as "12a" gets the same message as blank input.
        BigDecimal amount;
        try {
            // BigDecimal accepts forms such as "12.50" and "1E2"; the second means 100.
            amount = new BigDecimal(amountString);
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(form.parentPanel, "Provide a Valid Amount");
            return;
        }
        
        Map expenseRecord = new HashMap();
        expenseRecord.put("NAME", name);
        expenseRecord.put("AMOUNT", amount);
        expenseRecord.put("NOTE", note);
        
        // compareTo returns 1 only when the amount is larger, so an amount equal to the balance
        // passes. For example, 100.00 against 100 compares as 0, and the new balance is 0.
        if(amount.compareTo(MainFrame.currentBalance) == 1){
            JOptionPane.showMessageDialog(form.amountField, "Not enough balance");
            return;
        }
        
        // For example, 100 - 30 = 70 is stored in newBalance.
        MainFrame.newBalance = MainFrame.currentBalance.subtract(amount);
        
        // Without a callback, the balance is still recomputed and the inputs are still cleared.
        if (form.expenseCallback != null) {
            form.expenseCallback.onSubmit("expense", expenseRecord);
        }
        
        form.expenseNameBox.setSelectedIndex(-1);
        form.amountField.setText("");
        form.noteField.setText("");
    }

}
