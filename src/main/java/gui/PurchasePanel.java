/*
 * Builds one purchase invoice from several item lines and hands it to the context as a "purchase"
 * record. Choosing a product in the search panel brings its details back through displayProduct,
 * which fills the name, the expiry flag and the buying price. addItem checks the entered values,
 * appends a HashMap to items and a matching row to the table, and refreshes the total. save stamps
 * every item with one new invoice number, derives the header amounts from the items and the typed
 * discount and paid, and clears the page only when the submit succeeds. The wish cart panel below
 * works on its own and is only reset together with this page.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The purchase page: items of chosen products with quantity, unit price, batch and expiry date are
 * listed, then saved as one purchase invoice with its supplier, discount and paid amount. The wish
 * cart sits at the bottom.
 */
public final class PurchasePanel extends JPanel {
    private AppContext context;
    ProductSearchPanel productSearch;
    PurchaseWishCartPanel wishCartPanel;
    JTextField nameField, expiryMandatoryField, quantityField, unitPriceField, batchNoField, expiryDateField;
    JComboBox<String> supplierBox;
    JTextField phoneField, discountField, paidField;
    JButton addItemButton, saveButton;
    JLabel totalLabel;
    JTable itemTable;
    private CartItemTableModel itemModel;
    /**
     * The item HashMaps in the order they were added, as savePurchase reads them.
     */
    List<HashMap> items = new ArrayList<>();
    /**
     * The details of the chosen product, null until one is chosen.
     */
    Map productDetails;
    // the lot of the products whose expiry date is not mandatory
    private final String noExpiryDate = "2100-12-30";
    private final int fieldColumns = 10;

    public PurchasePanel(AppContext context) {
        this.context = context;
        setLayout(new BorderLayout());
        productSearch = new ProductSearchPanel("purchase", this, context);
        wishCartPanel = new PurchaseWishCartPanel(context);
        // A GridLayout with zero rows and four columns wraps as needed, putting two label and
        // field pairs on each row.
        JPanel entryPanel = new JPanel(new GridLayout(0, 4, 10, 5));
        nameField = addField(entryPanel, "Name", 15);
        nameField.setEditable(false);
        expiryMandatoryField = addField(entryPanel, "Expiry Mandatory", 5);
        expiryMandatoryField.setEditable(false);
        quantityField = addField(entryPanel, "Quantity", fieldColumns);
        unitPriceField = addField(entryPanel, "Unit Price", fieldColumns);
        batchNoField = addField(entryPanel, "Batch No", fieldColumns);
        expiryDateField = addField(entryPanel, "Expiry Date (dd-MM-yyyy)", fieldColumns);
        addItemButton = new JButton("Add Item");
        addItemButton.addActionListener(e -> addItem());
        entryPanel.add(addItemButton);
        itemModel = new CartItemTableModel(null);
        // The column order must match the arrays that addItem passes to addRow.
        for (String column : new String[] {"Product", "Quantity", "Unit Price", "Total", "Batch No", "Expiry Date"}) {
            itemModel.addColumn(column);
        }
        itemTable = new JTable(itemModel);
        JPanel headerPanel = new JPanel(new GridLayout(0, 4, 10, 5));
        supplierBox = new JComboBox<>();
        // Editable, so a supplier not yet in the list can be typed; save reads the editor text,
        // not the selection.
        supplierBox.setEditable(true);
        headerPanel.add(new JLabel(DisplayUtils.labelText("Supplier")));
        headerPanel.add(supplierBox);
        phoneField = addField(headerPanel, "Phone", fieldColumns);
        discountField = addField(headerPanel, "Discount", fieldColumns);
        paidField = addField(headerPanel, "Paid", fieldColumns);
        totalLabel = new JLabel(DisplayUtils.labelText("Total") + "0.00");
        headerPanel.add(totalLabel);
        saveButton = new JButton("Save");
        saveButton.addActionListener(e -> save());
        headerPanel.add(saveButton);
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(entryPanel, BorderLayout.NORTH);
        centerPanel.add(new JScrollPane(itemTable), BorderLayout.CENTER);
        centerPanel.add(headerPanel, BorderLayout.SOUTH);
        add(productSearch, BorderLayout.WEST);
        add(centerPanel, BorderLayout.CENTER);
        add(wishCartPanel, BorderLayout.SOUTH);
        refreshSuppliers();
    }

