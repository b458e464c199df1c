/*
 * Builds a two-tab sales screen. The first tab holds a product search on the left, product details
 * with a batch table and an entry form in the middle, and a cart on the right. The second tab
 * collects BillingPanel tabs passed to holdSale and addHeldSale. displayProduct fills the details,
 * prices and batch rows from a product map. The listener classes then read and write the
 * package-visible productDetails, availableAmount, batchNo and entry fields. Adding to the cart
 * relies on displayProduct having run first.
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

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Panel that handles the sale of products in batches with expiry dates.
 */
public final class SalesPanel extends JPanel {
    private JPanel salesPanel;
    private TabPanel holdingPanel;
    private JPanel centerPanel;
    private JTabbedPane tabbedPane;

    ProductSearchPanel productSearch;
    CartPanel cart;
    private JPanel topPanel;
    private JPanel detailsPanel;
    JPanel tablePanel;
    private JPanel entryPanel;
    private JLabel nameLabel,
                   dosageTypeLabel,
                   strengthLabel,
                   supplierLabel,
                   buyingPriceLabel,
                   sellingPriceLabel,
                   locationLabel;
    private JTextField expiryMandatoryField,
                       nameField,
                       unitField,
                       strengthField,
                       supplierField,
                       buyingPriceField,
                       locationField;
    JTextField sellingPriceField;
    private JLabel quantityLabel,
                   itemTotalLabel,
                   expiryDateLabel,
                   vatLabel,
                   vatAmountLabel;
    JTextField quantityField,
               expiryDateField,
               itemTotalField,
               vatField,
               vatAmountField;

    JButton addToCartButton;
    private final String emptyString = "";
    private final int fieldColumns = 15;
    private final int shortFieldColumns = 10;
    private final String spacer = "           ";
    private AppContext appContext;
    /**
     * This is the map given to the last displayProduct call and is null before that call. The
     * listeners read its ID, NAME, UNIT, STRENGTH, LOCATION and EXPIRY_DATE_MANDATORY keys.
     */
    Map productDetails;
    /**
     * This is the EXPIRY_DATES entry of productDetails. Each value is a batch map with BATCH_NO,
     * EXPIRY_DATE, BUYING_DATE, AMOUNT and BUYING_PRICE.
     */
    private Map expiryDates;

    JTable batchTable;
    private DefaultTableModel batchModel;
    private final int tableHeight = 150;
    private final int panelWidth = 400;
    private final int tableWidth = 320;
    private final int panelHeight = 150;
    /**
     * This is the stock limit for add-to-cart, set by a batch selection or by findAvailableAmount.
     * clearEntryFields resets it to zero, so a positive quantity is rejected until one of those
     * runs again.
     */
    BigDecimal availableAmount = new BigDecimal(0);
    /**
     * This batch number is copied into the cart line. It is "N/A" for products whose expiry date
     * is not mandatory.
     */
    String batchNo = "";

    private final int defaultGap = 10;

    /**
     * These column indices match the order of the addColumn calls in the constructor.
     */
    private final int expiryColumn = 1;
    private final int batchColumn = 0;
    private final int dateColumn = 1;
    private final int amountColumn = 3;
    /**
     * These letters are pressed with Ctrl for the focus shortcuts at the end of the constructor. Q
     * and P are also underlined on the quantity and price labels.
     */
    private final int searchKeyCode = KeyEvent.VK_S;
    private final int listKeyCode = KeyEvent.VK_L;
    private final int tableKeyCode = KeyEvent.VK_T;
    private final int quantityKeyCode = KeyEvent.VK_Q;
    private final int sellingPriceKeyCode = KeyEvent.VK_P;

    public static int instanceCount = 0;

    /**
     * Constructs a new SalesPanel with search, form, and cart sections.
     */
    public SalesPanel() {
        setLayout(new BorderLayout());
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);

        //Main panel whose layout is border layout.
        //It holds product search panel, center panel and cart panel
        JPanel mainPanel = new JPanel(new BorderLayout());

        //left part of the panel that holds search bar and product list
        productSearch = new ProductSearchPanel("salesandreturn", this);

