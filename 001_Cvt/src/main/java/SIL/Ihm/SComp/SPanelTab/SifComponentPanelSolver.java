/*
 * Builds the solver component editing panel, adding an edit mode panel and three groups of panels
 * (advanced, simple and spec) to the inherited component panel. `createLayout` first calls
 * `initPanel`, which creates every group and registers it in the inherited `_silPanels`, then
 * stacks all panels in one column. The simple DD and SD failure panels share a single detected
 * MTTR panel. A change to any of five parameter keys makes every registered panel update its state
 * and repacks the enclosing box.
 */
package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;

import SIL.Doc.SolverFailureType;
import SIL.Ihm.SComp.ConfigAdvancedPanelParams;
import SIL.Ihm.SComp.ConfigAdvancedPanelPartialTests;
import SIL.Ihm.SComp.SCompSolver.ConfigModePanelSolver;
import SIL.Ihm.SComp.SCompSolver.ConfigMttrHFTSolverSimple;
import SIL.Ihm.SComp.SCompSolver.ConfigPanelSolverFailure;
import SIL.Ihm.SComp.SCompSolver.SCompSolverUtile;
import SIL.Ihm.SComp.TestPanel;
import SIL.Ihm.UI.SILPanel;
import SIL.SComponentType;
import SIL.SolverType;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

public class SifComponentPanelSolver extends SifComponentPanel {
	
	/**
	 * Mode selector panel; it is placed above the test panel and all the failure panels.
	 */
	private SILPanel               panelEditMode;
	
	/**
	 * Simple mode failure panels, built with the second constructor argument `true`; only DD and
	 * SD receive the shared MTTR panel.
	 */
	private ConfigPanelSolverFailure panelDDSimple;
	private ConfigPanelSolverFailure panelDUSimple;
	private ConfigPanelSolverFailure panelSDSimple;
	private ConfigPanelSolverFailure panelSUSimple;
	
	private ConfigMttrHFTSolverSimple panelDetectedMttr;

	/**
	 * Spec mode failure panels, built with `false` and without an MTTR panel.
	 */
	private ConfigPanelSolverFailure panelDDSpec;
	private ConfigPanelSolverFailure panelDUSpec;
	private ConfigPanelSolverFailure panelSDSpec;
	private ConfigPanelSolverFailure panelSUSpec;
	
	/**
	 * Groupings built in `initPanel`, then copied into the inherited `_silPanels` so that
	 * `refreshParameter` reaches every panel.
	 */
	private Set<SILPanel> advancedModePanels;
	private Set<SILPanel> simpleModePanels;
	private Set<ConfigPanelSolverFailure>   specModePanels;

	public SifComponentPanelSolver(Appl appli) {
		super(appli);
	}

	/**
	 * Return the test panel created by the appli.
	 * @return the SDialog test panel.
	 */
	@Override
	protected TestPanel createTestPanel() {
		return SCompSolverUtile.createTestPanelSolver();
	}

	/**
	 * Return the configuration panel created by the appli.
	 * @return the SDialog edit configuration panel.
	 */
	@Override
	protected SILPanel createConfigPanel() {
		return SCompSolverUtile.creatConfigPanelSolver();
	}

	/**
	 * Return the advanced configuration panel created by the appli.
	 * @return the SDialog edit advanced configuration panel.
	 */
	@Override
	protected SILPanel createConfigAdvancedPanel() {
		return new ConfigAdvancedPanelParams();
	}

	/**
	 * Return the test partial panel created by the appli.
	 * @return the SDialog edit test partial panel.
	 */
	@Override
	protected SILPanel createTestPartialPanel() {
		return new ConfigAdvancedPanelPartialTests();
	}

	/**
	 * Return the elements type associated with this SifComponent Panel.
	 * Used by the parent SifComponentPanel.
	 * @return The SComponentType elements associated with this Panel.
	 */
	@Override
	protected SComponentType[] getInstruments() {
		// Every `SolverType` constant is offered as an instrument of this panel.
		return SolverType.values();
	}

	/**
	 * Return the panel containing the Detected MTTR simple configuration panel.
	 * @return the panel containing the Detected MTTR simple configuration panel.
	 */
	private ConfigMttrHFTSolverSimple createDetectedMttrPanel() {
		return new ConfigMttrHFTSolverSimple();
	}

