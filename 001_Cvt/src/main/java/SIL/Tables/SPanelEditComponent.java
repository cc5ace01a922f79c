/*
 * Component table panel that shows every component logical not tied to a boolean reference, since
 * isInclude accepts all of them. It reuses the application's initBDD action as a right-hand
 * toolbar button. It replaces the grouped column manager with the base column-change dialog.
 */
package SIL.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Res.ResIcon;

import SIL.Doc.SLogComponent;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class SPanelEditComponent extends SPanelEditAbstract {
	public static final String ACTION_INITIALIZETHEBASE = "initializeBase";

	public SPanelEditComponent(Appl iAppl) {
		super(iAppl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableComponentWithDelegate(m_appl);
	}

	@Override
	protected boolean isInclude(SLogComponent iLog) {
		return true;
	}

	@Override
	protected void createActions() {
		super.createActions();
		declareAction(ACTION_INITIALIZETHEBASE, (GrifAbstractAction) m_appl.getAction("initBDD"));
	}

	@Override
	protected void addRightActions(CvtJToolBarAlignBuilder iToolBar) {
		// Added before the inherited right actions, so it comes first in the right-hand group.
		iToolBar.addRightAction(ACTION_INITIALIZETHEBASE);
		super.addRightActions(iToolBar);
	}

	@Override
	protected GrifAbstractAction createColsAction() {
		return new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif")) {
			public void actionPerformed(ActionEvent e) {
				actionColsChange();
			}
		};
	}
}
