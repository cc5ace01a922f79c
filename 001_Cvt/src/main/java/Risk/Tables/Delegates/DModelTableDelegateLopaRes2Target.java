/*
 * Adds one text column to a DModelTableRes2 table telling whether each row meets its requirement.
 * The Requirement is read from the "req" property of the row's DLogLopaSimplBarStudy. It is
 * checked against the document, the model's CA and the LOPA rows grouped with that row. The cell
 * reads "OK", or "not OK" followed by a percentage when the requirement gives a rate. A private
 * renderer colours the text green for exactly "OK" and red otherwise. Header and tooltip are
 * empty, and no modification command is returned.
 */
package Risk.Tables.Delegates;

import Bool.LogProp.Requirement;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.ILopa;
import Risk.Tables.DModelTableRes2;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Delegate that add a target column for the Result of the LOPA logicals.
 */
public class DModelTableDelegateLopaRes2Target extends ModelTableLogDelegate {
	/**
	 * This is the only position in this delegate, which matches the column count of 1.
	 */
	public static final int	IDX_TGT_RESULT	= 0;

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 */
	public DModelTableDelegateLopaRes2Target(DModelTableRes2 baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected DModelTableRes2 getBaseModel() {
		return (DModelTableRes2) super.getBaseModel();
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case IDX_TGT_RESULT:
				// The header is an empty string, so the column shows no title.
				return ""; //$NON-NLS-1$
			default:
				return super.getColumnName(column);
		}
	}

	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
			case IDX_TGT_RESULT:
				return ""; //$NON-NLS-1$
			default:
				return super.getHeaderToolTip(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 10;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Requirement req = getDefinedTarget(rowIndex);
		// The false flag is passed to getGroupedLopas, whereas the CI renderer in
		// DModelTableDelegateLopaRes passes true.
		List<ILopa> lopas = getBaseModel().getGroupedLopas(rowIndex, false);
		// The same Requirement is asked for validity and, when invalid, for a rate, each time with
		// the same document, CA and grouped LOPAs.
		boolean isValid = req.isValid(getDoc(), getBaseModel().getCA(), lopas);
		StringBuilder sb = new StringBuilder();
		if (isValid) {
			sb.append("OK"); //$NON-NLS-1$
		} else {
			sb.append("not OK"); //$NON-NLS-1$
			// The rate is computed only when the requirement fails, so it never appears next to
			// "OK".
			double rate = req.getRate(getDoc(), getBaseModel().getCA(), lopas);
			// A NaN rate leaves the text as plain "not OK" with no parenthesised part.
			if (!Double.isNaN(rate)) {
				DigitsFormater df = DigitsFormater.getPercentDFPrecision();
				sb.append(" ("); //$NON-NLS-1$
				// The rate is scaled to a percentage before formatting. For example, 0.125 becomes
				// 12.5 and is shown as "not OK (12.5%)", subject to the formatter's precision.
				sb.append(df.format(rate * 100));
				sb.append("%)"); //$NON-NLS-1$
			}
		}

		return sb.toString();
	}

	/**
	 * Return the Requirement associated to the given row.
	 *
	 * @param rowIndex
	 *            the row of the table.
	 * @return the requirement.
	 */
	private Requirement getDefinedTarget(final int rowIndex) {
		ModelTableLogAbstract baseModel = getBaseModel();
		// The cast requires every row logical to be a DLogLopaSimplBarStudy. If its "req" property
		// is null, getValueAt throws a NullPointerException at req.isValid.
		DLogLopaSimplBarStudy log = (DLogLopaSimplBarStudy) baseModel.getLogical(rowIndex);
		return (Requirement) log.getProperty("req"); //$NON-NLS-1$
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		// A new renderer instance is returned on each call; it holds no state of its own.
		return new TargetResultRenderer();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			throws GrifException,
			GrifRuntimeException {
		return null;
	}

	/**
	 * Renderer for the target result.
	 */
	private class TargetResultRenderer extends CvtTableCellRenderer implements
			                                                              GroupedRowTableCellRenderer.ComponentRendererModifier {
		@Override
		protected void setPersonalisedComponent(final JTable table,
		                                        final Component comp,
		                                        final Object value,
		                                        final boolean isSelected,
		                                        final boolean hasFocus,
		                                        final int tableRow,
		                                        final int tableColumn) {
			// The base styling runs first, and the colour is set afterwards, so this colour is the
			// final foreground.
			super.setPersonalisedComponent(
					table,
					comp,
					value,
					isSelected,
					hasFocus,
					tableRow,
					tableColumn);
			// The test matches the exact text built in getValueAt, so changing "OK" there would
			// turn every cell red.
			if (value.equals("OK")) { //$NON-NLS-1$
				// This is a medium green, given as RGB components.
				comp.setForeground(new Color(0, 153, 0));
			} else {
				comp.setForeground(Color.RED);
			}
		}
	}
}
