/*
 * Shared helpers for the solver panels: a three-column grid row used by the MTTR/HFT and failure
 * panels, and factories for a test panel and an actuator/sensor config panel. Both factory panels
 * stay visible only when the logical's LawType reports isTPC.
 */
package SIL.Ihm.SComp.SCompSolver;

import SIL.Doc.LawType;
import SIL.Ihm.SComp.ConfigPanelActuSensor;
import SIL.Ihm.SComp.TestPanel;
import SIL.Ihm.UI.SILPanel;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;

public class SCompSolverUtile {

	/**
	 * Row y of a grid: columns 0 and 2 keep their preferred size, and column 1 stretches
	 * horizontally and has a small bottom inset.
	 */
	static void addThreeComponent(int y, CvtJPanel parent, Component comp1, Component comp2, Component comp3) {
		parent.add(comp1,
				new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(0, 5, 0, 0));
		parent.add(comp2, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(0, 5, 2, 0));
		parent.add(comp3, new GBC(2, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(0, 5, 0, 5));
	}

	public static TestPanel createTestPanelSolver() {
		return new TestPanel(true) {
			@Override
			public boolean updateVisibleState() {
				// LawType is read only when the base visibility check passes; setVisible then
				// applies the combined result.
				boolean v = super.updateVisibleState();
				if(v) {
					LawType lawType = (LawType) getLogical().getProperty("LawType"); //$NON-NLS-1$
					v = lawType.isTPC();
				} 
				setVisible(v);
				return v;
			}
		};
	}

	public static SILPanel creatConfigPanelSolver() {
		return new ConfigPanelActuSensor() {
			@Override
			public boolean updateVisibleState() {
				boolean v = super.updateVisibleState();			
				if(v) {
					LawType lawType = (LawType) getLogical().getProperty("LawType"); //$NON-NLS-1$
					v = lawType.isTPC();
				} 
				
				setVisible(v);				
				return v;
			}
		};
	}
}
