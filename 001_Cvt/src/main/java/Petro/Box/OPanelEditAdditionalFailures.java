/*
 * Panel that edits a rotating machine's list of additional failures through one
 * AdditionalFailuresTableModel shown by two tables. The first table keeps the columns from name to
 * the teething flag, the second the name plus priority up to the last column. doCreate builds the
 * controls and must run before init, which loads the model from the machine; getNewList turns each
 * row back into an AdditionalFailure. Toolbar actions add or remove rows, or create a team, a
 * spare or a CCF as commands run at once and appended to the caller's command list.
 */
package Petro.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petri.ComponentCheck;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;
import Petro.Tables.AdditionalFailuresTableModel;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Edition of the additional failures of a rotating machine: one row per failure, its main values
 * in the first table and the others in the details table, and the condition to repair them.
 */
public class OPanelEditAdditionalFailures extends CvtJPanel {

	private DataManager _mng;
	/**
	 * Receives the team, spare and CCF creation commands, so it must be non-null before those
	 * actions are used.
	 */
	private CmdArray _otherCmds;
	private AdditionalFailuresTableModel _model;
	/** main values: name to "occur even if stand by" */
	public CvtJXTable _additionalFailureCtrl;
	/** details: name, then priority to cost */
	public CvtJXTable _additionalFailureMultiCtrl;
	/** condition to repair the additional failures */
	public OPanelEditCondition _conditionsPanel;

	/** Failure property of each column (see AdditionalFailuresTableModel.createDefaultObject) */
	private static final String[] PROPS = {"name", "lawFailure", "failureMem", "MemCond", "nkRelFailure", "lawRep", "nkRelRep", "team",
		"spare", "ccf", "occurEvenIfSBCCF", "simops", "teething", "repairPriority", "CoeffDC", "FailInhibCond", "FailAssign", "FailureDyn",
		"RepairAssign", "RepairCond", "RepairDyn", "SeqGen", "FailureCost"};

