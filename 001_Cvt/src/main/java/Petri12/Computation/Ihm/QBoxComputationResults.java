/*
 * Builds a results dialog for a variable case analysis on top of the synthesis box superclass. The
 * constructor sets up the dialog and an empty tabbed pane. createTabPanels rebuilds that pane on
 * each call, adding the observed-variables tab and then the parameter tab. getHTMLWarnings joins
 * the analysis warnings and the result-box warnings for the same analysis into one HTML string.
 */
package Petri12.Computation.Ihm;

import Computation.Ihm.BoxComputationSynth;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Moca.Computation.Ihm.MocaResultBoxForVars;
import Moca.Computation.MocaCaseAnalysisForVars;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class QBoxComputationResults extends BoxComputationSynth
{
	public QBoxComputationResults(final Window parent, final Document doc, final MocaCaseAnalysisForVars ca)
	{
		super(parent, doc, ca);
		initDF();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(1000, 800));
		// Gives _tabbedPane an empty pane so it is not null before createTabPanels runs and
		// replaces it.
		_tabbedPane = new JTabbedPane();
	}
	
	@Override
	public MocaCaseAnalysisForVars getCA()
	{
		return (MocaCaseAnalysisForVars)_ca;
	}
	
	/**
	 * This box registers no options listener, so both hooks are left empty.
	 */
	@Override
	protected void addOptionsListener()
	{
	}
	
	@Override
	protected void removeOptionsListener()
	{
	}
	
	@Override
	protected JTabbedPane createTabPanels(final boolean register)
	{
		// Each call starts from a fresh pane, so calling this again never stacks tabs from an
		// earlier build; the register flag is not read here.
		_tabbedPane = new JTabbedPane();
		createPanelVarObserved();
		createPanelParam();
		return _tabbedPane;
	}
	
	@Override
	protected String getHTMLWarnings()
	{
		// With no analysis there is nothing to report, so the result is an empty string rather
		// than null.
		if (_ca == null)
			return "";
		final String caWarning = _ca.getWarnings();
		final StringBuilder sb = new StringBuilder();
		if (caWarning != null && !caWarning.isEmpty())
			sb.append(caWarning);
		final String boxWarning = MocaResultBoxForVars.getWarnings(getCA());
		if (boxWarning != null && !boxWarning.isEmpty())
		{
			// The break goes in only between two non-empty parts: warnings A and B give "A<br/>B",
			// while only B gives "B".
			if (sb.length() > 0)
				sb.append("<br/>");
			sb.append(boxWarning);
		}
		return sb.toString();
	}
	
	protected void createPanelVarObserved()
	{
		final QPanelVarObserved pane = new QPanelVarObserved(_doc, getCA(), _df);
		final CvtJTabbedPanelEX innerPane = pane.getPanel();
		// A panel with no data is neither registered for export nor added as a tab, so the dialog
		// can end up with only the parameter tab.
		if (!innerPane.containsData())
			return;
		registerPaneForExport(pane);
		_tabbedPane.addTab(ResCvt.getString(innerPane.getKeyTitle()), innerPane);
	}
}
