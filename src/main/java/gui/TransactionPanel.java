package gui;

import java.util.Map;

/**
 * The "transactions" page: the sold or bought items between two dates.
 */
public class TransactionPanel extends ReportPage {

    public TransactionPanel(AppContext context) {
        super("transactions", context, false, "sales", "purchase");
    }

    public void displayTransactions(Map rows) {
        updateData(rows);
    }
}