        //holds top panel(for showing details about the selected product) and center panel
        //(for choosing sale details such as selling price and quantity)
        JPanel centerContent = new JPanel(new BorderLayout());

        /**holds the upper part of the {@code centerContent} panel. It displays details of
                    the selected product and details of its batches e.g expiry date,
                    batch no and available amount left for that batch**/

        JPanel topContent = new JPanel(new BorderLayout());

        //displays details of the selected product such as name, supplier, dosage type etc
        JPanel detailsContent = new JPanel(new BorderLayout());
        nameLabel = new JLabel("Name : ");
        dosageTypeLabel = new JLabel("Dosage Type : ");
        strengthLabel = new JLabel("Strength : ");
        nameField = new JTextField(fieldColumns);
        unitField = new JTextField(shortFieldColumns);
        strengthField = new JTextField(shortFieldColumns);
        locationField = new JTextField(shortFieldColumns);

        supplierLabel = new JLabel("Supplier : ");
        buyingPriceLabel = new JLabel(DisplayUtils.formatLabel("Buying Price"));
        locationLabel = new JLabel("Location : ");
        supplierField = new JTextField(fieldColumns);
        buyingPriceField = new JTextField(shortFieldColumns);
        expiryMandatoryField = new JTextField(fieldColumns);
        // This replaces the BorderLayout given above. Columns 0 and 3 take labels and columns 1
        // and 4 take fields.
        detailsContent.setLayout(new GridBagLayout());
        GridBagConstraints detailConstraints = new GridBagConstraints();
        // weighty 1 shares spare height across the rows, and the insets keep 10 pixels around each
        // cell.
        detailConstraints.weighty = 1d;
        detailConstraints.fill = GridBagConstraints.NONE;
        detailConstraints.insets = new Insets(10, 10, 10, 10);

        detailConstraints.gridx = 0;detailConstraints.gridy = 0;
        detailsContent.add(nameLabel, detailConstraints);

        detailConstraints.gridx = 0;detailConstraints.gridy = 1;
        detailsContent.add(supplierLabel, detailConstraints);

        detailConstraints.gridx = 0;detailConstraints.gridy = 2;
        detailsContent.add(dosageTypeLabel, detailConstraints);

        detailConstraints.gridx = 0;detailConstraints.gridy = 3;
        detailsContent.add(strengthLabel, detailConstraints);


        // Buying price and location take the right-hand label and field pair on rows 2 and 3.
        detailConstraints.gridx = 3;detailConstraints.gridy = 2;
        detailsContent.add(buyingPriceLabel, detailConstraints);
        detailConstraints.gridx = 3;detailConstraints.gridy = 3;
        detailsContent.add(locationLabel, detailConstraints);

        // The constraints object is reused, so weightx 1 and fill BOTH now apply to every later
        // add. Extra width therefore goes to the fields, not the labels.
        detailConstraints.weightx = 1;
        detailConstraints.fill = GridBagConstraints.BOTH;
        detailConstraints.gridx = 1;detailConstraints.gridy = 2;
        detailsContent.add(unitField, detailConstraints);
        detailConstraints.gridx = 1;detailConstraints.gridy = 3;
        detailsContent.add(strengthField, detailConstraints);

        detailConstraints.gridx = 4;detailConstraints.gridy = 2;
        detailsContent.add(buyingPriceField, detailConstraints);
        detailConstraints.gridx = 4;detailConstraints.gridy = 3;
        detailsContent.add(locationField, detailConstraints);

        // The wide fields are added last, because gridwidth 4 would otherwise carry over to the
        // short fields. They span columns 1 to 4 on rows 0, 1 and 4, and row 4 has no label.
        detailConstraints.gridwidth = 4;
        detailConstraints.gridx = 1;detailConstraints.gridy = 0;
        detailsContent.add(nameField, detailConstraints);
        detailConstraints.gridx = 1;detailConstraints.gridy = 1;
        detailsContent.add(supplierField, detailConstraints);
        detailConstraints.gridx = 1;detailConstraints.gridy = 4;
        detailsContent.add(expiryMandatoryField, detailConstraints);

        nameField.setEditable(false);
        unitField.setEditable(false);
        strengthField.setEditable(false);
        supplierField.setEditable(false);
        buyingPriceField.setEditable(false);
        locationField.setEditable(false);
        expiryMandatoryField.setEditable(false);
        detailsPanel = detailsContent;

