/*
 * Solver edit box that registers, besides the base panels, a mode panel and two sets of
 * per-failure-type panels (DU, DD, SU, SD). The simple set shares one ConfigMttrHFTSolverSimple
 * panel; the spec set does not. initPanel extends the base registration, so copyToCtrl,
 * copyFromCtrl and the refreshes reach all of these panels. doCreate replaces the base grid with
 * two vertical BoxLayout columns. A change to LawType or CompNature makes every panel rerun
 * updateState and repacks the box.
 */
package SIL.Ihm.SComp.Box;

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

import Util.Swing.GBC;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SBoxEditSolver extends SBoxEditComponent {

	private SILPanel panelEditMode;

	private ConfigPanelSolverFailure panelDDSimple;
	private ConfigPanelSolverFailure panelDUSimple;
	private ConfigPanelSolverFailure panelSDSimple;
	private ConfigPanelSolverFailure panelSUSimple;
	private ConfigMttrHFTSolverSimple panelDetectedMttrHFT;

	private ConfigPanelSolverFailure panelDDSpec;
	private ConfigPanelSolverFailure panelDUSpec;
	private ConfigPanelSolverFailure panelSDSpec;
	private ConfigPanelSolverFailure panelSUSpec;

	/**
	 * These group sets are used here only to register their members into _silPanels.
	 */
	private Set<SILPanel> advancedModePanels = new HashSet<>();
	private Set<SILPanel> simpleModePanels = new HashSet<>();
	private Set<ConfigPanelSolverFailure> specModePanels = new HashSet<>();

	@Override
	protected TestPanel createTestPanel() {
		return SCompSolverUtile.createTestPanelSolver();
	}

	@Override
	protected SILPanel createConfigPanel() {
		return SCompSolverUtile.creatConfigPanelSolver();
	}

	@Override
	protected SILPanel createConfigAdvancedPanel() {
		return new ConfigAdvancedPanelParams();
	}

	@Override
	protected SILPanel createTestPartialPanel() {
		return new ConfigAdvancedPanelPartialTests();
	}

	@Override
	protected SComponentType[] getInstruments() {
		return SolverType.values();
	}

	private ConfigMttrHFTSolverSimple createDetectedMttrPanel() {
		return new ConfigMttrHFTSolverSimple();
	}

	@Override
	public String getJavaHelpID() {
		return "EditArchi.PresConfSolver";
	}

	@Override
	protected void initPanel() {
		super.initPanel();

		panelEditMode = new ConfigModePanelSolver();
		// Set.of throws on a null element, so this relies on all four base factory methods
		// returning a panel, unlike the base class, which tolerates null.
		advancedModePanels.addAll(Set.of(_testPanel, _cfgPanel, _cfgAdvancedPanel, _advancedPartialTestsPanel));

		panelDetectedMttrHFT = createDetectedMttrPanel();
		panelDUSimple = new ConfigPanelSolverFailure(SolverFailureType.DU, true);
		// Only the DD and SD simple panels receive the shared panelDetectedMttrHFT; DU and SU are
		// built without it.
		panelDDSimple = new ConfigPanelSolverFailure(SolverFailureType.DD, true, panelDetectedMttrHFT);
		panelSUSimple = new ConfigPanelSolverFailure(SolverFailureType.SU, true);
		panelSDSimple = new ConfigPanelSolverFailure(SolverFailureType.SD, true, panelDetectedMttrHFT);

		simpleModePanels.addAll(Set.of(panelDDSimple, panelDUSimple, panelSDSimple, panelSUSimple, panelDetectedMttrHFT));

		// Spec panels are built with false and without the shared panel, one per failure type.
		panelDUSpec = new ConfigPanelSolverFailure(SolverFailureType.DU, false);
		panelDDSpec = new ConfigPanelSolverFailure(SolverFailureType.DD, false);
		panelSUSpec = new ConfigPanelSolverFailure(SolverFailureType.SU, false);
		panelSDSpec = new ConfigPanelSolverFailure(SolverFailureType.SD, false);
		specModePanels.addAll(Set.of(panelDDSpec, panelDUSpec, panelSDSpec, panelSUSpec));

		_silPanels.add(panelEditMode);
		// The base panels are already in _silPanels, so adding them again through this set has no
		// effect.
		_silPanels.addAll(advancedModePanels);
		_silPanels.addAll(simpleModePanels);
		_silPanels.addAll(specModePanels);
	}

	@Override
	public void doCreate() {
		// super.doCreate is not called, so the base grid is never built; initPanel runs here
		// instead.
		initPanel();

		JPanel panelLeft = new JPanel();
		panelLeft.setLayout(new BoxLayout(panelLeft, BoxLayout.Y_AXIS));
		JPanel panelRight = new JPanel();
		panelRight.setLayout(new BoxLayout(panelRight, BoxLayout.Y_AXIS));

		panelLeft.add(_existingCompPanel);
		panelLeft.add(_identificationPanel);
		panelLeft.add(panelEditMode);
		panelLeft.add(_cfgPanel);
		panelLeft.add(panelDetectedMttrHFT);

		// All eight failure panels go into the right column together, between the test panel and
		// the two advanced panels.
		panelRight.add(_testPanel);
		panelRight.add(panelDUSimple);
		panelRight.add(panelDDSimple);
		panelRight.add(panelSUSimple);
		panelRight.add(panelSDSimple);
		panelRight.add(panelDUSpec);
		panelRight.add(panelDDSpec);
		panelRight.add(panelSUSpec);
		panelRight.add(panelSDSpec);
		panelRight.add(_cfgAdvancedPanel);
		panelRight.add(_advancedPartialTestsPanel);

		// Glue at the end of each column absorbs extra height, so the panels sit at the top.
		panelLeft.add(Box.createVerticalGlue());
		panelRight.add(Box.createVerticalGlue());

		add(panelLeft, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(4, 4, 4, 2));
		add(panelRight, new GBC(1, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(4, 2, 4, 4));
	}

	@Override
	public void refreshParameter(String nameOfParameterDescriptor) {
		// The base refresh runs first. These two descriptors also make every registered panel
		// rerun updateState, followed by a repack.
		super.refreshParameter(nameOfParameterDescriptor);
		if("LawType".equals(nameOfParameterDescriptor) || "CompNature".equals(nameOfParameterDescriptor)) {
			_silPanels.forEach(SILPanel::updateState);
			packParentBox();
		}
	}

}
