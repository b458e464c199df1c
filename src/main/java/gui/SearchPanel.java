package gui;

import java.util.Map;

/**
 * The "invoicesearch" page: the items of the sales or purchase invoices whose number contains a text.
 */
public class SearchPanel extends ReportPage {

    public SearchPanel(AppContext context) {
        super("invoicesearch", context, true, "sales", "purchase");
    }

    // every display route shows the rows it is given
    public void displayInvoiceSearch(Map rows) {
        updateData(rows);
    }

    public void displayInvoices(Map rows) {
        displayInvoiceSearch(rows);
    }

    public void displayProducts(Map rows) {
        displayInvoiceSearch(rows);
    }

    public void displayEmployees(Map rows) {
        displayInvoiceSearch(rows);
    }
}
