package gui;

import java.util.Map;

/**
 * The "records" page: sales or purchase invoices between two dates, newest first.
 */
public class RecordPanel extends ReportPage {

    public RecordPanel(AppContext context) {
        super("records", context, false, "sales", "purchase");
    }

    // every display route shows the rows it is given
    public void displayInvoices(Map rows) {
        updateData(rows);
    }

    public void displayInvoiceSearch(Map rows) {
        displayInvoices(rows);
    }

    public void displayProducts(Map rows) {
        displayInvoices(rows);
    }

    public void displayEmployees(Map rows) {
        displayInvoices(rows);
    }
}
