/*
 * Each test opens the sales page with every dialog answered Yes, fills the live cart with
 * SalesPageTest.add and holds it into a BillingPanel tab by Shift+Enter. Later steps drive that
 * tab as a user would and check its fields, its cart table and the stored sale rows.
 */
package gui;

import static gui.SalesPageTest.AMOXIL;
import static gui.SalesPageTest.BANDAGE;
import static gui.SalesPageTest.add;
import static gui.SalesPageTest.drawn;
import static gui.SalesPageTest.pressEnter;
import static gui.TestSupport.edt;
import static gui.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A sale held from the sales page: its BillingPanel tab, the late-add dialog, Sell and Close.
 */
class HeldSaleTest {
    private SalesPanel sales;
    private TestSupport.Dialogs dialogs;

    @BeforeEach
    void setUp() throws Exception {
        sales = SalesPageTest.openSales();
        // YES_OPTION accepts every confirmation raised while holding or selling; the recorded
        // texts are read back through last().
        dialogs = TestSupport.answerDialogs(JOptionPane.YES_OPTION);
    }

    @AfterEach
    void stopDialogs() {
        dialogs.close();
    }

    @AfterAll
    static void tearDown() throws Exception {
        // Frames are closed once after all tests, while the dialog recorder is stopped after each
        // one.
        TestSupport.closeFrames();
    }

    // the cart for Ann with 6.00 off, held by Shift+Enter in the discount field; the new held sale
    private BillingPanel holdCart() throws Exception {
        edt(() -> {
            sales.cart.customerNameField.setText("Ann");
            sales.cart.discountField.setText("6");
        });
        pressEnter(sales.cart.discountField, InputEvent.SHIFT_DOWN_MASK);
        // The last BillingPanel found is taken as the one just held, which hold() relies on when
        // called twice.
        List<BillingPanel> held = edt(() -> TestSupport.findAll(sales, BillingPanel.class));
        return held.get(held.size() - 1);
    }

    // two Amoxil of B2, held
    private BillingPanel hold() throws Exception {
        add(sales, AMOXIL, 1, "2");
        return holdCart();
    }

    @Test
    void holdMovesTheCartIntoAHoldingTab() throws Exception {
        add(sales, AMOXIL, 1, "2");
        String invoice = sales.cart.invoiceNumber;
        BillingPanel billing = holdCart();
        assertEquals(invoice, ((JTabbedPane) billing.getParent()).getTitleAt(0));
        assertEquals(List.of(invoice, "Ann", 1), List.of(billing.invoiceNo, billing.customerNameField.getText(), billing.cartTable.getRowCount()));
        // Two Amoxil give 100.00 and VAT 16.00; with 6.00 off, the net of 120.00 means a tax of
        // 10.00, since 100 + 16 + 10 − 6 = 120.
        assertEquals(List.of("100.00", "16.00", "120.00"),
                List.of(billing.totalPriceField.getText(), billing.totalVatField.getText(), billing.netPayableField.getText()));
        assertEquals(List.of(0, ""), List.of(sales.cart.cartTable.getRowCount(), sales.cart.customerNameField.getText()));
    }

    // opens Add New Item, whose list shows every product, narrows it to Bandage, picks it and types the quantity
    private ProductLateAddPanel lateAdd(BillingPanel billing, String quantity) throws Exception {
        TestSupport.click(TestSupport.button(billing, "Add New Item"));
        ProductLateAddPanel panel = TestSupport.find(TestSupport.window(ProductLateAddDialog.class), ProductLateAddPanel.class);
        assertEquals(List.of(AMOXIL, BANDAGE), SalesPageTest.lines(panel.searchPanel));
        edt(() -> panel.searchPanel.getSearchField().setText("band"));
        assertEquals(List.of(BANDAGE), SalesPageTest.lines(panel.searchPanel));
        edt(() -> {
            panel.searchPanel.getProductList().setSelectedValue(BANDAGE, false);
            panel.quantityField.setText(quantity);
        });
        return panel;
    }

