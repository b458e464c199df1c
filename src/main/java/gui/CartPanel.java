/*
 * Builds the sales cart panel: a top grid for date, invoice number and customer, a table of cart
 * items, and a bottom grid of totals, payment fields and buttons. addProduct takes each chosen
 * item. It starts an invoice on the first item and rejects a repeat of the same product id and
 * expiry. It stores the item under a numeric string key, adds a table row carrying that key,
 * updates the running totals and copies the row into the CartDetailsDialog. clearForm resets all
 * of this. Listeners and actions get this panel and read its package-visible fields.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public final class CartPanel extends JPanel {

    JPanel topPanel;
    JPanel centerPanel;
    JPanel bottomPanel;
    private JLabel dateLabel;
    JTextField dateField;
    JButton dateButton;
    private JLabel invoiceLabel;
    private JLabel invoiceNumberLabel;
    String invoiceNumber;
    private JLabel customerNameLabel;
    private JLabel phoneLabel;
    JTextField customerNameField;
    JTextField phoneField;
    private JButton cartDetailsButton;
    private JLabel totalPriceLabel;
    JTextField totalPriceField;
    private JLabel totalVatLabel; //Sum of all vat amounts
    JTextField totalVatField;
    private JLabel taxLabel;
    JTextField taxField;
    private JLabel discountPercentLabel;
    private JTextField discountPercentField;
    private JLabel discountLabel;
    JTextField discountField;
    private JLabel netPayableLabel;
    JTextField netPayableField;

    private JLabel amountPaidLabel;
    JTextField amountPaidField;
    private JLabel dueLabel;
    JTextField dueField;
    private JLabel amountToReturnLabel;
    JTextField amountToReturnField;
    JButton holdButton;
    JButton clearAllButton;
    JButton sellButton;

    /**
     * Running sums of ITEM_TOTAL_PRICE and ITEM_VAT_AMOUNT over the items accepted by addProduct.
     * clearForm resets both to zero.
     */
    BigDecimal totalPrice = new BigDecimal(0);
    BigDecimal totalVat = new BigDecimal(0);

    /**
     * Zero means the next addProduct starts a new invoice. It is also the source of cartItems
     * keys, so it only grows until clearForm and a key is never reused.
     */
    int itemCount = 0;
    /**
     * Null until the first addProduct after clearForm. It maps a key such as "2" to the item map,
     * and its values are cast to HashMap when looking for duplicates.
     */
    Map cartItems; //the cart container

    JTable cartTable;
    private DefaultTableModel cartTableModel;

    private final int cartScrollWidth = 320;
    private final int cartScrollHeight = 150;
    private final int rowGap = 15;
    private final int fieldColumns = 10;

    /**
     * Spaces rather than empty text keep the invoice label at a nonzero width in the grid after
     * clearForm.
     */
    private final String placeholderInvoice = "           ";
    private final int idColumnIndex = 0;
    private final int nameColumnIndex = 1;
    /**
     * Index of the "X" column, in the order the constructor adds the columns.
     */
    private final int removeColumnIndex = 6;
    
    /**
     * This is a field rather than a local because the forEach lambda below assigns it, and a
     * lambda cannot assign a local variable.
     */
    String duplicateItemKey;
    
    /**
     * Each value serves both as the displayed mnemonic and, with Ctrl, as the key code that moves
     * focus to the field. 'D' is 68, the same value as KeyEvent.VK_D, and 'M' likewise matches
     * VK_M.
     */
    private final int discountMnemonic = 'D';
    private final int amountPaidMnemonic = 'M';
    
    /**
     * One dialog per panel, created with the panel. Every accepted item is copied into it, and
     * clearForm empties and hides it.
     */
    CartDetailsDialog cartDetailsDialog = new CartDetailsDialog(null, null);

    SalesPanel owner;
    /**
     * Stays null until setCallback is called.
     */
    AppContext callback;
    
    public CartPanel(SalesPanel owner) {
        this.owner = owner;
        setLayout(new BorderLayout());

        JPanel top = new JPanel();

        invoiceLabel = new JLabel("Invoice No. : ");
        invoiceNumberLabel = new JLabel();
        invoiceNumber = "";

        customerNameLabel = new JLabel("Customer Name : ");
        phoneLabel = new JLabel("Phone: ");

        customerNameField = new JTextField(fieldColumns);
        phoneField = new JTextField(fieldColumns);

        dateLabel = new JLabel("Select Date : ");
        dateField = new JTextField(fieldColumns);
        dateField.setEditable(false);

        dateButton = new JButton("...");
        dateButton.addActionListener(new DatePickerListener(this));

        GridBagConstraints cart;
        top.setLayout(new GridBagLayout());
        (cart = new GridBagConstraints()).weighty = 1.0;
        // Label cells take no extra width. The same constraints object is reused for every add,
        // which works because GridBagLayout copies the constraints at each add.
        cart.weightx = 0.0;
        cart.fill = GridBagConstraints.NONE;
        cart.insets = new Insets(2, 2, 2, 2);

        //first row
        cart.gridx = 0;
        cart.gridy = 0;
        top.add(dateLabel, cart);
        
        // The date button sits in column 2, to the right of the date field that is added below in
        // column 1.
        cart.gridx = 2;
        cart.gridy = 0;
        top.add(dateButton, cart);

        // second row
        // Invoice number label + value
        cart.gridx = 0;
        cart.gridy = 1;
        top.add(invoiceLabel, cart);
        
        cart.gridx = 1;
        cart.gridy = 1;
        top.add(invoiceNumberLabel, cart);
        
        // Customer name label
        cart.gridx = 0;
        cart.gridy = 2;
        top.add(customerNameLabel, cart);
        
        // fourth row
        cart.gridx = 0;
        cart.gridy = 3;
        top.add(phoneLabel, cart);
        
        // From here on, components stretch horizontally and take the spare width, which is why the
        // fields are added after all the labels.
        cart.weightx = 1.0;
        cart.fill = GridBagConstraints.HORIZONTAL;

        
        cart.gridx = 1;
        cart.gridy = 0;
        top.add(dateField, cart);
        
        cart.gridx = 1;
        cart.gridy = 2;
        top.add(customerNameField, cart);
        
        cart.gridx = 1;
        cart.gridy = 3;
        top.add(phoneField, cart);

        topPanel = top;

        JPanel center = new JPanel(new BorderLayout());

        cartTableModel = new CartItemTableModel(this);
        cartTable = new JTable(cartTableModel);

        // Not added to any container here; it is passed to the renderer.
        JButton removeButton = new JButton("X");

        // The listener and the renderer both get this panel, which gives them access to its
        // package-visible fields.
        cartTable.addMouseListener(new CartRowMouseListener(this));
        cartTable.setDefaultRenderer(Object.class, new CartRowRenderer(this, removeButton));

        // This order must match addRowToTable. Cells in the "X" column hold the row's cartItems key.
        cartTableModel.addColumn("ID");
        cartTableModel.addColumn("Name");
        cartTableModel.addColumn("Dosage Type");
        cartTableModel.addColumn("Strength");
        cartTableModel.addColumn("Qty");
        cartTableModel.addColumn(DisplayUtils.headerText("Total Price"));
        cartTableModel.addColumn("X");

        JScrollPane cartScrollPane;
        (cartScrollPane = new JScrollPane(cartTable)).setPreferredSize(new Dimension(cartScrollWidth, cartScrollHeight));
        center.add(cartScrollPane, BorderLayout.CENTER);

        centerPanel = center;

        JPanel bottom = new JPanel(new BorderLayout());

        totalPriceLabel = new JLabel(DisplayUtils.labelText("Total Price"));
        totalPriceField = new JTextField();
        totalPriceField.setEditable(false);

        totalVatLabel = new JLabel(DisplayUtils.labelText("Total VAT"));
        totalVatField = new JTextField();
        totalVatField.setEditable(false);

        taxLabel = new JLabel(DisplayUtils.labelText("Tax & Charges"));
        taxField = new JTextField();
        taxField.setEditable(false);

        discountPercentLabel = new JLabel(String.format("%s (%s) :", "Discount", "%"));
        discountPercentField = new JTextField();

        discountLabel = new JLabel(DisplayUtils.labelText("Discount"));
        discountField = new JTextField();

        discountLabel.setDisplayedMnemonic(discountMnemonic);

        netPayableLabel = new JLabel(DisplayUtils.labelText("Net Payable Price"));
        netPayableField = new JTextField();
        netPayableField.setEditable(false);
        netPayableField.setFont(DisplayUtils.defaultFont());

        amountPaidLabel = new JLabel(DisplayUtils.mnemonicLabelText("Amount Paid"));
        amountPaidField = new JTextField();

        amountPaidLabel.setDisplayedMnemonic(amountPaidMnemonic);

        dueLabel = new JLabel(DisplayUtils.labelText("Due"));
        dueField = new JTextField();
        dueField.setEditable(false);

        amountToReturnLabel = new JLabel(DisplayUtils.labelText("Amount To Return"));
        amountToReturnField = new JTextField();
        amountToReturnField.setEditable(false);

        // Document listeners fire on setText calls from code as well as on typing, so addProduct
        // and clearForm also trigger TotalsUpdater when they write these fields.
        totalPriceField.getDocument().addDocumentListener(new TotalsUpdater(this));
        discountField.getDocument().addDocumentListener(new TotalsUpdater(this));
        netPayableField.getDocument().addDocumentListener(new TotalsUpdater(this));
        amountPaidField.getDocument().addDocumentListener(new TotalsUpdater(this));

        cartDetailsButton = new JButton("Cart Details");
        cartDetailsButton.addActionListener(new CartDetailsButtonListener(this));

        holdButton = new JButton("Hold");
        // Each button gets its own CartActionListener instance tied to this panel.
        holdButton.addActionListener(new CartActionListener(this));

        clearAllButton = new JButton("Clear All");
        clearAllButton.addActionListener(new CartActionListener(this));

        sellButton = new JButton("Sell");
        sellButton.addActionListener(new CartActionListener(this));

        bottom.setLayout(new GridBagLayout());

        (cart = new GridBagConstraints()).weighty = 1.0;
        // The fresh constraints object above drops the earlier weightx of 1, so labels and buttons
        // in this grid take no spare width.
        cart.fill = GridBagConstraints.NONE;
        cart.insets = new Insets(2, 2, 2, 2);

        cart.gridx = 1;
        cart.gridy = 0;
        bottom.add(cartDetailsButton, cart);

        //first row
        cart.gridx = 0;
        cart.gridy = 1;
        bottom.add(totalPriceLabel, cart);

        //second row
        cart.gridx = 0;
        cart.gridy = 2;
        bottom.add(totalVatLabel, cart);

        //third row
        cart.gridx = 0;
        cart.gridy = 3;
        bottom.add(taxLabel, cart);

        //fourth row
        cart.gridx = 0;
        cart.gridy = 4;
        bottom.add(discountLabel, cart);

        //fifth row
        cart.gridx = 0;
        cart.gridy = 5;
        bottom.add(netPayableLabel, cart);

        //sixth row
        cart.gridx = 0;
        cart.gridy = 6;
        bottom.add(amountPaidLabel, cart);

        //seventh row
        cart.gridx = 0;
        cart.gridy = 7;
        bottom.add(dueLabel, cart);

        //eighth row
        cart.gridx = 0;
        cart.gridy = 8;
        bottom.add(amountToReturnLabel, cart);

        // Clear All and Sell share row 10, below the Hold button on row 9, which spans two
        // columns.
        cart.gridx = 0;
        cart.gridy = 10;
        bottom.add(clearAllButton, cart);
        
        cart.gridx = 1;
        cart.gridy = 10;
        bottom.add(sellButton, cart);

        cart.weightx = 1.0;
        cart.fill = GridBagConstraints.HORIZONTAL;

        //first row
        cart.gridx = 1;
        cart.gridy = 1;
        bottom.add(totalPriceField, cart);

        //second row
        cart.gridx = 1;
        cart.gridy = 2;
        bottom.add(totalVatField, cart);

        //third row
        cart.gridx = 1;
        cart.gridy = 3;
        bottom.add(taxField, cart);

        //fourth row
        cart.gridx = 1;
        cart.gridy = 4;
        bottom.add(discountField, cart);

        //fifth row
        cart.gridx = 1;
        cart.gridy = 5;
        bottom.add(netPayableField, cart);

        //sixth row
        cart.gridx = 1;
        cart.gridy = 6;
        bottom.add(amountPaidField, cart);

        //seventh row
        cart.fill = GridBagConstraints.HORIZONTAL;
        cart.gridx = 1;
        cart.gridy = 7;
        bottom.add(dueField, cart);

        //eighth row
        cart.gridx = 1;
        cart.gridy = 8;
        bottom.add(amountToReturnField, cart);

        // Set last so that only the Hold button spans both columns.
        cart.gridwidth = 2;
        cart.gridx = 0;
        cart.gridy = 9;
        bottom.add(holdButton, cart);

        bottomPanel = bottom;

        this.add(topPanel, BorderLayout.NORTH);
        this.add(centerPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);

        setBorder(BorderFactory.createTitledBorder("Products Cart"));

        // WHEN_IN_FOCUSED_WINDOW lets Ctrl+D move focus here from anywhere in the window. The
        // action name getFocus is reused for amountPaidField without a clash, because each
        // component has its own input and action maps.
        discountField.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(discountMnemonic, InputEvent.CTRL_DOWN_MASK), "getFocus");
        discountField.getActionMap().put("getFocus", new FocusAction(discountField));

        // Shift+Enter needs its own binding, because the plain ENTER stroke below has no modifiers
        // and does not match it.
        discountField.getInputMap(WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "sendtohold");
        discountField.getActionMap().put("sendtohold", new AddButtonAction(this));
        
        // Binding plain Enter in the field's own focused input map takes precedence over the text
        // field's default Enter action.
        discountField.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "sellbutton");
        discountField.getActionMap().put("sellbutton", new SellShortcutAction(this));

        amountPaidField.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(amountPaidMnemonic, InputEvent.CTRL_DOWN_MASK), "getFocus");
        amountPaidField.getActionMap().put("getFocus", new FocusAction(amountPaidField));

        amountPaidField.getInputMap(WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "sendtohold");
        amountPaidField.getActionMap().put("sendtohold", new AddButtonAction(this));
        
        amountPaidField.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "sellbutton");
        amountPaidField.getActionMap().put("sellbutton", new SellShortcutAction(this));

        discountField.setFont(DisplayUtils.defaultFont());
        amountPaidField.setFont(DisplayUtils.defaultFont());
        
        discountField.setBackground(Color.PINK);
        amountPaidField.setBackground(DisplayUtils.highlightColor());
        
        totalPriceField.setBackground(Color.LIGHT_GRAY);
        totalVatField.setBackground(Color.LIGHT_GRAY);
        taxField.setBackground(Color.LIGHT_GRAY);
        netPayableField.setBackground(Color.LIGHT_GRAY);
        dueField.setBackground(Color.LIGHT_GRAY);
        amountToReturnField.setBackground(Color.LIGHT_GRAY);
    }

    /**
     * Resets the panel to an empty cart. With itemCount back at 0 and cartItems null, the next
     * addProduct issues a new invoice number and a new map. Rows are removed from index 0 with the
     * count read once. Writing the zero totals fires TotalsUpdater through the document listeners.
     */
    public void clearForm() {
        customerNameField.setText("");
        phoneField.setText("");
        int rowCount = cartTableModel.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            cartTableModel.removeRow(0);
        }
        cartItems = null;
        itemCount = 0;
        this.invoiceNumber = "";
        invoiceNumberLabel.setText(placeholderInvoice);

        dateField.setText("");
        totalPrice = new BigDecimal(0);
        totalVat = new BigDecimal(0);

        totalVatField.setText(DisplayUtils.formatAmount(totalVat));
        totalPriceField.setText(DisplayUtils.formatAmount(totalPrice));
        discountField.setText("");
        amountPaidField.setText("");
        if (cartDetailsDialog != null) {
            cartDetailsDialog.clearRows();
            cartDetailsDialog.setVisible(false);
        }
    }

    /**
     * Must run after itemCount has been incremented, so the last cell equals the key just used in
     * cartItems. The third accepted item, for example, stores "3" in both places.
     */
    private void addRowToTable(Map item) {
        Object[] rowData = {
            item.get("PRODUCT_ID"),
            item.get("NAME"),
            item.get("PRODUCT_DOSAGE_TYPE"),
            item.get("PRODUCT_STRENGTH"),
            item.get("AMOUNT"),
            item.get("ITEM_TOTAL_PRICE"),
            String.valueOf(itemCount)
        };
        cartTableModel.addRow(rowData);
    }

    /**
     * Expects ITEM_VAT_AMOUNT and ITEM_TOTAL_PRICE as BigDecimal and PRODUCT_ID as Integer. Other
     * types fail with ClassCastException, and a null amount fails in add. The item map passed in
     * is itself changed and gains INVOICE_NUMBER.
     */
    public void addProduct(Map item) {
        BigDecimal vatAmount = (BigDecimal) item.get("ITEM_VAT_AMOUNT");
        // This local hides the field of the same name, which is why the field is reached as
        // CartPanel.this.totalPrice below.
        BigDecimal totalPrice = (BigDecimal) item.get("ITEM_TOTAL_PRICE");

        // Expiry is compared as text, so a missing EXPIRY_DATE becomes "null" and matches another
        // missing one.
        String expiryDate = String.valueOf(item.get("EXPIRY_DATE"));

        // The first item of an invoice skips the duplicate search because the cart is empty.
        if (itemCount == 0) {
            this.invoiceNumber = DisplayUtils.nextInvoiceNumber("S");
            invoiceNumberLabel.setText(this.invoiceNumber);
            item.put("INVOICE_NUMBER", this.invoiceNumber);
            cartItems = new HashMap();
            // The pre-increment makes the first key "1". itemCount is then 1, so later calls take
            // the other branch.
            cartItems.put((String.valueOf(++itemCount)), item);
            CartPanel.this.addRowToTable(item);

            // For example, a running total of 100.00 plus an ITEM_TOTAL_PRICE of 25.50 shows
            // 125.50. VAT is summed the same way.
            CartPanel.this.totalVat = CartPanel.this.totalVat.add(vatAmount);
            CartPanel.this.totalVatField.setText(DisplayUtils.formatAmount(totalVat));
            CartPanel.this.totalPrice = CartPanel.this.totalPrice.add(totalPrice);
            CartPanel.this.totalPriceField.setText(DisplayUtils.formatAmount(CartPanel.this.totalPrice));
            CartPanel.this.cartDetailsDialog.addCartRow(item);
            return;
        }

        final int productId = (Integer) item.get("PRODUCT_ID");
        // Reset before each search, so a key left over from an earlier call cannot block this
        // item.
        duplicateItemKey = null;
        // The search visits every entry without stopping early. The same product id with a
        // different expiry is not a duplicate and gets its own row.
        cartItems.forEach((key, value) -> {
            HashMap cartItem = (HashMap) value;
            int id = (Integer) cartItem.get("PRODUCT_ID");
            String expiry = String.valueOf(cartItem.get("EXPIRY_DATE"));

            if (id == productId && expiry.equals(expiryDate)) {
                duplicateItemKey = String.valueOf(key);
            }
        });

        // A rejected duplicate leaves cartItems, itemCount, the totals and both tables unchanged.
        if (duplicateItemKey != null) {
            JOptionPane.showMessageDialog(centerPanel, "This item is already added in cart");
            return;
        }

        item.put("INVOICE_NUMBER", this.invoiceNumber);
        cartItems.put((String.valueOf(++itemCount)), item);

        CartPanel.this.addRowToTable(item);

        CartPanel.this.totalVat = CartPanel.this.totalVat.add(vatAmount);
        CartPanel.this.totalVatField.setText(DisplayUtils.formatAmount(totalVat));
        CartPanel.this.totalPrice = CartPanel.this.totalPrice.add(totalPrice);
        CartPanel.this.totalPriceField.setText(DisplayUtils.formatAmount(CartPanel.this.totalPrice));
        CartPanel.this.cartDetailsDialog.addCartRow(item);
    }
    
    public void setCallback(AppContext callback) {
        this.callback = callback;
    }

    /**
     * Sets the date button from the current role each time it is called, and a null role throws
     * NullPointerException. Nothing else here changes the button, so call this again if the role
     * changes.
     */
    public void applyRoleAccess(){
        // A role equal to "USER" in any letter case counts as cashier. Since dateField is not
        // editable, a cashier cannot change the date at all.
        boolean isCashier = MainFrame.getEmployeeRole().equalsIgnoreCase("USER");
        dateButton.setEnabled(!isCashier);
    }
}
