/*
 * Test dialog that fills a CAResultDisplayPanel from a fixed 15-row, 5-column table model, where
 * each cell's text is computed from its row and column indices, then hands the panel to
 * classicInit.
 */
package Computation.Ihm;

import Util.BoxDialog.BoxDialogEX;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CADisplayTest extends BoxDialogEX {
	public CADisplayTest(JFrame parent) {
		super(parent);
	}	

	@Override
	protected void doCreate() {
		TableModel tm= new AbstractTableModel() {
			
			@Override
			public int getColumnCount() {
				return 5;
			}
			
			@Override
			public int getRowCount() {
				return 15;
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				StringBuffer sb= new StringBuffer();
				sb.append("r");
				sb.append(rowIndex%3);
				sb.append("c");
				// Columns 3 and 4 repeat the row parity instead of their own index, so row 4,
				// column 4 gives "r1c0".
				sb.append(columnIndex<3?columnIndex:rowIndex%2);
				return sb.toString();
			}
		};
		CAResultDisplayPanel pnl= new CAResultDisplayPanel(tm);
		classicInit(pnl);
	}
}
