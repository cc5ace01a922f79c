/*
 * Edits a rotating machine's list of CriticalFailure, using a dialog built around
 * CriticalFailureEditorPanel. createBox builds the dialog, and initialiseDialogBox sets its title
 * and hands the data manager, row logical and list to the panel. copyToCtrl opens a fresh
 * CmdArray, initialises OPanelEditCriticalFailureCF with the machine, and seeds an empty list with
 * one default failure before showing it. copyFromCtrl reads the edited list back, and
 * retrieveObjectFromDialogBox registers it with its commands on TableCellEditorHelper for undo,
 * while onCancel undoes them.
 */
package Petro.Tables.Editors;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Box.OPanelEditCriticalFailureCF;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CriticalFailuresCFEditor	extends DialogLogTableCellEditor
{

	public CriticalFailuresCFEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical)
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		// Both casts hold only for a dialog made by createBox.
		CriticalFailureEditorPanel panel = (CriticalFailureEditorPanel)box.getPanel();
		if (logical != null)
		{
			String title = logical.getUserUnderstandableName();
			title += " - " + ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE");
			box.setTitle(title);
		}
		// This is an unchecked cast, so the cell value must be a List of CriticalFailure.
		panel.init(_tablemodel.getDataManager(), logical, (List<CriticalFailure>)value);
	}


	@Override
	protected JDialog createBox(Window win)
	{
		// Any other window, null included, is passed as is to the dialog constructor.
		if (win instanceof JFrame)
			return new DefaultBoxDialogExEditor((JFrame)win, new CriticalFailureEditorPanel(), this);
		else if (win instanceof JDialog)
			return new DefaultBoxDialogExEditor((JDialog)win, new CriticalFailureEditorPanel(), this);
		else
			return new DefaultBoxDialogExEditor(win, new CriticalFailureEditorPanel(), this);
	}

	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		CriticalFailureEditorPanel panel = (CriticalFailureEditorPanel)box.getPanel();
		// le CmdArray intermédiaire est passé au TableCellEditorHelper
		// pour pouvoir défaire les commandes
		TableCellEditorHelper.getInstance().storeCommands(panel._lst, panel._cmds);
		// Returns the list from copyFromCtrl, or the list given to init if copyFromCtrl has not
		// run.
		return panel._lst;
	}

	class CriticalFailureEditorPanel extends BoxDialogEXPanel
	{
		private DataManager _mng;
		private Logical _log;
		protected CmdArray _cmds;
		protected List<CriticalFailure> _lst;
		private OPanelEditCriticalFailureCF _criticalFailuresCtrl;


		@Override
		public void doCreate()
		{
			_criticalFailuresCtrl = new OPanelEditCriticalFailureCF();

			_criticalFailuresCtrl.doCreate();
			add(_criticalFailuresCtrl, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.,100.));
		}


		public void init(DataManager mng, Logical log, List<CriticalFailure> lst)
		{
			_mng = mng;
			_log = log;
			_lst = lst;
		}
		@Override
		public void copyToCtrl()
		{
			//Init des commandes, du contexte d'édition et de la liste
			Document doc = _mng.getDoc();
			// A new CmdArray is made each time the dialog is loaded, so onCancel undoes only this
			// session's commands.
			_cmds = new CmdArray(doc);
			// The row logical must be an OLogRotatingMachine, or this cast throws
			// ClassCastException.
			OLogRotatingMachine log = (OLogRotatingMachine)_log;
			_criticalFailuresCtrl.init(_mng, log, _cmds);
			//Si la liste est vide ajoutée une défaillance critique par défaut
			if (_lst.size() == 0)
			{
				// A null list makes the size check throw. An empty list gets one failure named
				// "CriticalFailure1" with lambdaPrct "1.0", so the control never receives an empty
				// list; that failure is added directly to the list passed in, outside _cmds.
				CriticalFailure cf = new CriticalFailure();
				cf.setProperty("name", "CriticalFailure1");
				cf.setProperty("lambdaPrct", new FormatLogicals("1.0"));
				_lst.add(cf);
			}
			_criticalFailuresCtrl.setList(_lst);
		}

		@Override
		public void copyFromCtrl() throws DialogException
		{
			_lst = _criticalFailuresCtrl.getNewList();
		}
		/**
		 * Relies on copyToCtrl having already created _cmds.
		 */
		@Override
		public void onCancel()
		{
			//supprimer les commandes exécutées si Cancel
			_cmds.undo();
		}
	}

}
