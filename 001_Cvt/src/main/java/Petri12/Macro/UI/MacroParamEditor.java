/*
 * Table cell editor that edits a macro's parameter list in a dialog. createBox wraps a
 * MacroParamEditorPanel in a DefaultBoxDialogExEditor built for the owning window's type.
 * initialiseDialogBox sets the title and hands the cell value to the panel, and
 * retrieveObjectFromDialogBox returns the edited list after storing the panel's commands with
 * TableCellEditorHelper.
 */
package Petri12.Macro.UI;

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

import Petri12.Macro.MacroParam;
import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class MacroParamEditor extends DialogLogTableCellEditor {

    public MacroParamEditor(TableModelWithDataManager tablemodel) {
	    super(tablemodel);
    }

	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		DefaultBoxDialogEx dlg = (DefaultBoxDialogEx)_dlg;
		MacroParamEditorPanel panel = (MacroParamEditorPanel)dlg.getPanel();
		
		// With no logical, the dialog keeps the title it already has.
		if (logical != null) {
			String title = logical.getUserUnderstandableName();
			title += " - " + ResPetri12.getString("DLG_MACRO_EDIT_PARAMS");
			dlg.setTitle(title);
		}
		// The cell value is cast to a List of MacroParam without a check.
		panel.init(_tablemodel.getDataManager(), logical, (List<MacroParam>)value);
	}

    protected JDialog createBox(Window win) {
		// The constructor is chosen by the owner's type so the dialog gets a JFrame or JDialog
		// parent when one is available.
		if (win instanceof JFrame)
			return new DefaultBoxDialogExEditor((JFrame)win, new MacroParamEditorPanel(), this);
		else if (win instanceof JDialog)
			return new DefaultBoxDialogExEditor((JDialog)win, new MacroParamEditorPanel(), this);
		else 
			return new DefaultBoxDialogExEditor(win, new MacroParamEditorPanel(), this);
    }
    
	protected Object retrieveObjectFromDialogBox() {
		DefaultBoxDialogEx dlg = (DefaultBoxDialogEx)_dlg;
		MacroParamEditorPanel panel = (MacroParamEditorPanel)dlg.getPanel();
		// The commands recorded while editing are stored against the returned list so the table
		// can find them when it applies the change.
		TableCellEditorHelper.getInstance().storeCommands(panel._lst, panel._cmds);
		return panel._lst;
	}

	class MacroParamEditorPanel extends BoxDialogEXPanel {
		private DataManager _mng;
		protected CmdArray _cmds;
		protected List<MacroParam> _lst;
		private PanelEditMacroParam _macroParamCtrl;

		@Override
		public void doCreate() {
			_macroParamCtrl = new PanelEditMacroParam();
			_macroParamCtrl.doCreate();
			this.add(_macroParamCtrl, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100,100));
		}

		/**
		 * Only stores references; the controls are filled later, in copyToCtrl.
		 */
		public void init(DataManager mng, Logical log, List<MacroParam> lst) {
			_mng = mng;
			_lst = lst;
		}

		public void copyToCtrl() {
			Document doc = _mng.getDoc();
			// A new CmdArray is created each time the controls are loaded, so onCancel undoes only
			// the commands from this session.
			_cmds = new CmdArray(doc);
			_macroParamCtrl.init(_mng);
			_macroParamCtrl.setList(_lst);
		}

		public void copyFromCtrl() throws DialogException {
			_lst = _macroParamCtrl.getNewList();
		}

		public void onCancel() {
			// Depends on copyToCtrl having run, because _cmds is created there.
			_cmds.undo();
		}

		@Override
		public String getJavaHelpID() {
			return "Macros.Creation.Signature";
		}
	}

}