        //holds the table that displays details of the available batches
        JPanel tableContent = new JPanel(new BorderLayout());
        // The model keeps cells read-only, so the table is used only to pick a batch.
        batchModel = new SalesBatchTableModel(this);
        batchTable = new JTable(batchModel);
        batchTable.getSelectionModel().addListSelectionListener(new SalesBatchSelectionListener(this));

        // The renderer is registered for Object.class, which DefaultTableModel reports for every
        // column. Every cell is therefore coloured by its row's expiry date.
        batchTable.setDefaultRenderer(Object.class, new ExpiryCellRenderer(this));
        // Column order matters. The renderer reads column 1 and the selection listener reads
        // columns 0, 1 and 3 by index, so reordering these columns breaks both.
        batchModel.addColumn("Batch No.");
        batchModel.addColumn("Expiry Date");
        batchModel.addColumn("Buying Date");
        batchModel.addColumn("Quantity");
        batchModel.addColumn(DisplayUtils.formatColumnHeader("Buying Price"));

        JScrollPane tableScroll = new JScrollPane(batchTable);
        // At 320 by 150 pixels only a few batch rows show, and the scroll pane scrolls the rest.
        tableScroll.setPreferredSize(new Dimension(tableWidth, tableHeight));
        tableContent.add(tableScroll, BorderLayout.CENTER);
        tablePanel = tableContent;

        //top panel contains details about the selected product
        topContent.add(detailsPanel, BorderLayout.CENTER);
        topContent.add(tablePanel, BorderLayout.SOUTH);

        topPanel = topContent;

        //details about the sale being entered - e.g quantity, selling price etc
        JPanel entryContent = new JPanel();
        quantityLabel = new JLabel("Quantity : *");
        quantityField = new JTextField(fieldColumns);
        // This only underlines the letter; the shortcut itself is the Ctrl+Q binding below.
        quantityLabel.setDisplayedMnemonic(quantityKeyCode);


        sellingPriceLabel = new JLabel(DisplayUtils.formatInputLabel("Selling Price"));
        sellingPriceField = new JTextField(fieldColumns);
        sellingPriceLabel.setDisplayedMnemonic(sellingPriceKeyCode);
        itemTotalLabel = new JLabel(DisplayUtils.formatLabel("Item Total Price"));
        itemTotalField = new JTextField(fieldColumns);
        itemTotalField.setEditable(false);

        vatLabel = new JLabel("VAT (%): ");
        vatField = new JTextField(shortFieldColumns);
        // The VAT rate, VAT amount, item total and expiry fields are read-only. The rate comes
        // from displayProduct, the expiry from displayProduct or a batch selection, and the two
        // amounts from ItemTotalsUpdater.
        vatField.setEditable(false);
        vatAmountLabel = new JLabel(DisplayUtils.formatLabel("VAT Amount"));
        vatAmountField = new JTextField(shortFieldColumns);
        vatAmountField.setEditable(false);

        expiryDateLabel = new JLabel("Expiry Date : *");
        expiryDateField = new JTextField(shortFieldColumns);
        expiryDateField.setEditable(false);

        // Each field gets its own updater, and both updaters recompute the item total and VAT
        // amount when either field's text changes.
        quantityField.getDocument().addDocumentListener(new ItemTotalsUpdater(this));
        sellingPriceField.getDocument().addDocumentListener(new ItemTotalsUpdater(this));

        addToCartButton = new JButton("Add To Cart");
        addToCartButton.addActionListener(new SalesAddToCartListener(this));

        // Labels go in columns 0 and 2 and fields in columns 1 and 3, with the button alone in row
        // 3 under the right-hand fields.
        entryContent.setLayout(new GridBagLayout());
        GridBagConstraints entryConstraints = new GridBagConstraints();
        entryConstraints.weighty = 1d;
        entryConstraints.fill = GridBagConstraints.NONE;
        entryConstraints.insets = new Insets(5, 5, 5, 5);

