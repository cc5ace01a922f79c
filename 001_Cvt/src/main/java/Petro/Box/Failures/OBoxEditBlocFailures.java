/*
 * A dialog of three tabs, each an OPanelEditBlocFailures, with every dialog step passed on to
 * every panel in tab order. init must be called before the dialog is filled, since copyToCtrl
 * hands the manager and the commands to each panel.
 */
package Petro.Box.Failures;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;

import Petro.Res.ResPetro;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JTabbedPane;

/**
 * Edition of the failures of every rotating machine: all the failures with their resources, the
 * critical failures and the additional failures, each in its tab.
 */
public class OBoxEditBlocFailures extends BoxDialogEX {

	private DataManager _mng;
	private CmdArray _cmds;
	private OPanelEditBlocFailures[] _panels;

	public static OBoxEditBlocFailures create(Window win) {
		return new OBoxEditBlocFailures(win);
	}

	protected OBoxEditBlocFailures(Window parent) {
		super(parent);
	}

	/** The commands of the changes go to cmds. */
	public void init(DataManager mng, CmdArray cmds) {
		_mng = mng;
		_cmds = cmds;
	}

	@Override
	protected void doCreate() {
		// Panels and titles are paired by index, so both arrays must keep the same order and
		// length.
		_panels = new OPanelEditBlocFailures[] {new OPanelEditBlocFailuresAll(), new OPanelEditBlocFailuresCF(), new OPanelEditBlocFailuresAF()};
		String[] titles = {ResPetro.getString("MENU_EDIT_BLOC_FAILURES"), ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"),
			ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES")};
		JTabbedPane tabs = new JTabbedPane();
		tabs.setPreferredSize(new Dimension(900, 500));
		for (int i = 0; i < _panels.length; i++) {
			_panels[i].doCreate();
			tabs.addTab(titles[i], _panels[i]);
		}
		classicInit(tabs);
	}

	@Override
	protected void copyToCtrl() {
		for (OPanelEditBlocFailures panel : _panels) {
			// Each panel receives the manager and the commands just before it is filled.
			panel.init(_mng, _cmds);
			panel.copyToCtrl();
		}
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		for (OPanelEditBlocFailures panel : _panels) {
			// The panels are read in tab order; a DialogException from one stops the loop before
			// the later panels are read.
			panel.copyFromCtrl();
		}
	}

	@Override
	protected void onCancel() {
		// Every panel cancels its own changes before the dialog itself handles the cancel.
		for (OPanelEditBlocFailures panel : _panels) {
			panel.onCancel();
		}
		super.onCancel();
	}
}
