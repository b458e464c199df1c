/*
 * Edits products in a form beside a ProductSearchPanel. displayProduct fills the form from a
 * detail map and keeps that map, so Update can send its ID. submit parses the numeric fields
 * first, builds one record for both update and add, and passes it to the context's onSubmit. The
 * supplier and category boxes are reloaded from MainFrame's static name arrays whenever the form
 * is built, filled or reset. reset clears the search, the kept details and every input.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The product page: a product chosen in the search list fills the form; Update stores the changed
 * fields of that product and Add stores the form as a new product.
 */
public final class ProductPanel extends JPanel {
    private AppContext context;
    /**
     * Built with this panel and the "product" name, so it can pass a chosen product back here.
     */
    ProductSearchPanel productSearch;
    JTextField nameField, genericNameField, unitField, strengthField, sizeField, buyingPriceField,
               sellingPriceField, locationField, noteField, originField, vatField, thresholdField;
    /**
     * Both models are replaced by refreshNames rather than edited in place.
     */
    JComboBox<String> supplierBox, categoryBox;
    JCheckBox expiryMandatoryBox;
    JButton updateButton, addButton;
    JLabel reportLabel;
    /**
     * The details of the product last displayed, null until one is chosen; Update needs its ID.
     */
    Map productDetails;
    /**
     * Width in columns of every text field made by addField.
     */
    private final int fieldColumns = 15;

