/*
 * Checks the employee, customer and supplier pages of an admin window on a reset database, closing
 * the frames after each test. Each test opens a page through choose, then reads or types fields
 * keyed by column name. On the employee page it presses Add or Update while a dialog answerer
 * captures the resulting message. What the pages show is compared with rows inserted by SQL, and
 * what Add and Update store is read back from EMPLOYEES.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PartyPagesTest {
    private MainFrame frame;

    @BeforeEach
    void start() throws Exception {
        TestSupport.freshDatabase();
        frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
    }

    @AfterEach
    void stop() throws Exception {
        TestSupport.closeFrames();
    }

    // opens the page's tab, as the user does, and chooses the name in its list
    private <T extends PartyPanel> T choose(String page, Class<T> type, String name) throws Exception {
        T panel = TestSupport.page(frame, page, type);
        // Tab and list selection happen together in one event-thread call; a null name skips the
        // list selection.
        TestSupport.edt(() -> {
            TestSupport.find(TestSupport.find(frame, BodyPanel.class), JTabbedPane.class).setSelectedComponent(panel);
            if (name != null) {
                panel.nameList.setSelectedValue(name, false);
            }
        });
        return panel;
    }

    private static String text(PartyPanel panel, String key) throws Exception {
        // fields maps a column name, such as PHONE or DUE_AMOUNT, to the text component that shows
        // it.
        return TestSupport.edt(() -> panel.fields.get(key).getText());
    }

    private static void type(PartyPanel panel, String key, String value) throws Exception {
        TestSupport.edt(() -> panel.fields.get(key).setText(value));
    }

    private static String press(EmployeePanel panel, boolean add) throws Exception {
        // The answerer lives for a single click, so last() is the message that click produced.
        try (TestSupport.Dialogs dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION)) {
            TestSupport.click(add ? panel.addButton : panel.updateButton);
            return dialogs.last();
        }
    }

    @Test
    void updateStoresTheChosenEmployee() throws Exception {
        EmployeePanel panel = choose("employee", EmployeePanel.class, "Administrator");
        assertEquals("admin", text(panel, "USERNAME"));
        type(panel, "PHONE", "0123");
        type(panel, "SALARY", "2500.50");
        // Update leaves the role at ADMIN. SALARY is stored as a decimal, so 2500.50 is compared
        // by value.
        assertEquals("Employee stored", press(panel, false));
        Map<String, Object> row = TestSupport.rows("select * from EMPLOYEES where USERNAME='admin'").get(0);
        assertEquals("0123", row.get("PHONE"));
        assertEquals("ADMIN", row.get("ROLE"));
        assertEquals(0, new BigDecimal("2500.50").compareTo((BigDecimal) row.get("SALARY")));
    }

    @Test
    void addedEmployeeCanLogIn() throws Exception {
        EmployeePanel panel = choose("employee", EmployeePanel.class, null);
        type(panel, "NAME", "Nina");
        TestSupport.edt(() -> panel.roleBox.setSelectedItem("USER"));
        type(panel, "USERNAME", "nina");
        type(panel, "PASSWORD", "pw");
        type(panel, "SALARY", "900");
        assertEquals("Employee stored", press(panel, true));
        // The list now holds Administrator and Nina.
        assertEquals(2, TestSupport.edt(() -> panel.nameList.getModel().getSize()));
        // A new window is used to log in as the added employee. employeeId then holds the
        // generated ID as a string, and employeeRole holds the chosen USER role.
        frame = TestSupport.frame();
        TestSupport.login(frame, "nina", "pw");
        Object id = TestSupport.rows("select ID from EMPLOYEES where USERNAME='nina'").get(0).get("ID");
        assertEquals(String.valueOf(id), MainFrame.employeeId);
        assertEquals("USER", MainFrame.employeeRole);
    }

    @Test
    void nonNumericSalaryIsRefused() throws Exception {
        EmployeePanel panel = choose("employee", EmployeePanel.class, "Administrator");
        type(panel, "NAME", "Otto");
        type(panel, "SALARY", "12a");
        // Both buttons refuse the salary 12a, and no row named Otto exists afterwards, so neither
        // Add nor Update stored anything.
        assertEquals("Salary must be a number", press(panel, true));
        assertEquals("Salary must be a number", press(panel, false));
        assertEquals(List.of(), TestSupport.rows("select * from EMPLOYEES where NAME='Otto'"));
    }

    @Test
    void updateNeedsAnEmployeeChosenSinceTheLastAdd() throws Exception {
        EmployeePanel panel = choose("employee", EmployeePanel.class, null);
        type(panel, "NAME", "Otto");
        // With no employee chosen, Update is refused.
        assertEquals("Choose an employee first", press(panel, false));
        choose("employee", EmployeePanel.class, "Administrator");
        type(panel, "NAME", "Omar");
        type(panel, "USERNAME", "omar");
        type(panel, "SALARY", "900");
        // Add, after choosing Administrator, inserts a new row for Omar instead of changing the
        // chosen one.
        assertEquals("Employee stored", press(panel, true));
        type(panel, "PHONE", "0999");
        // After the add, Update is refused again, so a choice is needed after every add. The table
        // keeps Administrator unchanged and adds Omar.
        assertEquals("Choose an employee first", press(panel, false));
        assertEquals(List.of("Administrator admin", "Omar omar"), TestSupport.rows("select NAME, USERNAME from EMPLOYEES order by ID").stream()
                .map(r -> r.get("NAME") + " " + r.get("USERNAME")).toList());
    }

    @Test
    void customerShowsDetailsOfStoredSales() throws Exception {
        // Two sales for Jane with dues of 10 and 5.5. The page shows their sum, 15.50, with two
        // decimals, and contact details taken from the sales rows.
        String sql = "insert into SALES_GROUP_TRANSACTIONS (INVOICE_NUMBER, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, CUSTOMER_NAME, "
                + "CUSTOMER_PHONE, CUSTOMER_ADDRESS, CUSTOMER_EMAIL, TRANSACTION_DATE) values (?, 50, 40, ?, 'Jane', '555', 'Main St', 'j@x.org', CURRENT_DATE)";
        TestSupport.exec(sql, "S1", new BigDecimal("10"));
        TestSupport.exec(sql, "S2", new BigDecimal("5.5"));
        CustomerPanel panel = choose("customer", CustomerPanel.class, "Jane");
        assertEquals("Jane", TestSupport.edt(() -> panel.nameList.getSelectedValue()));
        assertEquals("555", text(panel, "CUSTOMER_PHONE"));
        assertEquals("Main St", text(panel, "CUSTOMER_ADDRESS"));
        assertEquals("j@x.org", text(panel, "CUSTOMER_EMAIL"));
        assertEquals("15.50", text(panel, "DUE_AMOUNT"));
    }

    @Test
    void supplierShowsDetailsFromPurchaseInvoices() throws Exception {
        TestSupport.exec("insert into SUPPLIERS (NAME) values ('Acme')");
        TestSupport.exec("insert into PURCHASE_GROUP_TRANSACTIONS (INVOICE_NUMBER, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, SUPPLIER_NAME, "
                + "SUPPLIER_PHONE, SUPPLIER_ADDRESS, SUPPLIER_EMAIL, TRANSACTION_DATE) values ('P1', 100, 80, 20, 'Acme', '777', 'Dock 4', 'a@acme.org', CURRENT_DATE)");
        // The supplier's due of 20 from its purchase invoice shows as 20.00, in a field that
        // cannot be edited.
        SupplierPanel panel = choose("supplier", SupplierPanel.class, "Acme");
        assertEquals("Acme", TestSupport.edt(() -> panel.nameList.getSelectedValue()));
        assertEquals("777", text(panel, "SUPPLIER_PHONE"));
        assertEquals("Dock 4", text(panel, "SUPPLIER_ADDRESS"));
        assertEquals("a@acme.org", text(panel, "SUPPLIER_EMAIL"));
        assertEquals("20.00", text(panel, "DUE_AMOUNT"));
        assertFalse(TestSupport.edt(() -> panel.fields.get("DUE_AMOUNT").isEditable()));
    }
}
