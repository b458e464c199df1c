/*
 * Lists names on the left beside a form on the right. Selecting a name asks the context for that
 * person's details; displayDetails later writes them into the fields, matched by detail key.
 * Subclasses build the form with addField or addRow, each call taking the next grid row.
 * filterNames replaces the list, and reset clears the selection and every field.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * A page of names beside a form: choosing a name asks the context for that person's details,
 * which displayDetails puts in the fields by their keys. The employee, customer and supplier
 * pages are built on it.
 */
class PartyPanel extends JPanel {
    final AppContext context;
    final JList<String> nameList;
    /**
     * The key is the detail key that displayDetails looks up. LinkedHashMap keeps the fields in
     * the order they were added.
     */
    final Map<String, JTextField> fields = new LinkedHashMap<>();
    final JPanel formPanel;
    /**
     * The next free grid row of the form, advanced by each addRow call.
     */
    private int rows = 0;

    PartyPanel(AppContext context, String forPanel, String title) {
        this.context = context;
        setLayout(new BorderLayout());
        nameList = new JList<>(new String[0]);
        nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The request is made only once the selection stops adjusting, so each choice asks once. A
        // cleared selection gives a null name and asks nothing, which reset relies on.
        nameList.addListSelectionListener(e -> {
            String name = nameList.getSelectedValue();
            if (!e.getValueIsAdjusting() && name != null && context != null) {
                // forPanel tells the context which page is asking, so it can route the details
                // back.
                context.showDetails(name, forPanel);
            }
        });
        JScrollPane scrollPane = new JScrollPane(nameList);
        scrollPane.setPreferredSize(new Dimension(250, 300));
        scrollPane.setBorder(BorderFactory.createTitledBorder(title));
        formPanel = new JPanel(new GridBagLayout());
        add(scrollPane, BorderLayout.WEST);
        add(formPanel, BorderLayout.CENTER);
    }

    // a text field for the detail under key
    final void addField(String key, String label, boolean editable) {
        JTextField field = new JTextField(20);
        field.setEditable(editable);
        fields.put(key, field);
        addRow(label, field);
    }

    final void addRow(String label, JComponent input) {
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.insets = new Insets(5, 5, 5, 5);
        gridBag.anchor = GridBagConstraints.WEST;
        // The label and the input share this constraints object, with gridx left at RELATIVE, so
        // they sit side by side in the same row.
        gridBag.gridy = rows++;
        formPanel.add(new JLabel(DisplayUtils.labelText(label)), gridBag);
        formPanel.add(input, gridBag);
    }

    public final void filterNames(String[] names) {
        // A null array is shown as an empty list.
        nameList.setListData(names == null ? new String[0] : names);
    }

    // money is shown with two decimals, a missing value as empty text
    public void displayDetails(Map details) {
        for (Map.Entry<String, JTextField> entry : fields.entrySet()) {
            // Keys with no field are ignored, and a field whose key is absent is emptied; a null
            // details map throws NullPointerException.
            Object value = details.get(entry.getKey());
            entry.getValue().setText(value == null ? ""
                    : value instanceof BigDecimal ? DisplayUtils.format((BigDecimal) value) : String.valueOf(value));
        }
    }

    public void reset() {
        // Clearing the selection fires the listener with a null name, which asks for nothing.
        nameList.clearSelection();
        for (JTextField field : fields.values()) {
            field.setText("");
        }
    }
}