    public ProductPanel(AppContext context) {
        this.context = context;
        setLayout(new BorderLayout());
        productSearch = new ProductSearchPanel("product", this, context);
        // Two columns of labels and their inputs, with 10 pixels between columns and 5 between
        // rows.
        JPanel formPanel = new JPanel(new GridLayout(0, 2, 10, 5));
        nameField = addField(formPanel, DisplayUtils.inputLabel("Name"));
        genericNameField = addField(formPanel, DisplayUtils.labelText("Generic Name"));
        supplierBox = new JComboBox<>();
        formPanel.add(new JLabel(DisplayUtils.labelText("Supplier")));
        formPanel.add(supplierBox);
        unitField = addField(formPanel, DisplayUtils.labelText("Unit"));
        strengthField = addField(formPanel, DisplayUtils.labelText("Strength"));
        sizeField = addField(formPanel, DisplayUtils.labelText("Size"));
        buyingPriceField = addField(formPanel, DisplayUtils.inputLabel("Buying Price"));
        sellingPriceField = addField(formPanel, DisplayUtils.inputLabel("Selling Price"));
        locationField = addField(formPanel, DisplayUtils.labelText("Location"));
        noteField = addField(formPanel, DisplayUtils.labelText("Note"));
        categoryBox = new JComboBox<>();
        formPanel.add(new JLabel(DisplayUtils.labelText("Category")));
        formPanel.add(categoryBox);
        originField = addField(formPanel, DisplayUtils.labelText("Origin"));
        vatField = addField(formPanel, DisplayUtils.labelText("VAT %"));
        thresholdField = addField(formPanel, DisplayUtils.labelText("Stock Low Threshold"));
        expiryMandatoryBox = new JCheckBox("Expiry Date Mandatory");
        formPanel.add(expiryMandatoryBox);
        updateButton = new JButton("Update");
        updateButton.addActionListener(e -> submit("productupdate"));
        addButton = new JButton("Add");
        addButton.addActionListener(e -> submit("productadd"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(updateButton);
        buttonPanel.add(addButton);
        reportLabel = new JLabel(" ");
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(formPanel, BorderLayout.NORTH);
        centerPanel.add(buttonPanel, BorderLayout.CENTER);
        centerPanel.add(reportLabel, BorderLayout.SOUTH);
        add(productSearch, BorderLayout.WEST);
        add(centerPanel, BorderLayout.CENTER);
        // Loads the name lists once at build, so the boxes are not empty before a product is
        // chosen.
        refreshNames();
    }

    private JTextField addField(JPanel panel, String label) {
        JTextField field = new JTextField(fieldColumns);
        panel.add(new JLabel(label));
        panel.add(field);
        return field;
    }

    // the supplier and category lists as DataManager last loaded them
    private void refreshNames() {
        // A new model on each call picks up arrays that DataManager has replaced since; a null
        // array gives an empty box.
        supplierBox.setModel(new DefaultComboBoxModel<>(MainFrame.supplierNames == null ? new String[0] : MainFrame.supplierNames));
        categoryBox.setModel(new DefaultComboBoxModel<>(MainFrame.categoryNames == null ? new String[0] : MainFrame.categoryNames));
        // No entry is selected, so a box left unchosen gives null, which text turns into an empty
        // name on submit.
        supplierBox.setSelectedIndex(-1);
        categoryBox.setSelectedIndex(-1);
    }

    /**
     * null becomes empty text and money is shown through DisplayUtils.format; any other value goes
     * through String.valueOf.
     */
    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        return value instanceof BigDecimal ? DisplayUtils.format((BigDecimal) value) : String.valueOf(value);
    }

    public void displayProduct(Map details) {
        // The details are kept before the fields are set. The lists are reloaded first, so
        // setSelectedItem looks for the names in current lists. For these non-editable boxes, a
        // name not in the list leaves the box unselected.
        productDetails = details;
        refreshNames();
        nameField.setText(text(details.get("NAME")));
        genericNameField.setText(text(details.get("GENERIC_NAME")));
        supplierBox.setSelectedItem(details.get("SUPPLIER_NAME"));
        unitField.setText(text(details.get("UNIT")));
        strengthField.setText(text(details.get("STRENGTH")));
        sizeField.setText(text(details.get("SIZE")));
        buyingPriceField.setText(text(details.get("CURRENT_BUYING_PRICE")));
        sellingPriceField.setText(text(details.get("CURRENT_SELLING_PRICE")));
        locationField.setText(text(details.get("LOCATION")));
        noteField.setText(text(details.get("PRODUCT_NOTE")));
        categoryBox.setSelectedItem(details.get("CATEGORY_NAME"));
        originField.setText(text(details.get("ORIGIN")));
        vatField.setText(text(details.get("VAT")));
        thresholdField.setText(text(details.get("STOCK_LOW_THRESHOLD")));
        // The box is ticked only for the exact string "TRUE"; a Boolean or "true" leaves it
        // unticked.
        expiryMandatoryBox.setSelected("TRUE".equals(details.get("EXPIRY_DATE_MANDATORY")));
    }

    public void filterProducts(String[] lines) {
        productSearch.filter(lines);
    }

    public void updateReport(String[] cells) {
        reportLabel.setText(cells == null ? " " : String.join("    ", cells));
    }

    // builds the map InventoryRepository.updateProduct (with ID) or insertProduct reads and stores it
    private void submit(String kind) {
        // An update needs a displayed product for its ID; an add does not.
        if (kind.equals("productupdate") && productDetails == null) {
            JOptionPane.showMessageDialog(this, "Choose a product first");
            return;
        }
        Map record = new HashMap();
        try {
            // All four numbers are parsed before anything else, so one bad value stops the whole
            // submit with one message.
            record.put("NEW_BUYING_PRICE", DisplayUtils.parseAmount(buyingPriceField.getText()));
            record.put("NEW_SELLING_PRICE", DisplayUtils.parseAmount(sellingPriceField.getText()));
            record.put("NEW_VAT", DisplayUtils.parseAmount(vatField.getText()));
            record.put("NEW_STOCK_LOW_THRESHOLD", DisplayUtils.parseAmount(thresholdField.getText()));
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Prices, VAT and threshold must be numbers");
            return;
        }
        if (kind.equals("productupdate")) {
            // The ID comes from the product last displayed, while every other value comes from the
            // form as it stands, so all fields are sent and not only the changed ones.
            record.put("ID", productDetails.get("ID"));
        }
        record.put("NEW_NAME", nameField.getText().trim());
        record.put("NEW_GENERIC_NAME", genericNameField.getText().trim());
        // text turns an unselected box's null into an empty name.
        record.put("NEW_SUPPLIER_NAME", text(supplierBox.getSelectedItem()));
        record.put("NEW_UNIT", unitField.getText().trim());
        record.put("NEW_STRENGTH", strengthField.getText().trim());
        record.put("NEW_SIZE", sizeField.getText().trim());
        record.put("NEW_LOCATION", locationField.getText().trim());
        record.put("NEW_NOTE", noteField.getText().trim());
        record.put("NEW_CATEGORY_NAME", text(categoryBox.getSelectedItem()));
        record.put("NEW_ORIGIN", originField.getText().trim());
        record.put("NEW_IS_EXPIRY_DATE_MANDATORY", expiryMandatoryBox.isSelected() ? "TRUE" : "FALSE");
        String done = kind.equals("productupdate") ? "updated" : "added";
        if (context.onSubmit(kind, record)) {
            JOptionPane.showMessageDialog(this, "Product " + done);
            // Only an add clears the form; after an update, the edited product stays on screen.
            if (kind.equals("productadd")) {
                reset();
            }
        } else {
            JOptionPane.showMessageDialog(this, "Product could not be " + done);
        }
    }

    public void reset() {
        // productDetails goes back to null, so Update asks for a product again until one is
        // chosen.
        productSearch.reset();
        productDetails = null;
        for (JTextField field : new JTextField[] {nameField, genericNameField, unitField, strengthField, sizeField,
                buyingPriceField, sellingPriceField, locationField, noteField, originField, vatField, thresholdField}) {
            field.setText("");
        }
        expiryMandatoryBox.setSelected(false);
        // The lists are reloaded and left unselected, like the text fields.
        refreshNames();
        reportLabel.setText(" ");
    }
}
