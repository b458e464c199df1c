package gui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The inputs the report pages share, in inputPanel: a choice of what to list (none when no options
 * are given), then a from and a to date (dd-MM-yyyy, blank = no bound) or an invoice text, and
 * Show, which asks for the page's rows again.
 */
abstract class ReportPage extends PagePanel {
    final JComboBox<String> choiceBox;
    final JTextField fromField = new JTextField(8);
    final JTextField toField = new JTextField(8);
    final JTextField searchField;

    ReportPage(String pageName, AppContext context, boolean search, String... options) {
        super(pageName, context);
        choiceBox = new JComboBox<>(options);
        searchField = search ? new JTextField(15) : null;
        if (options.length > 0) {
            inputPanel.add(choiceBox);
        }
        if (search) {
            inputPanel.add(new JLabel(DisplayUtils.labelText("Invoice")));
            inputPanel.add(searchField);
        } else {
            inputPanel.add(new JLabel(DisplayUtils.labelText("From (dd-MM-yyyy)")));
            inputPanel.add(fromField);
            inputPanel.add(new JLabel(DisplayUtils.labelText("To (dd-MM-yyyy)")));
            inputPanel.add(toField);
        }
        JButton showButton = new JButton("Show");
        showButton.addActionListener(e -> refresh());
        inputPanel.add(showButton);
    }

    @Override
    protected String option() {
        return Objects.toString(choiceBox.getSelectedItem(), "");
    }

    @Override
    protected Map filters() {
        Map filters = new HashMap();
        if (searchField != null) {
            filters.put("SEARCH_TEXT", searchField.getText().trim());
        } else {
            filters.put("FROM_DATE", DisplayUtils.toStorageDate(fromField.getText()));
            filters.put("TO_DATE", DisplayUtils.toStorageDate(toField.getText()));
        }
        return filters;
    }

    @Override
    public void clear() {
        fromField.setText("");
        toField.setText("");
        if (searchField != null) {
            searchField.setText("");
        }
    }

    @Override
    public void reset() {
        clear();
        if (choiceBox.getItemCount() > 0) {
            choiceBox.setSelectedIndex(0);
        }
    }
}
