/*
 * Tests the sales page and its cart. openSales rebuilds the database with two products, three lots
 * and 10 % percentage variables, builds and logs into the frame, and brings the salesandreturn tab
 * to the front. The static helpers pick products, batches and quantities, press Enter or a cart
 * remove cell, pick a date and render table cells, each doing its Swing work on the EDT. setUp
 * opens a Dialogs watcher that answers YES, and stopDialogs closes it after each test. Tests check
 * dialog texts, cart fields and totals, and the stored sales and stock read back through rows.
 */
package gui;

import static gui.TestSupport.edt;
import static gui.TestSupport.exec;
import static gui.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sales page of a MainFrame built as StartupRunner builds it, reached through BodyPanel.
 */
class SalesPageTest {
    /**
     * The texts that the product list shows: the name plus its ID.
     */
    static final String AMOXIL = "Amoxil (ID_1)", BANDAGE = "Bandage (ID_2)";
    private SalesPanel sales;
    private CartPanel cart;
    private TestSupport.Dialogs dialogs;

    // Amoxil (expiry mandatory, 50.00 at 16 % VAT): B1 expired, B2 with 20 in 30 days; Bandage (no
    // expiry, 10.00, no VAT): 100 in the 2100-12-30 lot; tax and charges 10 %
    static SalesPanel openSales() throws Exception {
        TestSupport.freshDatabase();
        exec("insert into PRODUCTS (NAME, UNIT, STRENGTH, CURRENT_BUYING_PRICE, CURRENT_SELLING_PRICE, LOCATION, VAT, EXPIRY_DATE_MANDATORY) "
                + "values ('Amoxil', 'Capsule', '500mg', 30, 50, 'A1', 16, 'TRUE'), ('Bandage', 'Roll', '5cm', 5, 10, 'B2', 0, 'FALSE')");
        // Each lot is bought today at buying price 1. Ordered by ID, the starting stock reads 5
        // (B1, expired ten days ago), 20 (B2, expiring in 30 days) and 100 (Bandage).
        String lot = "insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, BUYING_DATE, AMOUNT, BUYING_PRICE) values (?, ?, ?, CURRENT_DATE, ?, 1)";
        exec(lot, 1, "B1", LocalDate.now().minusDays(10).toString(), 5);
        exec(lot, 1, "B2", LocalDate.now().plusDays(30).toString(), 20);
        exec(lot, 2, "N/A", "2100-12-30", 100);
        // Every percentage variable becomes 10, which the totals show as the 10 % tax.
        exec("update PERCENTAGE_VARIABLES set VARIABLE_VALUE=10");
        MainFrame frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        SalesPanel sales = TestSupport.page(frame, "salesandreturn", SalesPanel.class);
        // Makes the sales page the selected tab of the BodyPanel's tabbed pane.
        edt(() -> TestSupport.find(TestSupport.find(frame, BodyPanel.class), JTabbedPane.class).setSelectedComponent(sales));
        return sales;
    }

    // chooses the product, the batch row (-1: none) and the quantity, then Add To Cart
    static void add(SalesPanel sales, String line, int batchRow, String quantity) throws Exception {
        // Runs in one EDT task, and doClick runs synchronously. A refusal shown as a modal dialog
        // keeps dispatching events, so the Dialogs watcher can still answer it.
        edt(() -> {
            sales.productSearch.getProductList().setSelectedValue(line, false);
            // A row of -1 leaves the batch selection alone, for the product without expiry dates
            // or to test a missing batch.
            if (batchRow >= 0) {
                sales.batchTable.setRowSelectionInterval(batchRow, batchRow);
            }
            sales.quantityField.setText(quantity);
            sales.addToCartButton.doClick();
        });
    }

