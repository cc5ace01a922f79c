/*
 * Swing panel that edits an actuator or sensor component, stacking three sections vertically:
 * detection characteristics, instrument parameters, and a non-instrument probability section. The
 * instrument section holds an instrument-specific sub-panel plus a common block of rows for SFF,
 * MTTR, an optional MTTR2 and gamma. After the superclass runs, data manager, logical, command
 * register and refresh calls are passed on to that sub-panel. Which sections and fields are shown
 * depends on the component nature, the IEC norm resolved from the enclosing SPart, and flags on
 * the logical. This is recomputed on parameter refreshes, option changes and document events, for
 * which the panel registers itself while a data manager is attached.
 */
package SIL.Ihm.SComp;

import Cvt.Cmd.CmdRegister;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SComponentForSILPanel;
import SIL.Ihm.UI.SLabelForSILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * ActuSensor Configuration panel.
 */
public class ConfigPanelActuSensor extends ConfigPanel implements OptionsToolsListener,
		LogListener {
	/**
	 * Hidden in updateVisibleState whenever the resolved norm is one of the two IEC 61511
	 * variants.
	 */
	protected DetCharPanel _detCharPanel;
	protected CvtJPanel _globalParamsPanel;
	/**
	 * Created inside createIntrumParametersPanel, so it exists once the constructor's createLayout
	 * has run; every forwarding method dereferences it.
	 */
	protected InstrumentParamsPanel _instrumentParamsPanel;
	protected CvtJPanel _commonsParamsPanel;
	private JLabel _sffLabel;
	private SLabelForSILPanel _sffValueLbl;
	private JLabel _mttrLabel;
	private STextFieldVerifFL _mttrValueJTF;
	private SComboboxForEnum _mttrUnitComboBox;
	/**
	 * Shares grid column 1 and the row of the MTTR field; updateVisibleState shows exactly one of
	 * the two, so the NA text replaces the field when MTTR is inactive.
	 */
	private JLabel _mttrNALabel;
	private JLabel _mttr2Label;
	/**
	 * The MTTR2 widgets are only created when withMttr2() returns true and stay null otherwise,
	 * which is why each use of them is guarded by the same call.
	 */
	private STextFieldVerifFL _mttr2ValueJTF;
	private SComboboxForEnum _mttr2UnitComboBox;
	private JLabel _mttr2NALabel;
	private JLabel _gammaLabel;
	private STextFieldVerifFL _gammaJTF;
	private JLabel _gammaUnitLabel;
	private JLabel _gammaNALabel;
	/**
	 * Shown only when the component nature is not INSTRUM, in place of the instrument panels;
	 * refreshProbaTitle replaces its border title with the nature description.
	 */
	protected CvtJPanel _operatorProbaPanel;
	protected JLabel _operatorProbaLabel;
	/**
	 * Key used both to register the SFF value label in the component map and to find it again when
	 * a failure-rate parameter changes.
	 */
	private static final String PROPERTY_SFF = "SFF";

	/**
	 * Constructor.
	 *
	 * Creates the <code>ConfigPanelActuSensor</code>.
	 */
	public ConfigPanelActuSensor() {
		// Overridable hooks (create... methods, withMttr2) run from here during construction, so
		// subclass overrides must not depend on the subclass's own instance fields, which are not
		// yet initialised.
		createLayout();

	}

	/**
	 * Define and organize the layout components of the panel.
	 */
	@Override
	protected void createLayout() {
		// Row counter: each section goes in column 0 of its own row, with horizontal weight 100
		// and vertical weight 0 so sections stretch in width but keep their preferred height.
		int y = 0;

		_detCharPanel = createDetCharPanel();
		add(_detCharPanel, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL).setInsets(0).setWeight(100, 0));
		y++;

		// Besides returning the bordered wrapper, this call assigns _instrumentParamsPanel and
		// _commonsParamsPanel as a side effect.
		_globalParamsPanel = createIntrumParametersPanel();
		add(_globalParamsPanel, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL).setInsets(0).setWeight(100, 0));
		y++;

		_operatorProbaPanel = createOperatorProbaPanel();
		add(_operatorProbaPanel, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL).setInsets(0).setWeight(100, 0));
	}

	// =========================================================
	// Methods
	// =========================================================
	@Override
	public void setLogicalManager(DataManager mng) {
		// Detach from the previous manager only when it is really being replaced; calling again
		// with the same manager skips both this block and the re-add below, so listeners are never
		// registered twice.
		if (_mng != null && _mng != mng && _mng.getDoc() != null) {
			_mng.getDoc().getDocOptions().removeOptionsToolsListener(this);
			_mng.getDoc().getLogicalManager().removeLogicalListener(this);
		}

		// Captured before super because the check after super compares the manager it stored
		// against this one. Example: switching A to B removes listeners from A, super stores B,
		// then they are added to B.
		DataManager oldMng = _mng;

		super.setLogicalManager(mng);

		if (_mng != null && _mng != oldMng && _mng.getDoc() != null) {
			_mng.getDoc().getDocOptions().addOptionsToolsListener(this);
			_mng.getDoc().getLogicalManager().addLogicalListener(this);
		}
		// Forwarded even when the manager is unchanged or null, so the sub-panel always tracks the
		// same manager as this panel.
		_instrumentParamsPanel.setLogicalManager(mng);
	}

	@Override
	public void setLogical(Logical log) {
		super.setLogical(log);
		_instrumentParamsPanel.setLogical(log);
	}

	/**
	 * The undo/redo manager to use to register modifications in order to be undone or redone.
	 *
	 * @param cmdRegister The undo/redo manager.
	 */
	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		super.setCmdRegister(cmdRegister);
		_instrumentParamsPanel.setCmdRegister(cmdRegister);
	}

	@Override
	public void updateFromLog() {
		super.updateFromLog();
		_instrumentParamsPanel.updateFromLog();
	}

	protected DetCharPanel createDetCharPanel() {
		DetCharPanel detCharPanel = new DetCharPanel();
		// Registering under a key lets refreshParameter and the superclass find the component by
		// property key through __keyComponentMap.
		__keyComponentMap.put("DetCar", detCharPanel);
		return detCharPanel;
	}

	protected TestPanel createTestPanel() {
		return new TestPanel(true);
	}

	protected CvtJPanel createOperatorProbaPanel() {
		_operatorProbaPanel = new CvtJPanel();
		_operatorProbaPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_PROBABILITY")));
		_operatorProbaLabel = new CvtJLabel(ResSIL.getString("DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA"));

		// Only reachable through the component map under "OperatorProba"; accepted values are
		// limited to Interval.PROBABILITY_NOT_NULL.
		final STextFieldVerifFL operatorProbaJTF = new STextFieldVerifFL("OperatorProba",
				"DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA_DESC", Interval.PROBABILITY_NOT_NULL,
				CvtDimension.PROBABILITY);
		__keyComponentMap.put("OperatorProba", operatorProbaJTF);

		_operatorProbaPanel.add(_operatorProbaLabel, new GBC(0, 0)
				.setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(0, 5, 0, 5));
		_operatorProbaPanel.add(operatorProbaJTF,
				new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));

		return _operatorProbaPanel;
	}

	/**
	 * Builds the common rows in a sub-grid. Each row ends with a post-increment of ysubPanel,
	 * which moves the next row down; instruVerticalInset is the top inset of every row. The NA
	 * labels sit in column 1 beside their value widgets and are toggled by updateVisibleState.
	 */
	protected CvtJPanel createCommonPanel(int instruVerticalInset) {
		final CvtJPanel instrumentParamsPanel = new CvtJPanel();
		int ysubPanel = 0;

		_sffLabel = new JLabel(ResSIL.getString("DLG_SIF_SFF"));
		// Computes its own text instead of showing a stored property: it reads the safe failure
		// fraction from the logical as a fraction and formats it as a percentage with the document
		// formatter. For example, 0.92 becomes 92 plus " %", with the digits set by the formatter.
		// It returns early while no logical or document is set.
		_sffValueLbl = new SLabelForSILPanel("", "SFF") {
			@Override
			public void updateFromLog() {
				if (ConfigPanelActuSensor.this._log == null || ConfigPanelActuSensor.this.getDoc() == null) {
					return;
				}
				double prop = ((SLogComponentActuSensor) ConfigPanelActuSensor.this._log).getSafeFailureFraction();
				DigitsFormater df = ConfigPanelActuSensor.this.getDoc().getDocOptions().getFormater();
				setText(df.format(prop * 100) + " %");
			}
		};
		__keyComponentMap.put(PROPERTY_SFF, _sffValueLbl);

		instrumentParamsPanel.add(_sffLabel, new GBC(0, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0, 0));
		// Spans columns 1 and 2 because the SFF row has no unit widget.
		instrumentParamsPanel.add(_sffValueLbl, new GBC(1, ysubPanel++, 2, 1)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100, 0));

		_mttrLabel = new JLabel(ResSIL.getString("DLG_SIF_MTTR"));
		// Allowed values start at 0 with no upper bound; the time unit comes from the combobox
		// linked just below.
		_mttrValueJTF = new STextFieldVerifFL("MTTR", "DLG_SIF_MTTR_TOOLTIP",
				new Interval(0d, Double.POSITIVE_INFINITY, true, true),
				CvtDimension.TIME);
		_mttrUnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "MTTRUnit");
		// Linking the unit combobox lets refreshParameter and updateVisibleState resynchronise it
		// through updateUnitComponent.
		_mttrValueJTF.setUnitComponent(_mttrUnitComboBox);
		__keyComponentMap.put("MTTR", _mttrValueJTF);
		__keyComponentMap.put("MTTRUnit", _mttrUnitComboBox);
		_mttrNALabel = new JLabel(ResSIL.getString("DLG_SIF_NA"));
		_mttrNALabel.setVisible(false);

		instrumentParamsPanel.add(_mttrLabel, new GBC(0, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0, 0));
		instrumentParamsPanel.add(_mttrValueJTF, new GBC(1, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100, 0));
		instrumentParamsPanel.add(_mttrUnitComboBox, new GBC(2, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0, 0));
		instrumentParamsPanel.add(_mttrNALabel, new GBC(1, ysubPanel++)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 0, 5).setWeight(100, 0));

		// withMttr2() must give the same answer for the panel's whole lifetime: refreshUI and
		// updateVisibleState call it again and dereference these fields when it returns true.
		if (withMttr2()) {
			_mttr2Label = new JLabel(ResSIL.getString("DLG_SIF_MTTR2"));
			_mttr2ValueJTF = new STextFieldVerifFL("MTTR2", "DLG_SIF_MTTR2_TOOLTIP",
					new Interval(0d, Double.POSITIVE_INFINITY, true, true),
					CvtDimension.TIME);
			_mttr2UnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "MTTR2Unit");
			__keyComponentMap.put("MTTR2", _mttr2ValueJTF);
			__keyComponentMap.put("MTTR2Unit", _mttr2UnitComboBox);
			_mttr2ValueJTF.setUnitComponent(_mttr2UnitComboBox);
			_mttr2NALabel = new JLabel(ResSIL.getString("DLG_SIF_NA"));
			_mttr2NALabel.setVisible(false);

			instrumentParamsPanel.add(_mttr2Label, new GBC(0, ysubPanel)
					.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
					.setInsets(instruVerticalInset, 5, 0, 0).setWeight(0, 0));
			instrumentParamsPanel.add(_mttr2ValueJTF, new GBC(1, ysubPanel)
					.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(instruVerticalInset, 5, 0, 0).setWeight(100, 0));
			instrumentParamsPanel.add(_mttr2UnitComboBox, new GBC(2, ysubPanel)
					.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
					.setInsets(instruVerticalInset, 5, 0, 5).setWeight(0, 0));
			instrumentParamsPanel.add(_mttr2NALabel, new GBC(1, ysubPanel++)
					.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(instruVerticalInset, 5, 0, 5).setWeight(100, 0));
		}

		_gammaLabel = new JLabel(ResSIL.getString("DLG_SIF_GAMMA"));
		_gammaJTF = new STextFieldVerifFL("Gamma", "DLG_SIF_GAMMA_TOOLTIP",
				new Interval(0d, 1d, true, true),
				CvtDimension.PROBABILITY);
		__keyComponentMap.put("Gamma", _gammaJTF);
		_gammaUnitLabel = new CvtJLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
		_gammaNALabel = new JLabel(ResSIL.getString("DLG_SIF_NA"));
		_gammaNALabel.setVisible(false);

		// As the last row, gamma gets a bottom inset of 5 that the rows above it do not have.
		instrumentParamsPanel.add(_gammaLabel, new GBC(0, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(instruVerticalInset, 5, 5, 0).setWeight(0, 0));
		instrumentParamsPanel.add(_gammaJTF, new GBC(1, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 5, 0).setWeight(100, 0));
		instrumentParamsPanel.add(_gammaUnitLabel, new GBC(2, ysubPanel)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 5, 5).setWeight(0, 0));
		instrumentParamsPanel.add(_gammaNALabel, new GBC(1, ysubPanel++)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
				.setInsets(instruVerticalInset, 5, 5, 5).setWeight(100, 0));
		return instrumentParamsPanel;
	}

	/**
	 * The instrument-specific sub-panel goes on row 0 and the common rows on row 1, inside one
	 * titled border; refreshUI later casts that border to TitledBorder to retitle it.
	 */
	public CvtJPanel createIntrumParametersPanel() {
		_instrumentParamsPanel = new InstrumentParamsPanelActuSensor();
		_commonsParamsPanel = createCommonPanel(5);

		final CvtJPanel panel = new CvtJPanel();
		panel.setBorder(BorderFactory
				.createTitledBorder(ResSIL.getString("DLG_SIF_INSTRUMENT_PARAMS")));
		panel.add(_instrumentParamsPanel, new GBC(0, 0)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH)
				.setInsets(0).setWeight(100, 100));
		panel.add(_commonsParamsPanel, new GBC(0, 1)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH)
				.setInsets(0).setWeight(100, 100));
		return panel;
	}

	/**
	 * Hook for subclasses; returning true adds the MTTR2 row at construction time.
	 */
	protected boolean withMttr2() {
		return false;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();

		// Re-reads label texts and tooltips from the resource bundles and passes the refresh on to
		// the child panels.
		_detCharPanel.refreshUI();

		((TitledBorder) _globalParamsPanel.getBorder())
				.setTitle(ResSIL.getString("DLG_SIF_INSTRUMENT_PARAMS"));
		_instrumentParamsPanel.refreshUI();

		_sffLabel.setText(ResSIL.getString("DLG_SIF_SFF"));
		_sffLabel.setToolTipText(ResSIL.getString("DLG_SIF_SFF_TOOLTIP"));
		_sffValueLbl.setToolTipText(ResSIL.getString("DLG_SIF_SFF_TOOLTIP"));

		_mttrLabel.setText(ResSIL.getString("DLG_SIF_MTTR"));
		_mttrLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_MTTR_TOOLTIP")));
		_gammaLabel.setText(ResSIL.getString("DLG_SIF_GAMMA"));
		_gammaLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_GAMMA_TOOLTIP")));
		_gammaUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));

		if (withMttr2()) {
			_mttr2Label.setText(ResSIL.getString("DLG_SIF_MTTR2"));
			_mttr2Label.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_MTTR2_TOOLTIP")));
		}
		_operatorProbaLabel.setText(ResSIL.getString("DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA"));

		// Requires a logical whose "CompNature" property is an SCompNature; it installs a new
		// titled border rather than editing the existing one.
		refreshProbaTitle();
	}

	private void refreshProbaTitle() {
		SCompNature nature = (SCompNature) getLogical().getProperty("CompNature");
		_operatorProbaPanel.setBorder(BorderFactory.createTitledBorder(nature.getDesc()));
	}

	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);

		// The four split failure rates and the Lambda/Dff/DC/DCs inputs all feed the safe failure
		// fraction, so the SFF label recomputes itself from the logical.
		if ("LambdaDU".equals(key) || "LambdaDD".equals(key) || "LambdaSU".equals(key)
				|| "LambdaSD".equals(key)) {
			SComponentForSILPanel jComp = __keyComponentMap.get(PROPERTY_SFF);
			if (jComp != null) {
				jComp.updateFromLog();
			}
		} else if ("Lambda".equals(key)
				|| "Dff".equals(key)
				|| "DC".equals(key)
				|| "DCs".equals(key)) {
			SComponentForSILPanel jComp = __keyComponentMap.get(PROPERTY_SFF);
			if (jComp != null) {
				jComp.updateFromLog();
			}
		}

		// If the refreshed key maps to a text field with a linked unit widget, the unit is
		// resynchronised. For example, "MTTR" reaches _mttrValueJTF and its unit combobox.
		SComponentForSILPanel jComp = __keyComponentMap.get(key);
		if (jComp instanceof STextFieldVerifFL
				&& ((STextFieldVerifFL) jComp).getUnitComponent() != null) {
			((STextFieldVerifFL) jComp).updateUnitComponent();
		}

		// Keys that can change locking, identity or nature trigger a full state update; "DC" and
		// "Dff" also refresh SFF above.
		if ("Boolref".equals(key)
				|| "IdenticalTo".equals(key)
				|| "Lock".equals(key)
				|| "LockedFile".equals(key)
				|| "CompNature".equals(key)) {
			updateState();
		}

		if ("DC".equals(key)
				|| "LawType".equals(key)
				|| "Dff".equals(key)) {
			updateState();
		}

		// Always forwarded last, so the sub-panel sees every key after this panel has handled it.
		_instrumentParamsPanel.refreshParameter(key);
	}

	@Override
	public boolean updateVisibleState() {
		// When the superclass reports the panel as not visible, nothing below runs and false is
		// returned.
		boolean v = super.updateVisibleStateFor(true, true, false);

		if (v) {
			SLogComponentActuSensor log = (SLogComponentActuSensor) getLogical();

			// Update DetCharPanel visibility according to SIL Norme
			SPart part;
			// Sensor and solver logicals have their SPart as grandparent; other actu-sensor
			// logicals sit one level deeper. Each cast assumes that tree shape.
			if (log instanceof SLogComponentSensor
					|| log instanceof SLogComponentSolver) {
				part = (SPart) log.getParent().getParent();
			}
			else {
				part = (SPart) log.getParent().getParent().getParent();
			}

			String normKey = SILComputationUtils.getNormKey(getDoc().getDocOptions(), part);
			// valueOf throws IllegalArgumentException if the resolved key is not the exact name of
			// an IEC constant.
			StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
			boolean norm61511 = norm.equals(StandardIEC.IEC.IEC_61511_2016)
					|| norm.equals(StandardIEC.IEC.IEC_61511_2016_11_4_6);
			_detCharPanel.setVisible(!norm61511);

			// Reference comparison with the enum constant; any nature other than INSTRUM, or a
			// null property, swaps in the probability panel.
			boolean showInstrum = getLogical().getProperty("CompNature") == SCompNature.INSTRUM;
			_globalParamsPanel.setVisible(showInstrum);
			_instrumentParamsPanel.setVisible(showInstrum);
			_commonsParamsPanel.setVisible(showInstrum);
			_operatorProbaPanel.setVisible(!showInstrum);
			if (showInstrum) {
				boolean mttrActif = log.isMTTRActif();
				_mttrValueJTF.setVisible(mttrActif);
				_mttrUnitComboBox.setVisible(mttrActif);
				if (mttrActif)
					_mttrValueJTF.updateUnitComponent();
				_mttrNALabel.setVisible(!mttrActif);

				if (withMttr2()) {
					boolean mttr2Actif = log.isMTTR2Actif();
					_mttr2ValueJTF.setVisible(mttr2Actif);
					_mttr2UnitComboBox.setVisible(mttr2Actif);
					_mttr2NALabel.setVisible(!mttr2Actif);
				}
				boolean gammaActif =log.isGammaUsed();
				_gammaJTF.setVisible(gammaActif);
				_gammaUnitLabel.setVisible(gammaActif);
				_gammaNALabel.setVisible(!gammaActif);
			}

			// Needed so the layout is recomputed after visibilities change; GridBag otherwise
			// keeps the old space allocation.
			this.revalidate();
		}

		return v;
	}

	@Override
	public boolean updateEnableState() {
		// The instrument sub-panel's enable state is only refreshed when the lock check allows
		// editing.
		boolean e = updateEnableStateForLock();

		if (e) {
			_instrumentParamsPanel.updateEnableState();
		}

		return e;
	}

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		if (_log == null) {
			return;
		}

		// Reacts only when the option change touches "Aralia"/"StandardIEC", because the norm
		// decides whether the detection panel is shown.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Aralia",
				"StandardIEC")) {
			updateVisibleState();
		}
	}

	// =========================================================
	// LogListener interface
	// =========================================================
	@Override
	public void modified(LogEvent... evts) {
		if (_log == null) {
			return;
		}

		// Only events about an SPart that contains this panel's logical matter. A property event
		// triggers at most one update per event: the break leaves the property loop but later
		// events are still examined. Any other event kind updates and returns at once.
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();

			if (log instanceof SPart) {
				SPart part = (SPart) log;

				// Casts the panel's logical to LogSILBDDVariable to ask whether the part contains
				// it.
				if (part.isParentOf((LogSILBDDVariable) _log)) {
					if (evt instanceof LogEventProp) {
						String[] properties = ((LogEventProp) evt).getProperties();

						for (int i = 0; i < properties.length; i++) {
							final String prop = properties[i];

							if (prop.equals("cgfspecificnormeactivate")
									|| prop.equals("cgfspecificnorme")) {
								updateVisibleState();
								break;
							}
						}
					} else {
						updateVisibleState();
						return;
					}
				}
			}
		}
	}

	@Override
	public void modified(int type) {
		// Only changes of type SIF_PART can alter the norm or part settings that drive visibility.
		if (type == DataTypes.SIF_PART) {
			updateVisibleState();
		}
	}

	/**
	 * No-op callbacks from here on: only the modified notifications affect this panel.
	 */
	@Override
	public void structureChange(int type) {
	}

	@Override
	public void willBeAdded(LogEvent... evts) {
	}

	@Override
	public void added(LogEvent... evts) {
	}

	@Override
	public void willBeRemoved(LogEvent... evts) {
	}

	@Override
	public void removed(LogEvent... evts) {
	}

	@Override
	public void willBeModified(LogEvent... evts) {
	}
}
