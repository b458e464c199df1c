/*
 * Lets a user add a returned quantity back into one stock batch of a product. The embedded
 * ProductSearchPanel asks the context for a product under the page name "productreturn". The
 * details come back through displayProduct, which fills the batch table and remembers the product.
 * returnProduct reads the chosen row, adds the entered quantity to that row's amount and submits
 * the new total as an "expiryamount" record. It then asks the context to show the same product
 * again, so the table reflects the stored amount.
 */
package gui;

import java.awt.BorderLayout;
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
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Sales & Return > Return...: choose a product and one of its batches and put a returned quantity
 * back into that batch's stock.
 */
public final class ProductReturnPanel extends JPanel
{
    private AppContext context;
    ProductSearchPanel productSearch;
    /**
     * The details of the product last shown, null until one is chosen.
     */
    private Map product;
    JTable batchTable;
    private DefaultTableModel batchModel;
    JTextField quantityField;
    JButton returnButton;

    public ProductReturnPanel(AppContext context){
        this.context=context;
        setLayout(new BorderLayout());
        productSearch=new ProductSearchPanel("productreturn", this, context);

        // columns: 0 batch, 1 expiry date in display form, 2 quantity
        batchModel=new DefaultTableModel(new Object[]{"Batch No.", "Expiry Date", "Quantity"}, 0);
        batchTable=new JTable(batchModel);
        // A null default editor for Object, the class DefaultTableModel reports for every column,
        // leaves the cells read-only, so the shown amounts cannot be typed over before a return.
        batchTable.setDefaultEditor(Object.class, null);
        batchTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane tableScroll=new JScrollPane(batchTable);
        tableScroll.setBorder(BorderFactory.createTitledBorder("Batches"));

        JPanel entryPanel=new JPanel();
        quantityField=new JTextField(10);
        returnButton=new JButton("Return");
        returnButton.addActionListener(e -> returnProduct());
        entryPanel.add(new JLabel("Returned Quantity : *"));
        entryPanel.add(quantityField);
        entryPanel.add(returnButton);

        add(productSearch, BorderLayout.WEST);
        add(tableScroll, BorderLayout.CENTER);
        add(entryPanel, BorderLayout.SOUTH);
    }

    public final void filterProducts(String[] lines){
        productSearch.filter(lines);
    }

    public final void displayProduct(Map details){
        product=details;
        // Emptying the model first keeps the batches of a previously shown product from staying
        // beneath the new one.
        batchModel.setRowCount(0);
        ((Map)details.get("EXPIRY_DATES")).forEach((k, v) -> {
            // Each value under EXPIRY_DATES is the map of one batch; the keys themselves are not
            // used.
            Map batch=(Map)v;
            batchModel.addRow(new Object[]{batch.get("BATCH_NO"), DisplayUtils.formatDate(String.valueOf(batch.get("EXPIRY_DATE"))), batch.get("AMOUNT")});
        });
    }

    /**
     * Sets the chosen batch's stock to its amount plus the returned quantity, then shows the
     * product again with the new amount.
     */
    final void returnProduct(){
        int row=batchTable.getSelectedRow();
        if(product==null || row==-1){
            JOptionPane.showMessageDialog(this, "Select a product and a batch first");
            return;
        }
        if(quantityField.getText().trim().equals("")){
            JOptionPane.showMessageDialog(this, "Enter the returned quantity");
            return;
        }
        BigDecimal returned=DisplayUtils.parseAmount(quantityField.getText());
        Map record=new HashMap();
        record.put("PRODUCT_ID", product.get("ID"));
        // The record names the batch by product ID and expiry date, so the displayed date in
        // column 1 is turned back into storage form.
        record.put("EXPIRY_DATE", DisplayUtils.toStorageDate(String.valueOf(batchModel.getValueAt(row, 1))));
        // The record carries the new total, not the difference: a row showing 20 with 5 entered
        // sends 25.
        record.put("ITEM_TOTAL_QUANTITY", ((BigDecimal)batchModel.getValueAt(row, 2)).add(returned));
        if(context.onSubmit("expiryamount", record)){
            JOptionPane.showMessageDialog(this, "Returned quantity added to the stock");
            quantityField.setText("");
        }
        else{
            JOptionPane.showMessageDialog(this, "Return could not be saved");
        }
        // Rebuilds the "NAME (ID_n)" line the search list uses, e.g. "Aspirin (ID_7)", so the
        // refreshed details arrive in displayProduct; this runs after a failed save as well.
        context.showProduct(product.get("NAME")+" (ID_"+product.get("ID")+")", "productreturn", this);
    }
}
