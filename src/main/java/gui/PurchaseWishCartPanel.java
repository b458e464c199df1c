/*
 * Adds a product line and a quantity to the wish cart through the context and shows the current
 * cart entries. Its own ProductSearchPanel works under "purchasewishcart". addItem takes the
 * selected line straight from that list and submits it as a "wishcart" record, then reloads the
 * shown entries from MainFrame.wishCarts.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The wish cart of the purchase page: a chosen product with a quantity is put on the wish cart,
 * and the list beside shows what the wish cart holds.
 */
public final class PurchaseWishCartPanel extends JPanel {
    private AppContext context;
    ProductSearchPanel productSearch;
    JTextField quantityField;
    JButton addButton;
    JList<String> wishCartList;

    public PurchaseWishCartPanel(AppContext context) {
        this.context = context;
        setLayout(new BorderLayout());
        productSearch = new ProductSearchPanel("purchasewishcart", this, context);
        // Fixed at 250 by 150 so the search fits the bottom strip of the purchase page.
        productSearch.setPreferredSize(new Dimension(250, 150));
        quantityField = new JTextField(10);
        addButton = new JButton("Add To Wish Cart");
        addButton.addActionListener(e -> addItem());
        JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        inputPanel.add(new JLabel(DisplayUtils.labelText("Quantity")));
        inputPanel.add(quantityField);
        inputPanel.add(addButton);
        wishCartList = new JList<>(new String[0]);
        add(productSearch, BorderLayout.WEST);
        add(inputPanel, BorderLayout.CENTER);
        add(new JScrollPane(wishCartList), BorderLayout.EAST);
        setBorder(BorderFactory.createTitledBorder("Wish Cart"));
        showWishCart();
    }

    private void showWishCart() {
        // A null array shows an empty list instead of failing.
        wishCartList.setListData(MainFrame.wishCarts == null ? new String[0] : MainFrame.wishCarts);
    }

    private void addItem() {
        // The raw "NAME (ID_n)" line is sent as NAME_ID, so no product details are needed here.
        String line = productSearch.getSelectedProduct();
        if (line == null) {
            JOptionPane.showMessageDialog(this, "Choose a product first");
            return;
        }
        Map record = new HashMap();
        record.put("NAME_ID", line);
        // The quantity is stored as the trimmed text, without parsing.
        record.put("QUANTITY", quantityField.getText().trim());
        record.put("REMINDER_DATE", "");
        if (context.onSubmit("wishcart", record)) {
            JOptionPane.showMessageDialog(this, "Added to the wish cart");
            quantityField.setText("");
        } else {
            JOptionPane.showMessageDialog(this, "Could not be added to the wish cart");
        }
        // The list is reloaded from MainFrame.wishCarts whether or not the submit succeeded.
        showWishCart();
    }

    public void filterProducts(String[] lines) {
        productSearch.filter(lines);
        // Each search answer also reloads the cart list.
        showWishCart();
    }

    public void reset() {
        productSearch.reset();
        quantityField.setText("");
        showWishCart();
    }
}
