/*
 * Variant of the by-name ES panel that puts an ES histogram panel on the right. It overrides the
 * panel factory, the formatter hook and selectES, and inherits the list, search and setResult
 * behaviour. The histogram panel is created during the superclass constructor through
 * createResultPanel.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Moca.Computation.Ihm.MocaResultESHstPanel;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.DigitsFormater;

import javax.swing.JPanel;

public class QResultESHstByNamePanel extends QResultESByNamePanel
{
	public QResultESHstByNamePanel(final QMocaCaseAnalysis ca)
	{
		super(ca);
	}
	
	@Override
	protected JPanel createResultPanel()
	{
		return new MocaResultESHstPanel();
	}
	
	@Override
	public void setDigitsFormater(final DigitsFormater df)
	{
		((MocaResultESHstPanel)_esPanel).setDigitsFormater(df);
	}
	
	@Override
	protected void selectES(final CATarget tgt)
	{
		// Nine histogram results, compute types for indices 1 to 9; unlike the base class, no
		// chronology and no parameters are passed.
		final CAResult _ess[] = new CAResult[9];
		for (int i = 0; i < _ess.length; i++)
		{
			// Slot i holds histogram compute type i + 1, so the nine slots cover types 1 to 9.
			_ess[i] = _ca.getCAResult(100, MocaComputeType.getESHSTcomputeType(i + 1), tgt);
		}
		((MocaResultESHstPanel)_esPanel).setResultES(_ess);
		((MocaResultESHstPanel)_esPanel).hideUnusedTabs();
	}
}
