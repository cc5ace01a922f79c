/*
 * Builds the "test parameters" section of a component sheet as a Swing panel. createLayout runs
 * from the constructor and stacks one row per parameter in a GridBagLayout, using a running row
 * counter. It registers each input in the inherited __keyComponentMap under a property key so the
 * base panel can bind it to the component's properties. refreshParameter calls updateState when
 * certain properties change. updateVisibleState hides the panel or individual rows by law type and
 * component class, updateEnableState applies the lock and the lambda-star checkbox, and refreshUI
 * reloads the localized texts.
 */
package SIL.Ihm.SComp;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Ihm.UI.SCheckBox;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Panneau de paramètres de test sur la fiche de composant.
 */
public class ConfigAdvancedPanelParams extends SILPanel 	{

	/**
	 * Checkbox bound to the "Khi" property key, built with CvtBool.True. It spans all three grid
	 * columns of the first row.
	 */
	private SCheckBox _khiCheckBox;
	
	/**
	 * Checkbox bound to "SafePRsRepair". It is visible only when the edited component is an
	 * SLogComponentActuatorPrimSec.
	 */
	private SCheckBox	_repairPRSCheckBox;
	
	/**
	 * Lambda-star row: label, value field limited to [0,1], unit label showing the per-hour rate
	 * symbol, and a checkbox. While the checkbox is selected, the value field is disabled.
	 */
	private JLabel				_lambdaStarLabel;
	private STextFieldVerifFL	_lambdaStarJTF;
	private JLabel				_lambdaStarUnitLabel;
	private SCheckBox			_lambdaStarCheckBox;
	
	/**
	 * Pi row. The value field and its unit combo show only for the TESTUNITWORK law. _piNALabel
	 * shares column 1 of the same row and shows in their place otherwise.
	 */
	private JLabel					_piLabel;
	private STextFieldVerifFL		_piValueJTF;
	private SComboboxForEnum	_piUnitComboBox;
	private JLabel					_piNALabel;
	
	/**
	 * Omega row, a probability limited to [0,1] and bound to the "Omega" key.
	 */
	private JLabel				_omegaRepLabel;
	private STextFieldVerifFL	_omegaRepJTF;
	private JLabel				_omegaUnitLabel;
	
	/**
	 * Omega-test row, a probability limited to [0,1] and bound to the "OmegaTest" key.
	 */
	private JLabel				_omegaTestLabel;
	private STextFieldVerifFL	_omegaTestJTF;
	private JLabel				_omegaTestUnitLabel;
	
	/**
	 * Sigma row, a text field holding a probability limited to [0,1] and bound to the "Sigma" key.
	 */
	private JLabel				_sigmaLabel;
	private STextFieldVerifFL	_sigmaComboJTF;
	private JLabel				_sigmaUnitLabel;
	
	/**
	 * Test coverage row, limited to [0,100] with a percent unit label. It is visible only for
	 * SLogComponentActuSensor components.
	 */
	private JLabel				_testCoverageLbl;
	private STextFieldVerifFL	_testCoverageJTF;
	
	/**
	 * Component lifetime row with its own time-unit combo. It is visible only for
	 * SLogComponentActuSensor components.
	 */
	private JLabel				_lifetimeCompLbl;
	private STextFieldVerifFL	_lifetimeCompJTF;
	private SComboboxForEnum	_lifetimeUnitCB;
	
	/**
	 * Manual HFT row, limited to [0,4] and without a unit component. It is visible only for
	 * SLogComponentActuSensor components.
	 */
	private JLabel				_hftLbl;
	private STextFieldVerifFL	_hftJTF;

	/**
	 * The layout is built inside the constructor, so all fields are non-null once construction
	 * ends. An override of addOtherTestParams in a subclass runs before that subclass's own field
	 * initializers.
	 */
	public ConfigAdvancedPanelParams()	{
		createLayout();
	}

	/**
	 * Casts the inherited logical object to SLogComponent on every call. It throws
	 * ClassCastException if the bound object has another type.
	 */
	protected SLogComponent getBDDVAriable() {
		return (SLogComponent)getLogical();
	}