        entryConstraints.gridx = 0;entryConstraints.gridy = 0;
        entryContent.add(quantityLabel, entryConstraints);
        entryConstraints.gridx = 0;entryConstraints.gridy = 1;
        entryContent.add(sellingPriceLabel, entryConstraints);
        entryConstraints.gridx = 0;entryConstraints.gridy = 2;
        entryContent.add(itemTotalLabel, entryConstraints);
        entryConstraints.gridx = 2;entryConstraints.gridy = 0;
        entryContent.add(expiryDateLabel, entryConstraints);
        entryConstraints.gridx = 2;entryConstraints.gridy = 1;
        entryContent.add(vatLabel, entryConstraints);
        entryConstraints.gridx = 2;entryConstraints.gridy = 2;
        entryContent.add(vatAmountLabel, entryConstraints);

        entryConstraints.gridx = 3;entryConstraints.gridy = 3;
        entryContent.add(addToCartButton, entryConstraints);

        entryConstraints.weightx = 1.0;
        entryConstraints.fill = GridBagConstraints.HORIZONTAL;
        entryConstraints.gridx = 1;entryConstraints.gridy = 0;
        entryContent.add(quantityField, entryConstraints);
        entryConstraints.gridx = 1;entryConstraints.gridy = 1;
        entryContent.add(sellingPriceField, entryConstraints);
        entryConstraints.gridx = 1;entryConstraints.gridy = 2;
        entryContent.add(itemTotalField, entryConstraints);

        // weightx is reset so that only the left column of fields stretches; fill stays HORIZONTAL
        // for the right-hand ones.
        entryConstraints.weightx = 0;
        entryConstraints.gridx = 3;entryConstraints.gridy = 0;
        entryContent.add(expiryDateField, entryConstraints);
        entryConstraints.gridx = 3;entryConstraints.gridy = 1;
        entryContent.add(vatField, entryConstraints);
        entryConstraints.gridx = 3;entryConstraints.gridy = 2;
        entryContent.add(vatAmountField, entryConstraints);


        entryPanel = entryContent;

        centerContent.add(topPanel, BorderLayout.NORTH);
        centerContent.add(entryPanel, BorderLayout.CENTER);

        centerPanel = centerContent;

        cart = new CartPanel(this);

        mainPanel.add(productSearch, BorderLayout.WEST);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.add(cart, BorderLayout.EAST);

        //define action bindings for setting focus on various GUI Components
        JTextField searchField = productSearch.getSearchField();
        JList productList = productSearch.getProductList();

        // With WHEN_IN_FOCUSED_WINDOW, each Ctrl shortcut fires from anywhere in the window. Every
        // component keeps its own getFocus entry in its own action map, so the shared name does
        // not clash.
        InputMap searchInputMap = searchField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        searchInputMap.put(KeyStroke.getKeyStroke(searchKeyCode, InputEvent.CTRL_DOWN_MASK), "getFocus");
        searchField.getActionMap().put("getFocus", new FocusAction(searchField));

        InputMap listInputMap = productList.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        listInputMap.put(KeyStroke.getKeyStroke(listKeyCode, InputEvent.CTRL_DOWN_MASK), "getFocus");
        productList.getActionMap().put("getFocus", new FocusAction(productList));

        InputMap tableInputMap = batchTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        tableInputMap.put(KeyStroke.getKeyStroke(tableKeyCode, InputEvent.CTRL_DOWN_MASK), "getFocus");
        batchTable.getActionMap().put("getFocus", new FocusAction(batchTable));

        InputMap quantityInputMap = quantityField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        quantityInputMap.put(KeyStroke.getKeyStroke(quantityKeyCode, InputEvent.CTRL_DOWN_MASK), "getFocus");
        quantityField.getActionMap().put("getFocus", new FocusAction(quantityField));

        InputMap sellingInputMap = sellingPriceField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        sellingInputMap.put(KeyStroke.getKeyStroke(sellingPriceKeyCode, InputEvent.CTRL_DOWN_MASK), "getFocus");
        sellingPriceField.getActionMap().put("getFocus", new FocusAction(sellingPriceField));

        //add key listeners
        quantityField.addKeyListener(new EnterKeyListener(this));
        // With this listener and the one on the quantity field just above, Enter in either field
        // clicks Add To Cart.
        sellingPriceField.addKeyListener(new EnterKeyListener(this));

