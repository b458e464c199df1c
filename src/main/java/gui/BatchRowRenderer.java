/*
 * Colours every cell in a batch table row according to the expiry date in that row's column 1, and
 * sets a tooltip showing the days left.
 */
package gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class BatchRowRenderer extends DefaultTableCellRenderer {
		private ProductLateAddPanel panel;

		BatchRowRenderer( ProductLateAddPanel root) {
			super();
			panel = root;
		}

		@Override
		public final Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			Component renderer = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col);

			// Column 1 is the Expiry Date column, so every cell in a row gets the same colour,
			// whichever cell is being painted.
			String dateValue = ( String) table.getModel().getValueAt( row, 1);

			boolean isExpired = DisplayUtils.isExpired( dateValue);

			long difference = DisplayUtils.daysToExpire( dateValue);

			setToolTipText( String.format( "%d days to expire", difference));

			// A background is set on every branch because DefaultTableCellRenderer reuses one
			// component, so a colour would otherwise carry over to later cells. Selection wins,
			// then expiry. For example, 30 days left gives yellow and 120 gives white.
			if ( isSelected) {
				renderer.setBackground( Color.CYAN);
			}
			else if ( isExpired) {
				renderer.setBackground( Color.RED);
			} else if ( difference < 0) {
				renderer.setBackground( Color.GRAY);
			} else if ( difference < 90) {
				renderer.setBackground( Color.YELLOW);
			} else {
				renderer.setBackground( Color.WHITE);
			}

			return renderer;
		}
}
