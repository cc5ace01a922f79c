/*
 * Specializes the variable result box for a QMocaCaseAnalysis, so that its results panel is the
 * tab panel carrying the place, transition and sequence tabs.
 */
package Petri12.Computation.Ihm;

import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;

import Moca.Computation.Ihm.MocaResultBoxForVars;

import Petri12.Computation.QMocaCaseAnalysis;

import java.awt.Window;

public class QMocaResultBox extends MocaResultBoxForVars
{
	public QMocaResultBox(final Window parent, final Document doc, final QMocaCaseAnalysis ca)
	{
		super(parent, doc, ca);
	}
	
	@Override
	public CAResultTabsPanel createPanelResults()
	{
		return new QMocaResultTabsPanel(_doc, (QMocaCaseAnalysis)_ca);
	}
}
