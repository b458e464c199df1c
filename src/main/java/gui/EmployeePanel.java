/*
 * Employee form built on PartyPanel: text fields plus an editable role box, with Update and Add
 * buttons that both go through submit. Choosing an employee fills the form through displayDetails
 * and keeps its ID. submit requires that ID for an update, checks that the salary parses, and
 * sends every field under its prefix together with ID to context.onSubmit. An add or a reset
 * clears the kept ID, so a later Update first asks for an employee to be chosen.
 */
package gui;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The employees: choosing one fills the form and keeps its ID; Update stores the edited form for
 * that employee (EmployeeDao.updateEmployee reads EDITTED_* and ID), Add stores the form as a new
 * employee (addEmployee reads NEW_*).
 */
public final class EmployeePanel extends PartyPanel {
    JComboBox<String> roleBox;
    JButton updateButton;
    JButton addButton;
    private Object employeeId;

    public EmployeePanel(AppContext context) {
        super(context, "employee", "Employees");
        addField("NAME", "Name", true);
        roleBox = new JComboBox<>(new String[] {"ADMIN", "USER"});
        // Editable, so a role other than ADMIN or USER can be typed; for that reason submit reads
        // the editor's text, not the selected item.
        roleBox.setEditable(true);
        addRow("Role", roleBox);
        addField("PHONE", "Phone", true);
        addField("EMAIL", "Email", true);
        addField("ADDRESS", "Address", true);
        addField("USERNAME", "Username", true);
        addField("PASSWORD", "Password", true);
        addField("SALARY", "Salary", true);
        updateButton = new JButton("Update");
        updateButton.addActionListener(e -> submit("employeeupdate", "EDITTED_"));
        addButton = new JButton("Add");
        addButton.addActionListener(e -> submit("employeeadd", "NEW_"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(updateButton);
        buttonPanel.add(addButton);
        addRow("", buttonPanel);
    }

    @Override
    public void displayDetails(Map details) {
        super.displayDetails(details);
        roleBox.setSelectedItem(details.get("ROLE"));
        employeeId = details.get("ID");
    }

    private void submit(String kind, String prefix) {
        // Add needs no chosen employee; its record still carries ID, possibly null.
        if (kind.equals("employeeupdate") && employeeId == null) {
            JOptionPane.showMessageDialog(this, "Choose an employee first");
            return;
        }
        try {
            // Blank salary text parses as zero and passes; only non-numeric text is rejected. The
            // parsed value is discarded, and the record keeps the trimmed text.
            DisplayUtils.parseAmount(fields.get("SALARY").getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Salary must be a number");
            return;
        }
        Map record = new HashMap();
        for (Map.Entry<String, JTextField> entry : fields.entrySet()) {
            // For example, prefix "NEW_" and field key "NAME" give the record key "NEW_NAME".
            record.put(prefix + entry.getKey(), entry.getValue().getText().trim());
        }
        record.put(prefix + "ROLE", String.valueOf(roleBox.getEditor().getItem()).trim());
        record.put("ID", employeeId);
        boolean stored = context.onSubmit(kind, record);
        // An update keeps employeeId, so further edits go to the same employee.
        if (kind.equals("employeeadd")) {
            // the list is loaded again with nothing chosen
            employeeId = null;
        }
        JOptionPane.showMessageDialog(this, stored ? "Employee stored" : "Employee could not be stored");
    }

    @Override
    public void reset() {
        super.reset();
        roleBox.setSelectedIndex(0);
        employeeId = null;
    }
}
