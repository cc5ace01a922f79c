/*
 * Edits a table cell that holds an OConditionSet, using a dialog whose EditConditionBox wraps
 * OPanelEditConditions. createBox builds the dialog, and initialiseDialogBox passes the data
 * manager, row logical and condition set to the panel. copyToCtrl opens a fresh CmdArray and feeds
 * the condition panel, and copyFromCtrl reads the edited set back. retrieveObjectFromDialogBox
 * registers the set with its commands on TableCellEditorHelper for undo, and onCancel undoes them.
 * The allComponents flag, true by default, is passed unchanged to the condition panel.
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

import Petro.Box.OPanelEditConditions;
import Petro.Doc.LogProp.OConditionSet;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ConditionProcessTableCellEditor extends DialogLogTableCellEditor
{
	/**
	 * This flag is forwarded to OPanelEditConditions.init on each copyToCtrl.
	 */
	private boolean _allComponents;

	public ConditionProcessTableCellEditor(TableModelWithDataManager tablemodel, boolean allComponents)
	{
		super(tablemodel);
		_allComponents = allComponents;
	}

	public ConditionProcessTableCellEditor(TableModelWithDataManager tablemodel)
	{
		this(tablemodel, true);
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
		private OPanelEditConditions _panelcond;
		protected CmdArray _cmds;
		protected OConditionSet _cond;


		@Override
		public void doCreate()
		{
			_panelcond = new OPanelEditConditions();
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
			// A new CmdArray is made each time the dialog is loaded, so onCancel undoes only this
			// session's commands.
			_cmds = new CmdArray(doc);
			_panelcond.init(_mng, _log, _cond, _cmds, _allComponents);
		}

		@Override
		public void copyFromCtrl() throws DialogException
		{
			// Replaces _cond, which retrieveObjectFromDialogBox then returns.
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
