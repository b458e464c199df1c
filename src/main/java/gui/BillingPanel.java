/*
 * Builds the cart panel of a sale: a top form for date, invoice number, customer and phone, a cart
 * table in the middle, and totals and payment fields at the bottom. Each cart item is a map kept
 * in cartItems under a decimal string key taken from the counter itemCount. The same key fills the
 * row's last table cell, so a row can be traced to its entry. addItem and loadCart fill the map
 * and table, addItem and CartMouseListener keep totalPrice and totalVat in step, and clearForm
 * empties everything.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public final class BillingPanel extends JPanel
{
    JPanel topPanel;
    JPanel centerPanel;
    private JPanel bottomPanel;
    ProductLateAddDialog itemDialog;
    private JLabel dateLabel;
    JTextField dateField;
    JButton dateButton;
    private JLabel invoiceLabel;
    private JLabel invoiceNoLabel;
    /**
     * Copied into an item's INVOICE_NUMBER only when addItem accepts it, so items already in the
     * cart keep the earlier value.
     */
    String invoiceNo;
    private JLabel customerLabel;
    private JLabel phoneLabel;
    JTextField customerNameField;
    JTextField phoneField;
    private JButton addItemButton;
    private JLabel totalPriceLabel;
    JTextField totalPriceField;
    private JLabel totalVatLabel;
    JTextField totalVatField;
    private JLabel taxLabel;
    JTextField taxField;
    private JLabel discountLabel;
    JTextField discountField;
    private JLabel netPayableLabel;
    JTextField netPayableField;
    private JLabel amountPaidLabel;
    JTextField amountPaidField;
    private JLabel dueLabel;
    JTextField dueField;
    private JLabel returnLabel;
    JTextField returnField;
    private JButton closeButton;
    JButton sellButton;
    /**
     * Running sums: addItem adds to them, CartMouseListener subtracts on removal, and
     * setTotalPrice, setTotalVat and clearForm replace them; loadCart leaves them unchanged.
     */
    BigDecimal totalPrice = new BigDecimal(0);
    BigDecimal totalVat = new BigDecimal(0);
    /**
     * Highest key number handed out so far; the next item gets itemCount + 1. Removal does not
     * lower it, so with keys "1" to "3", removing "2" and then adding an item gives key "4".
     */
    int itemCount = 0;
    private int selectedIndex;
    /**
     * Null after construction and after clearForm until addItem or loadCart sets it; values are
     * item maps read by keys such as PRODUCT_ID, EXPIRY_DATE, ITEM_TOTAL_PRICE and
     * ITEM_VAT_AMOUNT.
     */
    Map cartItems;
    JTable cartTable;
    private DefaultTableModel cartModel;
    private final int tableWidth = 750;
    private final int tableHeight = 200;
    private final int textColumns = 15;
    private final int fieldColumns = 10;
    private final String blankText = "           ";
    /**
     * Model index of Location, the ninth column added in the constructor.
     */
    private final int locationColumnIndex = 8;
    private final int locationColumnWidth = 150;
    private final int actionColumnIndex = 9;
    /**
     * Holds the result of addItem's duplicate scan, because the lambda there cannot assign a local
     * variable; it is reset to null before each scan.
     */
    String duplicateItemKey;
    /**
     * Each key is both the mnemonic shown on its field's label and, with Ctrl held, the
     * window-wide shortcut bound in the constructor.
     */
    private final int keyDiscount = KeyEvent.VK_D;
    private final int keyAmountPaid = KeyEvent.VK_M;
    AppContext session;
    SalesPanel owner;
    BillingPanel self = this;
    
    
    
    /**
     * Builds the three areas and places them NORTH, CENTER and SOUTH. session is not set here, so
     * setSession must run before the add-item button is used, since that button's listener passes
     * session to the dialog and calls findProducts on it.
     */
    public BillingPanel(SalesPanel salesPanel)
    {
        owner = salesPanel;
        setLayout(new BorderLayout());
        BillingPanel self = this;
        JPanel topPanel = new JPanel();
        self.invoiceLabel = new JLabel("Invoice No. : ");
        self.invoiceNoLabel = new JLabel();
        self.invoiceNo = "";
        self.customerLabel = new JLabel("Customer Name : ");
        self.phoneLabel = new JLabel("Phone: ");
        self.customerNameField = new JTextField(fieldColumns);
        self.phoneField = new JTextField(fieldColumns);
        self.addItemButton = new JButton("Add New Item");
        self.addItemButton.addActionListener(new AddItemListener(self));
        
        self.dateLabel = new JLabel("Select Date : ");
        self.dateField = new JTextField(fieldColumns);
        // Read-only, so its text changes only through code such as setDate and clearForm.
        self.dateField.setEditable(false);
        self.dateButton = new JButton("...");
        self.dateButton.addActionListener(new DateButtonListener(self));
        
        topPanel.setLayout(new GridBagLayout());
        // GridBagLayout copies the constraints on each add, so one object is edited between calls;
        // whatever is added before weightx and fill change below keeps weight 0 and no fill.
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.weighty = 1;
        gridBag.weightx = 0;
        gridBag.fill = GridBagConstraints.NONE;
        gridBag.insets = new Insets(2, 2, 2, 2);
        gridBag.gridx = 0;
        gridBag.gridy = 0;
        topPanel.add(self.dateLabel, gridBag);
        gridBag.gridx = 2;
        gridBag.gridy = 0;
        topPanel.add(self.dateButton, gridBag);
        gridBag.gridx = 0;
        gridBag.gridy = 1;
        topPanel.add(self.invoiceLabel, gridBag);
        gridBag.gridx = 1;
        gridBag.gridy = 1;
        topPanel.add(self.invoiceNoLabel, gridBag);
        gridBag.gridx = 0;
        gridBag.gridy = 2;
        topPanel.add(self.customerLabel, gridBag);
        gridBag.gridx = 0;
        gridBag.gridy = 3;
        topPanel.add(self.phoneLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 4;
        topPanel.add(self.addItemButton, gridBag);
        
        // From here on, components take the extra width and stretch, so the text fields grow while
        // labels and buttons keep their natural size.
        gridBag.weightx = 1;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        gridBag.gridx = 1;
        gridBag.gridy = 0;
        topPanel.add(self.dateField, gridBag);
        
        
        gridBag.gridx = 1;
        gridBag.gridy = 2;
        topPanel.add(self.customerNameField, gridBag);
        gridBag.gridx = 1;
        gridBag.gridy = 3;
        topPanel.add(self.phoneField, gridBag);
        

        self.topPanel = topPanel;
        
        
        BillingPanel self2 = this;
        JPanel centerPanel = new JPanel(new BorderLayout());
        self2.cartModel = new CartTableModel(self2);
        self2.cartTable = new JTable(self2.cartModel);
        
        BillingPanel self3 = self2;
        // Other code relies on this order: addRowToTable fills cells in it, CartMouseListener
        // reads ID at 0, Name at 1 and the key at 9, and locationColumnIndex points at Location.
        self2.cartModel.addColumn("ID");
        self3.cartModel.addColumn("Name");
        self3.cartModel.addColumn("Dosage Type");
        self3.cartModel.addColumn("Strength");
        self3.cartModel.addColumn("Qty");
        self3.cartModel.addColumn(DisplayUtils.headerText("Selling Price"));
        self3.cartModel.addColumn(DisplayUtils.headerText("Total Price"));
        self3.cartModel.addColumn(DisplayUtils.headerText("Total VAT"));
        self3.cartModel.addColumn("Location");
        
        // Cells in this tenth column hold the row's cartItems key.
        self3.cartModel.addColumn("X");
        JButton deleteButton = new JButton("X");
        // This is a view index, equal to the model index here because no column has been moved
        // yet.
        TableColumn locationColumn = self2.cartTable.getColumnModel().getColumn(locationColumnIndex);
        locationColumn.setPreferredWidth(locationColumnWidth);
        self2.cartTable.addMouseListener(new CartMouseListener(self2));
        self2.cartTable.setDefaultRenderer(Object.class, new CartCellRenderer(self2, deleteButton));
        
        JScrollPane scrollPane = new JScrollPane(self2.cartTable);
        scrollPane.setPreferredSize(new Dimension(tableWidth, tableHeight));
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        self.centerPanel = centerPanel;
        
        
        
        BillingPanel self4 = this;
        JPanel bottomPanel = new JPanel(new BorderLayout());
        self4.totalPriceLabel = new JLabel(DisplayUtils.labelText("Total Price"));
        self4.totalPriceField = new JTextField();
        self4.totalPriceField.setEditable(false);
        self4.totalVatLabel = new JLabel(DisplayUtils.labelText("Total VAT"));
        self4.totalVatField = new JTextField();
        self4.totalVatField.setEditable(false);
        self4.taxLabel = new JLabel(DisplayUtils.labelText("Tax & Charges"));
        self4.taxField = new JTextField();
        self4.taxField.setEditable(false);
        self4.discountLabel = new JLabel(DisplayUtils.labelText("Discount"));
        self4.discountField = new JTextField();
        self4.discountLabel.setDisplayedMnemonic(keyDiscount);
        self4.netPayableLabel = new JLabel(DisplayUtils.labelText("Net Payable Price"));
        self4.netPayableField = new JTextField();
        self4.netPayableField.setEditable(false);
        self4.netPayableField.setFont(DisplayUtils.amountFont());
        self4.amountPaidLabel = new JLabel(DisplayUtils.requiredLabelText("Amount Paid"));
        self4.amountPaidField = new JTextField();
        
        self4.amountPaidLabel.setDisplayedMnemonic(keyAmountPaid);
        
        self4.dueLabel = new JLabel(DisplayUtils.labelText("Due"));
        self4.dueField = new JTextField();
        self4.dueField.setEditable(false);
        self4.returnLabel = new JLabel(DisplayUtils.labelText("Amount To Return"));
        self4.returnField = new JTextField();
        self4.returnField.setEditable(false);
        
        // Document listeners run on typing and also on every setText that changes the text,
        // including those in setTotalPrice and clearForm.
        self4.totalPriceField.getDocument().addDocumentListener(new TotalsDocumentListener(self4));
        self4.discountField.getDocument().addDocumentListener(new TotalsDocumentListener(self4));
        self4.netPayableField.getDocument().addDocumentListener(new TotalsDocumentListener(self4));
        self4.amountPaidField.getDocument().addDocumentListener(new TotalsDocumentListener(self4));
        
        self4.closeButton = new JButton("Close");
        self4.closeButton.addActionListener(new CloseButtonListener(self4));
        self4.sellButton = new JButton("Sell");
        self4.sellButton.addActionListener(new SellButtonListener(self4));
        
        // Uses the same constraint reuse as the top panel: labels and buttons go in first without
        // weight, then the column 1 fields with horizontal fill and full weight.
        bottomPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBag2 = new GridBagConstraints();
        gridBag2.weighty = 1;
        gridBag2.fill = GridBagConstraints.NONE;
        gridBag2.insets = new Insets(5, 5, 5, 5);
        gridBag2.gridx = 0;
        gridBag2.gridy = 1;
        bottomPanel.add(self4.totalPriceLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 2;
        bottomPanel.add(self4.totalVatLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 3;
        bottomPanel.add(self4.taxLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 4;
        bottomPanel.add(self4.discountLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 5;
        bottomPanel.add(self4.netPayableLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 6;
        bottomPanel.add(self4.amountPaidLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 7;
        bottomPanel.add(self4.dueLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 8;
        bottomPanel.add(self4.returnLabel, gridBag2);
        gridBag2.gridx = 0;
        gridBag2.gridy = 10;
        bottomPanel.add(self4.closeButton, gridBag2);
        gridBag2.gridx = 1;
        gridBag2.gridy = 10;
        bottomPanel.add(self4.sellButton, gridBag2);
        gridBag2.weightx = 1;
        gridBag2.fill = GridBagConstraints.HORIZONTAL;
        gridBag2.gridx = 1;
        gridBag2.gridy = 1;
        bottomPanel.add(self4.totalPriceField, gridBag2);
        
        gridBag2.gridx = 1;
        gridBag2.gridy = 2;
        bottomPanel.add(self4.totalVatField, gridBag2);
        
        gridBag2.gridx = 1;
        gridBag2.gridy = 3;
        bottomPanel.add(self4.taxField, gridBag2);
        
        gridBag2.gridx = 1;
        gridBag2.gridy = 4;
        bottomPanel.add(self4.discountField, gridBag2);
        
        gridBag2.gridx = 1;
        gridBag2.gridy = 5;
        bottomPanel.add(self4.netPayableField, gridBag2);
        gridBag2.gridx = 1;
        gridBag2.gridy = 6;
        bottomPanel.add(self4.amountPaidField, gridBag2);
        gridBag2.fill = GridBagConstraints.HORIZONTAL;
        gridBag2.gridx = 1;
        gridBag2.gridy = 7;
        bottomPanel.add(self4.dueField, gridBag2);
        gridBag2.gridx = 1;
        gridBag2.gridy = 8;
        bottomPanel.add(self4.returnField, gridBag2);
        
        self.bottomPanel = bottomPanel;
        
        add(self.topPanel, BorderLayout.NORTH); 
        add(self.centerPanel, BorderLayout.CENTER);
        add(self.bottomPanel, BorderLayout.SOUTH); 
        setBorder(BorderFactory.createTitledBorder("Products Cart"));
        
        BillingPanel self5 = this;
        
        // Ctrl+D focuses the discount field, Ctrl+M the amount paid field
        InputMap inMap = self5.discountField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // WHEN_IN_FOCUSED_WINDOW lets the shortcut work no matter which component of the window
        // has focus.
        inMap.put(KeyStroke.getKeyStroke(keyDiscount, InputEvent.CTRL_DOWN_MASK), "getFocus");
        self5.discountField.getActionMap().put("getFocus", new FocusAction(self5.discountField));
        
        InputMap inMap2 = self5.amountPaidField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inMap2.put(KeyStroke.getKeyStroke(keyAmountPaid, InputEvent.CTRL_DOWN_MASK), "getFocus");
        self5.amountPaidField.getActionMap().put("getFocus", new FocusAction(self5.amountPaidField));
        
        
        self5.discountField.addKeyListener(new ShortcutKeyListener(self5));
        self5.amountPaidField.addKeyListener(new ShortcutKeyListener(self5));
        
        
        
        self5.discountField.setFont(DisplayUtils.amountFont());
        self5.amountPaidField.setFont(DisplayUtils.amountFont());
        
        
        
        self5.discountField.setBackground(Color.PINK);
        self5.amountPaidField.setBackground(DisplayUtils.inputBackground());
        
        self5.totalPriceField.setBackground(Color.LIGHT_GRAY);
        self5.totalVatField.setBackground(Color.LIGHT_GRAY);
        self5.taxField.setBackground(Color.LIGHT_GRAY);
        self5.netPayableField.setBackground(Color.LIGHT_GRAY);
        self5.dueField.setBackground(Color.LIGHT_GRAY);
        self5.returnField.setBackground(Color.LIGHT_GRAY);
    }
    
    
    /**
     * Resets customer, cart, invoice number, date, totals and both payment inputs; the setText
     * calls on listened fields fire their document listeners just as typing would.
     */
    public final void clearForm()
    {
        BillingPanel self = this;
        self.customerNameField.setText("");
        self.phoneField.setText("");
        BillingPanel self2= self;
        // The count is read once because each removeRow shrinks the model; removing row 0 every
        // time clears it, while removing row i would run past the end as later rows shift up.
        int rows = self2.cartModel.getRowCount();
        for(int i=0; i<rows; i++)
        {
            self2.cartModel.removeRow(0);
        }
        // With the map and counter gone, the next addItem takes its itemCount-zero branch and keys
        // start again at "1".
        self2.cartItems = null;
        self2.itemCount = 0;
        self2.invoiceNo = "";
        self2.invoiceNoLabel.setText(blankText);
        
        self2.dateField.setText("");
        self2.totalPrice = new BigDecimal(0);
        self2.totalVat = new BigDecimal(0);
        self2.totalVatField.setText(DisplayUtils.format(self2.totalVat));
        self2.totalPriceField.setText(DisplayUtils.format(self2.totalPrice));
        self2.discountField.setText("");
        self2.amountPaidField.setText("");
    }
    
    
    /**
     * Missing map entries give null cells; the key goes in the last cell so a pressed row can be
     * traced back to its cartItems entry.
     */
    private void addRowToTable(String key, Map item)
    {
        Object[] row = new Object[]{
                                        item.get("PRODUCT_ID"),
                                        item.get("NAME"),
                                        item.get("PRODUCT_DOSAGE_TYPE"),
                                        item.get("PRODUCT_STRENGTH"),
                                        item.get("AMOUNT"),
                                        item.get("UNIT_PRICE"),
                                        item.get("ITEM_TOTAL_PRICE"),
                                        item.get("ITEM_VAT_AMOUNT"),
                                        item.get("ITEM_LOCATION"),
                                        key
                                    };
                                    
        cartModel.addRow(row);
    }
    
    
    public final void setCustomerDetails(String customerName, String phone)
    {
        customerNameField.setText(customerName);
        phoneField.setText(phone);
    }
    
    /**
     * setTotalVat and setTotalPrice replace the sum instead of adding to it, which is how totals
     * are brought in line after loadCart.
     */
    public final void setTotalVat(BigDecimal totalVat)
    {
        this.totalVat = totalVat;
        totalVatField.setText(DisplayUtils.format(this.totalVat));
    }
    
    public final void setTotalPrice(BigDecimal totalPrice)
    {
        this.totalPrice = totalPrice;
        totalPriceField.setText(DisplayUtils.format(this.totalPrice));
    }
    
    public final void setDiscount(String discount)
    {
        this.discountField.setText(discount);
    }
    
    public final void setAmountPaid(String paid)
    {
        this.amountPaidField.setText(paid);
    }
    
    public final void setInvoiceNo(String invoice)
    {
        invoiceNo = invoice;
        invoiceNoLabel.setText(invoiceNo);
    }
    
    public final void setDate(String invoiceDate)
    {
        dateField.setText(invoiceDate);
    }
    
    /**
     * Adopts the given map itself as cartItems, so later changes reach the caller's map, and
     * appends rows without clearing those already shown. Each key must be a decimal integer
     * string, or parseInt throws while sorting, and each value must be a HashMap. itemCount should
     * be at least the largest key, since addItem stores the next item under itemCount + 1 and put
     * replaces any entry already there.
     */
    public final void loadCart(int itemCount, Map cart)
    {
        this.itemCount = itemCount;
        cartItems = cart;
        // rows are added in the keys' number order, so "10" follows "9"
        TreeMap sortedCart = new TreeMap<String, Object>(Comparator.comparingInt(Integer::parseInt));
        sortedCart.putAll(cartItems);
        sortedCart.forEach((key,value)->{addRowToTable((String) key, (HashMap) value);});
    }
    
    
    public final void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }
    
    public final void setSession(AppContext session)
    {
        this.session = session;
    }
    
    
    /**
     * The casts require PRODUCT_ID to be an Integer and both amounts to be BigDecimal. An accepted
     * item gains INVOICE_NUMBER, is stored and shown under key itemCount + 1, and grows both
     * totals: a total price of 100.00 plus an item of 20.50 shows 120.50.
     */
    public final void addItem(Map item)
    {
        
        BigDecimal itemVatAmount = (BigDecimal) item.get("ITEM_VAT_AMOUNT");
        BigDecimal itemTotalPrice = (BigDecimal) item.get("ITEM_TOTAL_PRICE");
        // String.valueOf turns a missing expiry into "null", so two items with the same id and no
        // expiry count as duplicates.
        String itemExpiryDate = String.valueOf(item.get("EXPIRY_DATE"));
        
        
        
        // When itemCount is 0 the duplicate scan is skipped, and the map is created here if it is
        // still null.
        if(itemCount == 0)
        {
            item.put("INVOICE_NUMBER", invoiceNo);
            if(cartItems == null)
                cartItems = new HashMap();
            itemCount += 1;
            cartItems.put(String.valueOf(itemCount), item);
            addRowToTable(String.valueOf(itemCount), item);
            totalVat = totalVat.add(itemVatAmount);
            totalVatField.setText(DisplayUtils.format(totalVat));
            totalPrice = totalPrice.add(itemTotalPrice);
            totalPriceField.setText(DisplayUtils.format(totalPrice));
        }
        else
        {
            int matchItemId = (int) item.get("PRODUCT_ID");
            BillingPanel self = this;
            // an item counts as a duplicate when both product id and expiry date match
            self.duplicateItemKey=null;
            // Every entry is checked. For example, with id 7 and expiry E at key "2", adding id 7
            // with expiry E is refused, while id 7 with another expiry becomes a new row.
            self.cartItems.forEach((key,value)->{
                HashMap cartItem = (HashMap) value;
                int itemid = (int) cartItem.get("PRODUCT_ID");
                String expiry = String.valueOf(cartItem.get("EXPIRY_DATE"));
                if(itemid == matchItemId && expiry.equals(itemExpiryDate))
                {
                    self.duplicateItemKey = String.valueOf(key);
                }
                    
            });
            
            
                
            // A refused item leaves the map, table, counter and totals unchanged, and the item
            // gets no INVOICE_NUMBER.
            if(self.duplicateItemKey != null)
            {   
                JOptionPane.showMessageDialog(centerPanel, 
                    "This item is already added in cart");
                return;
            }
            
            item.put("INVOICE_NUMBER", invoiceNo);
            // The pre-increment raises itemCount first, so the map key and the row's key cell
            // below share the same number.
            cartItems.put(String.valueOf(++itemCount), item);
            
            addRowToTable(String.valueOf(itemCount), item);
    
            totalVat = totalVat.add(itemVatAmount);
            totalVatField.setText(DisplayUtils.format(totalVat));
            totalPrice = totalPrice.add(itemTotalPrice);
            totalPriceField.setText(DisplayUtils.format(totalPrice));
        }
        
    }
    
    
    
    /**
     * The next three methods forward to the item dialog and do nothing until AddItemListener has
     * created one.
     */
    public final void addSelectedItems(String[] selectedItems)
    {
        if(itemDialog != null)
            itemDialog.setItems(selectedItems);
    }
    
    public final void refreshDialog()
    {
        if(itemDialog != null)
            itemDialog.clearInputs();
    }
    
    public final void addItemFromDialog(Map item)
    {
        if(itemDialog != null)
            itemDialog.showProduct(item);
    }
    
    
    /**
     * The date button is disabled when MainFrame.getEmployeeRole() equals "USER" in any letter case,
     * and enabled otherwise.
     */
    public final void applyUserRole()
    {
        // A null role would throw NullPointerException, since equalsIgnoreCase is called on it.
        boolean isUser = MainFrame.getEmployeeRole().equalsIgnoreCase("USER");
        dateButton.setEnabled(!isUser);
    }
}
