package SIL.Ihm.SReport.SPanelTab;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;

import SIL.Doc.SSIF;
import SIL.Ihm.SReport.ComputedValuesPanel;
import SIL.Ihm.SReport.ReachableMaxPanel;
import SIL.Ihm.SReport.ResultsPanel;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panneau qui affiche les informations liees a la courbe de l'analyse d'une
 * SIF.
 *
 */
public class SifReportTabPanelCurve extends SifReportTabPanel implements BankListenner, ICvtTabbedablePanel
{
	/** Message indiquant qu'il n'y a aucune information a afficher. */
	private JLabel _noResultsToDisplay;

	/** Toutes les classes heritant de SILPanel prents en compte. */
	protected Set<SILPanel> _silPanels = new HashSet<SILPanel>();

	/** Panel contenant les valeurs retenues. */
	private ComputedValuesPanel _computedValuePanel;

	/** Panneau contenant le SIL max atteignable par l'architecture. */
	private ReachableMaxPanel _maxSILArchiPanel;

	/** Panneau contenant les differentes informations sur l'analyse. */
	private ResultsPanel _resultsPanel;

	/**
	 * Panel qui reprend les differentes informations alimentees lors de
	 * l'analyse d'une SIF.
	 */
	public SifReportTabPanelCurve()
	{
		// createLayout fills _silPanels, so it must run before setCmdRegister, which only reaches
		// the panels already in the set.
		this.add(createLayout(), new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0, 0, 0, 0));
		setCmdRegister(CmdRegister.DOC_REGISTER);
	}

	/**
	 * Propagates the register to every SILPanel; panels added to _silPanels after this call keep
	 * their own register.
	 */
	protected void setCmdRegister(CmdRegister cmdRegister)
	{
		for (SILPanel panel : _silPanels)
		{
			panel.setCmdRegister(cmdRegister);
		}
	}

	@Override
	public String getKeyTitle()
	{
		return "DLG_REPORT_SIF_RESULT";
	}

	@Override
	public boolean containsData()
	{
		// A tab with no document or no SIF has nothing to show, so the tabbed container can treat
		// it as empty.
		return _doc != null && _sif != null;
	}

	@Override
	protected JComponent createLayout()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout()); // Panel principale
		int y = 0;

		_noResultsToDisplay = new JLabel(ResSIL.getString("DLG_NOT_COMPUTED_RESULT"));
		_noResultsToDisplay.setVisible(false);

		mainPanel.add(_noResultsToDisplay, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.NORTHWEST).setInsets(5));

		// INFORMATION SUR LE SIL MAX DE L'ARCHI
		_maxSILArchiPanel = new ReachableMaxPanel();
		// Registering each sub-panel in _silPanels is what lets refresh, visibility and register
		// changes reach it; a panel added to the layout only would stay stale.
		_silPanels.add(_maxSILArchiPanel);
		mainPanel.add(_maxSILArchiPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100, 0));

		// INFORMATION SUR LES VALEURS RETENUES
		_computedValuePanel = new ComputedValuesPanel();
		_silPanels.add(_computedValuePanel);
		mainPanel.add(_computedValuePanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100, 0));

		// INFORMATION SUR LES RESTULTATS DIVERS
		_resultsPanel = new ResultsPanel();
		// The results panel is the only row that grows vertically (weight 100), so this minimum
		// keeps it readable when the tab is small.
		_resultsPanel.setMinimumSize(new Dimension(200, 175));
		_silPanels.add(_resultsPanel);
		mainPanel.add(_resultsPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(5, 5, 0, 5).setWeight(100, 100));

		return mainPanel;
	}

	@Override
	void refreshUI()
	{
		for (SILPanel panel : _silPanels)
		{
			panel.refreshUI();
		}
	}

	@Override
	void initMap()
	{
	}

	@Override
	protected void setToolTips()
	{
	}

	@Override
	protected void initFromSif(DataManager mng, SSIF sif)
	{
		// The previous SIF is captured before super.initFromSif replaces _sif, so the sub-panels
		// are rebound only when the SIF really changes.
		SSIF old = _sif;
		super.initFromSif(mng, sif);
		if (old != sif)
		{
			for (SILPanel panel : _silPanels)
			{
				panel.setLogicalManager(mng);
				panel.setLogical(_sif);
				panel.updateFromLog();
			}
		}

		// Runs even when the SIF is unchanged, since the computation state may have changed since
		// the last call.
		updateVisibility(sif);
	}

	/**
	 * Met a jour les composants graphiques du panel en fonction de l'etat du
	 * calcul.
	 * 
	 */
	private final void updateVisibility(SSIF sif)
	{
		// With no SIF, the panels keep whatever visibility they had.
		if (sif == null)
			return;

		// A SIF without a document is still tested, with a null logical manager.
		boolean isValid = SILComputationUtils.withResult(sif.getDoc() != null ? sif.getDoc().getLogicalManager() : null, sif);

		for (SILPanel panel : _silPanels)
		{
			panel.setVisible(isValid);
		}
		// Exactly one of the two is shown: the result panels, or the "not computed" message.
		_noResultsToDisplay.setVisible(!isValid);

		repaint();
	}

	@Override
	public void refreshParameter(SSIF sif, String key)
	{
		for (SILPanel panel : _silPanels)
		{
			panel.refreshParameter(key);
		}
		// A parameter change can make results appear or vanish, so visibility is recomputed after
		// the panels refresh.
		updateVisibility(sif);
	}

	@Override
	public void addBankNode(BankNode ca, BankNode newParent)
	{
		// Nothing

	}

	@Override
	public void removeBankNode(BankNode ca, BankNode oldParent)
	{
		// Nothing
	}

	@Override
	public void changeBankNode(BankNode ca)
	{
		// Force la mise a jour graphique indispensable
		updateFullReport();
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable)
	{
		// Force la mise a jour graphique indispensable
		updateFullReport();
	}

	/**
	 * Mise à jour de l'ensemble de l'UI du report
	 */
	private void updateFullReport()
	{
		// Reloads every sub-panel from its logical before visibility is recomputed against the
		// current _sif.
		for (SILPanel panel : _silPanels)
		{
			panel.updateFromLog();
		}

		updateVisibility(_sif);
	}

}