    static void pressEnter(JComponent field, int modifiers) throws Exception {
        // Dispatches a key-pressed Enter event straight to the field, with the given modifier
        // mask.
        edt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, KeyEvent.VK_ENTER, '\n')));
    }

    // presses the remove cell of the row, as the table's own mouse handling leaves it selected
    static void pressRemove(JTable table, int row, int column) throws Exception {
        edt(() -> {
            // The listeners receive a null event, so they must work from the table's selection;
            // only the cart's own listener types are called, not Swing's.
            table.changeSelection(row, column, false, false);
            for (MouseListener listener : table.getMouseListeners()) {
                if (listener instanceof CartRowMouseListener || listener instanceof CartMouseListener) {
                    listener.mousePressed(null);
                }
            }
        });
    }

    static List<Object> lines(ProductSearchPanel search) throws Exception {
        return edt(() -> {
            ListModel model = search.getProductList().getModel();
            // A snapshot of the list model's current elements, in display order.
            return IntStream.range(0, model.getSize()).mapToObj(model::getElementAt).toList();
        });
    }

    // picks the day of this month in the date picker the button opens; the date as yyyy-MM-dd
    static String pickDay(JButton dateButton, int day) throws Exception {
        // click returns without waiting for the modal picker, and window then polls until the
        // picker is showing.
        TestSupport.click(dateButton);
        DatePickerDialog picker = TestSupport.window(DatePickerDialog.class);
        edt(() -> TestSupport.<JButton>button(picker, String.valueOf(day)).doClick());
        // The expected date is built from today, so the day must exist in the current month.
        return LocalDate.now().withDayOfMonth(day).toString();
    }

    // each sold line as batch and quantity, then the stock of B1, B2 and the Bandage lot
    static List<String> soldAndStock() throws Exception {
        // For example, after selling 2 from B2 and 3 Bandage the result is "B2 2.00", "N/A 3.00"
        // and "5.00 18.00 97.00".
        List<String> lines = new ArrayList<>(rows("select BATCH_NO, AMOUNT from SALES_TRANSACTIONS order by BATCH_NO").stream()
                .map(r -> r.get("BATCH_NO") + " " + r.get("AMOUNT")).toList());
        lines.add(rows("select AMOUNT from EXPIRY_DATES order by ID").stream().map(r -> String.valueOf(r.get("AMOUNT"))).collect(Collectors.joining(" ")));
        return lines;
    }

    static Component drawn(JTable table, int row, int column) throws Exception {
        // prepareRenderer returns the component as the table would draw it, including the
        // background that the renderer sets.
        return edt(() -> table.prepareRenderer(table.getCellRenderer(row, column), row, column));
    }

    @BeforeEach
    void setUp() throws Exception {
        sales = openSales();
        cart = sales.cart;
        // YES also confirms prompts such as removing a cart item.
        dialogs = TestSupport.answerDialogs(JOptionPane.YES_OPTION);
    }

    @AfterEach
    void stopDialogs() {
        // Ends the watcher loop so that it does not answer dialogs in the next test.
        dialogs.close();
    }

    @AfterAll
    static void tearDown() throws Exception {
        TestSupport.closeFrames();
    }

    @Test
    void listNarrowsAndProductShowsDetailsAndColouredBatches() throws Exception {
        assertEquals(List.of(AMOXIL, BANDAGE), lines(sales.productSearch));
        // "band" in lower case narrows the list to Bandage.
        edt(() -> sales.productSearch.getSearchField().setText("band"));
        assertEquals(List.of(BANDAGE), lines(sales.productSearch));
        edt(() -> sales.productSearch.getSearchField().setText(""));
        edt(() -> sales.productSearch.getProductList().setSelectedValue(AMOXIL, false));
        // Amoxil's price of 50.00 and VAT of 16.00 are filled in, and its first batch row is B1.
        assertEquals(List.of("50.00", "16.00", "B1"), List.of(sales.sellingPriceField.getText(), sales.vatField.getText(), sales.batchTable.getValueAt(0, 0)));
        // The expired B1 row is drawn red, and B2, with 30 days left, is drawn yellow in column 3.
        assertEquals(Color.RED, drawn(sales.batchTable, 0, 0).getBackground());
        assertEquals(Color.YELLOW, drawn(sales.batchTable, 1, 3).getBackground());
    }

    @Test
    void addToCartRefusesBadItemsAndTakesGoodOnes() throws Exception {
        // The refusals come in this order: no product, a quantity of 0.00, a price of 0.00, no
        // batch for a product whose expiry is mandatory, 21 against the 20 in B2, and B2 again
        // after 20 of it were added.
        edt(() -> sales.addToCartButton.doClick());
        add(sales, AMOXIL, -1, "0.00");
        // 2 × 50 gives an item total of 100.00, and 16 % VAT gives 16.00.
        edt(() -> sales.quantityField.setText("2"));
        assertEquals(List.of("100.00", "16.00"), List.of(sales.itemTotalField.getText(), sales.vatAmountField.getText()));
        edt(() -> sales.sellingPriceField.setText("0.00"));
        edt(() -> sales.addToCartButton.doClick());
        edt(() -> sales.sellingPriceField.setText("50"));
        edt(() -> sales.addToCartButton.doClick());
        add(sales, AMOXIL, 1, "21");
        add(sales, AMOXIL, 1, "20");
        add(sales, AMOXIL, 1, "1");
        assertEquals(List.of("Please Select a Product To Sell", "Provide a valid Amount To Buy", "Provide a valid Selling Price",
                "Provide a Valid Expiry Date", "Insufficient Stock For This Product", "This item is already added in cart"), dialogs.messages());
        assertEquals(1, cart.cartTable.getRowCount());
        edt(() -> TestSupport.<JButton>button(cart, "Cart Details").doClick());
        assertTrue(cart.cartDetailsDialog.isShowing());
        assertEquals(1, edt(() -> TestSupport.find(cart.cartDetailsDialog, JTable.class).getRowCount()));
        // The one accepted line of 20 × 50 gives 1000.00, with 160.00 VAT.
        assertEquals(List.of("1000.00", "160.00"), List.of(cart.totalPriceField.getText(), cart.totalVatField.getText()));
    }

    @Test
    void totalsFollowTaxDiscountAndPayment() throws Exception {
        add(sales, AMOXIL, 1, "2");
        // 2 × 50 = 100, tax is 10 % of 100 = 10, and net payable is 100 + 16 VAT + 10 = 126.
        assertEquals(List.of("10.00", "126.00"), List.of(cart.taxField.getText(), cart.netPayableField.getText()));
        // A discount of 6 gives 126 - 6 = 120, and paying 100 leaves 20 due. Paying 130 then
        // leaves nothing due and 10 to return.
        edt(() -> cart.discountField.setText("6"));
        edt(() -> cart.amountPaidField.setText("100"));
        assertEquals(List.of("120.00", "20.00", "0.00"), List.of(cart.netPayableField.getText(), cart.dueField.getText(), cart.amountToReturnField.getText()));
        edt(() -> cart.amountPaidField.setText("130"));
        assertEquals(List.of("0.00", "10.00"), List.of(cart.dueField.getText(), cart.amountToReturnField.getText()));
    }

    @Test
    void removeCellTakesThePressedLineOutAndSellStoresWhatIsShown() throws Exception {
        // Adds B1 and then B2, and the remove cell in column 6 of the first row takes the B1 line
        // out.
        add(sales, AMOXIL, 0, "1");
        add(sales, AMOXIL, 1, "2");
        assertTrue(drawn(cart.cartTable, 0, 6) instanceof JButton);
        pressRemove(cart.cartTable, 0, 6);
        assertTrue(dialogs.last().startsWith("Remove Item:Amoxil"));
        JTable details = edt(() -> TestSupport.find(cart.cartDetailsDialog, JTable.class));
        // Only the B2 line of 2 × 50 = 100.00 remains, in both the cart table and the details
        // dialog.
        assertEquals(List.of("100.00", new BigDecimal("2"), new BigDecimal("2")),
                List.of(cart.totalPriceField.getText(), cart.cartTable.getValueAt(0, 4), details.getValueAt(0, 4)));
        // Bandage adds 3 × 10 = 30 with no VAT. The subtotal is 130, tax is 13 and VAT is 16, so
        // net is 159.
        add(sales, BANDAGE, -1, "3");
        assertEquals(List.of(2, 2, 2), List.of(cart.cartTable.getRowCount(), cart.cartItems.size(), details.getRowCount()));
        edt(() -> cart.amountPaidField.setText("200"));
        edt(() -> cart.sellButton.doClick());
        assertEquals(new BigDecimal("159.00"), rows("select NET_TOTAL_PRICE from SALES_GROUP_TRANSACTIONS").get(0).get("NET_TOTAL_PRICE"));
        // Stock is B1 untouched at 5, B2 20 - 2 = 18 and Bandage 100 - 3 = 97.
        assertEquals(List.of("B2 2.00", "N/A 3.00", "5.00 18.00 97.00"), soldAndStock());
    }

    @Test
    void enterSellsWithThePickedDateStoresItemsAndStockThenClears() throws Exception {
        add(sales, AMOXIL, 1, "2");
        add(sales, BANDAGE, -1, "3");
        // Read before the sale, because a completed sale clears the cart's invoice number.
        String invoice = cart.invoiceNumber;
        String picked = pickDay(cart.dateButton, 15);
        assertEquals(DisplayUtils.formatDate(picked), cart.dateField.getText());
        edt(() -> cart.amountPaidField.setText("200"));
        // Enter in the paid field completes the sale without pressing Sell.
        pressEnter(cart.amountPaidField, 0);
        assertEquals("Sale completed", dialogs.last());
        Map<String, Object> stored = rows("select * from SALES_GROUP_TRANSACTIONS").get(0);
        assertEquals(List.of(invoice, picked, new BigDecimal("159.00"), new BigDecimal("200.00")),
                List.of(stored.get("INVOICE_NUMBER"), String.valueOf(stored.get("TRANSACTION_DATE")), stored.get("NET_TOTAL_PRICE"), stored.get("PAID")));
        assertEquals(2, rows("select * from SALES_TRANSACTIONS where INVOICE_NUMBER=?", invoice).size());
        assertEquals(List.of(new BigDecimal("5.00"), new BigDecimal("18.00"), new BigDecimal("97.00")),
                rows("select AMOUNT from EXPIRY_DATES order by ID").stream().map(r -> r.get("AMOUNT")).toList());
        // After the sale the cart has no rows and an empty invoice number.
        assertEquals(List.of(0, ""), List.of(cart.cartTable.getRowCount(), cart.invoiceNumber));
    }

    @Test
    void saleThatCannotBeStoredIsRolledBackAndKept() throws Exception {
        add(sales, AMOXIL, 1, "2");
        // Deleting the B2 lot after it is in the cart makes storing fail. No group or item row may
        // remain, and the cart keeps its line.
        exec("delete from EXPIRY_DATES where BATCH_NO='B2'");
        edt(() -> cart.sellButton.doClick());
        assertEquals("The sale could not be stored", dialogs.last());
        assertEquals(0, rows("select * from SALES_GROUP_TRANSACTIONS").size() + rows("select * from SALES_TRANSACTIONS").size());
        assertEquals(1, cart.cartTable.getRowCount());
    }

    @Test
    void clearAllEmptiesTheCartAndAnEmptyCartIsNotSold() throws Exception {
        add(sales, AMOXIL, 1, "2");
        edt(() -> cart.clearAllButton.doClick());
        // Clearing empties the table and resets the total to 0.00; selling the empty cart is then
        // refused.
        assertEquals(List.of(0, "0.00"), List.of(cart.cartTable.getRowCount(), cart.totalPriceField.getText()));
        edt(() -> cart.sellButton.doClick());
        assertEquals("The cart is empty", dialogs.last());
        assertEquals(0, rows("select * from SALES_GROUP_TRANSACTIONS").size());
    }
}
