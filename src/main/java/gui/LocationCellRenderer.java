/*
 * Paints cells of model column 8 pink and all other cells white. Set as the Object default
 * renderer, it covers every column of a DefaultTableModel, whose column class is Object.
 */
package gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class LocationCellRenderer extends DefaultTableCellRenderer {

    private CartDetailsDialog owner;

    LocationCellRenderer(CartDetailsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Uses the model index, so the highlight follows the Location column if the user drags it
        // to another position.
        if (table.convertColumnIndexToModel(column) == 8) {
            c.setBackground(Color.PINK); // highlight Location column
        } else {
            c.setBackground(Color.WHITE);
        }
        
        return c;
    }

}