	@Override
	protected String getHelpId() {
		return "EditArchi.PresConfSolver";
	}

	@Override
	protected void initPanel() {
		super.initPanel();
		panelEditMode = new ConfigModePanelSolver();
		advancedModePanels = new HashSet<SILPanel>();
		advancedModePanels.addAll(Set.of(_testPanel, _cfgPanel, _cfgAdvancedPanel, _advancedPartialTestsPanel));
		panelDetectedMttr = createDetectedMttrPanel();
		panelDUSimple = new ConfigPanelSolverFailure(SolverFailureType.DU, true);
		// DD and SD are given the same `panelDetectedMttr` instance, so both edit one shared MTTR
		// panel.
		panelDDSimple = new ConfigPanelSolverFailure(SolverFailureType.DD, true, panelDetectedMttr);
		panelSUSimple = new ConfigPanelSolverFailure(SolverFailureType.SU, true);
		panelSDSimple = new ConfigPanelSolverFailure(SolverFailureType.SD, true, panelDetectedMttr);
		simpleModePanels = new HashSet<SILPanel>();
		// These are HashSets, so the order in which their panels are added to `_silPanels`, and
		// later updated, is unspecified.
		simpleModePanels.addAll(Set.of(panelDDSimple, panelDUSimple, panelSDSimple, panelSUSimple, panelDetectedMttr));
		panelDUSpec = new ConfigPanelSolverFailure(SolverFailureType.DU, false);
		panelDDSpec = new ConfigPanelSolverFailure(SolverFailureType.DD, false);
		panelSUSpec = new ConfigPanelSolverFailure(SolverFailureType.SU, false);
		panelSDSpec = new ConfigPanelSolverFailure(SolverFailureType.SD, false);
		specModePanels = new HashSet<ConfigPanelSolverFailure>();
		specModePanels.addAll(Set.of(panelDDSpec, panelDUSpec, panelSDSpec, panelSUSpec));
		_silPanels.add(panelEditMode);
		_silPanels.addAll(advancedModePanels);
		_silPanels.addAll(simpleModePanels);
		_silPanels.addAll(specModePanels);
	}
	
	@Override
	protected JComponent createLayout() {
		// Panels must exist before they are added, so `initPanel` runs here rather than in the
		// constructor.
		initPanel();
		CvtJPanel box = new CvtJPanel();
		int y = 0;
		box.add(_existingCompPanel, getGBC(y++));
		box.add(_identificationPanel, getGBC(y++));
		box.add(panelEditMode, getGBC(y ++));
		box.add(_testPanel, getGBC(y ++));
		box.add(panelDUSimple, getGBC(y ++));
		box.add(panelDDSimple, getGBC(y ++));
		box.add(panelSUSimple, getGBC(y ++));
		box.add(panelSDSimple, getGBC(y ++));
		box.add(panelDetectedMttr, getGBC(y ++));
		box.add(panelDUSpec, getGBC(y ++));
		box.add(panelDDSpec, getGBC(y ++));
		box.add(panelSUSpec, getGBC(y ++));
		box.add(panelSDSpec, getGBC(y ++));
		box.add(_cfgPanel, getGBC(y ++));
		box.add(_cfgAdvancedPanel, getGBC(y ++));
		box.add(_advancedPartialTestsPanel, getGBC(y ++));
		// Filler row after the last panel (y = 16) with weight 100 in both directions, so it takes
		// all spare height and keeps the panels packed at the top.
		box.add(new CvtJPanel(), new GBC(0, y).setFill(GridBagConstraints.BOTH).setInsets(0).setWeight(100, 100));
		return box;
	}

	/**
	 * Full-width row in column 0 anchored north-west with 5 px insets; its vertical weight of 0
	 * leaves extra height to the filler row.
	 */
	private GBC getGBC(int gridy) {
		return new GBC(0, gridy).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100, 0);
	}
	
	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		// Only these five keys trigger a state refresh; any other key is handled by the super call
		// alone.
		if ("LawType".equals(key) || "Boolref".equals(key) || "IdenticalTo".equals(key) || "Lock".equals(key)  || "LockedFile".equals(key)) {
			_silPanels.forEach(SILPanel::updateState);
			packParentBox();
		}
			
	}

}