    private JTextField addField(JPanel panel, String label, int columns) {
        JTextField field = new JTextField(columns);
        panel.add(new JLabel(DisplayUtils.labelText(label)));
        panel.add(field);
        return field;
    }

    private void refreshSuppliers() {
        // A null name array gives an empty box instead of failing.
        supplierBox.setModel(new DefaultComboBoxModel<>(MainFrame.supplierNames == null ? new String[0] : MainFrame.supplierNames));
        // Selecting an empty string leaves no supplier chosen after a refresh.
        supplierBox.setSelectedItem("");
    }

    private boolean expiryMandatory() {
        // The flag is compared with the text TRUE; with no product chosen the answer is false, so
        // addItem falls back to the default lot.
        return productDetails != null && "TRUE".equals(productDetails.get("EXPIRY_DATE_MANDATORY"));
    }

    public void displayProduct(Map details) {
        productDetails = details;
        nameField.setText(String.valueOf(details.get("NAME")));
        expiryMandatoryField.setText(String.valueOf(details.get("EXPIRY_DATE_MANDATORY")));
        // The current buying price is only a default; the user may change it before adding the
        // item.
        unitPriceField.setText(DisplayUtils.format((BigDecimal) details.get("CURRENT_BUYING_PRICE")));
    }

    public void filterProducts(String[] lines) {
        productSearch.filter(lines);
    }

