package gui;

import static gui.TestSupport.edt;
import static gui.TestSupport.exec;
import static gui.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sales page of a MainFrame built as StartupRunner builds it, reached through BodyPanel.
 */
class SalesPageTest {
    static final String AMOXIL = "Amoxil (ID_1)", BANDAGE = "Bandage (ID_2)";
    private SalesPanel sales;
    private TestSupport.Dialogs dialogs;

    // Amoxil (expiry mandatory, 50.00 at 16 % VAT): B1 expired, B2 with 20 in 30 days; Bandage (no
    // expiry, 10.00, no VAT): 100 in the 2100-12-30 lot; tax and charges 10 %
    static SalesPanel openSales() throws Exception {
        TestSupport.freshDatabase();
        exec("insert into PRODUCTS (NAME, UNIT, STRENGTH, CURRENT_BUYING_PRICE, CURRENT_SELLING_PRICE, LOCATION, VAT, EXPIRY_DATE_MANDATORY) "
                + "values ('Amoxil', 'Capsule', '500mg', 30, 50, 'A1', 16, 'TRUE'), ('Bandage', 'Roll', '5cm', 5, 10, 'B2', 0, 'FALSE')");
        String lot = "insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, BUYING_DATE, AMOUNT, BUYING_PRICE) values (?, ?, ?, CURRENT_DATE, ?, 1)";
        exec(lot, 1, "B1", LocalDate.now().minusDays(10).toString(), 5);
        exec(lot, 1, "B2", LocalDate.now().plusDays(30).toString(), 20);
        exec(lot, 2, "N/A", "2100-12-30", 100);
        exec("update PERCENTAGE_VARIABLES set VARIABLE_VALUE=10");
        MainFrame frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        SalesPanel sales = TestSupport.page(frame, "salesandreturn", SalesPanel.class);
        edt(() -> TestSupport.find(TestSupport.find(frame, BodyPanel.class), JTabbedPane.class).setSelectedComponent(sales));
        return sales;
    }

    // chooses the product, the batch row (-1: none) and the quantity, then Add To Cart
    static void add(SalesPanel sales, String line, int batchRow, String quantity) throws Exception {
        edt(() -> {
            sales.productSearch.getProductList().setSelectedValue(line, false);
            if (batchRow >= 0) {
                sales.batchTable.setRowSelectionInterval(batchRow, batchRow);
            }
            sales.quantityField.setText(quantity);
            sales.addToCartButton.doClick();
        });
    }

    @BeforeEach
    void setUp() throws Exception {
        sales = openSales();
        dialogs = TestSupport.answerDialogs(JOptionPane.YES_OPTION);
    }

    @AfterEach
    void stopDialogs() {
        dialogs.close();
    }

    @AfterAll
    static void tearDown() throws Exception {
        TestSupport.closeFrames();
    }

    @Test
    void listNarrowsAndProductShowsDetailsAndColouredBatches() throws Exception {
        assertEquals(2, edt(() -> sales.productSearch.getProductList().getModel().getSize()));
        edt(() -> sales.productSearch.getSearchField().setText("band"));
        assertEquals(BANDAGE, edt(() -> sales.productSearch.getProductList().getModel().getElementAt(0)));
        assertEquals(1, edt(() -> sales.productSearch.getProductList().getModel().getSize()));
        edt(() -> sales.productSearch.getSearchField().setText(""));
        edt(() -> sales.productSearch.getProductList().setSelectedValue(AMOXIL, false));
        assertEquals("50.00", sales.sellingPriceField.getText());
        assertEquals("16.00", sales.vatField.getText());
        JTable batches = sales.batchTable;
        assertEquals("B1", batches.getValueAt(0, 0));
        assertEquals(Color.RED, edt(() -> batches.prepareRenderer(batches.getCellRenderer(0, 0), 0, 0).getBackground()));
        assertEquals(Color.YELLOW, edt(() -> batches.prepareRenderer(batches.getCellRenderer(1, 3), 1, 3).getBackground()));
    }

    @Test
    void addToCartRefusesBadItemsAndTakesGoodOnes() throws Exception {
        edt(() -> sales.addToCartButton.doClick());
        add(sales, AMOXIL, -1, "0");
        edt(() -> sales.quantityField.setText("2"));
        assertEquals("100.00", sales.itemTotalField.getText());
        assertEquals("16.00", sales.vatAmountField.getText());
        edt(() -> sales.sellingPriceField.setText("0"));
        edt(() -> sales.addToCartButton.doClick());
        edt(() -> sales.sellingPriceField.setText("50"));
        edt(() -> sales.addToCartButton.doClick());
        add(sales, AMOXIL, 1, "21");
        add(sales, AMOXIL, 1, "20");
        add(sales, AMOXIL, 1, "1");
        assertEquals(List.of("Please Select a Product To Sell", "Provide a valid Amount To Buy", "Provide a valid Selling Price",
                "Provide a Valid Expiry Date", "Insufficient Stock For This Product", "This item is already added in cart"), dialogs.messages());
        assertEquals(1, sales.cart.cartTable.getRowCount());
        assertEquals("1000.00", sales.cart.totalPriceField.getText());
        assertEquals("160.00", sales.cart.totalVatField.getText());
    }

