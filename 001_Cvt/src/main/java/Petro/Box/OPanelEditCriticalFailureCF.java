/*
 * Edits a machine's critical failures in a table with name, lambda share, team and spare columns,
 * plus a cost column when the document uses costs. doCreate builds the model, cell editors, table
 * and toolbar once. init, called per document, rebuilds the team and spare choices, the currency,
 * the cost flag and the column set. setList appends rows from CriticalFailure objects. getNewList
 * checks every row and builds new objects from it, asking for confirmation when the lambda shares
 * do not add up to 1. The toolbar adds or removes rows and runs team or spare creation commands
 * that join the shared command array.
 */
package Petro.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithSelection;

import Petri.ComponentCheck;

import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.PetroDoc;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

public class OPanelEditCriticalFailureCF extends CvtJPanel
{
	/**
	 * Set by init; the lambda editor and the team and spare actions read it only when used, so
	 * they see the last document passed to init.
	 */
	private DataManager	_mng;
	private OLogRotatingMachine  _log;
	private CmdArray    _otherCmds;
	private String _currency;
	protected ComboBoxCellEditor _cboTeam = null;
	protected ComboBoxCellEditor _cboSpare = null;
	

	protected CvtDefaultTableModel _criticalFailuresModel;
	protected CvtJXTable _criticalFailuresCtrl;
	 
	/**
	 * Model column indices; IDX_COST exists only when _withCost is true.
	 */
	public static final int IDX_NAME   = 0;
	public static final int IDX_LAMBDA = 1;
	public static final int IDX_TEAM   = 2;
	public static final int IDX_SPARE  = 3;
	public static final int IDX_COST   = 4;

	/**
	 * Decides whether the cost column is created in createColumns and filled in addList and
	 * getNewList.
	 */
	private boolean _withCost = false;
	
	public void init(DataManager mng, OLogRotatingMachine log, CmdArray otherCmds)
	{
		_mng = mng;
		_log = log;
		_otherCmds = otherCmds;
		// Any open cell edit is cancelled before the rows are cleared, so a half-typed value is
		// not kept for a row that no longer exists.
		_criticalFailuresCtrl.fireEditingCanceled();
		_criticalFailuresModel.clearRows();
		
		// New combo models are built on every init so the choices come from the current data
		// manager. The empty no-value entry lets team or spare be left blank, which getNewList
		// accepts.
		_cboTeam.setModel(new DataComboBoxModel(_mng, 84).setNoValue(""));
		_cboSpare.setModel(new DataComboBoxModel(_mng, 83).setNoValue(""));

		Document doc = mng.getDoc();
		_currency = doc.getDocOptions().getStrProperty("Options", "Currency");
		_withCost = ((PetroDoc) doc).withCosts();
		// The columns are rebuilt after _withCost is read, because whether the cost column exists
		// depends on the current document.
		_criticalFailuresModel.clearTable();
		createColumns();
		_criticalFailuresCtrl.readProperties();
	}

	/**
	 * Appends to the existing rows without clearing them; init is what empties the table.
	 */
	public void setList(List<CriticalFailure> lst)
	{
		for (CriticalFailure cf : lst)
		{
			addList(cf);
		}
	}	
	
	private void addList(CriticalFailure cf)
	{
		// Values are added in IDX order, name, lambda, team, spare, cost, even though spare is
		// read before team. The cost cell is added only when the cost column exists.
		List<Object> row =new ArrayList<Object>();
		
		String name = (String) cf.getProperty("name");
		FormatLogicals lambda = (FormatLogicals) cf.getProperty("lambdaPrct");
		FormatLogicals spare = (FormatLogicals) cf.getProperty("spare");
		FormatLogicals team = (FormatLogicals) cf.getProperty("team");
		FormatLogicals cost = (FormatLogicals) cf.getProperty("cost");
		
		row.add(name);
		row.add(lambda.getFormatedText());
		row.add(team.getFormatedText());
		row.add(spare.getFormatedText());
		if (_withCost)
			row.add(cost.getFormatedText());
		
		_criticalFailuresModel.addRow(row);
	}
	
