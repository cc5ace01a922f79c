/*
 * Table panel for a histogram law with a bounds column and a value column. The first row is a
 * fixed origin whose value is a NaN placeholder, shown blank and not editable. Loading, validation
 * and deletion all protect that row: copyToCtrl restores the placeholder, checkValues replaces it
 * by 0 before any check, and doDelete refuses to remove it.
 */
package Bool.Law;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamTablePanel;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ArlHistogramPanel extends JParamTablePanel {
	public ArlHistogramPanel(LawManager lawManager, DataManager datamanager, CmdArray cmds) {
		// Bounds get no per-cell checker; values must be probabilities.
		super(lawManager, datamanager, cmds, ArlLawManager.IDPARAM_INCERT_HISTOGRAM_TAB, 2);
		_valueCheckers[0] = null;
		_valueCheckers[1] = ValueChecker.PROBABILITY_CHECKER;
	}

	@Override
	protected CvtDefaultTableModel createTableModel() {
		final CvtDefaultTableModel paramsModel = new CvtDefaultTableModel() {
			@Override
			public Class<?> getColumnClass(final int columnIndex) {
				return Double.class;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the value cell of row 0 is locked; its bound stays editable.
				return row != 0 || column != 1;
			}
		};

		paramsModel.addColumn(ResCvt.getString("GLOBAL_BOUNDS"), null);
		paramsModel.addColumn(ResCvt.getString("GLOBAL_VALUE"), null);
		// The model starts with the origin row: bound 0 and an undefined value.
		paramsModel.addRow(Arrays.asList(0d, Double.NaN));
		return paramsModel;
	}

	@Override
	protected CvtJXTableDigits createTable() {
		return new CvtJXTableDigits(_paramsModel) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int col) {
				// A fresh renderer is built per call; any cell whose text parses to NaN shows
				// empty, which hides the row-0 placeholder.
				return new CvtTableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
								row, column);
						if (Double.isNaN(CvtNumber.parseDouble(String.valueOf(value)))) {
							label.setText("");
						}
						return label;
					}
				};
			}

			@Override
			public String getColumnToolTipHeader(int col) {
				String[] tooltips = { ResCvt.getString("DLG_MSG_LAW_PARAM_HISTOGRAM_BOUNDS_TOOLTIP"),
						ResCvt.getString("DLG_MSG_LAW_PARAM_HISTOGRAM_VALUES_TOOLTIP") };
				// Indexed by column, so it relies on the two columns created above.
				return tooltips[col];
			}
		};
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		if (_paramsModel.getRowCount() > 0) {
			// The parent's load can overwrite row 0's value, so the placeholder is restored
			// afterwards.
			_paramsModel.setValueAt(Double.NaN, 0, 1);
		}
	}

	@Override
	protected void checkValues(final double[][] values, GRIFMessages errors) throws DialogException {
		if (values.length > 0) {
			// The placeholder is replaced by 0 before the checks so that neither the probability
			// checker nor the parent receives NaN.
			values[0][1] = 0d;
		}
		// At least one row besides the origin is required.
		if (values.length <= 1) {
			throw new DialogException(ResCvt.getString("DLG_MSG_LAW_PARAM_EMPTY"), _paramsCtrl);
		}
		checkIncreasingCol(values, 0, true, ResCvt.getString("DLG_MSG_LAW_PARAM_NO_INCREASE_VALUES"));
		super.checkValues(values, errors);
	}

	@Override
	protected void doDelete() {
		int[] selectedRows = _paramsCtrl.getSelectedRows();
		// Selected view rows are mapped to model rows so the origin is found even in a sorted
		// table; if it is selected, the whole deletion is refused.
		if (Arrays.stream(selectedRows).anyMatch(i -> _paramsCtrl.convertRowIndexToModel(i) == 0)) {
			CvtOptionPane.showMessageDialog(getParentFrame(),
					ResCvt.getString("DLG_MSG_LAW_PARAM_HISTOGRAM_ERR_REM_FIRST_LINE"));
			return;
		}
		super.doDelete();
	}
}
