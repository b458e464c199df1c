/*
 * Wraps a text field and a single-selection list into a product picker that leaves every lookup to
 * an AppContext. Each insert or removal in the field calls refresh, which sends the trimmed text
 * with forPanel and owner to findProducts; the matching lines are then shown through filter.
 * Choosing a line sends it, with the same page name and owner, to showProduct. Without a context,
 * both typing and choosing do nothing.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A search field over a list of "NAME (ID_n)" product lines. Typing asks the context for the
 * matching lines, choosing a line asks it for that product's details; both answers come back to
 * the page named by forPanel.
 */
public final class ProductSearchPanel extends JPanel {
    private final String forPanel;
    private final JPanel owner;
    private AppContext context;
    private JTextField searchField;
    private JList<String> productList;
    private final int listWidth = 250;
    private final int listHeight = 300;

    public ProductSearchPanel(String forPanel, JPanel owner) {
        // Leaves the context null, so typing and choosing stay silent until setAppContext supplies
        // one.
        this(forPanel, owner, null);
    }

    public ProductSearchPanel(String forPanel, JPanel owner, AppContext context) {
        this.forPanel = forPanel;
        this.owner = owner;
        this.context = context;
        setLayout(new BorderLayout());
        searchField = new JTextField(15);
        productList = new JList<>(new String[0]);
        productList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                refresh();
            }

            public void removeUpdate(DocumentEvent e) {
                refresh();
            }

            // Only attribute changes arrive here, and none of them alter the search text of a
            // plain text field.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        productList.addListSelectionListener(e -> {
            String line = productList.getSelectedValue();
            // Skipping adjusting events sends one request per choice instead of one per step of a
            // mouse drag; the line is null once the selection has been cleared.
            if (!e.getValueIsAdjusting() && line != null && this.context != null) {
                this.context.showProduct(line, this.forPanel, this.owner);
            }
        });
        JScrollPane scrollPane = new JScrollPane(productList);
        scrollPane.setPreferredSize(new Dimension(listWidth, listHeight));
        add(searchField, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        setBorder(BorderFactory.createTitledBorder("Search Product"));
    }

    public final JTextField getSearchField() {
        return searchField;
    }

    /**
     * getProductList and getResultList both return the same list.
     */
    public final JList getProductList() {
        return productList;
    }

    public final JList getResultList() {
        return productList;
    }

    public final void filter(String[] lines) {
        // A null answer shows an empty list rather than failing.
        productList.setListData(lines == null ? new String[0] : lines);
    }

    public final void setItems(String[] lines) {
        // Same as filter.
        filter(lines);
    }

    // the chosen line, or null
    public final String getSelectedProduct() {
        return productList.getSelectedValue();
    }

    public final void setAppContext(AppContext context) {
        this.context = context;
    }

    public final void reset() {
        // Clearing non-empty text fires removeUpdate, so a reset also requests the lines for an
        // empty search.
        searchField.setText("");
        productList.clearSelection();
    }

    // asks again for the lines that match the search text
    public final void refresh() {
        if (context != null) {
            context.findProducts(searchField.getText().trim(), forPanel, owner);
        }
    }
}
