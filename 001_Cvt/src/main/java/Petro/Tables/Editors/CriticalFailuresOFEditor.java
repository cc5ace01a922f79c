/*
 * Edits a list of OtherFailure, using a dialog built around OtherFailureEditorPanel. createBox
 * builds the dialog, and initialiseDialogBox sets its title and passes the data manager and list
 * to the panel. copyToCtrl opens a fresh CmdArray and loads OPanelEditCriticalFailureOF with only
 * the data manager and that CmdArray. copyFromCtrl reads the edited list back, and
 * retrieveObjectFromDialogBox registers it with its commands on TableCellEditorHelper so they can
 * be undone, while onCancel undoes them.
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

import Petro.Box.OPanelEditCriticalFailureOF;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CriticalFailuresOFEditor	extends DialogLogTableCellEditor
{

	public CriticalFailuresOFEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical)
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		// Both casts hold only for a dialog made by createBox.
		OtherFailureEditorPanel panel = (OtherFailureEditorPanel)box.getPanel();
		if (logical != null)
		{
			String title = logical.getUserUnderstandableName();
			title += " - " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_OTHER_COMPONENTS");
			box.setTitle(title);
		}
		// This is an unchecked cast, so the cell value must be a List of OtherFailure.
		panel.init(_tablemodel.getDataManager(), logical, (List<OtherFailure>)value);
	}


	@Override
	protected JDialog createBox(Window win)
	{
		// Any other window, null included, is passed as is to the dialog constructor.
		if (win instanceof JFrame)
			return new DefaultBoxDialogExEditor((JFrame)win, new OtherFailureEditorPanel(), this);
		else if (win instanceof JDialog)
			return new DefaultBoxDialogExEditor((JDialog)win, new OtherFailureEditorPanel(), this);
		else
			return new DefaultBoxDialogExEditor(win, new OtherFailureEditorPanel(), this);
	}

	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		OtherFailureEditorPanel panel = (OtherFailureEditorPanel)box.getPanel();
		// le CmdArray intermédiaire est passé au TableCellEditorHelper
		// pour pouvoir défaire les commandes
		TableCellEditorHelper.getInstance().storeCommands(panel._lst, panel._cmds);
		// Returns the list from copyFromCtrl, or the list given to init if copyFromCtrl has not
		// run.
		return panel._lst;
	}

	class OtherFailureEditorPanel extends BoxDialogEXPanel
	{
		private DataManager _mng;
		protected CmdArray _cmds;
		protected List<OtherFailure> _lst;
		private OPanelEditCriticalFailureOF _otherFailuresCtrl;


		@Override
		public void doCreate()
		{
			_otherFailuresCtrl = new OPanelEditCriticalFailureOF();

			_otherFailuresCtrl.doCreate();
			add(_otherFailuresCtrl, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.,100.));
		}


		public void init(DataManager mng, Logical log, List<OtherFailure> lst)
		{
			_mng = mng;
			_lst = lst;
		}
		@Override
		public void copyToCtrl()
		{
			//Init des commandes, du contexte d'édition et de la liste
			Document doc = _mng.getDoc();
			// A new CmdArray is made for each load, so a cancel undoes only this session's
			// commands.
			_cmds = new CmdArray(doc);
			_otherFailuresCtrl.init(_mng, _cmds);
			_otherFailuresCtrl.setList(_lst);
		}

		@Override
		public void copyFromCtrl() throws DialogException
		{
			_lst = _otherFailuresCtrl.getNewList();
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
