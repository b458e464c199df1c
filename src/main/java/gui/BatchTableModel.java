/*
 * Table model for the batch list that makes every cell read-only, so rows change only through
 * code.
 */
package gui;

import javax.swing.table.DefaultTableModel;

final class BatchTableModel extends DefaultTableModel {
	private ProductLateAddPanel productPanel;

	BatchTableModel( ProductLateAddPanel parent) {
		super();
		productPanel = parent;
	}

	@Override
	public final boolean isCellEditable( int row, int col) {
		return false;
	}
}