    @Test
    void lateAddJoinsTheHeldCartOnceAndTotalsFollow() throws Exception {
        BillingPanel billing = hold();
        for (String quantity : new String[] {"3", "1"}) {
            ProductLateAddPanel panel = lateAdd(billing, quantity);
            // One batch row shows, and an item total of quantity followed by "0.00" means a unit
            // price of 10: 3 gives 30.00 and 1 gives 10.00.
            assertEquals(List.of(1, quantity + "0.00"), List.of(panel.batchTable.getRowCount(), panel.itemTotalField.getText()));
            edt(() -> panel.addToCartButton.doClick());
            assertFalse(panel.isShowing());
        }
        // The second pass adds Bandage again and is refused, so the cart still holds two rows.
        assertEquals("This item is already added in cart", dialogs.last());
        assertEquals(2, billing.cartTable.getRowCount());
        // Three Bandage at 10 raise the total to 130.00, the tax recomputes to 13.00, and net is
        // 130 + 16 + 13 − 6 = 153.00, so Bandage adds no VAT.
        assertEquals(List.of("130.00", "13.00", "153.00"),
                List.of(billing.totalPriceField.getText(), billing.taxField.getText(), billing.netPayableField.getText()));
        edt(() -> billing.amountPaidField.setText("160"));
        // Paying 160 against 153 clamps due at 0.00 and returns 7.00.
        assertEquals(List.of("0.00", "7.00"), List.of(billing.dueField.getText(), billing.returnField.getText()));
        edt(() -> billing.discountField.setText("0"));
        // A discount change reads the stored tax of 13.00, so net becomes 130 + 16 + 13 = 159.00
        // and the return 160 − 159 = 1.00.
        assertEquals(List.of("159.00", "1.00"), List.of(billing.netPayableField.getText(), billing.returnField.getText()));
    }

    @Test
    void removeCellTakesThePressedLineOutSellStoresWhatIsShownAndCashiersKeepTheDate() throws Exception {
        // With the role set to USER the held sale's date button stays disabled.
        MainFrame.employeeRole = "USER";
        add(sales, AMOXIL, 0, "1");
        add(sales, AMOXIL, 1, "2");
        BillingPanel billing = holdCart();
        assertFalse(billing.dateButton.isEnabled());
        // Column 9 draws a button; pressing it removes the line added from batch row 0, leaving
        // the B2 line at 100.00.
        assertTrue(drawn(billing.cartTable, 0, 9) instanceof JButton);
        SalesPageTest.pressRemove(billing.cartTable, 0, 9);
        assertEquals(List.of(1, "100.00", "B2"), List.of(billing.cartTable.getRowCount(), billing.totalPriceField.getText(),
                ((Map) billing.cartItems.values().iterator().next()).get("BATCH_NO")));
        ProductLateAddPanel panel = lateAdd(billing, "3");
        edt(() -> panel.addToCartButton.doClick());
        assertEquals(List.of(2, "130.00"), List.of(billing.cartTable.getRowCount(), billing.totalPriceField.getText()));
        edt(() -> billing.amountPaidField.setText("200"));
        edt(() -> billing.sellButton.doClick());
        assertEquals("Sale completed", dialogs.last());
        // The stored sale holds just the lines shown after the removal: two from B2 and three
        // Bandage with batch N/A.
        assertEquals(List.of("B2 2.00", "N/A 3.00", "5.00 18.00 97.00"), SalesPageTest.soldAndStock());
    }

    @Test
    void enterSellsAHeldSaleAndCloseDropsOne() throws Exception {
        BillingPanel sold = hold();
        BillingPanel closed = hold();
        JTabbedPane tabs = (JTabbedPane) sold.getParent();
        // the Holding Panel opened, as the user opens it to reach the held sale
        edt(() -> TestSupport.find(sales, JTabbedPane.class).setSelectedIndex(1));
        // pickDay sets a date through the date button and returns it, and the stored
        // TRANSACTION_DATE must match it.
        String picked = SalesPageTest.pickDay(sold.dateButton, 1);
        edt(() -> sold.amountPaidField.setText("200"));
        // Enter in the amount-paid field sells the held sale, and its tab leaves the holding tabs.
        pressEnter(sold.amountPaidField, 0);
        assertEquals("Sale completed", dialogs.last());
        assertEquals(1, tabs.getTabCount());
        edt(() -> TestSupport.<JButton>button(closed, "Close").doClick());
        assertEquals(0, tabs.getTabCount());
        // Close drops the second held sale without storing it, so exactly one sale group row
        // exists, carrying the sold invoice and the picked date.
        assertEquals(List.of(sold.invoiceNo, picked), rows("select INVOICE_NUMBER, TRANSACTION_DATE from SALES_GROUP_TRANSACTIONS").stream()
                .flatMap(r -> Stream.of(r.get("INVOICE_NUMBER"), String.valueOf(r.get("TRANSACTION_DATE")))).toList());
    }
}
