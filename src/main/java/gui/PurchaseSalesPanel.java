package gui;

import java.util.Map;

/**
 * The "purchasesales" page: purchases or sales per day between two dates.
 */
public class PurchaseSalesPanel extends ReportPage {

    public PurchaseSalesPanel(AppContext context) {
        super("purchasesales", context, false, "purchase", "sales");
    }

    public void displayPurchases(Map rows) {
        updateData(rows);
    }

    public void displaySales(Map rows) {
        displayPurchases(rows);
    }
}
