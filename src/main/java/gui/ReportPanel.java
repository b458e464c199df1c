/*
 * Shows the current balance and expense totals and takes a new expense. The Submit button hands
 * this panel to an ExpenseSubmitListener. Rows for the page arrive in updateChart, which passes
 * them to updateData and to the bar chart and rereads the balance. refresh rebuilds the inputs
 * from MainFrame before the inherited refresh asks for rows again.
 */
package gui;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "accounts" page: records an expense against the current balance (ExpenseSubmitListener),
 * shows the balance, and draws the expense totals per name as bars.
 */
public class ReportPanel extends PagePanel {
    JComboBox expenseNameBox = new JComboBox();
    JTextField amountField = new JTextField(8);
    JTextField noteField = new JTextField(20);
    JPanel parentPanel = this;
    AppContext expenseCallback;
    final JLabel balanceLabel = new JLabel();
    final BarChart chart = new BarChart("TOTAL_AMOUNT", "NAME");

    public ReportPanel(AppContext context) {
        super("accounts", context);
        expenseCallback = context;
        expenseNameBox.setEditable(true);
        JButton submitButton = new JButton("Submit");
        submitButton.addActionListener(new ExpenseSubmitListener(this));
        inputPanel.add(new JLabel(DisplayUtils.inputLabel("Expense Name")));
        inputPanel.add(expenseNameBox);
        inputPanel.add(new JLabel(DisplayUtils.inputLabel("Amount")));
        inputPanel.add(amountField);
        inputPanel.add(new JLabel(DisplayUtils.labelText("Note")));
        inputPanel.add(noteField);
        inputPanel.add(submitButton);
        inputPanel.add(balanceLabel);
        add(chart, BorderLayout.EAST);
        reset();
    }

    private void showBalance() {
        // The balance is read from MainFrame.currentBalance each time and is not kept here.
        balanceLabel.setText(DisplayUtils.labelText("Balance") + DisplayUtils.format(MainFrame.currentBalance));
    }

    public void updateChart(Map rows) {
        updateData(rows);
        // The same rows feed both the inherited updateData and the chart.
        chart.setRows(rows);
        showBalance();
    }

    // DataManager refreshes the page after a stored expense: names, balance and chart anew
    @Override
    public void refresh() {
        // reset runs first so the names and the balance are reread before the rows are requested.
        reset();
        super.refresh();
    }

    @Override
    public void clear() {
        // Index -1 leaves the editable box with no chosen name.
        expenseNameBox.setSelectedIndex(-1);
        amountField.setText("");
        noteField.setText("");
    }

    @Override
    public void reset() {
        // Removing every item first keeps names from repeating on each reset; a null name array
        // leaves the box empty.
        expenseNameBox.removeAllItems();
        for (String name : MainFrame.expenseNames == null ? new String[0] : MainFrame.expenseNames) {
            expenseNameBox.addItem(name);
        }
        clear();
        showBalance();
    }
}
