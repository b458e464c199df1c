/*
 * Drives the report pages of a logged-in MainFrame against a freshly rebuilt Derby database and
 * checks the rows, totals, chart bars and messages that they show. Before each test, seedAndLogin
 * rebuilds the database and seeds three sales invoices, two purchases, four expenses and one
 * income, all for one product lot. It then builds the frame and logs in as admin. Tests fetch a
 * page by name through TestSupport.page, set its fields on the EDT and press its buttons with
 * TestSupport.click. They read table columns back as strings through column, and capture dialog
 * texts with TestSupport.answerDialogs.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The report pages on seeded sales, purchases, expenses and incomes, reached through BodyPanel and
 * asked for their rows with their own Show, Submit and Export buttons.
 */
class ReportPagesTest {
    /**
     * Rebuilt for every test by seedAndLogin; show and the tests look pages up in it.
     */
    private MainFrame frame;

    @BeforeEach
    void seedAndLogin() throws Exception {
        TestSupport.freshDatabase();
        // Has no where clause, so every accounting variable becomes 500. The Current Balance
        // therefore starts at 500, which gives 500 - 120 = 380 after the stored expense, and makes
        // an expense of 500.01 too large.
        TestSupport.exec("update ACCOUNTING_VARIABLES set VARIABLE_VALUE=500");
        // The tests expect this employee to get ID 2, since S-1001 (employee 2) is listed as Clerk
        // and S-2002 (employee 1) as Administrator.
        TestSupport.exec("insert into EMPLOYEES (NAME, ROLE, USERNAME, PASSWORD, SALARY) values ('Clerk', 'SALES', 'clerk', 'clerk', 0)");
        TestSupport.exec("insert into PRODUCTS (NAME, UNIT) values ('Aspirin', 'box')");
        // Product 1's lot B1, which every seeded invoice line names as its batch.
        TestSupport.exec("insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, AMOUNT, BUYING_PRICE) values (1, 'B1', '2030-01-01', 10, 9)");
        // The arguments are employee, amount and price, so the net totals are S-1001 4 × 12 = 48,
        // S-2002 2 × 15 = 30 and S-3003 1 × 12 = 12.
        invoice("SALES", "S-1001", "2024-01-10", 2, 4, 12);
        invoice("SALES", "S-2002", "2024-02-10", 1, 2, 15);
        invoice("SALES", "S-3003", "2024-03-10", 1, 1, 12);
        // Purchase totals are P-1001 10 × 9 = 90 and P-2002 5 × 9 = 45.
        invoice("PURCHASE", "P-1001", "2024-01-05", 1, 10, 9);
        invoice("PURCHASE", "P-2002", "2024-04-01", 1, 5, 9);
        record("EXPENSES", "Rent", 100, "2024-01-05");
        record("EXPENSES", "Rent", 50, "2024-01-20");
        record("EXPENSES", "Power", 30, "2024-02-01");
        // Falls outside the 2024 date ranges that the report tests use, but it is counted in the
        // accounts chart, where Rent is 100 + 50 + 999 = 1149.
        record("EXPENSES", "Rent", 999, "2023-12-01");
        record("INCOMES", "Fees", 70, "2024-01-07");
        frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
    }

    @AfterAll
    static void close() throws Exception {
        TestSupport.closeFrames();
    }

    /**
     * kind is the table prefix, SALES or PURCHASE. One group row is written whose total, net and
     * paid all equal amount × price, with no discount and nothing due, plus a single item line for
     * product 1, batch B1.
     */
    private static void invoice(String kind, String number, String date, int employee, int amount, int price) throws Exception {
        TestSupport.exec("insert into " + kind + "_GROUP_TRANSACTIONS (INVOICE_NUMBER, TOTAL_PRICE, DISCOUNT, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, "
                + "TRANSACTION_DATE, TRANSACTION_TIME, EMPLOYEE_ID) values (?, ?, 0, ?, ?, 0, ?, '10:00:00', ?)",
                number, amount * price, amount * price, amount * price, date, employee);
        TestSupport.exec("insert into " + kind + "_TRANSACTIONS (PRODUCT_ID, INVOICE_NUMBER, AMOUNT, UNIT_PRICE, ITEM_TOTAL_PRICE, EMPLOYEE_ID, "
                + "TRANSACTION_DATE, TRANSACTION_TIME, EXPIRY_DATE, BATCH_NO) values (1, ?, ?, ?, ?, ?, ?, '10:00:00', '2030-01-01', 'B1')",
                number, amount, price, amount * price, employee, date);
    }

