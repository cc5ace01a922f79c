/*
 * Builds the mobilisation section of the team editing dialog, where the user picks one of three
 * exclusive options: no mobilisation, mobilisation with a delay, failure count and costs, or
 * per-zone mobilisation with its own failure count, costs and zone table. The zone option exists
 * only outside flex mode, which the constructor reads once from the application document. Callers
 * run doCreate to build the controls and init to supply the data manager, commands and logical.
 * They then set the public fields and call copyToCtrl to fill the form, and later call
 * copyFromCtrl to validate and read the choice back into those same public fields.
 */
package Petro.Box.Team;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Box.OBoxEditTeam;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OPanelEditTeamMob extends BoxDialogEXPanel {

	private DataManager _mng;
	private CmdArray _cmds;
	private Logical _log;
	/**
	 * Fixed at construction. When true, the zone panel, its radio button and its fields are never
	 * created and stay null, so every zone access below is guarded by this flag.
	 */
	private final boolean _flex;
	// Controles de la ligne ave mobilisation
	private JRadioButton _withoutMobCtrl;
	/**
	 * Public edit state, read by copyToCtrl and rewritten by copyFromCtrl. The string fields hold
	 * the raw text of the controls.
	 */
	public boolean withMob;
	private JRadioButton _withMobCtrl;
	public boolean withZone;
	private JRadioButton _withZoneCtrl;
	public String nbfail;
	public String costMob;
	public String costMobHour;
	public String mobtime;
	private CvtJTextField _mobtimeCtrl;
	private CvtJTextField _nbfailCtrl;	private JLabel _costMobLbl;	private CvtJTextField _costMobCtrl;
	private JLabel _costMobCurrencyLbl;

	private JLabel _costMobHourLbl;
	private CvtJTextField _costMobHourCtrl;	private JLabel _costMobHourCurrencyLbl;	//Pour la mise en grise
	
	private CvtJTextField _nbfailZGCtrl;
	private JLabel _costMobZGLbl;	private CvtJTextField _costMobZGCtrl;
	private JLabel _costMobCurrencyZGLbl;

	private JLabel _costMobHourZGLbl;
	private CvtJTextField _costMobHourZGCtrl;	private JLabel _costMobHourCurrencyZGLbl;	//Pour la mise en grise
	
	// Panneau spécifique de saisie des zones géographiques
	public final OPanelEditTeamZones _zonesCtrl = new OPanelEditTeamZones();

	/**
	 * Reads the document's flex mode here so that doCreate, which runs later, knows whether to
	 * build the zone panel.
	 */
	public OPanelEditTeamMob() {
		_flex = ((PetroDoc) Appl.getAppl().getDocument()).isFlexMode();
	}
	
	/**
	 * Must be called before copyToCtrl and copyFromCtrl, which pass these references to the cost
	 * helpers, field initialisers and validation checks.
	 */
	public void init(DataManager mng, CmdArray cmds, Logical log) {
		_mng = mng;
		_cmds = cmds;
		_log = log;
	}

	/**
	 * Needs doCreate and init to have run first. The mobilisation fields and the zone fields are
	 * both loaded from the same public values, so whichever option the user switches to starts
	 * from the current data. For the cost helper, the last argument is false for the fixed cost
	 * and true for the hourly cost.
	 */
	public void copyToCtrl() {
		OBoxEditTeam.updateCost(_mng, _costMobLbl, _costMobCtrl, _costMobCurrencyLbl, costMob, false);
		OBoxEditTeam.updateCost(_mng, _costMobHourLbl, _costMobHourCtrl, _costMobHourCurrencyLbl, costMobHour, true);
		_mobtimeCtrl.setText(mobtime);
		CvtTextComponentFactory.init(_mobtimeCtrl, _mng);
		_nbfailCtrl.setText(nbfail);
		CvtTextComponentFactory.init(_nbfailCtrl, _mng);

		// The zone controls are null in flex mode, so they are loaded only outside it. The zone
		// table also receives the manager and commands here, just before it is filled.
		if (!_flex) {
			OBoxEditTeam.updateCost(_mng, _costMobZGLbl, _costMobZGCtrl, _costMobCurrencyZGLbl, costMob, false);
			OBoxEditTeam.updateCost(_mng, _costMobHourZGLbl, _costMobHourZGCtrl, _costMobHourCurrencyZGLbl, costMobHour, true);
			_nbfailZGCtrl.setText(nbfail);
			CvtTextComponentFactory.init(_nbfailZGCtrl, _mng);
			_zonesCtrl.init(_mng, _cmds);
			_zonesCtrl.copyToCtrl();
			_withZoneCtrl.setSelected(false);
		}

		// Selections are cleared first, then one button is clicked. doClick fires the button's
		// action listeners as a user click would, rather than only changing its state. withMob
		// takes priority: withMob=true with withZone=true selects the mobilisation option, and
		// withZone is ignored in flex mode.
		_withoutMobCtrl.setSelected(false);
		_withMobCtrl.setSelected(false);

		if(withMob) _withMobCtrl.doClick(0);
		else if(withZone && !_flex) _withZoneCtrl.doClick(0);
		else _withoutMobCtrl.doClick(0);
		revalidate();
	}

	/**
	 * Fields are validated and stored one at a time. If a later check throws DialogException,
	 * values stored before it have already been overwritten, and withMob and withZone are already
	 * updated.
	 */
	public void copyFromCtrl() throws DialogException {
		withMob = _withMobCtrl.isSelected();
		// The flag is tested first, so _withZoneCtrl, which flex mode never creates, is not read.
		withZone = !_flex && _withZoneCtrl.isSelected();

		if (withMob) {
			ComponentCheck.checkVariable(_mng, _cmds, _mobtimeCtrl);
			mobtime = _mobtimeCtrl.getText();
			ComponentCheck.checkVariable(_mng, _cmds, _nbfailCtrl);
			nbfail = _nbfailCtrl.getText();
			// When the cost field is hidden, both costs are stored as "0" without validation.
			if (_costMobCtrl.isVisible()) {
				ComponentCheck.checkVariable(_mng, _cmds, _costMobCtrl);
				costMob = _costMobCtrl.getText();
				ComponentCheck.checkVariable(_mng, _cmds, _costMobHourCtrl);
				costMobHour = _costMobHourCtrl.getText();
			} else {
				costMob = "0";
				costMobHour = "0";
			}
		} else if (withZone) {
			ComponentCheck.checkVariable(_mng, _cmds, _nbfailZGCtrl);
			nbfail = _nbfailZGCtrl.getText();
			if (_costMobZGCtrl.isVisible()) {
				ComponentCheck.checkVariable(_mng, _cmds, _costMobZGCtrl);
				costMob = _costMobZGCtrl.getText();
				ComponentCheck.checkVariable(_mng, _cmds, _costMobHourZGCtrl);
				costMobHour = _costMobHourZGCtrl.getText();
			} else {
				costMob = "0";
				costMobHour = "0";
			}
			_zonesCtrl.copyFromCtrl();
		}else {
			// With no mobilisation, fixed defaults are stored in place of the field contents.
			mobtime = "48.0";
			nbfail = "1";
			costMob = "0";
			costMobHour = "0";
		}
	}

	/**
	 * Stacks the options vertically, with yMain giving the next grid row. The mobilisation and
	 * zone radio buttons are not added directly: they are created inside the panel builders and
	 * shown as the panels' titled borders. For that reason the ButtonGroup can only be filled
	 * after those builders have run.
	 */
	public void doCreate() {

		int yMain = 0;
		// Bouton radio pour ne pas intégrer d'informations de coût
		_withoutMobCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_NOMOB"));
		_withoutMobCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_NOMOB_TOOLTIP"));
		// Panel indiquant le temps de mobilisation
		JPanel mobPanel = createWithMobPanel();
		// The panel starts disabled. The radio button shown in its border is what copyToCtrl
		// clicks to choose the active option.
		mobPanel.setEnabled(false);
		// Ajout des boutons
		add(_withoutMobCtrl, new GBC(0, yMain++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 6, 0, 0)
				.setWeight(100, 0));
		add(mobPanel, new GBC(0, yMain++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 1, 0, 1).setWeight(
				100, 0));
		// Groupe des boutons radio
		ButtonGroup grp = new ButtonGroup();
		grp.add(_withoutMobCtrl);
		grp.add(_withMobCtrl);

		// Only outside flex mode. The zone panel gets a vertical weight of 100, so it takes the
		// extra height of the dialog for its zone table.
		if (!_flex) {
			JPanel zonePanel = createWithZonePanel();
			zonePanel.setEnabled(false);
			add(zonePanel, new GBC(0, yMain++).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(5, 1, 0, 1).setWeight(
					100, 100));
			grp.add(_withZoneCtrl);
		}
	}

	/**
	 * Lays the fields out on a three-column grid: the label in column 0, the field in column 1,
	 * and the "$" label in column 2. The delay and failure-count fields span columns 1 and 2
	 * because they have no unit label.
	 */
	private JPanel createWithMobPanel() {
		JLabel mobtimeLabel = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_MOBTIME"));
		mobtimeLabel.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_MOBTIME_TOOLTIP"));
		_mobtimeCtrl = new CvtJTextField(10);
		_mobtimeCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_MOBTIME_TOOLTIP"));
		JLabel nbfailLabel = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART"));
		nbfailLabel.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART_TOOLTIP"));
		_nbfailCtrl = new CvtJTextField();
		_nbfailCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART_TOOLTIP"));
		_costMobLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_COST_MOB"));
		_costMobLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_MOB_TOOLTIP"));		_costMobCtrl = new CvtJTextField();
		_costMobCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_MOB_TOOLTIP"));		_costMobCurrencyLbl = new JLabel("$");
		_costMobHourLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_MOB"));
		_costMobHourLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_MOB_TOOLTIP"));
		_costMobHourCtrl = new CvtJTextField();
		_costMobHourCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_MOB_TOOLTIP"));
		_costMobHourCurrencyLbl = new JLabel("$");

		int yMob = 0;
		JPanel mobPanel = new CvtJPanel();
		mobPanel.add(mobtimeLabel, new GBC(0, yMob).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2));
		mobPanel.add(_mobtimeCtrl, new GBC(1, yMob++, 2, 1).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setInsets(0,
				2, 5, 2).setWeight(100, 0));
		mobPanel.add(nbfailLabel, new GBC(0, yMob).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2));
		mobPanel.add(_nbfailCtrl, new GBC(1, yMob++, 2, 1).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setInsets(0,
				2, 5, 2).setWeight(100, 0));
		mobPanel.add(_costMobLbl, new GBC(0, yMob).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2));
		mobPanel.add(_costMobCtrl, new GBC(1, yMob).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setInsets(0, 2, 5, 2)
				.setWeight(100, 0));		mobPanel.add(_costMobCurrencyLbl, new GBC(2, yMob++).setAnchor(
						GBC.EAST).setFill(GBC.NONE).setInsets(2).setWeight(0, 0));
		mobPanel.add(_costMobHourLbl, new GBC(0, yMob).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2));
		mobPanel.add(_costMobHourCtrl, new GBC(1, yMob).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setInsets(0, 2,
				5, 2).setWeight(100, 0));
		mobPanel.add(_costMobHourCurrencyLbl, new GBC(2, yMob++).setAnchor(
				GBC.EAST).setFill(GBC.NONE).setInsets(2).setWeight(0, 0));

		// Titre du panel
		_withMobCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_WITHMOB"));
		_withMobCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_WITHMOB_TOOLTIP"));
		mobPanel.setBorder(new ComponentTitledBorder(_withMobCtrl, mobPanel, true));
		return mobPanel;
	}

	/**
	 * Uses the same three-column grid as the mobilisation panel. The zone table is built first
	 * with its own doCreate, then placed on the last row across all three columns with full weight
	 * so it grows with the panel.
	 */
	private JPanel createWithZonePanel() {

		JLabel nbfailLabel = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART"));
		nbfailLabel.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART_TOOLTIP"));
		// Separate controls from the mobilisation panel, so both options can show and edit their
		// values independently.
		_nbfailZGCtrl = new CvtJTextField(10);
		_nbfailZGCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART_TOOLTIP"));

		_costMobZGLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_COST_MOB"));
		_costMobZGLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_MOB_TOOLTIP"));
		_costMobZGCtrl = new CvtJTextField();
		_costMobZGCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_MOB_TOOLTIP"));
		_costMobCurrencyZGLbl = new JLabel("$");

		_costMobHourZGLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_MOB"));
		_costMobHourZGLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_MOB_TOOLTIP"));
		_costMobHourZGCtrl = new CvtJTextField();
		_costMobHourZGCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_MOB_TOOLTIP"));
		_costMobHourCurrencyZGLbl = new JLabel("$");

		_zonesCtrl.doCreate();

		int yMob = 0;
		JPanel mobPanel = new CvtJPanel();

		mobPanel.add(nbfailLabel, new GBC(0, yMob).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2)
				.setWeight(100, 0));
		mobPanel.add(_nbfailZGCtrl, new GBC(1, yMob++, 2, 1).setAnchor(GBC.NORTHEAST).setFill(GBC.HORIZONTAL).setInsets(0,
				2, 5, 2).setWeight(100, 0));

		mobPanel.add(_costMobZGLbl, new GBC(0, yMob).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2)
				.setWeight(100, 0));
		mobPanel.add(_costMobZGCtrl, new GBC(1, yMob).setAnchor(GBC.NORTHEAST).setFill(GBC.HORIZONTAL).setInsets(
				0, 2, 5, 2).setWeight(100, 0));
		mobPanel.add(_costMobCurrencyZGLbl, new GBC(2, yMob++)
				.setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setInsets(2).setWeight(0, 0));

		mobPanel.add(_costMobHourZGLbl, new GBC(0, yMob).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setInsets(2, 30, 2, 2)
				.setWeight(100, 0));
		mobPanel.add(_costMobHourZGCtrl, new GBC(1, yMob)
				.setAnchor(GBC.NORTHEAST).setFill(GBC.HORIZONTAL).setInsets(0, 2,
				5, 2).setWeight(100, 0));
		mobPanel.add(_costMobHourCurrencyZGLbl, new GBC(2, yMob++).setAnchor(
				GBC.NORTHEAST).setFill(GBC.NONE).setInsets(2).setWeight(0, 0));

		mobPanel.add(_zonesCtrl, new GBC(0, yMob++, 3, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0, 2, 5, 2)
				.setWeight(100, 100));

		// Titre du panel
		_withZoneCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_WITHZONES"));
		_withZoneCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_WITHZONES_TOOLTIP"));
		mobPanel.setBorder(new ComponentTitledBorder(_withZoneCtrl, mobPanel, true));
		return mobPanel;
	}
}
