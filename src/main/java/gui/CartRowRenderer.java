/*
 * Table renderer that returns the shared remove button for the remove column and the default label
 * rendering for every other cell.
 */
package gui;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the "X" button in the remove column and plain cells elsewhere.
 */
class CartRowRenderer extends DefaultTableCellRenderer {
    private JButton removeButton;
    private final int removeColumnIndex;

    CartRowRenderer(CartPanel cartPanel, JButton removeButton) {
        // The cart's layout puts the remove button in column 6.
        this(removeButton, 6);
    }

    CartRowRenderer(JButton removeButton, int removeColumnIndex) {
        super();
        this.removeButton = removeButton;
        this.removeColumnIndex = removeColumnIndex;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The test uses the model index, so the button stays with its column when the user moves
        // it; the single button instance is painted for every row.
        if (table.convertColumnIndexToModel(column) == removeColumnIndex) {
            return removeButton;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
