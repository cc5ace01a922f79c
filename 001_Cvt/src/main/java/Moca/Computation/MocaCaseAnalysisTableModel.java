/*
 * Table model for case analyses that adds three Moca columns, CPU count, story count and compute
 * times, after the parent's columns. Cells read their values from the Moca group of each case's
 * parameters, and an edit becomes CmdChgOptionTools commands, grouped in a CmdArray when several
 * properties change together. The CPU column gets a combo of the machine's CPU counts and the
 * times column a QTimeEditor; any other column is handled by CaseAnalysisTableModel.
 */
package Moca.Computation;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petri12.Tables.ComputeTimeEpsilon;
import Petri12.Tables.QTimeEditor;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class MocaCaseAnalysisTableModel
		extends CaseAnalysisTableModel {
	/**
	 * Indexes 0 and 1 belong to the parent; COL_COUNT must stay one past the last index here.
	 */
	public static final int COL_CPU = 2;
	public static final int COL_HIST = 3;
	public static final int COL_TIMES = 4;

	private static final int COL_COUNT = 5;

	@Override
	public int getColumnCount() {
		return MocaCaseAnalysisTableModel.COL_COUNT;
	}

	@Override
	public String getColumnName(final int col) {
		switch (col) {
		case COL_CPU:
			return ResCvt.getString("DLG_COMPUTE_PREPARE_COL_CPU");
		case COL_HIST:
			return ResCvt.getString("DLG_COMPUTE_PREPARE_COL_HIST");
		case COL_TIMES:
			return ResCvt.getString("DLG_COMPUTE_PREPARE_COL_TIMES");
		default:
			return super.getColumnName(col);
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		switch (columnIndex) {
		case COL_CPU:
		case COL_HIST:
			return Long.class;
		case COL_TIMES:
			return ComputeTimeEpsilon.class;
		default:
			return super.getColumnClass(columnIndex);
		}
	}

	@Override
	public int getColPreferedSize(final int col) {
		switch (col) {
		case COL_CPU:
			return 15;
		case COL_HIST:
			return 40;
		case COL_TIMES:
			return 100;
		default:
			return super.getColPreferedSize(col);
		}
	}

	@Override
	public int getColMinSize(final int col) {
		switch (col) {
		case COL_CPU:
			return 30;
		case COL_HIST:
			return 40;
		case COL_TIMES:
			return 100;
		default:
			return super.getColMinSize(col);
		}
	}

	
	@Override
	public boolean isCellEditable(final int rowIndex, final int col) {
		switch (col) {
		case COL_CPU:
			return true;
		case COL_HIST:
			return true;
		case COL_TIMES:
			return true;
		default:
			return super.isCellEditable(rowIndex, col);
		}
	}

	@Override
	protected Object getValueAt(final Document doc, final CaseAnalysis ca,
			final CAParams params,
			final int col) {

		switch (col) {
		case COL_CPU: {
			// Without MultiProc the cell shows 1 whatever NbProc holds.
			final boolean multiproc = params.isProperty("Moca", "MultiProc");
			if (multiproc) {
				return params.getLongProperty("Moca", "NbProc");
			}
			return 1;
		}
		case COL_HIST:
			// The story column always shows NbrHistory, even when tries are active.
			return params.getLongProperty("Moca", "NbrHistory");
		case COL_TIMES: {
			// The three time properties are bundled into one value so a single cell, edited by
			// QTimeEditor, shows and changes them together.
			final ComputeTimeEpsilon val = new ComputeTimeEpsilon();
			val.computeTime = params.getProperty("Moca", "ComputeTimes").toString();
			val.effectiveTimeType = params.getLongProperty("Moca", "TimesType");
			val.computeTimeUnit = params.getProperty("Moca", "ComputeTimesUnit").toString();
			return val;
		}
		default:
			return super.getValueAt(doc, ca, params, col);
		}
	}

	@Override
	protected Command getModificationCommand(final Object aValue, final Document doc, final CaseAnalysis ca,
			final CAParams params,
			final int col) {
		switch (col) {
		case COL_CPU: {
			final CmdArray cmdArray = new CmdArray(doc);
			cmdArray.add(new CmdChgOptionTools(doc, params, "Moca", "NbProc", aValue));
			// il faut aussi mettre multiproc pour qu'il prenne en compte le # cpu
			boolean multiproc = (Long) aValue > 1 ? true : false;
			// aValue must be a Long, as the CPU combo supplies; choosing 4 sets NbProc to 4 and
			// MultiProc to true, while choosing 1 sets MultiProc to false, so the cell then reads
			// back 1.
			cmdArray.add(new CmdChgOptionTools(doc, params, "Moca", "MultiProc", new Boolean(multiproc)));
			return cmdArray;
		}
		case COL_HIST:
			return new CmdChgOptionTools(doc, params, "Moca", "NbrHistory", aValue);
		case COL_TIMES: {
			// One CmdArray carries all three changes, so the edit is applied as a single command.
			final CmdArray cmdArray = new CmdArray(doc);
			final ComputeTimeEpsilon item = (ComputeTimeEpsilon) aValue;
			cmdArray.add(new CmdChgOptionTools(doc, params, "Moca", "ComputeTimes", item.computeTime));
			cmdArray.add(new CmdChgOptionTools(doc, params, "Moca", "TimesType", new Long(item.effectiveTimeType)));
			cmdArray.add(new CmdChgOptionTools(doc, params, "Moca", "ComputeTimesUnit", item.computeTimeUnit));
			return cmdArray;
		}
		default:
			return super.getModificationCommand(aValue, doc, ca, params, col);
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(final int col) {
		switch (col) {
		case COL_CPU: {
			// construction de la liste avec les cpus de l'ordinateur
			final int nbCPUs = Appl.getAppl().getMaxCPUNb();
			// With 8 CPUs the combo offers 1 to 8; it is not editable, so no other count can be
			// typed.
			final Long[] valuesCpu = new Long[nbCPUs];
			for (int i = 0; i < nbCPUs; i++) {
				valuesCpu[i] = new Long(i + 1);
			}
			final ComboBoxCellEditor editor = new ComboBoxCellEditor(new JComboBox(valuesCpu));
			editor.setEditable(false);
			return editor;
		}
		case COL_TIMES:
			return new QTimeEditor();
		default:
			return super.getColumnCellEditor(col);
		}
	}

}
