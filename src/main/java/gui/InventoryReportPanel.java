/*
 * Shows one of two inventory reports, expiry stock or low stock, narrowed by the expiry, quantity
 * and supplier inputs. Show and Export both go through request, which maps each combo box's
 * selected index to the option code stored beside it and hands the filter map to the PageListener.
 * The rows come back from outside through displayReport or exportReport. displayReport keeps the
 * rows it shows, so addToWishCart can find the product of the selected table row and submit it
 * through the context. reset puts every input back and empties the table.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The inventory report: stock by expiry date or the products low in stock, filtered by expiry,
 * quantity and supplier. The rows can be exported, and the product of a row put on the wish cart.
 */
public final class InventoryReportPanel extends JPanel {
    private AppContext context;
    private PageListener pageListener;
    // the options as ReportQuery reads them, beside the texts shown for them
    private final String[] expiryOptions = {"ALL", "EXPIRED", "LT3", "MT3", "CUSTOM"};
    /**
     * These arrays are read by the selected index of their combo box, so each must hold as many
     * codes as its box has texts, in the same order: five for expiry, three for quantity and two
     * for the report.
     */
    private final String[] quantityOptions = {"SL", "LT", "GT"};
    private final String[] reportOptions = {"expiry", "lowstock"};
    JComboBox<String> expiryBox, quantityBox, reportBox;
    JTextField fromDateField, toDateField, amountField, supplierField;
    JButton showButton, exportButton, wishCartButton;
    JTable table;
    /**
     * PagePanel.fillTable rebuilds this model's columns and rows on each display, so it starts
     * with no columns.
     */
    private CartItemTableModel tableModel;
    JLabel summaryLabel;
    /**
     * The rows last shown, in table order; the wish cart button reads the chosen row's product.
     */
    private List<Map> rows = new ArrayList<>();
    /**
     * Width in columns of the date and quantity fields; the supplier field is set to 15
     * separately.
     */
    private final int fieldColumns = 10;