	public void doCreate() {
		_model = new AdditionalFailuresTableModel();
		_additionalFailureCtrl = new CvtJXTableDigits(_model);
		_additionalFailureMultiCtrl = new CvtJXTableDigits(_model);
		// Both tables wrap the same model, so an edit in either changes the same row. Sharing the
		// selection model makes a selection in one table the selection of the other.
		_additionalFailureMultiCtrl.setSelectionModel(_additionalFailureCtrl.getSelectionModel());
		_additionalFailureCtrl.activateClipboardPaste();
		_additionalFailureMultiCtrl.activateClipboardPaste();
		showColumns();

		JScrollPane scrollMain = new JScrollPane(_additionalFailureCtrl);
		scrollMain.setPreferredSize(new Dimension(200, 100));
		JScrollPane scrollMulti = new JScrollPane(_additionalFailureMultiCtrl);
		scrollMulti.setPreferredSize(new Dimension(200, 100));
		scrollMulti.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DETAILS")));

		_conditionsPanel = new OPanelEditConditions();
		_conditionsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_COND")));

		CvtJToolBar toolBar = new CvtJToolBar(createAddAction(), createDelAction(), createAddTeamAction(), createAddSpareAction(),
			createAddCCFAction());
		add(toolBar, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100d, 0d).setAnchor(GridBagConstraints.NORTHEAST).setInsets(0));
		add(scrollMain, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100d, 100d).setAnchor(GridBagConstraints.NORTHWEST));
		add(scrollMulti, new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100d, 100d).setAnchor(GridBagConstraints.NORTHWEST));
		add(_conditionsPanel, new GBC(0, 3).setFill(GridBagConstraints.BOTH).setWeight(100d, 50d).setAnchor(GridBagConstraints.NORTHWEST));
	}

	/** Each table shows its own columns of the model. */
	private void showColumns() {
		keepColumns(_additionalFailureCtrl, AdditionalFailuresTableModel.IDX_NAME, AdditionalFailuresTableModel.IDX_WITH_TEETHING);
		keepColumns(_additionalFailureMultiCtrl, AdditionalFailuresTableModel.IDX_PRIO, AdditionalFailuresTableModel.LASTIDX);
	}

	/**
	 * Columns are collected into a list first, because removing them from the column model while
	 * walking it by index would skip the column after each removal. The name column is always
	 * kept, so each table shows which failure a row is.
	 */
	private static void keepColumns(CvtJXTable table, int first, int last) {
		List<TableColumn> columns = new ArrayList<TableColumn>();
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			columns.add(table.getColumnModel().getColumn(i));
		}
		for (TableColumn column : columns) {
			int idx = column.getModelIndex();
			if (idx != AdditionalFailuresTableModel.IDX_NAME && (idx < first || idx > last)) {
				table.getColumnModel().removeColumn(column);
			}
		}
	}

	/** log may be null: a list of failures not yet given to a machine. */
	public void init(DataManager mng, Logical log, CmdArray otherCmds) {
		_mng = mng;
		_otherCmds = otherCmds;
		// Pending edits are cancelled, not committed, so a half-typed value does not land in the
		// rows of the newly loaded machine.
		_additionalFailureCtrl.fireEditingCanceled();
		_additionalFailureMultiCtrl.fireEditingCanceled();
		_model.init(mng, log);
		// Applied again after loading, so each table once more shows only its own columns of the
		// model.
		showColumns();
	}

	public void setWithSimops(boolean withSimops) {
		_model.setWithSimops(withSimops);
	}

	public void setWithTeething(boolean withTeething) {
		_model.setWithTeething(withTeething);
	}

	/**
	 * Appends to the rows already in the model; it does not clear them.
	 */
	public void setList(List<AdditionalFailure> lst) {
		for (AdditionalFailure af : lst) {
			_model.addAdditionalFailure(af);
		}
	}

	/**
	 * Failures built from the rows; every failure has a name.
	 */
	public List<AdditionalFailure> getNewList() throws DialogException {
		// Stopping the edits commits any value still held by an editor, so it is included in the
		// list.
		_additionalFailureCtrl.fireEditingStopped();
		_additionalFailureMultiCtrl.fireEditingStopped();
		List<AdditionalFailure> failures = new ArrayList<AdditionalFailure>();
		for (int row = 0; row < _model.getRowCount(); row++) {
			// A row without a name stops the conversion with the check's error on that cell.
			ComponentCheck.checkNotNull(_mng, _additionalFailureCtrl, row, AdditionalFailuresTableModel.IDX_NAME);
			AdditionalFailure af = new AdditionalFailure();
			// col indexes PROPS, so PROPS needs one entry per model column from 0 to LASTIDX, in
			// the model's column order.
			for (int col = 0; col <= AdditionalFailuresTableModel.LASTIDX; col++) {
				Object value = _model.getValueAt(row, col);
				Object prop;
				// Names and laws are stored as they are and Booleans are wrapped in CvtBool.
				// Anything else becomes a FormatLogicals of its text, with null turned into empty
				// text.
				if (col == AdditionalFailuresTableModel.IDX_NAME || value instanceof Law) {
					prop = value;
				} else if (value instanceof Boolean) {
					prop = new CvtBool(((Boolean) value).booleanValue());
				} else {
					prop = new FormatLogicals(value == null ? "" : value.toString());
				}
				af.setProperty(PROPS[col], prop);
			}
			failures.add(af);
		}
		return failures;
	}

	private Action createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				AdditionalFailure af = new AdditionalFailure();
				// The default name comes from the row count: with two rows the new failure is
				// AdditionalFailure3, and after deletions it can equal the name of an existing
				// row.
				af.setProperty("name", "AdditionalFailure" + (_model.getRowCount() + 1));
				_model.addAdditionalFailure(af);
			}
		};
	}

	private Action createDelAction() {
		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Selected view rows are converted to model indexes because the view order can
				// differ from the model. With nothing selected it only beeps.
				int[] rowsInModel = CvtJXTable.getSelectedRowsInModel(_additionalFailureCtrl);
				if (rowsInModel.length == 0) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				_model.removeRows(rowsInModel);
			}
		};
	}

	private Action createAddTeamAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResourceTeam.NEW_TEAM_ICON) {
			@Override
			public void actionPerformed(ActionEvent e) {
				OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
				// The team is created at once, and its command joins _otherCmds with the other
				// commands of the edition.
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}

	private Action createAddSpareAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResourceSpare.NEW_SPARE_ICON) {
			@Override
			public void actionPerformed(ActionEvent e) {
				OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}

	private Action createAddCCFAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResourceCCF.NEW_CCF_ICON) {
			@Override
			public void actionPerformed(ActionEvent e) {
				OCmdCreateCCF cmd = new OCmdCreateCCF(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}
}
