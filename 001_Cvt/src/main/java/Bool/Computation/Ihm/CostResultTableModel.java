/*
 * Table model of cost results per target of a BDD case analysis, with columns for name, hourly,
 * occurrence, test and total cost. Rows are fixed at construction from the targets that have an
 * overall-cost result. getValueAt fetches each column's result by compute type and shows its last
 * point value, or 0.0 when there is none. Both cell renderers bold the row named "Sum_of_Costs".
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.Table.Renderer.CurrencyTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CostResultTableModel extends AbstractTableModel implements TableModelWithColumnDefines {
	
	public static final int COL_NAME = 0;
	public static final int COL_COST_HOURLY = 1;
	public static final int COL_COST_OCCURRENCE = 2;
	public static final int COL_COST_TEST = 3;
	public static final int COL_TOTAL_COST = 4;
	/**
	 * Column count; the COL_ constants must stay below it and be numbered 0 to 4 in display order.
	 */
	private static final int LENGTH_COL = 5;
	private final BDDDefaultCaseAnalysis _ca;
	private final List<CATarget> _allTgtsCost;

	public CostResultTableModel(BDDDefaultCaseAnalysis ca) {
		_ca = ca;
		// A copy of the target keys, taken once: the row order follows the map's key iteration,
		// and targets added later do not appear.
		_allTgtsCost = new ArrayList<CATarget>(ca.getCAResultsMap(BDDComputeTypes.COST_ALL).keySet());
	}
	@Override
	public int getRowCount() {
		if (_ca==null) return 0;
		return _allTgtsCost.size();
	}
	@Override
	public int getColumnCount() {
		return LENGTH_COL;
	}
	@Override
	public String getColumnName(int col) {
		switch (col) {
		case COL_NAME:
			return ResCvt.getString("GLOBAL_NAME");
		case COL_COST_HOURLY:
			return ResAralia.getString("DLG_COST_HOURLY");
		case COL_COST_OCCURRENCE:
			return ResAralia.getString("DLG_COST_OCCURENCE");
		case COL_COST_TEST:
			return ResAralia.getString("DLG_COST_TEST");
		case COL_TOTAL_COST:
			return ResCvt.getString("GLOBAL_TOTAL");
		default:
			return null;
		}
	}
	@Override
	public Class<?> getColumnClass(int col) {
		// Cost columns report Double so that the table pairs them with numeric handling and the
		// currency renderer below.
		if (col==COL_NAME)
			return String.class;
		return Double.class;
	}
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	@Override
	public Object getValueAt(int row, int col) {
		CATarget tgt = _allTgtsCost.get(row);
		if (0==col)
			return tgt.getTargetName();
		
		BDDCAResult<CAPointTimeValue> rslt = null;
		switch (col) {
		case COL_COST_HOURLY:
			// Each cost column passes the same first argument, 100, and differs only in compute
			// type.
			rslt = (BDDCAResult<CAPointTimeValue>) _ca.getCAResult(100, BDDComputeTypes.COST_HOURLY, tgt);
			break;
		case COL_COST_OCCURRENCE:
			rslt = (BDDCAResult<CAPointTimeValue>) _ca.getCAResult(100, BDDComputeTypes.COST_OCCURENCE, tgt);
			break;
		case COL_COST_TEST:
			rslt = (BDDCAResult<CAPointTimeValue>) _ca.getCAResult(100, BDDComputeTypes.COST_TEST, tgt);
			break;
		case COL_TOTAL_COST:
			rslt = (BDDCAResult<CAPointTimeValue>) _ca.getCAResult(100, BDDComputeTypes.COST_ALL, tgt);
			break;
		default:
			return 0.0;
		}
		// A missing result, or one with no last point, shows as 0.0 rather than as an empty cell.
		if (rslt!=null && rslt.getLast()!=null)
			return rslt.getLast().getValue();
		return 0.0;		
	}
	/**
	 * Every size hint returns 0 and every column-level editor and renderer hook returns null; only
	 * getCellRenderer supplies renderers.
	 */
	@Override
	public int getColPreferedSize(int col) {
		return 0;
	}
	@Override
	public int getColMaxSize(int col) {
		return 0;
	}
	@Override
	public int getColMinSize(int col) {
		return 0;
	}
	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		return null;
	}
	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		return null;
	}
	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return null;
	}
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// A new renderer is created on each call, with one kind for the name column and one for
		// the cost columns.
		if (col==COL_NAME) {
			return new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// The name cell is bolded by matching the literal target name "Sum_of_Costs".
					if ("Sum_of_Costs".equals(value)){
						Font f = lbl.getFont();
						lbl.setFont(new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize()));
					}
					return lbl;
				}
			};
		}
		
		return new CurrencyTableCellRenderer("") {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int rowInTable, int columnInTable) {
				CvtJPanel panel =(CvtJPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
				// The currency renderer returns a panel, and its second child is expected to be
				// the value label; the checks leave the cell unbolded if the layout differs.
				if (panel.getComponentCount()>1 && panel.getComponent(1) instanceof JLabel) {
					JLabel lbl = (JLabel)panel.getComponent(1);
					
					// Cost cells carry no name, so the name is read from the same row of this
					// model to decide on bold.
					Object val = CostResultTableModel.this.getValueAt(rowInTable, COL_NAME);
					if ("Sum_of_Costs".equals(val)){
						Font f = lbl.getFont();
						lbl.setFont(new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize()));
					}
				}
				return panel;
			}
		};
	}
}