	/**
	 * Rows share column 0 for labels, column 1 for value fields (weight 100, so they take the
	 * spare width) and column 2 for units. ysubPanel is incremented only on the last cell of each
	 * row. Traced: Khi is row 0, repair 1, lambda-star 2, Pi 3, sigma 4, omega-test 5, omega 6,
	 * coverage 7, lifetime 8, HFT 9, so subclass rows start at 10.
	 */
	@Override
	protected void createLayout()	{
		// //////////////////////////////////
		// TestParamsPanel

		int ysubPanel = 0;
		CvtJPanel testParamsPanel = new CvtJPanel(new GridBagLayout());
		_khiCheckBox = new SCheckBox("DLG_SIF_COMPONENT_AVAILABLE","DLG_SIF_KHI_TOOLTIP","Khi",CvtBool.True);
		__keyComponentMap.put("Khi",_khiCheckBox);
		testParamsPanel.add(_khiCheckBox,new GBC(0, ysubPanel++, 3, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 2, 0, 0).setWeight(100, 0));

		_repairPRSCheckBox = new SCheckBox("DLG_SIF_REPAIR_PSR","DLG_SIF_REPAIR_PSR_TOOLTIP","SafePRsRepair",CvtBool.True);
		__keyComponentMap.put("SafePRsRepair",_repairPRSCheckBox);
		testParamsPanel.add(_repairPRSCheckBox,new GBC(0, ysubPanel++, 3, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 2, 0, 0).setWeight(100, 0));

		_lambdaStarLabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDASTAR"));
		_lambdaStarLabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDASTAR_TOOLTIP"));
		// Registering the field under "LambdaStar" lets the base panel find it by property key.
		// setUnitComponent ties the unit label to the field.
		_lambdaStarJTF = new STextFieldVerifFL("LambdaStar","DLG_SIF_LAMBDASTAR_TOOLTIP",new Interval(0,1),CvtDimension.RATE);
		__keyComponentMap.put("LambdaStar",_lambdaStarJTF);
		_lambdaStarUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());
		_lambdaStarJTF.setUnitComponent(_lambdaStarUnitLabel);
		_lambdaStarCheckBox = new SCheckBox("DLG_SIF_EQUAL_TO_LAMBDA","DLG_SIF_EQUAL_TO_LAMBDA","LambdaStarEqualToLambda",CvtBool.True);
		__keyComponentMap.put("LambdaStarEqualToLambda",_lambdaStarCheckBox);
		// Nested panel that packs the unit label and the "equal to lambda" checkbox into the
		// single column-2 cell of the lambda-star row.
		CvtJPanel tmp = new CvtJPanel(new GridBagLayout());
		tmp.setBorder(BorderFactory.createEmptyBorder());
		tmp.add(_lambdaStarUnitLabel, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(0, 0, 0, 5));
		tmp.add(_lambdaStarCheckBox, new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));
		testParamsPanel.add(_lambdaStarLabel,new GBC(0, ysubPanel).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 0, 0).setWeight(0, 0));		
		testParamsPanel.add(_lambdaStarJTF,new GBC(1, ysubPanel).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(tmp,new GBC(2, ysubPanel++).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 0, 0).setWeight(0, 0));
		// Gives immediate feedback when the user clicks: selecting the checkbox disables the value
		// field. updateEnableState applies the same rule combined with the lock state.
		_lambdaStarCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox)e.getSource();
				_lambdaStarJTF.setEnabled(!checkBox.isSelected());
			}
		});

		_piLabel = new JLabel(ResSIL.getString("DLG_SIF_PI"));
		_piLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_TOOLTIP"));
		// Pi accepts any value from 0 up to positive infinity, as a time. The unit comes from the
		// non-editable combo of usual time units, registered under "PiUnit".
		_piValueJTF = new STextFieldVerifFL("Pi","DLG_SIF_PI_TOOLTIP",new Interval(0,Double.POSITIVE_INFINITY),CvtDimension.TIME);
		__keyComponentMap.put("Pi",_piValueJTF);
		_piUnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(),"PiUnit");
		_piUnitComboBox.setEditable(false);
		__keyComponentMap.put("PiUnit",_piUnitComboBox);
		// Starts hidden. updateVisibleState toggles it against the Pi field and combo, since it
		// occupies the same column-1 cell.
		_piNALabel = new JLabel(ResSIL.getString("DLG_SIF_NA"));
		_piNALabel.setVisible(false);
		_piValueJTF.setUnitComponent(_piUnitComboBox);
		testParamsPanel.add(_piLabel, new GBC(0, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_piValueJTF, new GBC(1, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(_piUnitComboBox, new GBC(2, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));
		// The same row index as the Pi field, and ysubPanel advances only here, so the "N/A" label
		// overlays the hidden field.
		testParamsPanel.add(_piNALabel, new GBC(1, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 5).setWeight(100, 0));

		_sigmaLabel = new JLabel(ResSIL.getString("DLG_SIF_SIGMA"));
		_sigmaLabel.setToolTipText(ResSIL.getString("DLG_SIF_SIGMA_TOOLTIP"));
		_sigmaComboJTF = new STextFieldVerifFL("Sigma","DLG_SIF_SIGMA_TOOLTIP",new Interval(0,1),CvtDimension.PROBABILITY);
		__keyComponentMap.put("Sigma",_sigmaComboJTF);
		_sigmaUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
		_sigmaComboJTF.setUnitComponent(_sigmaUnitLabel);
		testParamsPanel.add(_sigmaLabel, new GBC(0, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_sigmaComboJTF, new GBC(1, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(_sigmaUnitLabel, new GBC(2, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

		_omegaTestLabel = new JLabel(ResSIL.getString("DLG_SIF_OMEGA_TEST"));
		_omegaTestLabel.setToolTipText(ResSIL.getString("DLG_SIF_OMEGA_TEST_TOOLTIP"));
		_omegaTestJTF = new STextFieldVerifFL("OmegaTest","DLG_SIF_OMEGA_TEST_TOOLTIP",new Interval(0,1),CvtDimension.PROBABILITY);
		__keyComponentMap.put("OmegaTest",_omegaTestJTF);
		_omegaTestUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
		_omegaTestJTF.setUnitComponent(_omegaTestUnitLabel);
		testParamsPanel.add(_omegaTestLabel, new GBC(0, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_omegaTestJTF, new GBC(1, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(_omegaTestUnitLabel, new GBC(2, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

		_omegaRepLabel = new JLabel(ResSIL.getString("DLG_SIF_OMEGA"));
		_omegaRepLabel.setToolTipText(ResSIL.getString("DLG_SIF_OMEGA_TOOLTIP"));
		_omegaRepJTF = new STextFieldVerifFL("Omega","DLG_SIF_OMEGA_TOOLTIP",new Interval(0,1),CvtDimension.PROBABILITY);
		__keyComponentMap.put("Omega",_omegaRepJTF);
		_omegaUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
		_omegaRepJTF.setUnitComponent(_omegaUnitLabel);
		testParamsPanel.add(_omegaRepLabel, new GBC(0, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_omegaRepJTF, new GBC(1, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(_omegaUnitLabel, new GBC(2, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

		_testCoverageLbl = new JLabel(ResSIL.getString("DLG_SIF_COVERAGE_TEST"));
		_testCoverageLbl.setToolTipText(ResSIL.getString("DLG_SIF_COVERAGE_TEST_TOOLTIP"));
		// Coverage is typed as CvtDimension.OTHER with a plain [0,100] range. The percent label is
		// a local variable, attached only as the unit component and grid cell.
		_testCoverageJTF = new STextFieldVerifFL("CoverageTest", "DLG_SIF_COVERAGE_TEST_TOOLTIP", new Interval(0,100), CvtDimension.OTHER); 
		__keyComponentMap.put("CoverageTest",_testCoverageJTF);
		JLabel testCoverageLbl = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		_testCoverageJTF.setUnitComponent(testCoverageLbl);
		testParamsPanel.add(_testCoverageLbl, new GBC(0, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_testCoverageJTF, new GBC(1, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(testCoverageLbl, new GBC(2, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

		_lifetimeCompLbl = new JLabel(ResSIL.getString("DLG_SIF_LIFETIME_COMP"));
		_lifetimeCompLbl.setToolTipText(ResSIL.getString("DLG_SIF_LIFETIME_COMP_TOOLTIP"));
		// Lifetime uses Interval.POSITIV_INTERVAL. Its unit combo is registered separately under
		// "LifetimeComponentUnit" and placed in column 2.
		_lifetimeCompJTF = new STextFieldVerifFL("LifetimeComponent", "DLG_SIF_LIFETIME_COMP_TOOLTIP", Interval.POSITIV_INTERVAL, CvtDimension.TIME); 
		__keyComponentMap.put("LifetimeComponent",_lifetimeCompJTF);
		_lifetimeUnitCB = new SComboboxForEnum(TimeUnit.getUsualUnits(), "LifetimeComponentUnit");
		__keyComponentMap.put("LifetimeComponentUnit",_lifetimeUnitCB);
		testParamsPanel.add(_lifetimeCompLbl, new GBC(0,ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_lifetimeCompJTF, new GBC(1, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		testParamsPanel.add(_lifetimeUnitCB, new GBC(2, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

		_hftLbl = new JLabel(ResSIL.getString("DLG_SIF_HFT"));
		_hftLbl.setToolTipText(ResSIL.getString("DLG_SIF_HFT_TOOLTIP"));
		// HFT is limited to [0,4] and typed OTHER. It has no column-2 cell, so the row ends after
		// the field.
		_hftJTF = new STextFieldVerifFL("ManualHFT", "DLG_SIF_HFT",new Interval(0,4), CvtDimension.OTHER); 
		__keyComponentMap.put("ManualHFT",_hftJTF);
		testParamsPanel.add(_hftLbl, new GBC(0, ysubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
		testParamsPanel.add(_hftJTF, new GBC(1, ysubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));

		// Others
		addOtherTestParams(testParamsPanel, ysubPanel);
		// The titled border goes on this panel itself, not on the inner grid. refreshUI recreates
		// it to pick up the current resource text.
		setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_TEST_PARAMS")));
		
		// The inner grid is placed at cell (0,0), anchored top-left, and filled horizontally so
		// the rows stretch with the panel.
		add(testParamsPanel, new GBC(0,0).setInsets(0).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,100));
	} // createLayout()

	/**
	 * Hook for subclasses to append rows starting at yStartIdx and return the next free row. The
	 * base version adds nothing and returns the index unchanged. createLayout ignores the returned
	 * value.
	 */
	protected int addOtherTestParams(CvtJPanel paramPanel, int yStartIdx) { return yStartIdx; }

	/**
	 * After the inherited handling, six property names (Boolref, IdenticalTo, LawType, Lock,
	 * LockedFile, CompNature) trigger updateState. Both branches do the same thing, and any other
	 * name gets only the super behaviour.
	 */
	@Override
	public void refreshParameter(String propertyName) {
		super.refreshParameter(propertyName);
		if( "Boolref".equals(propertyName)||
				"IdenticalTo".equals(propertyName)||
				"LawType".equals(propertyName))
			updateState();
		else if("Lock".equals(propertyName)||
				"LockedFile".equals(propertyName) ||
				"CompNature".equals(propertyName))
			updateState();
	}

	/**
	 * Returns false at once if the inherited updateVisibleStateFor check fails. Otherwise the
	 * panel is hidden and false is returned for the EXP, CST and LAW_SPEC laws. For example,
	 * TESTUNITWORK shows the Pi field and combo, while any other remaining law, or a null law
	 * type, shows the "N/A" label instead.
	 */
	@Override
	protected boolean updateVisibleState() 	{
		boolean v = updateVisibleStateFor(true, true, true);
		if(v) {
			LawType lawType = (LawType)getBDDVAriable().getProperty("LawType");
			boolean lawWithAdvCfg = lawType!=LawType.EXP && lawType!=LawType.CST && lawType!=LawType.LAW_SPEC;
			setVisible(lawWithAdvCfg);
			if(lawWithAdvCfg) {
				boolean tpc = lawType==LawType.TESTUNITWORK;
				_piValueJTF.setVisible(tpc);
				_piUnitComboBox.setVisible(tpc);
				_piNALabel.setVisible(!tpc);
				
				// Row visibility also depends on the runtime class of the edited component. The
				// repair checkbox needs SLogComponentActuatorPrimSec, and coverage, lifetime and
				// HFT need SLogComponentActuSensor.
				_repairPRSCheckBox.setVisible(getBDDVAriable() instanceof SLogComponentActuatorPrimSec);
				_testCoverageLbl.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
				_testCoverageJTF.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
				_lifetimeCompLbl.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
				_lifetimeCompJTF.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
				_lifetimeUnitCB.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
				_hftLbl.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
				_hftJTF.setVisible(getBDDVAriable() instanceof SLogComponentActuSensor);
			}
			// Visibility changes alter the GridBag layout, so revalidate makes it recompute the
			// row sizes.
			revalidate();
			return lawWithAdvCfg;
		}
		return v;
	}

	/**
	 * The lambda-star field is enabled only when the lock check passes and the "equal to lambda"
	 * checkbox is unselected. For example, if the panel is unlocked but the box is ticked, the
	 * field stays disabled. The return value is the lock result alone.
	 */
	@Override
	public boolean updateEnableState() 	{
		boolean e = updateEnableStateForLock();
		_lambdaStarJTF.setEnabled(e && !_lambdaStarCheckBox.isSelected());
		return e;
	}

	/**
	 * Re-reads every localized label, tooltip and unit text so the panel follows the current
	 * resource strings. The unit label of the lambda-star row is reset from RateUnit.HOUR_1.
	 */
	@Override
	public void refreshUI() 	{
		super.refreshUI();
		setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_TEST_PARAMS")));
		_lambdaStarLabel.setText(ResSIL.getString("DLG_SIF_LAMBDASTAR"));
		_lambdaStarLabel.setToolTipText(ResSIL.getString("DLG_SIF_LAMBDASTAR_TOOLTIP"));
		_lambdaStarUnitLabel.setText(RateUnit.HOUR_1.getSymbol());

		_piLabel.setText(ResSIL.getString("DLG_SIF_PI"));
		_piLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_TOOLTIP"));
		_piNALabel.setText(ResSIL.getString("DLG_SIF_NA"));

		_sigmaLabel.setText(ResSIL.getString("DLG_SIF_SIGMA"));
		_sigmaLabel.setToolTipText(ResSIL.getString("DLG_SIF_SIGMA_TOOLTIP"));
		_sigmaUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));

		_omegaTestLabel.setText(ResSIL.getString("DLG_SIF_OMEGA_TEST"));
		_omegaTestLabel.setToolTipText(ResSIL.getString("DLG_SIF_OMEGA_TEST_TOOLTIP"));
		_omegaTestUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));

		_omegaRepLabel.setText(ResSIL.getString("DLG_SIF_OMEGA"));
		_omegaRepLabel.setToolTipText(ResSIL.getString("DLG_SIF_OMEGA_TOOLTIP"));
		_omegaUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));
		
		_testCoverageLbl.setText(ResSIL.getString("DLG_SIF_COVERAGE_TEST"));
		_testCoverageLbl.setToolTipText(ResSIL.getString("DLG_SIF_COVERAGE_TEST_TOOLTIP"));

		_lifetimeCompLbl.setText(ResSIL.getString("DLG_SIF_LIFETIME_COMP"));
		_lifetimeCompLbl.setToolTipText(ResSIL.getString("DLG_SIF_LIFETIME_COMP_TOOLTIP"));
		
		_hftLbl.setText(ResSIL.getString("DLG_SIF_HFT"));
		_hftLbl.setToolTipText(ResSIL.getString("DLG_SIF_HFT_TOOLTIP"));
	}	// refreshUI()
 

}