    /**
     * table is EXPENSES or INCOMES, and every row belongs to employee 1 and carries the note
     * 'seed'.
     */
    private static void record(String table, String name, int amount, String date) throws Exception {
        TestSupport.exec("insert into " + table + " (NAME, AMOUNT, NOTE, RECORD_DATE, EMPLOYEE_ID) values (?, ?, 'seed', ?, 1)", name, amount, date);
    }

    // picks the option and the dates (or the search text) and presses Show
    private <T extends ReportPage> T show(String name, Class<T> type, String option, String from, String to) throws Exception {
        // Later calls in a test ignore the returned page and keep reading the first one, so the
        // tests rely on the same name yielding the same panel each time.
        T page = TestSupport.page(frame, name, type);
        // All three fields are set in one EDT task before Show is pressed, so the handler sees the
        // option and both dates together.
        TestSupport.edt(() -> {
            page.choiceBox.setSelectedItem(option);
            page.fromField.setText(from);
            page.toField.setText(to);
        });
        TestSupport.click(TestSupport.button(page, "Show"));
        return page;
    }

    /**
     * Reads the named column of the page's table model on the EDT, turning each cell into text
     * with String.valueOf, so a BigDecimal shows as, say, "10.00". The name must match the model's
     * header exactly.
     */
    private static List<String> column(PagePanel page, String name) throws Exception {
        return TestSupport.edt(() -> {
            List<String> cells = new ArrayList<>();
            int column = page.tableModel.findColumn(name);
            for (int row = 0; row < page.tableModel.getRowCount(); row++) {
                cells.add(String.valueOf(page.tableModel.getValueAt(row, column)));
            }
            return cells;
        });
    }

    @Test
    void recordsListInvoicesBetweenDatesNewestFirstWithEmployee() throws Exception {
        // Dates are typed as dd-MM-yyyy. S-1001 (10 Jan) and S-2002 (10 Feb) fall inside the range
        // and S-3003 (10 Mar) does not; newest first gives S-2002 and then S-1001.
        RecordPanel page = show("records", RecordPanel.class, "sales", "01-01-2024", "29-02-2024");
        assertEquals(List.of("S-2002", "S-1001"), column(page, "INVOICE NUMBER"));
        assertEquals(List.of("Administrator", "Clerk"), column(page, "EMPLOYEE NAME"));
        // Blank dates are expected to put no limit on the range, so both purchases are listed,
        // April's first.
        show("records", RecordPanel.class, "purchase", "", "");
        assertEquals(List.of("P-2002", "P-1001"), column(page, "INVOICE NUMBER"));
    }

    @Test
    void invoiceSearchListsItemsOfMatchingInvoices() throws Exception {
        SearchPanel page = TestSupport.page(frame, "invoicesearch", SearchPanel.class);
        // Leading and trailing spaces and lower case are expected to still match part of S-2002,
        // and only that invoice.
        TestSupport.edt(() -> page.searchField.setText(" s-20 "));
        TestSupport.click(TestSupport.button(page, "Show"));
        assertEquals(List.of("S-2002"), column(page, "TRANSACTIONS INVOICE NUMBER"));
        assertEquals(List.of("Aspirin"), column(page, "PRODUCTS NAME"));
    }

    @Test
    void transactionsListBoughtItemsBetweenDates() throws Exception {
        // Only P-1001 (5 Jan) falls in January, and its amount of 10 is shown with two decimals.
        TransactionPanel page = show("transactions", TransactionPanel.class, "purchase", "01-01-2024", "31-01-2024");
        assertEquals(List.of("P-1001"), column(page, "TRANSACTIONS INVOICE NUMBER"));
        assertEquals(List.of("10.00"), column(page, "TRANSACTIONS AMOUNT"));
    }

