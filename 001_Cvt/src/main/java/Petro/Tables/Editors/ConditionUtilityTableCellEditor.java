/*
 * Edits a table cell that holds an OConditionSet, using a dialog whose EditConditionBox wraps
 * OPanelEditConditionUtility. createBox builds the dialog, and initialiseDialogBox passes the data
 * manager, row logical and set to the panel. copyToCtrl opens a fresh CmdArray and loads the
 * condition panel, and copyFromCtrl reads the edited set back. retrieveObjectFromDialogBox
 * registers it with its commands on TableCellEditorHelper for undo, while onCancel undoes them.
 */
package Petro.Tables.Editors;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Box.OPanelEditConditionUtility;
import Petro.Doc.LogProp.OConditionSet;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ConditionUtilityTableCellEditor extends DialogLogTableCellEditor
{
	public ConditionUtilityTableCellEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical)
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		EditConditionBox panel = (EditConditionBox)box.getPanel();
		// The cell value must be an OConditionSet or null, or this cast throws.
		panel.init(_tablemodel.getDataManager(), logical, (OConditionSet)value);
	}

	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		EditConditionBox panel = (EditConditionBox)box.getPanel();
		// le CmdArray intermédiaire est passé au TableCellEditorHelper
		// pour pouvoir défaire les commandes
		TableCellEditorHelper.getInstance().storeCommands(panel._cond, panel._cmds);
		// Returns the set read by copyFromCtrl, or the set given to init if copyFromCtrl has not
		// run.
		return panel._cond;
	}

	@Override
	protected JDialog createBox(Window win)
	{
		// Any other window, null included, is passed as is to the dialog constructor.
		if (win instanceof JFrame)
			return new DefaultBoxDialogExEditor((JFrame) win, new EditConditionBox(), this);
		else if (win instanceof JDialog)
			return new DefaultBoxDialogExEditor((JDialog) win, new EditConditionBox(), this);
		else
			return new DefaultBoxDialogExEditor(win, new EditConditionBox(), this);
	}

	private class EditConditionBox extends BoxDialogEXPanel
	{
		private DataManager _mng;
		private Logical _log;
		private OPanelEditConditionUtility _panelcond;
		protected CmdArray _cmds;
		protected OConditionSet _cond;


		@Override
		public void doCreate()
		{
			_panelcond = new OPanelEditConditionUtility();
			// The condition panel area gets a fixed preferred size of 500 by 200 pixels.
			setPreferredSize(new Dimension(500, 200));
			add(_panelcond, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100., 100.));
		}


		public void init(DataManager dataManager, Logical logical, OConditionSet cond)
		{
			_mng = dataManager;
			_log = logical;
			_cond = cond;
		}

		@Override
		public void copyToCtrl()
		{
			//Init des commandes et du contexte d'édition des conditions
			Document doc = _mng.getDoc();
			// A new CmdArray is made for each load, so a cancel undoes only this session's
			// commands.
			_cmds = new CmdArray(doc);
			_panelcond.init(_mng, _log, _cond, _cmds);
		}

		@Override
		public void copyFromCtrl() throws DialogException
		{
			_cond = _panelcond.getOConditionSet();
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