    /**
     * The filters sit in two rows at the top, the table in the middle, and the summary above the
     * buttons at the bottom.
     */
    public InventoryReportPanel(AppContext context) {
        this.context = context;
        setLayout(new BorderLayout());
        JPanel inputPanel = new JPanel(new GridLayout(0, 1));
        JPanel expiryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        expiryBox = new JComboBox<>(new String[] {"All", "Expired", "Within 3 Months", "After 3 Months", "Between Dates"});
        fromDateField = new JTextField(fieldColumns);
        toDateField = new JTextField(fieldColumns);
        expiryPanel.add(new JLabel(DisplayUtils.labelText("Expiry")));
        expiryPanel.add(expiryBox);
        expiryPanel.add(new JLabel(DisplayUtils.labelText("From (dd-MM-yyyy)")));
        expiryPanel.add(fromDateField);
        expiryPanel.add(new JLabel(DisplayUtils.labelText("To")));
        expiryPanel.add(toDateField);
        JPanel stockPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        quantityBox = new JComboBox<>(new String[] {"All", "Below", "Above"});
        amountField = new JTextField(fieldColumns);
        supplierField = new JTextField(15);
        reportBox = new JComboBox<>(new String[] {"Expiry Stock", "Low Stock"});
        stockPanel.add(new JLabel(DisplayUtils.labelText("Quantity")));
        stockPanel.add(quantityBox);
        stockPanel.add(amountField);
        stockPanel.add(new JLabel(DisplayUtils.labelText("Supplier")));
        stockPanel.add(supplierField);
        stockPanel.add(new JLabel(DisplayUtils.labelText("Report")));
        stockPanel.add(reportBox);
        inputPanel.add(expiryPanel);
        inputPanel.add(stockPanel);
        tableModel = new CartItemTableModel(null);
        table = new JTable(tableModel);
        summaryLabel = new JLabel(" ");
        showButton = new JButton("Show");
        showButton.addActionListener(e -> request("show"));
        exportButton = new JButton("Export");
        exportButton.addActionListener(e -> request("export"));
        wishCartButton = new JButton("Add To Wish Cart");
        wishCartButton.addActionListener(e -> addToWishCart());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(showButton);
        buttonPanel.add(exportButton);
        buttonPanel.add(wishCartButton);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(summaryLabel, BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.CENTER);
        add(inputPanel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Until this is set, request drops Show and Export without any message.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    // asks DataManager for the rows of the chosen report with the filters, to show or export
    private void request(String action) {
        BigDecimal amount;
        try {
            // A quantity that parseAmount rejects stops here with a message, before any filter map
            // is built.
            amount = DisplayUtils.parseAmount(amountField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "The quantity must be a number");
            return;
        }
        Map filters = new HashMap();
        filters.put("EXPIRY_FILTER_OPTION", expiryOptions[expiryBox.getSelectedIndex()]);
        filters.put("QUANTITY_FILTER_OPTION", quantityOptions[quantityBox.getSelectedIndex()]);
        filters.put("AMOUNT", amount);
        filters.put("SUPPLIER", supplierField.getText().trim());
        // The dates are passed trimmed but as typed; this panel does not check their form.
        filters.put("FROM_DATE", fromDateField.getText().trim());
        filters.put("TO_DATE", toDateField.getText().trim());
        if (pageListener != null) {
            pageListener.onRequest(action, "inventoryreport", reportOptions[reportBox.getSelectedIndex()], filters);
        }
    }

    // one row per value map, the columns from the keys of the first row, dates in the display form
    public void displayReport(Map data) {
        // fillTable adds rows in the order of data's values and no sorter is set on the table, so
        // a selected view row index is also the index into rows. A null map gives an empty list
        // and "0 rows".
        rows = PagePanel.fillTable(tableModel, data);
        summaryLabel.setText(String.format("%d rows", rows.size()));
    }

    public void exportReport(Map data) {
        try {
            // The file goes in the receipt folder under the "inventoryreport" name plus a
            // timestamp. An IOException is shown as a message instead of being thrown.
            Path file = PagePanel.writeCsv(data, "inventoryreport");
            JOptionPane.showMessageDialog(this, "Exported to " + file);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Export failed : " + e.getMessage());
        }
    }

    public void updateReport(String[] cells) {
        // The cells are joined with four spaces; a null array gives a single space rather than
        // empty text.
        summaryLabel.setText(cells == null ? " " : String.join("    ", cells));
    }

    // puts the product of the chosen row on the wish cart with the quantity asked for
    private void addToWishCart() {
        // getSelectedRow is -1 when nothing is selected.
        int row = table.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Choose a row first");
            return;
        }
        // showInputDialog returns null on cancel. Any other text, even empty or not a number, is
        // sent as it is after trimming.
        String quantity = JOptionPane.showInputDialog(this, "Quantity");
        if (quantity == null) {
            return;
        }
        Map record = new HashMap();
        // The row's PRODUCTS_ID value is copied under PRODUCT_ID. If the report's rows lack that
        // column, Map.get returns null and null is submitted.
        record.put("PRODUCT_ID", rows.get(row).get("PRODUCTS_ID"));
        record.put("QUANTITY", quantity.trim());
        record.put("REMINDER_DATE", "");
        // onSubmit reports success as a boolean; the dialog text is chosen from it.
        if (context.onSubmit("wishcartproduct", record)) {
            JOptionPane.showMessageDialog(this, "Added to the wish cart");
        } else {
            JOptionPane.showMessageDialog(this, "Could not be added to the wish cart");
        }
    }

    public void reset() {
        expiryBox.setSelectedIndex(0);
        quantityBox.setSelectedIndex(0);
        reportBox.setSelectedIndex(0);
        for (JTextField field : new JTextField[] {fromDateField, toDateField, amountField, supplierField}) {
            field.setText("");
        }
        // displayReport(null) empties the table and sets "0 rows", which the next line replaces
        // with a blank.
        displayReport(null);
        summaryLabel.setText(" ");
    }
}
