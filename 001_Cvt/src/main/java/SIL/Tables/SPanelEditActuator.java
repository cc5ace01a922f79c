/*
 * Component table panel for actuators: it uses the actuator table model, keeps only primary and
 * secondary actuator logicals with no boolean reference, and adds the auto-hide-columns action on
 * the toolbar's left.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;

@SuppressWarnings("serial")
public class SPanelEditActuator extends SPanelEditAbstract {

	public SPanelEditActuator(Appl iAppl) {
		super(iAppl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableActuatorWithDelegate(m_appl);
	}

	@Override
	protected boolean isInclude(SLogComponent iLog) {
		return (iLog instanceof SLogComponentPrimActuator) || (iLog instanceof SLogComponentSecActuator);
	}

	@Override
	protected void addLeftActions(CvtJToolBarAlignBuilder iToolBar) {
		super.addLeftActions(iToolBar);
		iToolBar.addLeftAction("ACTION_AUTO_HIDE_COLUMN");
	}

}
