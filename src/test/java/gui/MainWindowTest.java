/*
 * Drives the main window against a database reset before each test. Rows inserted before a frame
 * is built must show up in MainFrame's static lists and settings. A wrong password keeps the first
 * body card visible with no menu bar. A USER login gets a four-menu bar, and logout clears what
 * was typed into pages. The dashboard stores a dated note and reloads the lists on demand. A
 * message published through BodyListener reaches the footer text area.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The window built on a database: the first loads, login and logout, and the dashboard.
 */
class MainWindowTest {

    @BeforeEach
    void setUp() throws Exception {
        // The lists and settings asserted below are static fields on MainFrame, so each test
        // starts from a reset database to keep one test's rows out of the next.
        TestSupport.freshDatabase();
    }

    /**
     * True while the body panel's first child is visible: the tests see it visible before login
     * and after logout, and hidden after a good login. It is read on the event thread because it
     * touches Swing state.
     */
    private static boolean loginShown(MainFrame frame) throws Exception {
        return TestSupport.edt(() -> TestSupport.find(frame, BodyPanel.class).getComponent(0).isVisible());
    }

    @Test
    void opensWithTheLoginCardAndTheLoadedLists() throws Exception {
        // Every row goes in before the frame is built, because the lists are read when the window
        // starts; Reload in a later test is what picks up later rows.
        TestSupport.exec("insert into CATEGORIES (CATEGORY_NAME) values ('Tablet')");
        TestSupport.exec("insert into SUPPLIERS (NAME) values ('Acme')");
        TestSupport.exec("insert into PRODUCTS (NAME, EXPIRY_DATE_MANDATORY) values ('Napa', 'TRUE')");
        TestSupport.exec("insert into SALES_GROUP_TRANSACTIONS (INVOICE_NUMBER, CUSTOMER_NAME) values ('S1', 'Rahim')");
        TestSupport.exec("insert into EXPENSES (NAME, AMOUNT) values ('Rent', 10)");
        TestSupport.exec("insert into INCOMES (NAME, AMOUNT) values ('Fees', 5)");
        TestSupport.exec("insert into NOTES (NOTE, REMINDER_DATE) values ('Call Acme', '2030-01-01')");
        TestSupport.exec("insert into WISH_CART (WISH_PRODUCT_ID, WISH_QUANTITY) values (1, 3)");
        TestSupport.exec("update ACCOUNTING_VARIABLES set VARIABLE_VALUE=500");
        TestSupport.exec("update PERCENTAGE_VARIABLES set VARIABLE_VALUE=5");
        TestSupport.exec("update CLIENT_INFO set SHOP_NAME='Good Health', PRINT_INVOICE='TRUE'");
        MainFrame frame = TestSupport.frame();
        assertTrue(loginShown(frame));
        assertNotNull(TestSupport.find(frame, InfoPanel.class));
        assertArrayEquals(new String[] {"Tablet"}, MainFrame.categoryNames);
        // Products are listed as the name plus (ID_n), so the first inserted product reads Napa
        // (ID_1). The wish-cart entry joins that label to its quantity with two decimals, so 3
        // becomes 3.00.
        assertArrayEquals(new String[] {"Napa (ID_1)"}, MainFrame.productNames);
        // Administrator comes from the reset database, not from an insert here.
        assertArrayEquals(new String[] {"Administrator"}, MainFrame.employeeNames);
        assertArrayEquals(new String[] {"Rahim"}, MainFrame.customerNames);
        assertArrayEquals(new String[] {"Acme"}, MainFrame.supplierNames);
        assertArrayEquals(new String[] {"Rent"}, MainFrame.expenseNames);
        assertArrayEquals(new String[] {"Fees"}, MainFrame.incomeNames);
        assertArrayEquals(new String[] {"2030-01-01 : Call Acme"}, MainFrame.notes);
        assertArrayEquals(new String[] {"Napa (ID_1) : 3.00"}, MainFrame.wishCarts);
        // compareTo is used because BigDecimal.equals also compares scale, so 500 and 500.00 would
        // not be equal.
        assertEquals(0, new BigDecimal(500).compareTo(MainFrame.currentBalance));
        assertEquals(0, new BigDecimal(5).compareTo(MainFrame.taxPercentage));
        assertEquals("Good Health", MainFrame.shopName);
        assertEquals("TRUE", MainFrame.printInvoice);
        // The update did not set PRINT_ORDER, and it reads FALSE.
        assertEquals("FALSE", MainFrame.printOrder);
    }

