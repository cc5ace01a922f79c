/*
 * Extends the Moca results tab panel with three extra tabs, for places, transitions and generated
 * sequences. addOtherTabs sets the three fields, so it must run before copyToCtrl,
 * applyDigitsFormater or trash, which use them. copyToCtrl fills the tabs and trash clears them,
 * each before handing over to the superclass.
 */
package Petri12.Computation.Ihm;

import Cvt.Document;

import Moca.Computation.Ihm.MocaResultTabsPanel;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.DigitsFormater;

public class QMocaResultTabsPanel extends MocaResultTabsPanel
{
	public QMocaResultTabsPanel(final Document doc, final QMocaCaseAnalysis ca)
	{
		super(doc, ca);
	}
	
	@Override
	protected QMocaCaseAnalysis getCA()
	{
		return (QMocaCaseAnalysis)_ca;
	}
	
	private QResultPlacePanel	_placeTab;
	private QResultTransPanel	_transTab;
	private QResultSequencesPanel _seqGenPanel;
	
	@Override
	protected void addOtherTabs()
	{
		_placeTab = new QResultPlacePanel();
		_allTabs.addAvailableTab(_placeTab);
		_transTab = new QResultTransPanel(getCA());
		_allTabs.addAvailableTab(_transTab);
		_seqGenPanel = new QResultSequencesPanel(getCA());
		_allTabs.addAvailableTab(_seqGenPanel);
	}
	
	@Override
	public void copyToCtrl()
	{
		_placeTab.setResult(getCA());
		_transTab.setResults(getCA());
		_seqGenPanel.setResults(getCA());
		super.copyToCtrl();
	}
	
	@Override
	public void applyDigitsFormater(final DigitsFormater df)
	{
		super.applyDigitsFormater(df);
		_placeTab.setDigitsFormater(df);
		_transTab.setDigitsFormater(df);
		_seqGenPanel.setDigitsFormater(df);
	}
	
	@Override
	public void trash()
	{
		// Passing null empties each extra tab's models before the superclass clears its own state.
		_placeTab.setResult(null);
		_transTab.setResults(null);
		_seqGenPanel.setResults(null);
		super.trash();
	}
	
}
