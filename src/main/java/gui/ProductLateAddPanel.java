/*
 * Builds the late-add screen: a product search panel on the left, read-only product details and a
 * batch table above, and quantity, price, VAT and total fields below. showProduct fills the
 * details and batch rows from a product map. Selecting a batch through BatchSelectionListener sets
 * the expiry date, batch number and available amount, which AddToCartListener validates against.
 * Edits to quantity or selling price go to InputChangeListener, and Ctrl-key shortcuts move focus
 * between the search field, result list, batch table and inputs. The package-visible fields are
 * state that these helper classes read and write.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

final class ProductLateAddPanel extends JPanel {
	ProductSearchPanel searchPanel;
	private JPanel detailsPanel;
	private JPanel topPanel, productInfoPanel;
	JPanel batchPanel;
	private JPanel salePanel;

	private JLabel nameLabel, dosageTypeLabel, strengthLabel, supplierLabel, buyingPriceLabel, sellingPriceLabel, locationLabel; 
	private JTextField expiryMandatoryField;
	private JTextField nameField, dosageField, strengthField, supplierField, buyingPriceField, locationField; 
	JTextField sellingPriceField;

	private JLabel quantityLabel, itemTotalLabel, expiryLabel, vatLabel, vatAmountLabel;
	JTextField quantityField, expiryDateField, itemTotalField, vatField, vatAmountField;
	JButton addToCartButton;

	private final String emptyText = "";

	private final int shortFieldColumns = 15, longFieldColumns = 10;
	private final String paddingText = "           ";

	/**
	 * Set by showProduct. The listeners read keys from it such as ID, NAME and
	 * EXPIRY_DATE_MANDATORY.
	 */
	Map product;

	/**
	 * Batch entries of the shown product. Each value is a HashMap holding BATCH_NO, EXPIRY_DATE,
	 * BUYING_DATE, AMOUNT and BUYING_PRICE.
	 */
	private Map expiryDates;

	JTable batchTable;
	private DefaultTableModel batchModel;
	private final int tableWidth = 320, tableHeight = 150;

	/**
	 * Stock limit for the quantity check. It stays at zero until a batch is found or selected, so
	 * until then any positive quantity fails the stock check.
	 */
	BigDecimal availableAmount;

	/**
	 * Empty until a batch is chosen; set to "N/A" for products whose expiry date is not mandatory.
	 */
	String selectedBatchNo;

	private final int defaultGap = 10;
	private final int fillBoth = GridBagConstraints.BOTH, fillNone = GridBagConstraints.NONE;
	private final int defaultSpan = 1, wideSpan = 3;

	/**
	 * These key codes serve both as label mnemonics and as the letters of the Ctrl focus
	 * shortcuts.
	 */
	private final int keyS = KeyEvent.VK_S, keyL = KeyEvent.VK_L, keyT = KeyEvent.VK_T;
	private final int keyQ = KeyEvent.VK_Q, keyP = KeyEvent.VK_P;

	final ProductLateAddDialog owner;

	ProductLateAddPanel( ProductLateAddDialog root, AppContext context) {
		super();
		owner = root;
		availableAmount = new BigDecimal( 0);
		selectedBatchNo = "";

		setLayout( new BorderLayout());

		// owner.callback is already set at this point, because ProductLateAddDialog assigns it
		// before it constructs this panel.
		searchPanel = new ProductSearchPanel( "productlateadd", owner.callback, context);



		detailsPanel = new JPanel( new BorderLayout());

		topPanel = new JPanel( new BorderLayout());
		productInfoPanel = new JPanel( new BorderLayout());

		nameLabel = new JLabel( "Name : ");
		dosageTypeLabel = new JLabel( "Dosage Type : ");
		strengthLabel = new JLabel( "Strength : ");

		nameField = new JTextField( shortFieldColumns);
		dosageField = new JTextField( longFieldColumns);
		strengthField = new JTextField( longFieldColumns);

		supplierLabel = new JLabel( "Supplier : ");
		buyingPriceLabel = new JLabel( DisplayUtils.displayLabel( "Buying Price"));
		locationLabel = new JLabel( "Location : ");

		supplierField = new JTextField( shortFieldColumns);
		buyingPriceField = new JTextField( longFieldColumns);
		locationField = new JTextField( longFieldColumns);

		expiryMandatoryField = new JTextField( shortFieldColumns);

		//set layout
		productInfoPanel.setLayout( new GridBagLayout());
		// One constraints object is reused for every add. GridBagLayout copies the constraints on
		// each add, so changing them afterwards affects only components added later.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 1.0;

		gbc.fill = fillNone;
		gbc.insets = new Insets( defaultGap, defaultGap, defaultGap, defaultGap);

		gbc.gridx = 0;
		gbc.gridy = 0;
		productInfoPanel.add( nameLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		productInfoPanel.add( supplierLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		productInfoPanel.add( dosageTypeLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		productInfoPanel.add( strengthLabel, gbc);

		gbc.gridx = 3;
		gbc.gridy = 2;
		productInfoPanel.add( buyingPriceLabel, gbc);

		gbc.gridx = 3;
		gbc.gridy = 3;
		productInfoPanel.add( locationLabel, gbc);

		// From here on, fields get weightx 1 and fill both ways, so they take up extra width while
		// the labels added above keep their preferred size.
		gbc.weightx = 1.0;
		gbc.fill = fillBoth;

		gbc.gridx = 1;
		gbc.gridy = 2;
		productInfoPanel.add( dosageField, gbc);

		gbc.gridx = 1;
		gbc.gridy = 3;
		productInfoPanel.add( strengthField, gbc);

		gbc.gridx = 4;
		gbc.gridy = 2;
		productInfoPanel.add( buyingPriceField, gbc);

		gbc.gridx = 4;
		gbc.gridy = 3;
		productInfoPanel.add( locationField, gbc);

		// A gridwidth of 4 makes the name, supplier and expiry-mandatory fields span columns 1 to
		// 4, across the buying price and location columns.
		gbc.gridwidth = wideSpan + 1;
		gbc.gridx = 1;
		gbc.gridy = 0;
		productInfoPanel.add( nameField, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		productInfoPanel.add( supplierField, gbc);

		gbc.gridx = 1;
		gbc.gridy = 4;
		productInfoPanel.add( expiryMandatoryField, gbc);

		
		nameField.setEditable( false);
		dosageField.setEditable( false);
		strengthField.setEditable( false);
		supplierField.setEditable( false);
		buyingPriceField.setEditable( false);
		locationField.setEditable( false);
		expiryMandatoryField.setEditable( false);

		//end JPanel

		batchPanel = new JPanel( new BorderLayout());

		// The read-only model means batches can be selected but never edited in the table.
		batchModel = new BatchTableModel( this);
		batchTable = new JTable( batchModel);
		batchTable.getSelectionModel().addListSelectionListener( new BatchSelectionListener( this));
		// DefaultTableModel reports Object for every column, so this renderer paints every cell
		// and the expiry colouring covers whole rows.
		batchTable.setDefaultRenderer( Object.class, new BatchRowRenderer( this));

		// Other classes read the columns by position: 0 is the batch number, 1 the expiry date and
		// 3 the quantity. Reordering the columns would break BatchSelectionListener and
		// BatchRowRenderer.
		batchModel.addColumn( "Batch No.");
		batchModel.addColumn( "Expiry Date");
		batchModel.addColumn( "Buying Date");
		batchModel.addColumn( "Quantity");
		batchModel.addColumn( DisplayUtils.columnTitle( "Buying Price"));

		JScrollPane scrollPane = new JScrollPane( batchTable);
		scrollPane.setPreferredSize( new Dimension( tableWidth, tableHeight));

		batchPanel.add( scrollPane, BorderLayout.CENTER);

		//end JPanel

		topPanel.add( productInfoPanel, BorderLayout.CENTER);
		topPanel.add( batchPanel, BorderLayout.SOUTH);


		salePanel = new JPanel();

		quantityLabel = new JLabel( "Quantity : *");
		quantityField = new JTextField( shortFieldColumns);
		quantityLabel.setDisplayedMnemonic( keyQ); 

		sellingPriceLabel = new JLabel( DisplayUtils.inputLabel( "Selling Price"));
		sellingPriceField = new JTextField( shortFieldColumns);
		sellingPriceLabel.setDisplayedMnemonic( keyP);
		itemTotalLabel = new JLabel( DisplayUtils.displayLabel( "Item Total Price"));
		itemTotalField = new JTextField( shortFieldColumns);
		
		itemTotalField.setEditable( false);

		vatLabel = new JLabel( "VAT (%): ");
		vatField = new JTextField( longFieldColumns);

		vatField.setEditable( false);

		vatAmountLabel = new JLabel( DisplayUtils.displayLabel( "VAT Amount"));
		vatAmountField = new JTextField( longFieldColumns);
		
		vatAmountField.setEditable( false);

		
		expiryLabel = new JLabel( "Expiry Date : *");
		expiryDateField = new JTextField( longFieldColumns);
		
		// The expiry date is never typed in; showProduct or a batch selection fills it.
		expiryDateField.setEditable( false);


		// Only quantity and selling price are editable inputs, so only these two fields trigger
		// recalculation.
		quantityField.getDocument().addDocumentListener( new InputChangeListener( this));
		sellingPriceField.getDocument().addDocumentListener( new InputChangeListener( this));

		addToCartButton = new JButton( "Add To Cart");
		addToCartButton.addActionListener( new AddToCartListener( this));



		//set layout
		salePanel.setLayout( new GridBagLayout());
		// A fresh constraints object stops the product grid's gridwidth of 4, weightx and fill
		// from carrying into the sale grid.
		gbc = new GridBagConstraints();
		gbc.weighty = 1.0;

		gbc.fill = fillNone;
		gbc.insets = new Insets( 5, 5, 5, 5);

		//column 0
		gbc.gridx = 0;
		gbc.gridy = 0;
		salePanel.add( quantityLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		salePanel.add( sellingPriceLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		salePanel.add( itemTotalLabel, gbc);

		//column 2
		gbc.gridx = 2;
		gbc.gridy = 0;
		salePanel.add( expiryLabel, gbc);

		gbc.gridx = 2;
		gbc.gridy = 1;
		salePanel.add( vatLabel, gbc);

		gbc.gridx = 2;
		gbc.gridy = 2;
		salePanel.add( vatAmountLabel, gbc);

		gbc.gridx = 3;
		gbc.gridy = 3;
		salePanel.add( addToCartButton, gbc);

		// Column 1 fields grow horizontally. The column 3 fields further down reset weightx to 0
		// but keep the horizontal fill.
		gbc.weightx = 1.0;

		gbc.fill = GridBagConstraints.HORIZONTAL;


		//column 1
		gbc.gridx = 1;
		gbc.gridy = 0;
		salePanel.add( quantityField, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		salePanel.add( sellingPriceField, gbc);

		gbc.gridx = 1;
		gbc.gridy = 2;
		salePanel.add( itemTotalField, gbc);

		//column 3
		gbc.weightx = 0.0;

		gbc.gridx = 3;
		gbc.gridy = 0;
		salePanel.add( expiryDateField, gbc);

		gbc.gridx = 3;
		gbc.gridy = 1;
		salePanel.add( vatField, gbc);

		gbc.gridx = 3;
		gbc.gridy = 2;
		salePanel.add( vatAmountField, gbc);
		
		//end JPanel


		detailsPanel.add( topPanel, BorderLayout.NORTH);
		detailsPanel.add( salePanel, BorderLayout.CENTER);


		add( searchPanel, BorderLayout.WEST);
		add( detailsPanel, BorderLayout.CENTER);



		//panel switch hotkeys
		JTextField searchField = searchPanel.getSearchField();
		JList searchList = searchPanel.getResultList();

		// WHEN_IN_FOCUSED_WINDOW makes each Ctrl shortcut work anywhere in the dialog. Each
		// component binds the same "getFocus" name in its own action map, so the bindings do not
		// clash.
		InputMap inMap = searchField.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
		inMap.put( KeyStroke.getKeyStroke( keyS, KeyEvent.CTRL_DOWN_MASK), "getFocus");

		searchField.getActionMap().put( "getFocus", new FocusAction( searchField));

		inMap = searchList.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
		inMap.put( KeyStroke.getKeyStroke( keyL, KeyEvent.CTRL_DOWN_MASK), "getFocus");
		searchList.getActionMap().put( "getFocus", new FocusAction( searchList));

		inMap = batchTable.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
		inMap.put( KeyStroke.getKeyStroke( keyT, KeyEvent.CTRL_DOWN_MASK), "getFocus");
		batchTable.getActionMap().put( "getFocus", new FocusAction( batchTable));

		inMap = quantityField.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
		inMap.put( KeyStroke.getKeyStroke( keyQ, KeyEvent.CTRL_DOWN_MASK), "getFocus");
		quantityField.getActionMap().put( "getFocus", new FocusAction( quantityField));

		inMap = sellingPriceField.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
		inMap.put( KeyStroke.getKeyStroke( keyP, KeyEvent.CTRL_DOWN_MASK), "getFocus");
		sellingPriceField.getActionMap().put( "getFocus", new FocusAction( sellingPriceField));

		// Pressing Enter in either input submits through EnterClickListener.
		quantityField.addKeyListener( new EnterClickListener( this));
		sellingPriceField.addKeyListener( new EnterClickListener( this));
		//end hotkeys



		quantityField.setFont( DisplayUtils.inputFont());
		sellingPriceField.setFont( DisplayUtils.inputFont());

		quantityField.setBackground( DisplayUtils.inputBackground());
		sellingPriceField.setBackground( DisplayUtils.inputBackground());

		expiryDateField.setBackground( Color.LIGHT_GRAY);

		vatField.setBackground( Color.LIGHT_GRAY);
		vatAmountField.setBackground( Color.LIGHT_GRAY);
		itemTotalField.setBackground( Color.LIGHT_GRAY);

	}

	/**
	 * Case-insensitive match on "TRUE": "True" gives true, while "yes", or "null" from
	 * String.valueOf(null), gives false.
	 */
	static boolean isTrue( String value) {
		if ( value.equalsIgnoreCase( "TRUE")) {
			return true;
		}

		return false;
	}

	public final void setItems( String[] items) {
		if ( searchPanel != null) {
			searchPanel.setItems( items);
		}
	}

	/**
	 * Resets the quantity, item total, expiry and batch state, so a new batch must be chosen
	 * before adding. Selling price, VAT and the product details are left as they are.
	 */
	public final void clearInputs() {
		quantityField.setText( emptyText);
		itemTotalField.setText( emptyText);
		expiryDateField.setText( emptyText);

		availableAmount = new BigDecimal( 0);
		selectedBatchNo = "";
	}

	/**
	 * prod must hold a non-null HashMap under EXPIRY_DATES, or the cast or the forEach below
	 * throws.
	 */
	public final void showProduct( Map prod) {
		product = prod;

		expiryDates = ( HashMap) prod.get( "EXPIRY_DATES");

		nameField.setText( String.valueOf( prod.get( "NAME")));
		dosageField.setText( String.valueOf( prod.get( "UNIT")));
		strengthField.setText( String.valueOf( prod.get( "STRENGTH")));

		supplierField.setText( String.valueOf( prod.get( "SUPPLIER_NAME")));
		buyingPriceField.setText( DisplayUtils.formatDecimal(( BigDecimal) prod.get( "CURRENT_BUYING_PRICE")));
		
		locationField.setText( String.valueOf( prod.get( "LOCATION")));

		BigDecimal vat = ( BigDecimal) prod.get( "VAT");

		vatField.setText( DisplayUtils.formatDecimal( vat));

		sellingPriceField.setText( DisplayUtils.formatDecimal(( BigDecimal)product.get( "CURRENT_SELLING_PRICE")));

		String mandatory = String.valueOf( prod.get( "EXPIRY_DATE_MANDATORY"));

		// products without a mandatory expiry date use a far-future placeholder date
		if ( ! isTrue( mandatory)) {
			expiryDateField.setText( DisplayUtils.formatDate( "2100-12-30"));
			selectedBatchNo = "N/A";
			// This runs after expiryDates is replaced, so it searches the new product's batches.
			// If no batch matches the placeholder date, availableAmount keeps its earlier value.
			findAvailableAmount( DisplayUtils.formatDate( "2100-12-30"));
			expiryMandatoryField.setText( expiryMandatoryText( "NO"));
		} else {
			expiryMandatoryField.setText( expiryMandatoryText( "YES"));
		}

		// total is captured once and row 0 is removed each time, so the loop clears exactly the
		// original number of rows while the rows shift up.
		for ( int i = 0, total = batchModel.getRowCount(); i < total; i++) {
			batchModel.removeRow( 0);
		}

		// Rows appear in HashMap iteration order, which is not sorted by date.
		expiryDates.forEach(( key, data) -> {
			HashMap entry = ( HashMap) data;
			// Dates are converted to display form here, the same form that findAvailableAmount
			// compares against and that BatchSelectionListener copies into the expiry field.
			Object[] newRow = { entry.get( "BATCH_NO"), DisplayUtils.formatDate( String.valueOf( entry.get( "EXPIRY_DATE"))), DisplayUtils.formatDate( String.valueOf( entry.get( "BUYING_DATE"))), entry.get( "AMOUNT"), entry.get( "BUYING_PRICE")};
			batchModel.addRow( newRow);
		});
	}



	private static String expiryMandatoryText( String str) {
		return "Expiry Date Mandatory : " + str;
	}

	/**
	 * Compares display-formatted expiry dates, so the argument must already be formatted. When
	 * several batches match, the last one iterated wins. Any exception, such as AMOUNT not being a
	 * BigDecimal, resets the stock to zero.
	 */
	private void findAvailableAmount( String selectedDate) {
		try {
			if ( expiryDates != null) {
				expiryDates.forEach(( key, data) -> {
					HashMap entry = ( HashMap) data;
					String date = DisplayUtils.formatDate( String.valueOf( entry.get( "EXPIRY_DATE")));
					if ( date.equals( selectedDate)) {
							availableAmount = ( BigDecimal) entry.get( "AMOUNT");
					}
				});
			}
		} catch ( Exception e) {
			e.printStackTrace();
			availableAmount = BigDecimal.ZERO;
		}
	}
}
