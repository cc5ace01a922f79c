/*
 * Edits the CCF settings of an item: a CCF choice, a team, a spare, an MTTR value, an occurrence
 * checkbox and an embedded OPanelEditEfficiency for ageing. doCreate must run first because it
 * builds every control; init then binds the combo boxes and text field to the DataManager and
 * stores the command list. The three add buttons run a creation command, append it to that shared
 * CmdArray and select the created item. updateInfoCCFPanel rebuilds an HTML summary of the
 * selected CCF whenever the selection or ageing visibility changes, and decides whether the ageing
 * controls can be edited.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.EfficiencyModel;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel essentials to edit CCF data: failure and ageing.
 *  First construct the form using doCreate() and only after do an init().
 */
public class OPanelEditCCFailure extends CvtJPanel {
	/**
	 * _mng and _otherCmds are null until init, so the add buttons must not be used before init has
	 * run.
	 */
	private DataManager _mng;
	private Logical _log;
	/**
	 * List owned by the caller. Every creation command run by an add button is appended here,
	 * whether or not it had an effect.
	 */
	private CmdArray _otherCmds;

	/* Failures Data */
	protected CvtComboBoxStatic _ccfCtrl;
	private JPanel _ccfInfoPanel;
	protected CvtComboBoxStatic _teamCCFCtrl;
	protected CvtComboBoxStatic _spareCCFCtrl;
	protected JCheckBox _occureSBCCFCtrl;
	private JLabel _mttrLbl;
	protected CvtJTextField _mttrCtrl;

	/* Ageing Data */
	protected OPanelEditEfficiency _ageingPanel;

	public OPanelEditCCFailure () {
	}

