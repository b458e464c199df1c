/*
 * Each test builds a fresh database with two suppliers, two categories, two products and four
 * lots, logs in as admin with every message answered OK, opens one page in BodyPanel's tabs and
 * drives its fields and buttons. Results are checked on screen and in the stored rows. Messages
 * are polled for up to five seconds, because a page can answer after the click returns.
 */
package gui;

import static gui.TestSupport.answerDialogs;
import static gui.TestSupport.click;
import static gui.TestSupport.edt;
import static gui.TestSupport.exec;
import static gui.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The product, purchase, wish cart and inventory report pages, reached through BodyPanel of a
 * MainFrame built as StartupRunner builds it.
 */
class InventoryPagesTest {
    private MainFrame frame;
    private TestSupport.Dialogs dialogs;

    // Aspirin (Acme, expiry mandatory) has an expired lot, one within three months and one in 2030;
    // Syrup (Beta, no expiry) has 20 in the 2100-12-30 lot, below its threshold of 100
    @BeforeEach
    void setUp() throws Exception {
        TestSupport.freshDatabase();
        exec("insert into SUPPLIERS (NAME) values ('Acme'), ('Beta')");
        exec("insert into CATEGORIES (CATEGORY_NAME) values ('Tablets'), ('Liquids')");
        String product = "insert into PRODUCTS (NAME, SUPPLIER_ID, CATEGORY_ID, CURRENT_BUYING_PRICE, CURRENT_SELLING_PRICE, VAT, "
                + "STOCK_LOW_THRESHOLD, EXPIRY_DATE_MANDATORY) values (?, ?, ?, 2, 3, 0, ?, ?)";
        exec(product, "Aspirin", 1, 1, 10, "TRUE");
        exec(product, "Syrup", 2, 2, 100, "FALSE");
        lot(1, "2020-01-01", 2);
        // This expiry is computed from today, one month ahead, so the lot stays close to expiry
        // whenever the test runs.
        lot(1, LocalDate.now().plusMonths(1).toString(), 5);
        lot(1, "2030-01-01", 50);
        lot(2, "2100-12-30", 20);
        frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        dialogs = answerDialogs(JOptionPane.OK_OPTION);
    }

    @AfterEach
    void tearDown() throws Exception {
        dialogs.close();
        TestSupport.closeFrames();
    }

    private static void lot(int product, String expiry, int amount) throws Exception {
        // Every lot is batch B0, bought today at price 2.
        exec("insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, BUYING_DATE, AMOUNT, BUYING_PRICE) values (?, 'B0', ?, CURRENT_DATE, ?, 2)",
                product, expiry, amount);
    }

    // the page, opened in the tabs as a user opens it
    private <T extends JPanel> T open(String name, Class<T> type) throws Exception {
        T page = TestSupport.page(frame, name, type);
        // The tab selection runs through edt on the Swing event thread.
        edt(() -> TestSupport.find(TestSupport.find(frame, BodyPanel.class), JTabbedPane.class).setSelectedComponent(page));
        return page;
    }

    private static void choose(ProductSearchPanel search, String line) throws Exception {
        edt(() -> search.getProductList().setSelectedValue(line, false));
    }

