/*
 * Table panel for SIF logicals: it builds its model from SModelTableSIF, adjusts the header height
 * of the base table, and turns off both the delete action and the switch action of the base panel.
 */
package SIL.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

@SuppressWarnings("serial")
public class SPanelEditSIF extends PanelEditLogWithUsers {
	public SPanelEditSIF(Appl iAppl) {
		super(iAppl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableSIF(m_appl);
	}

	@Override
	protected CvtJXTableLog createTable(ModelTableLogDocListener iModel) {
		CvtJXTableLog table = super.createTable(iModel);
		table.getTableHeader().adjustHeight();
		return table;
	}

	@Override
	protected boolean withDelAction() {
		return false;
	}

	@Override
	protected GrifAbstractAction createSwitchAction() {
		return null;
	}
}
