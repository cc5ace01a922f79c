package Petro.Box.Failures;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Res.ResPetro;
import Petro.Tables.OModelTableBlocAbstract;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;

import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithStringConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table of the failures of the rotating machines (one row per machine and failure of the given
 * type, every type when null): column 0 is the machine, column 1 the failure, the others are given
 * by the subclasses. Each change is done by a command kept in the commands of the model.
 */
public abstract class OModelBlocFailures extends CvtDefaultTableModel implements TableModelWithDataManager, TableModelWithStringConverter {

	protected DataManager _mng;
	private CmdArray _commands;
	private final FailureStatCode.FailureType _type;

	public OModelBlocFailures(FailureStatCode.FailureType type) {
		_type = type;
		addColumn(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COMPONENT"), null);
		addColumn(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_NAME"), null);
	}

	/**
	 * Fills the table with the failures of the machines of mng (empty without manager); the
	 * commands of the changes are added to commands.
	 */
	public void init(DataManager mng, CmdArray commands) {
		// Manager and commands are kept even when mng is null, so getDataManager then returns null
		// and the table stays empty.
		_mng = mng;
		_commands = commands;
		clearRows();
		if (mng == null) {
			return;
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		// 80: rotating machines
		for (Iterator<? extends Logical> it = mng.iterator(DataTypes.PETRO_ROTATINGMACHINE); it.hasNext();) {
			// Every element of this type is cast to OLogRotatingMachine; any other class fails
			// here.
			OLogRotatingMachine log = (OLogRotatingMachine) it.next();
			for (FailureStatCode failure : FailureUtils.getFailures(log, _type)) {
				// A machine with several failures gives several rows, so the same machine is in
				// column 0 of each.
				rows.add(createRow(log, failure));
			}
		}
		// Rows are added at once, then one change event is fired for the whole table.
		addRows(rows);
		fireTableDataChanged();
	}

	/** Values of the row of the failure of the machine, machine and failure first. */
	protected abstract Object[] createRow(OLogRotatingMachine log, FailureStatCode failure);

	public CmdArray getCommands() {
		return _commands;
	}

	public void setCommands(CmdArray commands) {
		_commands = commands;
	}

	@Override
	public DataManager getDataManager() {
		return _mng;
	}

	@Override
	public Logical getLogical(int row) {
		return (Logical) getValueAt(row, 0);
	}

	@Override
	public int indexOf(Logical log) {
		// Compared by identity; a machine with several rows gives its first row.
		for (int row = 0; row < getRowCount(); row++) {
			if (getLogical(row) == log) {
				return row;
			}
		}
		return -1;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0 : return OLogRotatingMachine.class;
			case 1 : return FailureStatCode.class;
			default: return Object.class;
		}
	}

	/** Only the names of the critical and additional failures can be changed here. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1 && getFailureIdx((FailureStatCode) getValueAt(row, 1)) >= 0;
	}

	/**
	 * Does the command of the change and refreshes the row.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		OLogRotatingMachine log = (OLogRotatingMachine) getValueAt(row, 0);
		FailureStatCode failure = (FailureStatCode) getValueAt(row, 1);
		CmdLogModifier cmd = getModificationCommand(log, failure, row, column, aValue);
		if (cmd == null) {
			return;
		}
		// The modifier is done and recorded as a Command, so every modifier returned must also be
		// a Command.
		Command command = (Command) cmd;
		command.firstdo();
		// Without commands the change is still done but kept nowhere.
		if (_commands != null) {
			_commands.add(command);
		}
		// A new failure in column 1 rebuilds the whole row from it; super.setValueAt writes the
		// cells without building another command.
		Object[] values = createRow(log, column == 1 ? (FailureStatCode) aValue : failure);
		for (int col = 0; col < values.length; col++) {
			super.setValueAt(values[col], row, col);
		}
	}

	/**
	 * Command changing the cell of the failure of the machine; the name of the failure by default.
	 */
	protected CmdLogModifier getModificationCommand(OLogRotatingMachine log, FailureStatCode failure, int modelRow, int modelCol, Object aValue) throws GrifRuntimeException {
		if (modelCol == 1 && getFailureIdx(failure) >= 0) {
			return new CmdLogChgDataProperty(log.getDoc(), log,
				OLogRotatingMachine.getComplexProperty(getFailuresProperty(failure), getFailureIdx(failure), "name"), ((FailureStatCode) aValue).getDesc());
		}
		return null;
	}

	protected CmdLogModifier getTeamModificationCommand(OLogRotatingMachine log, FailureStatCode failure, Object aValue) {
		return OModelTableBlocAbstract.createComponentModifier(log.getDoc(), log, aValue, getRessourceProperty(failure, "Team", "team"));
	}

	protected CmdLogModifier getSpareModificationCommand(OLogRotatingMachine log, FailureStatCode failure, Object aValue) {
		return OModelTableBlocAbstract.createComponentModifier(log.getDoc(), log, aValue, getRessourceProperty(failure, "Spare", "spare"));
	}

	protected CmdLogModifier createExprModifier(OLogRotatingMachine log, Object aValue, String prop, int modeCheck) {
		return OModelTableBlocAbstract.createExprModifier(log.getDoc(), log, aValue, prop, modeCheck);
	}

	/**
	 * Index of a critical or additional failure in its list ("C_2" gives 2); -1 for the other
	 * failures.
	 */
	protected int getFailureIdx(FailureStatCode failure) {
		if (getFailuresProperty(failure) == null) {
			return -1;
		}
		// Skips the type name and one separator: for type C the number starts at index 2. A suffix
		// that is not an integer throws NumberFormatException.
		return Integer.parseInt(failure.getVarName().substring(failure.getType().name().length() + 1));
	}

	/** Property of the list holding the failure: null if it is not a critical or additional failure. */
	private static String getFailuresProperty(FailureStatCode failure) {
		switch (failure.getType()) {
			case C : return "CriticalFailures";
			case A : return "AdditionalFailures";
			default: return null;
		}
	}

	/**
	 * Property of the machine holding the team or spare of the failure: for example "TeamD" for
	 * the degraded failure, the "team" of the critical failure 2 for "C_2".
	 */
	private String getRessourceProperty(FailureStatCode failure, String prefix, String failureProp) {
		String list = getFailuresProperty(failure);
		// Critical and additional failures hold their team or spare inside their list entry.
		if (list != null) {
			return OLogRotatingMachine.getComplexProperty(list, getFailureIdx(failure), failureProp);
		}
		return prefix + failure.getVarName();
	}
}
