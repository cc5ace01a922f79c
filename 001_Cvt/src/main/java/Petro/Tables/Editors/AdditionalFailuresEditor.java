/*
 * Edits a table cell that holds a list of AdditionalFailure, using a dialog built around a
 * FailureEditorPanel. createBox builds the dialog, and initialiseDialogBox sets its title and
 * hands the data manager, row logical and list to the panel. copyToCtrl then opens a fresh
 * CmdArray and loads the list into OPanelEditAdditionalFailures, and copyFromCtrl reads the edited
 * list back. retrieveObjectFromDialogBox registers that list with its commands on
 * TableCellEditorHelper so they can be undone, while onCancel undoes them. The panel needs init
 * before copyToCtrl, and copyToCtrl before onCancel, because those steps read _mng and _cmds.
 */
package Petro.Tables.Editors;

import Cvt.Appl;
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

import Petro.Box.OPanelEditAdditionalFailures;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AdditionalFailuresEditor	extends DialogLogTableCellEditor
{

	public AdditionalFailuresEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical)
	{
		// Both casts hold only for a dialog made by createBox, whose panel is a
		// FailureEditorPanel.
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		FailureEditorPanel panel = (FailureEditorPanel)box.getPanel();
		if (logical != null)
		{
			// Without a logical, the title is left as it was.
			String title = logical.getUserUnderstandableName();
			title += " - " + ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES");
			box.setTitle(title);
		}
		// This is an unchecked cast, so the cell value must be a List of AdditionalFailure.
		panel.init(_tablemodel.getDataManager(), logical, (List<AdditionalFailure>)value);
	}


	@Override
	protected JDialog createBox(Window win)
	{
		// A window that is neither a JFrame nor a JDialog, null included, falls back to the
		// application frame as owner.
		if (win instanceof JFrame)
			return new DefaultBoxDialogExEditor((JFrame)win, new FailureEditorPanel(), this);
		else if (win instanceof JDialog)
			return new DefaultBoxDialogExEditor((JDialog)win, new FailureEditorPanel(), this);
		else
			return new DefaultBoxDialogExEditor(Appl.getAppl().getFrame(), new FailureEditorPanel(), this);
	}

	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		FailureEditorPanel panel = (FailureEditorPanel)box.getPanel();
		// le CmdArray intermédiaire est passé au TableCellEditorHelper
		// pour pouvoir défaire les commandes
		TableCellEditorHelper.getInstance().storeCommands(panel._lst, panel._cmds);
		// Returns the list set by copyFromCtrl, or the list passed to init if copyFromCtrl has not
		// run.
		return panel._lst;
	}

	class FailureEditorPanel extends BoxDialogEXPanel
	{
		private DataManager _mng;
		private Logical _log;
		private OPanelEditAdditionalFailures _failuresCtrl;
		protected CmdArray _cmds;
		protected List<AdditionalFailure> _lst;


		@Override
		public void doCreate()
		{
			_failuresCtrl = new OPanelEditAdditionalFailures();

			_failuresCtrl.doCreate();
			_failuresCtrl._conditionsPanel.setVisible(false);
			add(_failuresCtrl, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.,100.));
		}


		public void init(DataManager mng, Logical log, List<AdditionalFailure> lst)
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
			// A new CmdArray for each opening means a cancel undoes only the commands run during
			// this session.
			_cmds = new CmdArray(doc);
			_failuresCtrl.init(_mng, _log, _cmds);
			_failuresCtrl.setList(_lst);
		}

		@Override
		public void copyFromCtrl() throws DialogException
		{

			_lst = _failuresCtrl.getNewList();

		}
		@Override
		public void onCancel()
		{
			//supprimer les commandes exécutées si Cancel
			_cmds.undo();
		}
	}

}