        // The editable entry fields get a shared font and background from DisplayUtils, while the
        // read-only ones below are grey.
        quantityField.setFont(DisplayUtils.inputFont());
        sellingPriceField.setFont(DisplayUtils.inputFont());
        quantityField.setBackground(DisplayUtils.inputBackground());
        sellingPriceField.setBackground(DisplayUtils.inputBackground());
        expiryDateField.setBackground(Color.LIGHT_GRAY);
        vatField.setBackground(Color.LIGHT_GRAY);
        vatAmountField.setBackground(Color.LIGHT_GRAY);
        itemTotalField.setBackground(Color.LIGHT_GRAY);

        salesPanel = mainPanel;
        holdingPanel = new TabPanel();

        tabbedPane.addTab("Sales Panel", salesPanel);
        tabbedPane.addTab("Holding Panel", holdingPanel);
        this.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * This only delegates to cart.applyRoleAccess and changes nothing else in this panel.
     */
    public final void refreshCart() {
        cart.applyRoleAccess();
    }

    /**
     * Clears all fields, cart and tables in the panel.
     */
    public final void resetAll() {
        // The search filters are emptied before the search panel's own reset, and held sales are
        // dropped last.
        clearProductFields();
        clearEntryFields();
        clearBatchTable();
        cart.clearForm();
        filterProducts(new String[0]);
        productSearch.reset();
        holdingPanel.clearTabs();
    }

    /**
     * Clears all fields containing details about the selected product.
     */
    public final void clearProductFields() {
        nameField.setText(emptyString);
        unitField.setText(emptyString);
        strengthField.setText(emptyString);
        supplierField.setText(emptyString);
        buyingPriceField.setText(emptyString);
        locationField.setText(emptyString);
        expiryMandatoryField.setText(emptyString);
    }

    /**
     * Clears all fields where details about the item being entered to the cart are entered.
     */
    public final void clearEntryFields() {
        // Each setText on quantity or price fires ItemTotalsUpdater when the field had text, so
        // the totals are recomputed before itemTotalField is blanked.
        quantityField.setText(emptyString);
        sellingPriceField.setText(emptyString);
        itemTotalField.setText(emptyString);
        expiryDateField.setText(emptyString);
        // The stock limit and batch number are reset here, so a later add-to-cart needs a new
        // batch selection or product display.
        availableAmount = new BigDecimal(0);
        batchNo = emptyString;
    }

    /**
     * Stores the given context and passes it to the search and cart panels.
     */
    public final void setAppContext(AppContext appContext) {
        this.appContext = appContext;
        productSearch.setAppContext(appContext);
        cart.setCallback(appContext);
    }

    /**
     * Passes the filters to the product search panel.
     */
    public final void filterProducts(String[] filters) {
        productSearch.filter(filters);
    }

