package Bool.Law;

import Cvt.Law.DefaultParamsPanel;
import Cvt.Law.JLawPanel;
import Cvt.Law.JParamsPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.Objects;

/**
 * Panel to edit the law of a bool logical, with an optional apply factor panel.
 */
public class ArlLawPanel extends JLawPanel {

	/** Position of modifier panel used in this panel. */
	private static final int MODIFIER_PANEL_POSITION = 2;

	/**
	 * True once the constructor asked for the apply factor panel; every use of _factorPanel is
	 * guarded by this flag.
	 */
	private final boolean _withFactorPanel;

	/** Panel used to set values of apply factor. */
	private ApplyFactorPanel _factorPanel;

	/**
	 * When true, the law with ID 27 is accepted without the Aralia parameter check in
	 * validateParamsEx.
	 */
	private final boolean _undefAllowed;

	/**
	 * Uses every law of the manager and never allows the undefined case.
	 */
	public ArlLawPanel(LawManager mng, boolean withFactor) {
		this(mng, mng.getAvailableLaws(), withFactor, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param mng        Law manager.
	 * @param laws       Available laws in combo.
	 * @param withFactor Unused, the apply factor panel is not added.
	 */
	public ArlLawPanel(final LawManager mng, final int[] laws, final boolean withFactor) {
		// The withFactor argument is ignored and false is passed, so panels built this way never
		// get a factor panel.
		this(mng, laws, false, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param mng        Law manager.
	 * @param laws       Available laws in combo.
	 * @param withFactor True to add apply factor panel.
	 */
	public ArlLawPanel(final LawManager mng, final int[] laws, final boolean withFactor, final boolean undefAllowed) {
		super(mng, laws);
		_withFactorPanel = withFactor;
		_undefAllowed = undefAllowed;
	}

	@Override
	public void doCreate() {
		super.doCreate();
		if (_withFactorPanel) {
			// Built after super.doCreate() so it is placed on grid row MODIFIER_PANEL_POSITION
			// below the controls the parent already added.
			_factorPanel = new ApplyFactorPanel(_lawManager);
			_factorPanel.doCreate();
			add(_factorPanel, new GBC(0, MODIFIER_PANEL_POSITION).setAnchor(GridBagConstraints.NORTHWEST)
			        .setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		}
	}

	/**
	 * Initialize controls by copying data of law cell editor in current controls to put them on the dialog.
	 */
	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		if (_withFactorPanel) {
			final OptionsToolsInterface opts = _dataManager == null ? null : _dataManager.getDoc().getDocOptions();
			// Options stay null when no data manager is set; the factor panel must be
			// re-initialized here because the law may have changed since doCreate.
			_factorPanel.init(_dataManager, _law, _otherCmds, opts);
			_factorPanel.copyToCtrl();
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (_withFactorPanel) {
			// The factor panel is read before the parent so its values are in place when the
			// parent commits the law.
			_factorPanel.copyFromCtrl();
		}
		super.copyFromCtrl();
	}

	/**
	 * Validates controls content and tells if all values are correct.
	 * 
	 * @throws DialogException Send by a control if a value is incorrect.
	 */
	@Override
	public void validateParamsEx() throws DialogException {
		super.validateParamsEx();
		// Without both managers nothing can be verified, so validation always fails with a generic
		// value error.
		if ((_lawManager != null) && (_dataManager != null)) {
			/* Code pour Aralia pour lequel on peut verifier st les parametres de la loi sont valides. */
			final boolean checkWithAlbizia = Objects.equals(_lawManager.getID(), "Aralia")
			        && (!_lawManager.isTransformableLaw(_law.getID()))
			        && (!((getSelectedLawID() == 27) && (_undefAllowed)))
			        && (_law.getID() != ArlLawManager.IDLAW_EMPIRIC_MARKOV);

			// The full law check runs only for the "Aralia" manager, on laws that are not
			// transformable and not ID 26, and not on ID 27 when undefined values are allowed.
			if (checkWithAlbizia) {
				final GRIFMessages msgs = new GRIFMessages();
				LawUtils.verifyLaw(_law, _dataManager.getDoc(), msgs);
				if (msgs.containsErrors()) {
					// All collected messages are reported together in one dialog error.
					throw new DialogException(msgs.toString(), _ctrlTypes);
				}
			}
		} else {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _ctrlTypes);
		}
	}

	@Override
	protected void updateParams() {
		if (_withFactorPanel) {
			_factorPanel.updateParams();
		}
		super.updateParams();
	}

	@Override
	protected void setLawFromCombo(final Law law) {
		super.setLawFromCombo(law);
		if (_withFactorPanel) {
			final OptionsToolsInterface opts = _dataManager == null ? null : _dataManager.getDoc().getDocOptions();
			// Uses the law from the combo, not _law, since the selection has just changed.
			_factorPanel.init(_dataManager, law, _otherCmds, opts);
		}
	}

	private DefaultParamsPanel _arlDefaultParamPanel;
	private ArlEmpiricParamsPanel _arlEmpiricParamPanel;
	private ArlHistogramPanel _arlHistogramPanel;
	private ArlOmegaNPPanel _arlOmegaNPPanel;

	@Override
	protected JParamsPanel getJParamsPanel(LawManager manager, Law law) {
		// Parameter panels are created lazily once and reused for every later law of the same
		// kind.
		if (_arlDefaultParamPanel == null) {
			_arlDefaultParamPanel = new ArlParamsPanel(manager, _dataManager, _otherCmds);
		}

		// A null law falls back to the default panel.
		if (law == null) {
			return _arlDefaultParamPanel;
		}
		switch (law.getID()) {
			case ArlLawManager.IDLAW_EMPIRIC:
				if (_arlEmpiricParamPanel == null) {
					_arlEmpiricParamPanel = new ArlEmpiricParamsPanel(manager, _dataManager, _otherCmds);
				}
				return _arlEmpiricParamPanel;

			case ArlLawManager.IDLAW_NP:
				if (_arlOmegaNPPanel == null) {
					_arlOmegaNPPanel = new ArlOmegaNPPanel(manager, _dataManager, _otherCmds);
				}
				return _arlOmegaNPPanel;

			case ArlLawManager.IDLAWINCERT_HISTOGRAM:
				if (_arlHistogramPanel == null) {
					_arlHistogramPanel = new ArlHistogramPanel(manager, _dataManager, _otherCmds);
				}
				return _arlHistogramPanel;

			default:
				return _arlDefaultParamPanel;
		}
	}

	private ArlMarkovRedondancePanel _arlMarkovRedondancePanel;

	@Override
	protected JParamsPanel getSpecLawPanel(LawManager manager, Law law) {
		// Laws 50 to 54 share one Markov panel; any other law has no specific panel and gets null.
		switch (law.getID()) {
			case ArlLawManager.IDLAW_MARKOV_RA:
			case ArlLawManager.IDLAW_MARKOV_RP:
			case ArlLawManager.IDLAW_MARKOV_RDR:
			case ArlLawManager.IDLAW_MARKOV_RER:
			case ArlLawManager.IDLAW_MARKOV_RRR:
				if (_arlMarkovRedondancePanel == null) {
					_arlMarkovRedondancePanel = new ArlMarkovRedondancePanel(manager, _dataManager, _otherCmds) {
						@Override
						public void validateParamsEx() throws DialogException {
							// Validation is delegated to the parameter panel of the same law, so
							// the matrix is shown only when those parameters are valid.
							ArlLawPanel.this.getJParamsPanel(manager, law).validateParamsEx();
						}
					};
				}
				return _arlMarkovRedondancePanel;

			default:
				return null;
		}
	}
}