    @Test
    void expensesAsTotalsOrWithDetailsAndIncomes() throws Exception {
        // Without details, rows are summed per name within the range: Rent 100 + 50 = 150 (the
        // 2023 row is left out) and Power 30.
        ExpenseIncomePanel page = show("expenseincome", ExpenseIncomePanel.class, "expense", "01-01-2024", "29-02-2024");
        assertEquals(List.of("Power", "Rent"), column(page, "NAME"));
        assertEquals(List.of("30.00", "150.00"), column(page, "TOTAL AMOUNT"));
        // With includeBox ticked, each record is its own row, so Rent appears twice, as 50 and
        // 100.
        TestSupport.edt(() -> page.includeBox.setSelected(true));
        TestSupport.click(TestSupport.button(page, "Show"));
        assertEquals(List.of("Power", "Rent", "Rent"), column(page, "NAME"));
        assertEquals(List.of("30.00", "50.00", "100.00"), column(page, "AMOUNT"));
        // Blank dates on income list the only income, Fees.
        show("expenseincome", ExpenseIncomePanel.class, "income", "", "");
        assertEquals(List.of("Fees"), column(page, "NAME"));
    }

    @Test
    void purchasesAndSalesPerDayBetweenDates() throws Exception {
        // Per-day sales within January and February are 30.00 from S-2002 and 48.00 from S-1001.
        PurchaseSalesPanel page = show("purchasesales", PurchaseSalesPanel.class, "sales", "01-01-2024", "29-02-2024");
        assertEquals(List.of("30.00", "48.00"), column(page, "NET TOTAL PRICE"));
        // With blank dates both purchase days appear: 45.00 (P-2002) and 90.00 (P-1001).
        show("purchasesales", PurchaseSalesPanel.class, "purchase", "", "");
        assertEquals(List.of("45.00", "90.00"), column(page, "NET TOTAL PRICE"));
    }

    @Test
    void profitBarsPerProductAndPriceWithTotal() throws Exception {
        // Bars are keyed by product and selling price, and each holds (price - buying price 9) ×
        // amount: S-1001 (12 - 9) × 4 = 12 and S-2002 (15 - 9) × 2 = 12. S-3003 is in March, so it
        // is left out.
        GraphPanel page = show("profit", GraphPanel.class, "", "01-01-2024", "29-02-2024");
        assertEquals(Map.of("Aspirin 12.00", new BigDecimal("12.0000"), "Aspirin 15.00", new BigDecimal("12.0000")),
                TestSupport.edt(() -> new HashMap<>(page.chart.bars)));
        // Paints the chart off screen at 350 × 300 and samples two points at x 200, which are
        // expected in the darkened highlight colour.
        BufferedImage image = new BufferedImage(350, 300, BufferedImage.TYPE_INT_RGB);
        TestSupport.edt(() -> {
            page.chart.setSize(350, 300);
            page.chart.paint(image.getGraphics());
        });
        assertEquals(DisplayUtils.highlightColor().darker().getRGB(), image.getRGB(200, 15));
        assertEquals(DisplayUtils.highlightColor().darker().getRGB(), image.getRGB(200, 35));
        // The summary adds the bars: 12 + 12 = 24.00.
        assertTrue(page.summaryLabel.getText().contains("Total Profit : 24.00"), page.summaryLabel.getText());
    }