    @Test
    void totalsFollowTaxDiscountAndPayment() throws Exception {
        add(sales, AMOXIL, 1, "2");
        CartPanel cart = sales.cart;
        assertEquals("10.00", cart.taxField.getText());
        assertEquals("126.00", cart.netPayableField.getText());
        edt(() -> cart.discountField.setText("6"));
        edt(() -> cart.amountPaidField.setText("100"));
        assertEquals("120.00", cart.netPayableField.getText());
        assertEquals("20.00", cart.dueField.getText());
        assertEquals("0.00", cart.amountToReturnField.getText());
        edt(() -> cart.amountPaidField.setText("130"));
        assertEquals("0.00", cart.dueField.getText());
        assertEquals("10.00", cart.amountToReturnField.getText());
    }

    @Test
    void removeCellTakesTheItemOut() throws Exception {
        add(sales, AMOXIL, 1, "2");
        add(sales, BANDAGE, -1, "3");
        CartPanel cart = sales.cart;
        edt(() -> {
            cart.cartTable.changeSelection(1, 6, false, false);
            for (MouseListener listener : cart.cartTable.getMouseListeners()) {
                listener.mousePressed(null);
            }
        });
        assertTrue(dialogs.last().startsWith("Remove Item:Bandage"));
        assertEquals(1, cart.cartTable.getRowCount());
        assertEquals(1, cart.cartItems.size());
        assertEquals("100.00", cart.totalPriceField.getText());
        assertEquals(1, edt(() -> TestSupport.find(cart.cartDetailsDialog, JTable.class).getRowCount()));
    }

    @Test
    void sellStoresThePickedDateItemsAndStockThenClears() throws Exception {
        add(sales, AMOXIL, 1, "2");
        add(sales, BANDAGE, -1, "3");
        CartPanel cart = sales.cart;
        String invoice = cart.invoiceNumber;
        TestSupport.click(cart.dateButton);
        DatePickerDialog picker = TestSupport.window(DatePickerDialog.class);
        edt(() -> TestSupport.<JButton>button(picker, "15").doClick());
        String picked = LocalDate.now().withDayOfMonth(15).toString();
        assertEquals(DisplayUtils.formatDate(picked), cart.dateField.getText());
        edt(() -> cart.amountPaidField.setText("200"));
        edt(() -> cart.amountPaidField.getActionMap().get("sellbutton").actionPerformed(null));
        assertEquals("Sale completed", dialogs.last());
        Map<String, Object> invoiceRow = rows("select * from SALES_GROUP_TRANSACTIONS").get(0);
        assertEquals(invoice, invoiceRow.get("INVOICE_NUMBER"));
        assertEquals(picked, String.valueOf(invoiceRow.get("TRANSACTION_DATE")));
        assertEquals(0, new BigDecimal("159.00").compareTo((BigDecimal) invoiceRow.get("NET_TOTAL_PRICE")));
        assertEquals(2, rows("select * from SALES_TRANSACTIONS where INVOICE_NUMBER=?", invoice).size());
        assertEquals(List.of(new BigDecimal("5.00"), new BigDecimal("18.00"), new BigDecimal("97.00")),
                rows("select AMOUNT from EXPIRY_DATES order by ID").stream().map(r -> r.get("AMOUNT")).toList());
        assertEquals(0, cart.cartTable.getRowCount());
        assertEquals("", cart.invoiceNumber);
    }

    @Test
    void saleThatCannotBeStoredIsRolledBackAndKept() throws Exception {
        add(sales, AMOXIL, 1, "2");
        exec("delete from EXPIRY_DATES where BATCH_NO='B2'");
        edt(() -> sales.cart.sellButton.doClick());
        assertEquals("The sale could not be stored", dialogs.last());
        assertEquals(0, rows("select * from SALES_GROUP_TRANSACTIONS").size());
        assertEquals(0, rows("select * from SALES_TRANSACTIONS").size());
        assertEquals(1, sales.cart.cartTable.getRowCount());
    }

    @Test
    void clearAllEmptiesTheCartAndAnEmptyCartIsNotSold() throws Exception {
        add(sales, AMOXIL, 1, "2");
        edt(() -> sales.cart.clearAllButton.doClick());
        assertEquals(0, sales.cart.cartTable.getRowCount());
        assertEquals("0.00", sales.cart.totalPriceField.getText());
        edt(() -> sales.cart.sellButton.doClick());
        assertEquals("The cart is empty", dialogs.last());
        assertEquals(0, rows("select * from SALES_GROUP_TRANSACTIONS").size());
    }
}
