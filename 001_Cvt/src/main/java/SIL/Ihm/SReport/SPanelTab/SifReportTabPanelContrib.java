package SIL.Ihm.SReport.SPanelTab;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;

import SIL.Doc.SSIF;
import SIL.Ihm.SReport.SynthesisPanel;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Panel d'affichage des details de repartitions des principales contributions.
public class SifReportTabPanelContrib extends SifReportTabPanel implements BankListenner, ICvtTabbedablePanel{

	// Label affiche si aucun resultat n'est disponible
	private JLabel _noResultsToDisplay;

	/** Tous les panel de resultats (pourra etre un seul ou plusieurs). */
	protected Set<SILPanel> _silPanels= new HashSet<>();

	/** Panel affichant le resultats synthetise */
	private SynthesisPanel _synthesisPanel;	
	
	/** Le constructeur. */
	public SifReportTabPanelContrib() {
		super();
		add(createLayout(), new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0, 0, 0, 0));
		setCmdRegister(CmdRegister.DOC_REGISTER);
	}

	/** Set commands register. */
	protected void setCmdRegister(CmdRegister cmdRegister) {
		for (SILPanel panel: _silPanels) {
			panel.setCmdRegister(cmdRegister);
		}
	}

	@Override
	public String getKeyTitle() {
		return "DLG_REPORT_CONTRIBUTION_TITLE";
	}


	/** Renvoie faux si aucune donnee n'est mise dans le tab. */
	@Override
	public boolean containsData() {
		// The tab holds data only when both a document and a SIF are set.
		return _doc!=null && _sif!=null;
	}

	@Override
	protected JComponent createLayout() {
		JPanel mainPanel = new JPanel(new GridBagLayout());

		int y= 0;

		{ // Affiche si aucun resultat disponible
			_noResultsToDisplay= new JLabel(ResSIL.getString("DLG_NOT_COMPUTED_RESULT"));
			_noResultsToDisplay.setVisible(false);
			// Hidden by default; updateVisibility shows it in place of the result panels when no
			// result exists.
			mainPanel.add(_noResultsToDisplay, new GBC(0, y++).setAnchor(GBC.WEST).setFill(18).setInsets(5));
		}
		{
			{ // Panel Synthetise
				_synthesisPanel= new SynthesisPanel();
				_silPanels.add(_synthesisPanel);
				mainPanel.add(_synthesisPanel, new GBC(0, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100, 100));
			}

		}

		return mainPanel;
	}

	/** Refresh UI. */
	@Override
	void refreshUI() {
		for (SILPanel panel : _silPanels) panel.refreshUI();
	}

	/** Initialise le mapping. */
	@Override
	void initMap() {
		// Sans objet
	}

	@Override
	protected void setToolTips() {
		// Sans objet
	}

	/** Met a jour les donnees affichees dans l'onglet. */
	@Override
	protected void initFromSif(DataManager mng, SSIF sif) {
		// The previous SIF is read before super replaces it, so panels reload only on a real SIF
		// change.
		SSIF old= _sif;
		super.initFromSif(mng, sif);

		if (old!=sif) {
			for (SILPanel panel: _silPanels) {
				panel.setLogicalManager(mng);
				panel.setLogical(_sif);
				panel.updateFromLog();
			}
		}

		// Etat de visibilite
		updateVisibility(sif);
	}

	/** Update visibility with sync of computes.*/
	private final void updateVisibility(SSIF sif) {
		// With no SIF the current visibility is left unchanged.
		if (sif==null) return;
		DataManager moteur = sif.getDoc() != null ? sif.getDoc().getLogicalManager():null;
		// Result panels and the "not computed" label are mutually exclusive.
		boolean isValid = SILComputationUtils.withResult(moteur, sif);
		for (SILPanel panel: _silPanels)
			panel.setVisible(isValid);
		_noResultsToDisplay.setVisible(!isValid);
		repaint();                                                                   		
	}

	/** Refresh parameter in the SIL panels. */
	@Override
	public void refreshParameter(SSIF sif, String key) {
		for (SILPanel panel: _silPanels) panel.refreshParameter(key);		
		// Visibility is rechecked since a parameter change can make results appear or vanish.
		updateVisibility(sif);
	}

	@Override
	public void addBankNode(BankNode ca, BankNode newParent) {/**Aucune action */}

	@Override
	public void removeBankNode(BankNode ca, BankNode oldParent) {/**Aucune action */}

	/**
	 * Any result bank change reloads every panel from the model, then rechecks whether results
	 * exist.
	 */
	@Override
	public void changeBankNode(BankNode ca) {
		updateFullReport();		
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
		updateFullReport();
	}

	/** Mise a jour du feedback de l'onglet. */
	private void updateFullReport() {
		for (SILPanel panel: _silPanels) {				
			panel.updateFromLog();			
		}

		updateVisibility(_sif);
	}


}