	/**
	 * Builds the controls and layout only; the combo boxes get their data models later, in init.
	 */
	public void doCreate() {
		/* -- Controls -- */
		/* CCF */
		JLabel ccfLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_CC_FAILURE"));
		_ccfCtrl = new CvtComboBoxStatic();
		// Any change in CCF selection rebuilds the summary. Before init the combo box is empty, so
		// updateInfoCCFPanel gets null and just hides the info panel.
		_ccfCtrl.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateInfoCCFPanel();
			}
		});
		_ccfCtrl.setPreferredSize(new Dimension(200, 20));
		_ccfCtrl.setMinimumSize(new Dimension(200, 20));
		JButton addCCF = new JButton(ResourceCCF.NEW_CCF_ICON);
		addCCF.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addCCF.setPreferredSize(new Dimension(35, 20));
		addCCF.setMinimumSize(new Dimension(35, 20));
		addCCF.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OCmdCreateCCF cmd = new OCmdCreateCCF(_mng.getDoc());
				// The command is executed here, then kept in _otherCmds.
				cmd.firstdo();
				_otherCmds.add(cmd);
				
				// The created item is selected only when the command had an effect.
				if(!cmd.noEffect())
					_ccfCtrl.setSelectedItem(cmd.getCreatedLog());
				// Called explicitly because, if nothing was created, the selection does not change
				// and the item listener never fires.
				updateInfoCCFPanel();
			}
		});
		_ccfInfoPanel = new CvtJPanel(); // Only visible when a CCF is selected and ageing is shown.
		
		/* CCF TEAM */
		JLabel ccfTeamLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
		_teamCCFCtrl = new CvtComboBoxStatic();
		_teamCCFCtrl.setPreferredSize(new Dimension(200, 20));
		_teamCCFCtrl.setMinimumSize(new Dimension(200, 20));
		JButton addTeam = new JButton(ResourceTeam.NEW_TEAM_ICON);
		addTeam.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addTeam.setPreferredSize(new Dimension(35, 20));
		addTeam.setMinimumSize(new Dimension(35, 20));
		addTeam.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);

				// No summary refresh here, since the info panel depends only on the CCF selection.
				if(!cmd.noEffect())
					_teamCCFCtrl.setSelectedItem(cmd.getCreatedLog());
			}
		});

		/* CCF SPARE */
		JLabel ccfSpareLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
		_spareCCFCtrl = new CvtComboBoxStatic();
		_spareCCFCtrl.setPreferredSize(new Dimension(200, 20));
		_spareCCFCtrl.setMinimumSize(new Dimension(200, 20));
		JButton addSpare = new JButton(ResourceSpare.NEW_SPARE_ICON);
		addSpare.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addSpare.setPreferredSize(new Dimension(35, 20));
		addSpare.setMinimumSize(new Dimension(35, 20));
		addSpare.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);

				if(!cmd.noEffect())
					_spareCCFCtrl.setSelectedItem(cmd.getCreatedLog());
			}
		});

		/* CCF MTTR */
		_mttrLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_MTTR"));
		_mttrCtrl = new CvtJTextField();
		_mttrCtrl.setName("rm.ccf.mttr.ctrl");

		/* -- Sub Panels -- */
		_ageingPanel = new OPanelEditEfficiency();
		_ageingPanel.doCreate();

		int y = 0;
		CvtJPanel contentPanel = new CvtJPanel();

		// 1st: CCF failure data
		contentPanel.add(ccfLbl, new GBC(0, y).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));
		contentPanel.add(_ccfCtrl, new GBC(1, y).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
		contentPanel.add(addCCF, new GBC(2, y++).setInsets(5, 0, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE));

		// The info panel sits under the CCF combo box, spanning the combo and its add-button
		// columns.
		contentPanel.add(_ccfInfoPanel, new GBC(1, y++, 2, 1).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));

		// 2nd: CCF Team
		contentPanel.add(ccfTeamLbl, new GBC(0, y).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));
		contentPanel.add(_teamCCFCtrl, new GBC(1, y).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
		contentPanel.add(addTeam, new GBC(2, y++).setInsets(5, 0, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE));

		// 3rd: CCF Spare
		contentPanel.add(ccfSpareLbl, new GBC(0, y).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE));
		contentPanel.add(_spareCCFCtrl, new GBC(1, y).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
		contentPanel.add(addSpare, new GBC(2, y++).setInsets(5, 0, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE));

		// 4th: CCF MTTR and occurrence
		contentPanel.add(_mttrLbl, new GBC(0, y).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE));
		contentPanel.add(_mttrCtrl, new GBC(1, y++, 2, 1).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
		
		_occureSBCCFCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_FAILURE_OCCURE_EVEN_IF_SB"));
		contentPanel.add(_occureSBCCFCtrl, new GBC(0, y++, 3, 1).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));

		// 5th: Ageing Data
		contentPanel.add(_ageingPanel, new GBC(0, y++, 3, 1).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));

		// This panel
		this.add(contentPanel, new GBC(0, 0).setInsets(0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	@SuppressWarnings("unchecked")
	public void init(DataManager mng, Logical log, CmdArray cmds) {
		_mng = mng;
		_log = log;
		_otherCmds = cmds;

		_ccfCtrl.setModel(new DataComboBoxModelLog(_mng, 82));
		_teamCCFCtrl.setModel(new DataComboBoxModelLog(_mng, 84).setNoValue(null));
		_spareCCFCtrl.setModel(new DataComboBoxModelLog(_mng, 83).setNoValue(null));

		CvtTextComponentFactory.init(_mttrCtrl, _mng);

		// The ageing panel shares the same command list, so its edits are gathered with those made
		// here.
		_ageingPanel.init(_mng, _otherCmds);
		// Runs last so the summary reflects the initial CCF selection of the new model.
		updateInfoCCFPanel();
	}
	
	/** Display ageing.<br>
	 *  Could be called when controls already created().
	 */
	public void setWithAgeing(boolean ageing) {
		// The ageing panel's visibility must be set before updateInfoCCFPanel, because that method
		// reads it. The info panel shown here is hidden again if no CCF is selected.
		_ageingPanel.setVisible(ageing);
		_ccfInfoPanel.setVisible(ageing);
		updateInfoCCFPanel();
		this.revalidate();
	}

	/** Changer de description d'info d'ageing lorsque sélection change. */
	private void updateInfoCCFPanel() {
		// The old label is cleared first so repeated calls never stack summaries.
		_ccfInfoPanel.removeAll();
		// The CCF model must hold only OLogBlocRessourceCCF items (or null), because of this cast.
		OLogBlocRessourceCCF ccf = (OLogBlocRessourceCCF)_ccfCtrl.getSelectedItem();
		// A summary is built only when a CCF is selected and ageing is shown; otherwise the else
		// branch hides the info panel and leaves the ageing panel's enabled state as it was.
		if (ccf != null && _ageingPanel.isVisible()) {
			// The panel is re-enabled first, so moving from a CCF with repair efficiency to one
			// without makes the ageing controls editable again.
			_ageingPanel.setEnabled(true);
			_ccfInfoPanel.setBorder(BorderFactory.createEtchedBorder());
			StringBuilder sb = new StringBuilder("<html>");
			String CR = "<br/>";
			sb.append(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
			sb.append(" = ");
			sb.append(ccf.getFLProperty("lambdaCCF").getFormatedText());
			sb.append(CR);
			// There are three cases. Without ageing, the summary shows lambda plus the "without
			// ageing" text. With ageing but without WithRepEff, it shows eta, beta and the
			// component-efficiency text. With both, it shows eta, beta, AgeingRepEff and the
			// efficiency model's short description.
			if (!ccf.isBoolProperty("WithAgeing")) {
				sb.append(ResPetro.getString("DLG_EDIT_TAB_CC_FAILURE_AGING_WITHOUT"));
				sb.append(CR);
			} else {
				sb.append(ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"));
				sb.append(" = ");
				sb.append(ccf.getFLProperty("EtaCCF").getFormatedText());
				sb.append(", ");
				sb.append(ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"));
				sb.append(" = ");
				sb.append(ccf.getFLProperty("BetaCCF").getFormatedText());
				sb.append(CR);
				if (!ccf.isBoolProperty("WithRepEff")) {
					sb.append(ResPetro.getString("DLG_EDIT_TAB_CC_FAILURE_AGING_COMP_EFF"));
					sb.append(CR);
				} else {
					sb.append(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
					sb.append(" = ");
					sb.append(ccf.getFLProperty("AgeingRepEff").getFormatedText());
					sb.append(" (");
					EfficiencyModel model = (EfficiencyModel)ccf.getProperty("EfficiencyModel");
					sb.append(model.getShortDesc());
					sb.append(")");
					sb.append(CR);
					/* Dans le cas ageing avec efficacité commune, les controles de l'efficacité ne sont pas éditables. */
					_ageingPanel.setEnabled(false);
				}
			}
			sb.append("</html>");
			// One HTML label carries every line, with each <br/> starting a new one.
			JLabel lbl = new JLabel(sb.toString());
			Font font = new Font("Dialog", Font.PLAIN, 11);
			lbl.setFont(font);
			_ccfInfoPanel.add(lbl, new GBC(0, 0).setInsets(0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100));
			_ccfInfoPanel.setVisible(true);
			this.revalidate();
			
		} else {
			_ccfInfoPanel.setVisible(false);
			this.revalidate();
		}
	}

}