    /**
     * Displays detailed info of selected product, including expiry batches.
     */
    public final void displayProduct(Map details) {
        // This must run before any add-to-cart, which reads this map. The cast expects
        // EXPIRY_DATES to hold a HashMap of batch HashMaps.
        productDetails = details;
        expiryDates = (HashMap)details.get("EXPIRY_DATES");
        nameField.setText(String.valueOf(details.get("NAME")));
        unitField.setText(String.valueOf(details.get("UNIT")));
        strengthField.setText(String.valueOf(details.get("STRENGTH")));
        supplierField.setText(String.valueOf(details.get("SUPPLIER_NAME")));
        // These casts expect BigDecimal values; any other type throws ClassCastException.
        buyingPriceField.setText(DisplayUtils.formatAmount((BigDecimal)details.get("CURRENT_BUYING_PRICE")));
        locationField.setText(String.valueOf(details.get("LOCATION")));
        // The VAT rate is set before the price because setting the price fires ItemTotalsUpdater,
        // which reads vatField. In this order, the recomputed VAT amount uses the new product's
        // rate.
        vatField.setText(DisplayUtils.formatAmount((BigDecimal)details.get("VAT")));
        sellingPriceField.setText(DisplayUtils.formatAmount((BigDecimal)details.get("CURRENT_SELLING_PRICE")));

        // String.valueOf turns a missing key into "null", which isTrue rejects, so such a product
        // takes the no-expiry branch.
        String mandatory = String.valueOf(details.get("EXPIRY_DATE_MANDATORY"));
        if(!isTrue(mandatory)){
            // Here the fixed date 2100-12-30 and batch "N/A" are used. findAvailableAmount then
            // matches a batch whose formatted expiry equals that same formatted date, which relies
            // on expiryDates being assigned above.
            expiryDateField.setText(DisplayUtils.formatDate("2100-12-30"));
            batchNo = "N/A";
            findAvailableAmount(DisplayUtils.formatDate("2100-12-30")); //set the available amount of the batch without expiry date
            expiryMandatoryField.setText(expiryMandatoryText("NO"));
        }
        else {
            // In this branch, the batch number, expiry date and stock limit are left for
            // SalesBatchSelectionListener to set when a row is picked.
            expiryMandatoryField.setText(expiryMandatoryText("YES"));
        }

        //populate the batches table with information about the products batches

        clearBatchTable();
        // Old rows are cleared first so that the previous product's batches do not remain. Each
        // batch becomes one row with display-formatted dates, in the column order set up in the
        // constructor, following the map's iteration order.
        expiryDates.forEach((k, v) ->
        {
            HashMap batch = (HashMap) v;
            Object[] row =new
                    Object[]{batch.get("BATCH_NO"), DisplayUtils.formatDate(String.valueOf(batch.get("EXPIRY_DATE"))),
                    DisplayUtils.formatDate(String.valueOf(batch.get("BUYING_DATE"))), batch.get("AMOUNT"), batch.get("BUYING_PRICE")};
            batchModel.addRow(row);

        });
    }


    /**
     * For example, "YES" gives "Expiry Date Mandatory : YES", shown in the read-only field on row
     * 4 of the details grid.
     */
    private static String expiryMandatoryText(String text){
        StringBuilder expiryMandatory = new StringBuilder("Expiry Date Mandatory : ");
        expiryMandatory.append(text);
        return expiryMandatory.toString();
    }

    /**
     * Returns whether the given text equals "TRUE", ignoring case.
     */
    static boolean isTrue(String bool){
        // The check ignores case, so "true" and "TRUE" both pass, while "yes" and "null" do not.
        if(bool.equalsIgnoreCase("TRUE")) return true;
        return false;
    }

    /**
     * Finds the available stock for the product batch based on its expiry date.
     */
    private void findAvailableAmount(String expiryDate){
        try{
            // Both dates are compared in formatted form, so expiryDate must already have passed
            // through DisplayUtils.formatDate. If several batches match, the last one iterated
            // wins; if none matches, availableAmount keeps its previous value.
            if(expiryDates != null){
                expiryDates.forEach((k, v)->
                {
                    HashMap batch = (HashMap)v;
                    String expiryDateStr = DisplayUtils.formatDate(String.valueOf(batch.get("EXPIRY_DATE")));
                    if (expiryDateStr.equals(expiryDate))
                        availableAmount = (BigDecimal) batch.get("AMOUNT");
                });
            }
        }
        catch (Exception e){
            // An exception thrown inside the lambda, such as a non-BigDecimal AMOUNT, escapes
            // forEach and lands here, and the limit falls back to zero.
            e.printStackTrace();
            availableAmount = new BigDecimal(0);
        }
    }

    /**
     * Removes all rows from the batch table.
     */
    final void clearBatchTable(){
        // The count is read once and row 0 is removed that many times, because each removal shifts
        // the rest up. With 3 rows, row 0 is removed 3 times.
        int rowCount = batchModel.getRowCount();
        for(int i = 0; i < rowCount; ++i)
            batchModel.removeRow(0);
    }

    public final void refreshSearch() {
        productSearch.refresh();
    }

    /**
     * The billing panel becomes a new tab titled with title in the holding tab.
     */
    public final void holdSale(String title, BillingPanel panel) {
        holdingPanel.addTab(title, panel);
    }

    /**
     * Unlike holdSale, this passes no title, and holdingPanel.addPanel handles the panel as it
     * sees fit.
     */
    public final void addHeldSale(BillingPanel panel) {
        holdingPanel.addPanel(panel);
    }

}
