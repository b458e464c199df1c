package gui;

import java.util.Map;

import javax.swing.JCheckBox;

/**
 * The "expenseincome" page: expenses or incomes between two dates, as totals per name or, with
 * "Include details" ticked, every record.
 */
public class ExpenseIncomePanel extends ReportPage {
    final JCheckBox includeBox = new JCheckBox("Include details");

    public ExpenseIncomePanel(AppContext context) {
        super("expenseincome", context, false, "expense", "income");
        inputPanel.add(includeBox, inputPanel.getComponentCount() - 1);
    }

    // ReportQuery looks only at whether the key is there
    @Override
    protected Map filters() {
        Map filters = super.filters();
        if (includeBox.isSelected()) {
            filters.put("INCLUDE", Boolean.TRUE);
        }
        return filters;
    }

    @Override
    public void reset() {
        super.reset();
        includeBox.setSelected(false);
    }

    public void displayExpenses(Map rows) {
        updateData(rows);
    }

    public void displayIncomes(Map rows) {
        displayExpenses(rows);
    }
}