    // puts the chosen product with the entered quantity, price, batch and expiry date in the list
    private void addItem() {
        if (productDetails == null) {
            JOptionPane.showMessageDialog(this, "Choose a product first");
            return;
        }
        BigDecimal quantity;
        BigDecimal unitPrice;
        try {
            quantity = DisplayUtils.parseAmount(quantityField.getText());
            unitPrice = DisplayUtils.parseAmount(unitPriceField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Quantity and unit price must be numbers");
            return;
        }
        // signum rejects both zero and negative quantities, e.g. 0 or -3.
        if (quantity.signum() <= 0) {
            JOptionPane.showMessageDialog(this, "Enter a quantity");
            return;
        }
        // Products without a mandatory expiry all go into one lot, with batch N/A and the
        // noExpiryDate date.
        String expiryDate = noExpiryDate;
        String batchNo = "N/A";
        if (expiryMandatory()) {
            expiryDate = DisplayUtils.toStorageDate(expiryDateField.getText());
            batchNo = batchNoField.getText().trim();
            // The date is checked after conversion, so only input that becomes the four, two and
            // two digit storage shape passes; the batch number may still be blank.
            if (!expiryDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
                JOptionPane.showMessageDialog(this, "Enter the expiry date as dd-MM-yyyy");
                return;
            }
        }
        HashMap item = new HashMap();
        item.put("PRODUCT_ID", productDetails.get("ID"));
        item.put("AMOUNT", quantity);
        item.put("UNIT_PRICE", unitPrice);
        // ITEM_TOTAL_PRICE is quantity times unit price, e.g. 3 × 12.50 = 37.50; total sums these
        // values.
        item.put("ITEM_TOTAL_PRICE", quantity.multiply(unitPrice));
        // Each item records the employee id that MainFrame holds at the moment it is added.
        item.put("EMPLOYEE_ID", MainFrame.employeeId);
        item.put("EXPIRY_DATE", expiryDate);
        item.put("BATCH_NO", batchNo);
        items.add(item);
        itemModel.addRow(new Object[] {nameField.getText(), quantity, DisplayUtils.format(unitPrice),
            DisplayUtils.format(quantity.multiply(unitPrice)), batchNo, DisplayUtils.formatDate(expiryDate)});
        totalLabel.setText(DisplayUtils.labelText("Total") + DisplayUtils.format(total()));
        // The product and price stay filled, so another batch of the same product can be added
        // straight away.
        quantityField.setText("");
        batchNoField.setText("");
        expiryDateField.setText("");
    }

    private BigDecimal total() {
        // Starting at zero makes an empty item list total 0.
        BigDecimal total = BigDecimal.ZERO;
        for (HashMap item : items) {
            total = total.add((BigDecimal) item.get("ITEM_TOTAL_PRICE"));
        }
        return total;
    }

    // stores the listed items as one invoice through InventoryRepository.savePurchase
    private void save() {
        if (items.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Add items first");
            return;
        }
        BigDecimal discount;
        BigDecimal paid;
        try {
            discount = DisplayUtils.parseAmount(discountField.getText());
            paid = DisplayUtils.parseAmount(paidField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Discount and paid must be numbers");
            return;
        }
        // One invoice number serves the whole purchase: it goes into each item and into the
        // headers. If the submit fails, a later save writes a fresh number over it.
        String invoiceNumber = DisplayUtils.nextInvoiceNumber("P");
        Map itemMap = new LinkedHashMap();
        for (HashMap item : items) {
            item.put("INVOICE_NUMBER", invoiceNumber);
            // Items are keyed "1", "2" and so on in the order added, and the LinkedHashMap keeps
            // that order.
            itemMap.put(String.valueOf(itemMap.size() + 1), item);
        }
        // Worked through: a total of 100.00 with discount 10.00 and paid 50.00 gives a net total
        // of 90.00 and a due amount of 40.00.
        BigDecimal netTotal = total().subtract(discount);
        Map headers = new HashMap();
        headers.put("INVOICE_NUMBER", invoiceNumber);
        headers.put("TOTAL_PRICE", total());
        headers.put("DISCOUNT", discount);
        headers.put("NET_TOTAL_PRICE", netTotal);
        headers.put("PAID", paid);
        headers.put("DUE_AMOUNT", netTotal.subtract(paid));
        // Reading the editor picks up a newly typed supplier name that is not yet an item of the
        // box.
        headers.put("SUPPLIER_NAME", String.valueOf(supplierBox.getEditor().getItem()).trim());
        headers.put("SUPPLIER_PHONE", phoneField.getText().trim());
        // The remaining supplier and due fields, and TRANSACTION_DATE below, are sent empty.
        headers.put("SUPPLIER_ADDRESS", "");
        headers.put("SUPPLIER_EMAIL", "");
        headers.put("DUE_NOTE", "");
        headers.put("REMINDER_DATE", "");
        headers.put("EMPLOYEE_ID", MainFrame.employeeId);
        Map record = new HashMap();
        record.put("ITEMS", itemMap);
        record.put("HEADERS", headers);
        record.put("TRANSACTION_DATE", "");
        if (context.onSubmit("purchase", record)) {
            JOptionPane.showMessageDialog(this, "Purchase saved");
            // Only a successful submit clears the page, so after a failure the listed items remain
            // for another try.
            reset();
        } else {
            JOptionPane.showMessageDialog(this, "Purchase could not be saved");
        }
    }

    public void reset() {
        productSearch.reset();
        productDetails = null;
        for (JTextField field : new JTextField[] {nameField, expiryMandatoryField, quantityField, unitPriceField,
                batchNoField, expiryDateField, phoneField, discountField, paidField}) {
            field.setText("");
        }
        items.clear();
        itemModel.setRowCount(0);
        totalLabel.setText(DisplayUtils.labelText("Total") + "0.00");
        // Reloading picks up any change to MainFrame.supplierNames since the page was built.
        refreshSuppliers();
        // The wish cart is reset too, which clears its search and quantity and reloads its list.
        wishCartPanel.reset();
    }
}
