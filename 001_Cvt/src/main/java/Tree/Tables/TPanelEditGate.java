/*
 * Provides the table of fault-tree gate logs on top of PanelEditLog, with a gate table model,
 * script-column editing and no delete action. It adds a move-to-page action, shown on the toolbar
 * and first in the context menu, which runs TCmdCreateGateShorcut on the selected gates and
 * records it for undo.
 */
package Tree.Tables;

import Bool.Doc.GateType;
import Bool.Tables.EditScriptColumnAction;
import Bool.Tables.TModelTableGate;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Tree.Cmd.TCmdCreateGateShorcut;
import Tree.Doc.LogGate;
import Tree.Res.ToolGateIcon16;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * The panel containing the data log of fault trees' gates.
 * 
 * @see LogGate
 */

public class TPanelEditGate extends PanelEditLog {

	public TPanelEditGate(Appl appl) {
		super(appl);
		_icon = new ToolGateIcon16(GateType.AND);
	}

	@Override
	protected void addRightActions(CvtJToolBarAlignBuilder builder) {

		builder.addRightAction("Incert.Move.To.Page");
		super.addRightActions(builder);
	}

	@Override
	protected void createActions() {

		super.createActions();

		declareAction("Incert.Move.To.Page",
				new GrifAbstractAction("DLG_PANEL_INSERT_MOVE_TO_PAGE", ResIcon.getIcon("INSERT_INTO_PAGE")) {

					public void actionPerformed(ActionEvent e) {

						// Without an open document the action does nothing.
						Document doc = TPanelEditGate.this.m_appl.getDocument();
						if (doc == null) {
							return;
						}

						List<LogGate> gates = getSelectedLogs();
						
						TCmdCreateGateShorcut cmd = new TCmdCreateGateShorcut(
								doc, gates);
						// The command is executed before it is recorded, so the undo stack only
						// holds work already done.
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});

	}

	@Override
	protected void createModelLog() {
		m_modelLog = new TModelTableGate(m_appl);
	}

	@Override
	protected GrifAbstractAction createResultColEditAction() {
		return new EditScriptColumnAction(this);
	}

	@Override
	protected boolean withDelAction() {
		return false;
	}

	@Override
	protected String[] getContextualMenuItemsIds() {

		// menuObservedGate is also returned by getContextualMenuIds below.
		return new String[] { "Incert.Move.To.Page", null, "menuObservedGate" };
	}

	@Override
	protected String[] getContextualMenuIds() {
		return new String[] { "menuObservedGate" };
	}
}