	public List<CriticalFailure> getNewList() throws DialogException
	{
		List<CriticalFailure> critFailures = new ArrayList<CriticalFailure>();
		// Commits a cell still being edited so its value is part of the check.
		_criticalFailuresCtrl.fireEditingStopped();
		
		int             size = _criticalFailuresModel.getRowCount();
		double              sum = 0;
		for (int i = 0; i < size; ++i)
		{
			//name
			String name = (String) _criticalFailuresModel.getValueAt(i , IDX_NAME);
			ComponentCheck.checkNotNull(_mng, _criticalFailuresCtrl, i , IDX_NAME);

			GRIFMessages msgs = new GRIFMessages();
			// The name must pass the data manager's naming check for variables; otherwise the
			// error points at the name cell of this row.
			if (!_mng.verifyName(msgs, DataTypes.VARS, name))
				CvtJXTable.throwError(msgs.getMessages(), _criticalFailuresCtrl, name, i, IDX_NAME);
			
			//lambda
			ComponentCheck.checkVariable(_mng, _otherCmds, _criticalFailuresCtrl, i , IDX_LAMBDA);
			String lbdaPrct = (String) _criticalFailuresModel.getValueAt(i , IDX_LAMBDA);
			Double lbdaCst = OComponentUtils.getCstValueIfPossible(_mng, null, null, lbdaPrct, "");
			// The lambda share must resolve to a number from 0 to 1. Example: "0.25" passes, while
			// 1.2 or -0.1 is reported on the lambda cell.
			if (lbdaCst == null || lbdaCst < 0 || lbdaCst > 1)
				CvtJXTable.throwError(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_LAMBDA"), "0", "1"), _criticalFailuresCtrl, name, i, IDX_LAMBDA);
			// Adds up every row's share for the 100% check after the loop.
			sum += lbdaCst;
			
			//team
			ComponentCheck.checkLogical(_mng, DataTypes.PETRO_BLOC_TEAM, _criticalFailuresCtrl, i , IDX_TEAM, true);  // team can be empty
			String team = (String) _criticalFailuresModel.getValueAt(i , IDX_TEAM);			
			
			//spare
			ComponentCheck.checkLogical(_mng, DataTypes.PETRO_BLOC_SPARE, _criticalFailuresCtrl, i , IDX_SPARE, true);  // spare can be empty
			String spare = (String) _criticalFailuresModel.getValueAt(i , IDX_SPARE);
			
			String cost = null;
			if (_withCost)
			{
				ComponentCheck.checkVariable(_mng, _otherCmds, _criticalFailuresCtrl, i , IDX_COST);
				cost = (String) _criticalFailuresModel.getValueAt(i , IDX_COST);				
			}
			
			CriticalFailure cf = new CriticalFailure();
			cf.setProperty("name", name);
			cf.setProperty("lambdaPrct", new FormatLogicals(lbdaPrct));
			// Empty team or spare cells are stored as empty strings; without a cost column the
			// cost is stored as "0.0".
			cf.setProperty("team", new FormatLogicals(team == null ? "" : team));
			cf.setProperty("spare", new FormatLogicals(spare == null ? "" : spare));
			cf.setProperty("cost", new FormatLogicals(cost == null ? "0.0" : cost));
			critFailures.add(cf);
		}
		// Verification lbda = 100%
		if (!Double.isNaN(sum) && Math.abs(sum - 1) > 1e-8)
		{
			int res = CvtOptionPane.showConfirmDialog(	_criticalFailuresCtrl,
														ResCvt.msgFormat("VERIFY_CRITICAL_FAILURE_LAMBDA_PRCT", String.valueOf(sum * 100.0)),
														ResCvt.getString("GLOBAL_INFORMATION"),
														JOptionPane.OK_CANCEL_OPTION);	
			// OK returns the list despite the mismatch; cancel throws UserInterruptException so
			// the caller stops.
			if (res == JOptionPane.CANCEL_OPTION)
				throw new UserInterruptException(null, _criticalFailuresCtrl);	// aucun message
		}
		
		return critFailures;
	}
	
	
	public void doCreate()
	{
		// Every column holds strings and every cell is editable; only the cost header gets a
		// tooltip naming the currency.
		_criticalFailuresModel = new CvtDefaultTableModel()
		{
			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				switch (columnIndex)
				{
					case IDX_NAME:		return String.class;
					case IDX_LAMBDA:	return String.class;
					case IDX_TEAM:		return String.class;
					case IDX_SPARE:		return String.class;
					case IDX_COST:		return String.class;
				}
				return null;
			}
			

			@Override
			public boolean isCellEditable(int row, int column) 
			{
				return true;
			}

			@Override
			public String getHeaderToolTip(int column)
			{
				switch (column)
				{
					case IDX_COST:
						return ResCvt.msgFormat("DLG_EDIT_TAB_ADDITIONALFAILURES_COST_TOOLTIP", _currency);
				}
				return super.getHeaderToolTip(column);
			}
		};
		
		// At this point _withCost is still false, so the cost column is not created yet; init
		// rebuilds the columns later.
		createColumns();

		_cboTeam = new ComboBoxCellEditor(new CvtComboBoxStatic());
		_cboTeam.setEditable(false);
		
		_cboSpare = new ComboBoxCellEditor(new CvtComboBoxStatic());
		_cboSpare.setEditable(false);

		
		// The editor asks for _mng when it offers completions, not when it is built, so it follows
		// whatever init last set.
		CvtStringCellEditorWithSelection lambdaEditor = new CvtStringCellEditorWithCompletion()
		{
			@Override
			public Collection<Object> getCompletionList()
			{
				return _mng.getCompletionList();
			}

			@Override
			protected DataManager getDataManager()
			{
				return _mng;
			}
		};
		
		_criticalFailuresCtrl = new CvtJXTableDigits(_criticalFailuresModel)
		{
			@Override
			public TableCellEditor getColumnCellEditor(int col)
			{
				if (col == IDX_LAMBDA)
				{
					// Lambda cells use completion over the data manager's list, and team and spare
					// cells use the combo editors. Name and cost fall back to the table's default
					// editor.
					return lambdaEditor;
				}
				else if (col == IDX_TEAM)
					return _cboTeam;
				else if (col == IDX_SPARE)
					return _cboSpare;
				return super.getColumnCellEditor(col);
			}
		};
		_criticalFailuresCtrl.activateClipboardPaste();
		// The supplier is evaluated when widths are saved or read, and yields null while no
		// logical is bound. The class name keys the saved widths.
		_criticalFailuresCtrl.activateColumnWidthSaved(	() -> _log != null ? _log.getDoc().getDocOptions() : null, 
														this.getClass().getName());
		JScrollPane scrolPane = new JScrollPane(_criticalFailuresCtrl);
		_criticalFailuresCtrl.setPreferredScrollableViewportSize(new Dimension(200, 100));
		CvtJToolBar toolBar = new CvtJToolBar(	createAddAction(),
												createDelAction(),
												createAddTeamAction(),
												createAddSpareAction());

		add(toolBar,   new GBC(0,0).setFill(GridBagConstraints.NONE).setWeight(100d, 0d).setAnchor(GridBagConstraints.NORTHEAST).setInsets(0));
        add(scrolPane, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100d,100d).setAnchor(GridBagConstraints.NORTHWEST));
	}
	
	private void createColumns()
	{
		_criticalFailuresModel.setColumn(IDX_NAME, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_NAME"), null);
		_criticalFailuresModel.setColumn(IDX_LAMBDA, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_LAMBDA"), null);
		_criticalFailuresModel.setColumn(IDX_TEAM, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM"), null);
		_criticalFailuresModel.setColumn(IDX_SPARE, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE"), null);
		if (_withCost)
			_criticalFailuresModel.setColumn(IDX_COST, ResCvt.msgFormat("DLG_EDIT_TAB_ADDITIONALFAILURES_COST", _currency), null);
	}

	private Action createAddAction()
	{
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				CriticalFailure newAddFailure = new CriticalFailure();
				newAddFailure.setProperty(	"name", 
											"CriticalFailure" + (_criticalFailuresCtrl.getRowCount() + 1));
				addList(newAddFailure);
			}
		};
	}

	private Action createDelAction()
	{
		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				CvtDefaultTableModel model = (CvtDefaultTableModel) _criticalFailuresCtrl.getModel();
				// The selected rows are converted to model indices, because the view order can
				// differ from the model. With nothing selected the action beeps and changes
				// nothing.
				int[] rowsInModel = CvtJXTable.getSelectedRowsInModel(_criticalFailuresCtrl);
				if (rowsInModel.length==0)
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				model.removeRows(rowsInModel);
			}
		};
	}
	
	private Action createAddTeamAction()
	{
		return new GrifAbstractAction("GLOBAL_ADD", ResourceTeam.NEW_TEAM_ICON)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
				// The command runs at once and is then kept in _otherCmds with the dialog's other
				// commands.
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}

	private Action createAddSpareAction()
	{
		return new GrifAbstractAction("GLOBAL_ADD", ResourceSpare.NEW_SPARE_ICON)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
				// Same pattern as team creation: the command runs immediately, then joins
				// _otherCmds.
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}
}
