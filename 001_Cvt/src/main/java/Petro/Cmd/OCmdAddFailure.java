/*
 * Contextual command that lets the user define additional failures in a dialog and appends copies
 * of them to each selected rotating machine. firstdo checks the selection and shows
 * FailureEditorPanel. Then, for each logical, it switches on withAdditionalFailures if needed and
 * replaces the AdditionalFailures list through a compiling collection command. All sub-commands go
 * into _cmds for undo and redo, including any the editor panel records through the same CmdArray.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Box.OPanelEditAdditionalFailures;
import Petro.Doc.LogProp.AdditionalFailure;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

public class OCmdAddFailure extends AbstractContextualCommand {
	/**
	 * Shared with the editor panel, which hands it to the failure control in copyToCtrl and undoes
	 * it on cancel.
	 */
	private CmdArray _cmds = new CmdArray(_doc);

	public OCmdAddFailure(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		List<Logical> logs = getSelectedLogs();
		// One selected logical of another data type cancels the whole command before any dialog
		// opens. An empty selection passes this check.
		for (Logical log : logs) {
			if (log.getDataType() != DataTypes.PETRO_ROTATINGMACHINE) {
				withoutEffect = true;
				return;
			}
		}
		FailureEditorPanel panel = new FailureEditorPanel();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel);
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		List<AdditionalFailure> lst = panel._lst;
		List<AdditionalFailure> oldFailures;
		// A null or empty list from the panel also ends the command without effect.
		if (lst == null || lst.isEmpty()){
			withoutEffect = true;
			return;
		}
		
		for (Logical log : logs) {
			// This sub-command is created and recorded only when the flag was off, so undo returns
			// the flag to its earlier state.
			if (!log.getBoolProperty("withAdditionalFailures")) {
				CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, "withAdditionalFailures",
						new CvtBool(true));
				cmd.firstdo();
				_cmds.add(cmd);
			}
			oldFailures = (List<AdditionalFailure>) log.getProperty("AdditionalFailures");
			// Existing failures are kept, and each machine gets its own clone of every failure
			// from the dialog list.
			List<AdditionalFailure> newFailures = new ArrayList<>(oldFailures);
			for (AdditionalFailure af : lst) {
				newFailures.add(af.clone());
			}
			CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, log,
					"AdditionalFailures", newFailures);
			cmd.firstdo();
			_cmds.add(cmd);
		}

	}

	@Override
	public void undo() {
		_cmds.undo();

	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	class FailureEditorPanel extends BoxDialogEXPanel {
		private OPanelEditAdditionalFailures _failuresCtrl;
		protected List<AdditionalFailure> _lst;

		public FailureEditorPanel() {
			super();
		}

		@Override
		public void doCreate() {
			_failuresCtrl = new OPanelEditAdditionalFailures();
			_failuresCtrl.doCreate();
			_failuresCtrl.setWithSimops(true);
			_failuresCtrl.setWithTeething(true);
			// Simops and teething are enabled, while the conditions section stays hidden in this
			// dialog.
			_failuresCtrl._conditionsPanel.setVisible(false);
			add(_failuresCtrl, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		}

		@Override
		public void copyToCtrl() {
			// No logical is passed (null). The editor starts from an empty list, so getNewList
			// returns only the failures entered here.
			_failuresCtrl.init(_doc.getLogicalManager(), null, _cmds);
			_failuresCtrl.setList(new ArrayList<AdditionalFailure>());
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			_lst = _failuresCtrl.getNewList();
		}

		@Override
		public void onCancel() {
			// Cancel undoes the shared command array that copyToCtrl handed to the control.
			_cmds.undo();
		}
	}
}
