package Wind.Ui.Computation.Classical;

import Cvt.Document;

import Petri12.Computation.Ihm.QBoxComputationResults;

import Wind.Computation.WMocaCaseAnalysis;

import java.awt.Window;

import javax.swing.JTabbedPane;

/**
 * Boite de dialogue contenant les résultats de calcul
 */
public class WBoxComputationResults extends QBoxComputationResults
{
	/**
	 * 
	 * @param parent Fenetre parente
	 * @param doc Document associe
	 * @param ca Analyse de calcul
	 */
	public WBoxComputationResults( Window parent, Document doc, WMocaCaseAnalysis ca)
	{
		super(parent, doc, ca);

	}
	
	// Renvoie l'analyse de calcul
	@Override
	public WMocaCaseAnalysis getCA()
	{
		// The cast holds because the constructor only accepts a WMocaCaseAnalysis, which it passes
		// up as the stored analysis.
		return (WMocaCaseAnalysis) _ca;
	}

	@Override
	protected JTabbedPane  createTabPanels(boolean panelALreadyConstructed)
	{
		// A fresh tabbed pane is built on each call, whatever the flag says; only the
		// observed-variables and parameters tabs are added, in that order.
		_tabbedPane = new JTabbedPane();
		createPanelVarObserved();
		createPanelParam();
		
		return _tabbedPane;
	}
}