    @Test
    void aWrongPairIsRefusedAndTheLoginCardStays() throws Exception {
        MainFrame frame = TestSupport.frame();
        // The error dialog is answered with OK and its text is recorded. After the answerer
        // closes, the window must still show the first card and have no menu bar.
        try (TestSupport.Dialogs dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION)) {
            TestSupport.login(frame, "admin", "wrong");
            assertEquals("Invalid username or password", dialogs.last());
        }
        assertTrue(loginShown(frame));
        assertNull(frame.getJMenuBar());
    }

    @Test
    void aUserLogsInWithTheRoleAndLogsOutToClearedPages() throws Exception {
        // The admin account already exists, so this cashier gets ID 2, which employeeId holds as a
        // string after login.
        TestSupport.exec("insert into EMPLOYEES (NAME, ROLE, USERNAME, PASSWORD) values ('Cashier', 'USER', 'cash', 'pw')");
        MainFrame frame = TestSupport.frame();
        TestSupport.login(frame, "cash", "pw");
        assertFalse(loginShown(frame));
        assertEquals(4, frame.getJMenuBar().getMenuCount());
        assertEquals("2", MainFrame.employeeId);
        assertEquals("USER", MainFrame.getEmployeeRole());
        SalesPanel sales = TestSupport.page(frame, "salesandreturn", SalesPanel.class);
        // For the USER role the sales cart's date button is disabled.
        assertFalse(sales.cart.dateButton.isEnabled());
        // Text typed here must be gone after logout, which shows the pages are cleared and not
        // only hidden.
        TestSupport.edt(() -> sales.cart.customerNameField.setText("Karim"));
        PagePanel dashboard = TestSupport.page(frame, "dashboard", PagePanel.class);
        TestSupport.click(TestSupport.button(dashboard, "Logout"));
        assertTrue(loginShown(frame));
        assertNull(frame.getJMenuBar());
        assertEquals("", sales.cart.customerNameField.getText());
    }

    @Test
    void theDashboardSavesANoteAndReloadsTheLists() throws Exception {
        MainFrame frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        PagePanel dashboard = TestSupport.page(frame, "dashboard", PagePanel.class);
        TestSupport.edt(() -> {
            dashboard.dashboardNoteField.setText("Order more Napa");
            // The date is typed day-month-year, and the stored row holds it as 2030-01-31.
            dashboard.reminderDateField.setText("31-01-2030");
        });
        TestSupport.click(TestSupport.button(dashboard, "Save Note"));
        assertEquals("2030-01-31", TestSupport.rows("select REMINDER_DATE from NOTES where NOTE='Order more Napa'").get(0).get("REMINDER_DATE"));
        assertEquals(1, dashboard.tableModel.getRowCount());
        assertEquals("Order more Napa", dashboard.tableModel.getValueAt(0, 0));
        // This row is inserted behind the window's back, so only the Reload click brings it in,
        // replacing the empty category list with just Syrup.
        TestSupport.exec("insert into CATEGORIES (CATEGORY_NAME) values ('Syrup')");
        TestSupport.click(TestSupport.button(dashboard, "Reload"));
        assertArrayEquals(new String[] {"Syrup"}, MainFrame.categoryNames);
    }

    @Test
    void aMessagePublishedByAPageShowsInTheFooter() throws Exception {
        MainFrame frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        // Published on the event thread; the text must appear in the text area inside the
        // InfoPanel.
        TestSupport.edt(() -> new BodyListener(frame).onPublish("Stock updated"));
        JTextArea messageArea = TestSupport.find(TestSupport.find(frame, InfoPanel.class), JTextArea.class);
        assertEquals("Stock updated", messageArea.getText());
    }
}
