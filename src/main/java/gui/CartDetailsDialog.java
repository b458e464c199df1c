/*
 * Shows a read-only, modeless table with one row per cart item, with more columns than the cart
 * panel's table, including prices, VAT and a highlighted Location column. Callers fill it with
 * addCartRow, one map per item, and empty it with clearRows or remove single rows with removeRow.
 * Closing it only hides it, so its rows stay until they are cleared.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public final class CartDetailsDialog extends JDialog {

    private final int width = 600;
    private final int height = 400;
    private JTable table;
    private DefaultTableModel tableModel;

    private final int scrollWidth = 300;
    private final int scrollHeight = 150;
    /**
     * Model index of the Location column. It is used to widen that column and must agree with the
     * 8 written directly in LocationCellRenderer.
     */
    private final int highlightColumn = 8;
    private final int locationColumnWidth = 200;

    public CartDetailsDialog(final JFrame parent, Component locationComponent) {
        // The parent and location arguments are not passed on, so the dialog has no owner and is
        // centered on screen instead.
        super((Frame) null, "Cart Details Dialog", false); // modeless
        setLayout(new BorderLayout());

        // --- Table Section ---
        JPanel tablePanel = new JPanel(new BorderLayout());
        // Every cell is read-only through this model. The addColumn calls below also build the
        // table's column model, because JTable creates its columns from the model by default.
        tableModel = new CartDetailsTableModel(this);
        table = new JTable(tableModel);

        // columns
        tableModel.addColumn("ID");
        tableModel.addColumn("Name");
        tableModel.addColumn("Dosage Type");
        tableModel.addColumn("Strength");
        tableModel.addColumn("Qty");
        tableModel.addColumn(DisplayUtils.headerText("Selling Price"));
        tableModel.addColumn(DisplayUtils.headerText("Total Price"));
        tableModel.addColumn(DisplayUtils.headerText("Total VAT"));
        // This order must match the array in addCartRow. Location must stay at index 8, because
        // highlightColumn and LocationCellRenderer both rely on it.
        tableModel.addColumn("Location");

        // set preferred width for Location column
        table.getColumnModel().getColumn(highlightColumn).setPreferredWidth(locationColumnWidth);

        // highlight Location column
        table.setDefaultRenderer(Object.class, new LocationCellRenderer(this));

        // scroll area
        JScrollPane scrollPane = new JScrollPane(table);
        // The scroll pane prefers 300 by 150, which is smaller than the 600 by 400 minimum, so the
        // dialog's minimum size sets its first size.
        scrollPane.setPreferredSize(new Dimension(scrollWidth, scrollHeight));
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        add(tablePanel, BorderLayout.CENTER);

        // frame settings
        setMinimumSize(new Dimension(width, height));
        // Hiding rather than disposing keeps the same dialog and its rows for the next time it is
        // shown.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setLocationRelativeTo(null); // center on screen
    }

    public void clearRows() {
        // The count is read once because each removeRow lowers it. Index 0 stays valid while rows
        // remain, so a table of 3 rows takes exactly 3 removals.
        int rows = tableModel.getRowCount();
        for (int i = 0; i < rows; i++) {
            tableModel.removeRow(0); // always remove the first row
        }
    }

    /**
     * Takes a model index, not a view index. An index outside the current rows makes
     * DefaultTableModel throw.
     */
    public void removeRow(int modelIndex) {
        tableModel.removeRow(modelIndex);
    }

    public void addCartRow(Map cartEntry) {
        // Keys missing from the map become null cells, and the order of the values decides which
        // column each one lands in.
        Object[] rowData = new Object[]{
            cartEntry.get("PRODUCT_ID"),
            cartEntry.get("NAME"),
            cartEntry.get("PRODUCT_DOSAGE_TYPE"),
            cartEntry.get("PRODUCT_STRENGTH"),
            cartEntry.get("AMOUNT"),
            cartEntry.get("UNIT_PRICE"),
            cartEntry.get("ITEM_TOTAL_PRICE"),
            cartEntry.get("ITEM_VAT_AMOUNT"),
            cartEntry.get("ITEM_LOCATION")
        };
        tableModel.addRow(rowData);
    }

}