    // waits for a dialog with the text and answers it
    private void expectMessage(String text) throws Exception {
        // Up to 50 waits of 100 ms give five seconds; the assert then lists every message seen,
        // and clearing the list makes the next call match only new texts.
        for (int i = 0; i < 50 && !dialogs.messages().contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(dialogs.messages().contains(text), "no message " + text + " in " + dialogs.messages());
        dialogs.messages().clear();
    }

    private static BigDecimal amount(String sql, Object... values) throws Exception {
        // Takes the first column of the first row as a BigDecimal, so the query must select one
        // decimal column and find at least one row.
        return (BigDecimal) rows(sql, values).get(0).values().iterator().next();
    }

    @Test
    void productUpdateAndAddAreStoredAndListed() throws Exception {
        ProductPanel page = open("product", ProductPanel.class);
        // List lines read as the name followed by (ID_n); choosing one fills the page's fields
        // from the stored product.
        choose(page.productSearch, "Aspirin (ID_1)");
        assertEquals("Aspirin", page.nameField.getText());
        assertEquals("Acme", page.supplierBox.getSelectedItem());
        assertEquals("3.00", page.sellingPriceField.getText());
        edt(() -> {
            page.sellingPriceField.setText("4.50");
            page.supplierBox.setSelectedItem("Beta");
            page.categoryBox.setSelectedItem("Liquids");
        });
        click(page.updateButton);
        expectMessage("Product updated");
        Map<String, Object> row = rows("select * from PRODUCTS where ID=1").get(0);
        // Beta and Liquids both have id 2, and the expiry flag stays TRUE because its box was not
        // touched.
        assertEquals(new BigDecimal("4.50"), row.get("CURRENT_SELLING_PRICE"));
        assertEquals(2, row.get("SUPPLIER_ID"));
        assertEquals(2, row.get("CATEGORY_ID"));
        assertEquals("TRUE", row.get("EXPIRY_DATE_MANDATORY"));

        edt(() -> {
            page.nameField.setText("Zinc");
            page.expiryMandatoryBox.setSelected(false);
        });
        // Add reuses the fields still showing the updated Aspirin, so Zinc takes supplier Beta,
        // and the cleared box stores FALSE.
        click(page.addButton);
        expectMessage("Product added");
        row = rows("select * from PRODUCTS where NAME='Zinc'").get(0);
        assertEquals(2, row.get("SUPPLIER_ID"));
        assertEquals("FALSE", row.get("EXPIRY_DATE_MANDATORY"));
        // The new product appears third in the list, after Aspirin and Syrup.
        assertEquals("Zinc (ID_" + row.get("ID") + ")", edt(() -> page.productSearch.getProductList().getModel().getElementAt(2)));
    }

    @Test
    void nonNumericPriceIsRefused() throws Exception {
        ProductPanel page = open("product", ProductPanel.class);
        choose(page.productSearch, "Aspirin (ID_1)");
        edt(() -> page.buyingPriceField.setText("abc"));
        click(page.updateButton);
        expectMessage("Prices, VAT and threshold must be numbers");
        // The refused update leaves the stored buying price at 2.00.
        assertEquals(new BigDecimal("2.00"), amount("select CURRENT_BUYING_PRICE from PRODUCTS where ID=1"));
    }

    private static void item(PurchasePanel page, String line, String quantity, String batch, String expiry) throws Exception {
        choose(page.productSearch, line);
        edt(() -> {
            page.quantityField.setText(quantity);
            page.batchNoField.setText(batch);
            page.expiryDateField.setText(expiry);
        });
        // The expiry is typed in the dd-MM-yyyy display form.
        click(page.addItemButton);
    }

    @Test
    void purchaseAddsStockToItsLots() throws Exception {
        PurchasePanel page = open("purchase", PurchasePanel.class);
        item(page, "Aspirin (ID_1)", "10", "B9", "01-01-2030");
        // The unit price shown is the product's buying price of 2.00.
        assertEquals("2.00", page.unitPriceField.getText());
        item(page, "Aspirin (ID_1)", "3", "N1", "15-06-2031");
        // Syrup has no mandatory expiry, so it is added with an empty batch and expiry.
        item(page, "Syrup (ID_2)", "4", "", "");
        edt(() -> {
            page.supplierBox.setSelectedItem("Acme");
            page.discountField.setText("1");
            page.paidField.setText("20");
        });
        click(page.saveButton);
        expectMessage("Purchase saved");
        // Ten Aspirin with the 2030 expiry raise that lot from 50 to 60 though their batch B9
        // differs from B0; the 2031 expiry forms its own lot N1; Syrup's 4 join its only lot, 20
        // to 24.
        assertEquals(new BigDecimal("60.00"), amount("select AMOUNT from EXPIRY_DATES where PRODUCT_ID=1 and EXPIRY_DATE='2030-01-01'"));
        assertEquals("N1", rows("select BATCH_NO from EXPIRY_DATES where PRODUCT_ID=1 and EXPIRY_DATE='2031-06-15'").get(0).get("BATCH_NO"));
        assertEquals(new BigDecimal("24.00"), amount("select AMOUNT from EXPIRY_DATES where PRODUCT_ID=2 and EXPIRY_DATE='2100-12-30'"));
        Map<String, Object> header = rows("select * from PURCHASE_GROUP_TRANSACTIONS").get(0);
        // 17 items at a buying price of 2 make 34.00; due is 34 − 1 discount − 20 paid = 13.00.
        assertEquals(new BigDecimal("34.00"), header.get("TOTAL_PRICE"));
        assertEquals(new BigDecimal("13.00"), header.get("DUE_AMOUNT"));
        assertEquals("Acme", header.get("SUPPLIER_NAME"));
        assertEquals(3, rows("select * from PURCHASE_TRANSACTIONS where INVOICE_NUMBER=?", header.get("INVOICE_NUMBER")).size());
        // Saving empties the item table.
        assertEquals(0, page.itemTable.getRowCount());
    }

    @Test
    void purchaseRefusesEmptyListZeroQuantityAndMissingExpiry() throws Exception {
        PurchasePanel page = open("purchase", PurchasePanel.class);
        // An empty save is refused first; then a zero quantity and a missing expiry on a
        // mandatory-expiry product are each refused.
        click(page.saveButton);
        expectMessage("Add items first");
        item(page, "Aspirin (ID_1)", "0", "B1", "01-01-2031");
        expectMessage("Enter a quantity");
        item(page, "Aspirin (ID_1)", "5", "B1", "");
        expectMessage("Enter the expiry date as dd-MM-yyyy");
        // None of the refused steps added an item or stored a purchase.
        assertEquals(0, page.itemTable.getRowCount());
        assertEquals(0, rows("select * from PURCHASE_GROUP_TRANSACTIONS").size());
    }

    @Test
    void wishCartAddsTheChosenProduct() throws Exception {
        PurchaseWishCartPanel wishCart = open("purchase", PurchasePanel.class).wishCartPanel;
        choose(wishCart.productSearch, "Syrup (ID_2)");
        edt(() -> wishCart.quantityField.setText("7"));
        click(wishCart.addButton);
        expectMessage("Added to the wish cart");
        // The stored quantity is 7.00 with a reminder date of 2099-12-31, and the list line shows
        // name, id and quantity.
        assertEquals(new BigDecimal("7.00"), amount("select WISH_QUANTITY from WISH_CART where WISH_PRODUCT_ID=2"));
        assertEquals("2099-12-31", TestSupport.rows("select REMINDER_DATE from WISH_CART").get(0).get("REMINDER_DATE"));
        assertEquals("Syrup (ID_2) : 7.00", edt(() -> wishCart.wishCartList.getModel().getElementAt(0)));
        // a quantity too large to store keeps the entry it was to replace
        edt(() -> wishCart.quantityField.setText("10000000000000"));
        click(wishCart.addButton);
        expectMessage("Could not be added to the wish cart");
        // The refused add keeps the stored 7.00.
        assertEquals(new BigDecimal("7.00"), amount("select WISH_QUANTITY from WISH_CART where WISH_PRODUCT_ID=2"));
    }

    // shows the report with the options at these indexes and returns name, expiry and amount of its rows
    private Set<String> show(InventoryReportPanel page, int expiry, int quantity, String amount, String supplier,
            String from, String to, int report) throws Exception {
        edt(() -> {
            page.expiryBox.setSelectedIndex(expiry);
            page.quantityBox.setSelectedIndex(quantity);
            page.amountField.setText(amount);
            page.supplierField.setText(supplier);
            page.fromDateField.setText(from);
            page.toDateField.setText(to);
            page.reportBox.setSelectedIndex(report);
        });
        click(page.showButton);
        return edt(() -> {
            Set<String> shown = new HashSet<>();
            // Rows are collected only for report index 0; for other reports the set stays empty
            // and the caller reads the table itself.
            for (int row = 0; row < page.table.getRowCount() && report == 0; row++) {
                shown.add(page.table.getValueAt(row, 1) + " " + page.table.getValueAt(row, 7) + " " + page.table.getValueAt(row, 11));
            }
            return shown;
        });
    }

    @Test
    void inventoryReportFiltersExpiryAndLowStock() throws Exception {
        InventoryReportPanel page = open("inventoryreport", InventoryReportPanel.class);
        String soon = DisplayUtils.formatDate(LocalDate.now().plusMonths(1).toString());
        // Expiry options 0 to 4 give all lots, the expired one, the one due next month, the two
        // far-off lots, and with index 4 those whose expiry lies between the two dates.
        assertEquals(Set.of("Aspirin 01-01-2020 2.00", "Aspirin " + soon + " 5.00", "Aspirin 01-01-2030 50.00", "Syrup 30-12-2100 20.00"),
                show(page, 0, 0, "", "", "", "", 0));
        assertEquals(Set.of("Aspirin 01-01-2020 2.00"), show(page, 1, 0, "", "", "", "", 0));
        assertEquals(Set.of("Aspirin " + soon + " 5.00"), show(page, 2, 0, "", "", "", "", 0));
        assertEquals(Set.of("Aspirin 01-01-2030 50.00", "Syrup 30-12-2100 20.00"), show(page, 3, 0, "", "", "", "", 0));
        assertEquals(Set.of("Aspirin 01-01-2030 50.00"), show(page, 4, 0, "", "", "01-06-2029", "31-12-2030", 0));
        Locale locale = Locale.getDefault();
        // the amount filters read the same under a locale that writes decimals with a comma
        Locale.setDefault(Locale.GERMANY);
        try {
            // Quantity index 1 with 10 keeps the lots under 10 (2 and 5); index 2 with 30 keeps
            // the lot over 30 (50).
            assertEquals(Set.of("Aspirin 01-01-2020 2.00", "Aspirin " + soon + " 5.00"), show(page, 0, 1, "10", "", "", "", 0));
            assertEquals(Set.of("Aspirin 01-01-2030 50.00"), show(page, 0, 2, "30", "", "", "", 0));
        } finally {
            Locale.setDefault(locale);
        }
        // The supplier text "bet" matches Beta despite the case, leaving only Syrup.
        assertEquals(Set.of("Syrup 30-12-2100 20.00"), show(page, 3, 0, "", "bet", "", "", 0));
        // Report index 1 lists products: only Syrup is shown, its 20 being under its threshold of
        // 100, while Aspirin's lots hold far more than its threshold of 10.
        show(page, 0, 0, "", "", "", "", 1);
        assertEquals(1, page.table.getRowCount());
        assertEquals("Syrup", page.table.getValueAt(0, 1));
        assertEquals(new BigDecimal("20.00"), page.table.getValueAt(0, 8));
    }

    @Test
    void inventoryReportExportsTheRowsToCsv() throws Exception {
        InventoryReportPanel page = open("inventoryreport", InventoryReportPanel.class);
        edt(() -> page.expiryBox.setSelectedIndex(1));
        click(page.exportButton);
        String message = "";
        // The export message carries the written file's path after "Exported to ", polled for up
        // to five seconds.
        for (int i = 0; i < 50 && !message.startsWith("Exported to "); i++) {
            Thread.sleep(100);
            message = String.valueOf(dialogs.last());
        }
        Path file = Paths.get(message.substring("Exported to ".length()));
        assertTrue(file.startsWith(MainFrame.getReceiptDir()));
        List<String> lines = Files.readAllLines(file);
        // The file holds a quoted header line and one data row, Aspirin with id 1, matching the
        // expired-lot choice.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("\"PRODUCTS_ID\",\"PRODUCTS_NAME\""));
        assertTrue(lines.get(1).startsWith("\"1\",\"Aspirin\""));
    }

    @Test
    void inventoryReportRowGoesOnTheWishCart() throws Exception {
        InventoryReportPanel page = open("inventoryreport", InventoryReportPanel.class);
        show(page, 3, 0, "", "", "", "", 0);
        // Row 1 is taken to be Syrup's lot, as the stored entry for product 2 confirms;
        // dialogs.input answers the quantity prompt with 12.
        edt(() -> page.table.setRowSelectionInterval(1, 1));
        dialogs.input = "12";
        click(page.wishCartButton);
        expectMessage("Added to the wish cart");
        assertEquals(new BigDecimal("12.00"), amount("select WISH_QUANTITY from WISH_CART where WISH_PRODUCT_ID=2"));
        assertEquals("2099-12-31", TestSupport.rows("select REMINDER_DATE from WISH_CART").get(0).get("REMINDER_DATE"));
    }
}