    @Test
    void accountsStoreExpenseAndLowerBalance() throws Exception {
        ReportPanel page = TestSupport.page(frame, "accounts", ReportPanel.class);
        TestSupport.edt(() -> {
            page.expenseNameBox.setSelectedItem("Water");
            page.amountField.setText("120");
            page.noteField.setText("May bill");
        });
        // The default locale is restored in finally so that a failing click cannot leave the
        // German locale in place for later tests.
        Locale locale = Locale.getDefault();
        // the balance is stored the same under a locale that writes decimals with a comma
        Locale.setDefault(Locale.GERMANY);
        try {
            TestSupport.click(TestSupport.button(page, "Submit"));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(List.of(new BigDecimal("120.00")), amounts("select AMOUNT from EXPENSES where NAME='Water' and NOTE='May bill'"));
        // 500 - 120 = 380, stored with two decimals.
        assertEquals(List.of(new BigDecimal("380.00")), amounts("select VARIABLE_VALUE as AMOUNT from ACCOUNTING_VARIABLES where VARIABLE_NAME='Current Balance'"));
        assertEquals("Balance : 380.00", TestSupport.edt(() -> page.balanceLabel.getText()));
        assertEquals(new BigDecimal("120.00"), TestSupport.edt(() -> page.chart.bars.get("Water")));
        // The accounts chart sums all Rent rows, whatever their date: 100 + 50 + 999 = 1149.
        assertEquals(new BigDecimal("1149.00"), TestSupport.edt(() -> page.chart.bars.get("Rent")));
    }

    @Test
    void accountsRefuseNoNameBlankAmountAndMoreThanBalance() throws Exception {
        ReportPanel page = TestSupport.page(frame, "accounts", ReportPanel.class);
        // Every refusal dialog is answered with OK, so the clicks do not stay blocked.
        try (TestSupport.Dialogs dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION)) {
            // The four refusals in order are: no name chosen, a blank amount, a non-numeric
            // amount, and 500.01 against the balance of 500.
            submit(page, null, "10");
            submit(page, "Rent", "");
            submit(page, "Rent", "12a");
            submit(page, "Rent", "500.01");
            assertEquals(List.of("Select an Expense Name First", "Provide a Valid Amount", "Provide a Valid Amount", "Not enough balance"),
                    dialogs.messages());
        }
        // Only the four seeded expenses remain, and the single accounting variable still holds
        // 500.
        assertEquals(4, TestSupport.rows("select ID from EXPENSES").size());
        assertEquals(List.of(new BigDecimal("500.00")), amounts("select VARIABLE_VALUE as AMOUNT from ACCOUNTING_VARIABLES"));
    }

    /**
     * Sets only the name and the amount; the note keeps whatever it already holds.
     */
    private static void submit(ReportPanel page, String name, String amount) throws Exception {
        TestSupport.edt(() -> {
            page.expenseNameBox.setSelectedItem(name);
            page.amountField.setText(amount);
        });
        TestSupport.click(TestSupport.button(page, "Submit"));
    }

    /**
     * Collects the AMOUNT column of each row, so queries on other columns alias them as AMOUNT.
     */
    private static List<Object> amounts(String sql) throws Exception {
        List<Object> amounts = new ArrayList<>();
        TestSupport.rows(sql).forEach(row -> amounts.add(row.get("AMOUNT")));
        return amounts;
    }

    @Test
    void exportWritesThePageRowsAsCsv() throws Exception {
        // From 1 Feb 2024 with a blank end date, the listed sales are S-3003 and S-2002, newest
        // first.
        RecordPanel page = show("records", RecordPanel.class, "sales", "01-02-2024", "");
        String message;
        try (TestSupport.Dialogs dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION)) {
            TestSupport.click(TestSupport.button(page, "Export"));
            // The path of the written file follows the "Exported to " prefix in the confirmation
            // message.
            message = dialogs.last();
        }
        assertTrue(message.startsWith("Exported to "), message);
        List<String> lines = Files.readAllLines(Paths.get(message.substring("Exported to ".length())));
        // One header line, which uses the underscored column names and quotes each field, plus the
        // two rows in page order.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("\"INVOICE_NUMBER\","), lines.get(0));
        assertTrue(lines.get(1).startsWith("\"S-3003\",") && lines.get(2).startsWith("\"S-2002\","), lines.toString());
    }

    @Test
    void printAndSendHandTheRowsToDevicesThatThisMachineLacks() throws Exception {
        TransactionPanel page = show("transactions", TransactionPanel.class, "sales", "", "");
        // The table is emptied after Show, yet three rows are expected after Print, so Print is
        // expected to fill the rows again from the chosen report before handing them on.
        TestSupport.edt(() -> page.tableModel.setRowCount(0));
        try (TestSupport.Dialogs dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION)) {
            // With no printer or mail program on the machine, the expected outcomes are messages
            // that begin "Printing failed" and "No mail program".
            TestSupport.click(TestSupport.button(page, "Print"));
            assertTrue(dialogs.last().startsWith("Printing failed"), dialogs.last());
            assertEquals(3, page.tableModel.getRowCount());
            TestSupport.click(TestSupport.button(page, "Send"));
            assertTrue(dialogs.last().startsWith("No mail program"), dialogs.last());
        }
    }
}
