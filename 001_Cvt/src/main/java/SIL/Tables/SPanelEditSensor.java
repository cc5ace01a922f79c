/*
 * Component table panel for sensors: it uses the sensor table model, shows only
 * SLogComponentSensor logicals not tied to a boolean reference, and adds the auto-hide-columns
 * action on the toolbar's left.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;

@SuppressWarnings("serial")
public class SPanelEditSensor extends SPanelEditAbstract {

	public SPanelEditSensor(Appl iAppl) {
		super(iAppl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableSensorWithDelegate(m_appl);
	}

	@Override
	protected boolean isInclude(SLogComponent iLog) {
		return iLog instanceof SLogComponentSensor;
	}

	@Override
	protected void addLeftActions(CvtJToolBarAlignBuilder iToolBar) {
		super.addLeftActions(iToolBar);
		iToolBar.addLeftAction("ACTION_AUTO_HIDE_COLUMN");
	}

}
