/*
 * Groups the target outputs of one logical output by flow and builds the Swing component that
 * displays them. addFlowResult files each output into a per-flow holder with separate slots for
 * plain, nominal and reference outputs. It matches flows by name as well as by key, so a flow from
 * another document with the same name shares the stored entry. createPanel returns a single flow
 * panel, or a tabbed pane ordered by the flow comparator, built as a single-case or a
 * multi-document comparison panel depending on the isCompared flag.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputNominal;
import Petro.Computation.CATargetOutputRef;
import Petro.Computation.Ihm.Compared.OPanelOutputResultCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogFlow;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class OutputResultsPanel implements Comparable<OutputResultsPanel>
{
	private Logical _output;
	private Map<OLogFlow, FlowResults> flowResults = new HashMap<>();
	/**
	 * Name-keyed index to the same holders as flowResults, used to find the entry of a same-named
	 * flow.
	 */
	private Map<String, FlowResults> flowResultsMultiDoc = new HashMap<>();
	private Comparator<String> _comparator;
	private Comparator _flowComparator;
	private Document _doc;
	private OMocaCaseAnalysis _ca;
	private Map<Document, List<OMocaCaseAnalysis>> _caseAnalysis;
	private boolean _isCompared;
	private DigitsFormater _df;
	private DigitsFormater _dfPercent;

	public OutputResultsPanel(Logical log, Document doc, DigitsFormater df, DigitsFormater dfPercent,
			Comparator<String> comparator, Comparator flowComparator, boolean isCompared)
	{
		_output = log;
		_doc = doc;
		_isCompared = isCompared;
		_df = df;
		_dfPercent = dfPercent;
		_comparator = comparator;
		_flowComparator = flowComparator;
	}

	public OutputResultsPanel(Logical log, Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df,
			DigitsFormater dfPercent, Comparator<String> comparator,
			Comparator flowComparator, boolean isCompared)
	{
		// Uses the first key the map iterates as the document, or null when the map is empty.
		this(log, ca.keySet().stream().findFirst().orElse(null), df, dfPercent, comparator, flowComparator, isCompared);
		_caseAnalysis = ca;
	}

	public OutputResultsPanel(Logical log, Document doc, OMocaCaseAnalysis ca, DigitsFormater df,
			DigitsFormater dfPercent, Comparator<String> comparator,
			Comparator flowComparator, boolean isCompared)
	{
		this(log, doc, df, dfPercent, comparator, flowComparator, isCompared);
		_ca = ca;
	}

	public void addFlowResult(OLogFlow flow, CATargetOutput tgtOutput)
	{
		FlowResults flowRes = this.flowResults.get(flow);
		// True when any stored flow has the same toString as this one, even if it is a different
		// object.
		boolean flowResMultiDocExist = this.flowResults.keySet().stream()
				.anyMatch(f -> f.toString().equals(flow.toString()));
		// Si le flow ne correspond à aucune entrée, on réutilise le résultat
		// d'un flow de même nom (cas multi-doc)
		if (flowRes == null && !flowResMultiDocExist)
		{
			flowRes = new FlowResults(flow);
			this.flowResults.put(flow, flowRes);
			this.flowResultsMultiDoc.put(flow.toString(), flowRes);
		} else if (flowRes == null)
			flowRes = this.flowResultsMultiDoc.get(flow.toString());

		// A slot keeps only the last output set, so a second document's output of the same kind
		// replaces the first.
		flowRes.setResult(tgtOutput);
	}

	public Map<OLogFlow, FlowResults> getFlowResults()
	{
		return flowResults;
	}

	/**
	 * @return the output
	 */
	public Logical getOutput()
	{
		return _output;
	}

	public JComponent createPanel()
	{
		// A lone flow's panel is returned directly, and it is null when that flow has no plain
		// output.
		if (flowResults.size() == 1)
			return flowResults.values().iterator().next().createPanel();

		List<OLogFlow> orderedFlows = new ArrayList<OLogFlow>(flowResults.keySet());
		Collections.sort(orderedFlows, _flowComparator);

		Map<OLogFlow, JComponent> panels = new LinkedHashMap<OLogFlow, JComponent>();
		for (OLogFlow flow : orderedFlows)
		{
			FlowResults flowRes = flowResults.get(flow);
			JComponent panel = flowRes.createPanel();
			if (panel != null)
				panels.put(flow, panel);
			else
				flowResults.remove(flow);// tgtsprod est null => on ne peut pas
											// créer le panel => donc on
											// supprime le flow de la liste pour
											// ne pas prendre en compte cet
											// ensemble de résultat
		}
		// After flows without panels are removed, a single remaining flow is shown without tabs.
		// If none remain, an empty tabbed pane is returned.
		if (flowResults.size() == 1)
			return panels.values().iterator().next();

		JTabbedPane panes = new JTabbedPane();
		// Each tab is titled with the flow's "Name" property.
		panels.forEach((x, y) -> panes.add((String) x.getProperty("Name"), y));
		return panes;
	}

	public String getTitle()
	{
		if (flowResults.size() == 1)
			return _output.getProperty("Name") + " (" + flowResults.values().iterator().next().getTitle() + ")";
		else
			return (String) _output.getProperty("Name");
	}

	@Override
	public int compareTo(OutputResultsPanel o)
	{
		// Both flow sets are sorted with this panel's comparator, and only their first flows are
		// compared. get(0) requires each panel to hold at least one flow, and ties fall back to
		// comparing titles.
		List<OLogFlow> orderedFlows1 = new ArrayList<OLogFlow>(flowResults.keySet());
		Collections.sort(orderedFlows1, _flowComparator);
		List<OLogFlow> orderedFlows2 = new ArrayList<OLogFlow>(o.flowResults.keySet());
		Collections.sort(orderedFlows2, _flowComparator);

		int c = _flowComparator.compare(orderedFlows1.get(0), orderedFlows2.get(0));
		if (c != 0)
			return c;
		return _comparator.compare(getTitle(), o.getTitle());
	}

	class FlowResults
	{
		OLogFlow flow;
		CATargetOutput tgtsProd, tgtsProdN, tgtsProdRef;
		OPanelOutputResult panel;

		public FlowResults(OLogFlow flow)
		{
			this.flow = flow;
		}

		public void setResult(CATargetOutput tgtOutput)
		{
			// Nominal and reference outputs get their own slots, and any other output becomes the
			// main one.
			if (tgtOutput instanceof CATargetOutputNominal)
				tgtsProdN = tgtOutput;
			else if (tgtOutput instanceof CATargetOutputRef)
				tgtsProdRef = tgtOutput;
			else
				tgtsProd = tgtOutput;
		}

		public boolean canPanelBeCreated()
		{
			return tgtsProd != null;
		}

		public JComponent createPanel()
		{
			// The main output is required; the comparison output prefers the reference and may be
			// null.
			if (!canPanelBeCreated())
				return null;

			// The single-case panel uses _doc and _ca from the third constructor, and the compared
			// panel uses _caseAnalysis from the second.
			if (!_isCompared)
			{
				OPanelOutputResult pane = new OPanelOutputResult(_doc, _ca, _df, _dfPercent, tgtsProd,
						tgtsProdRef != null ? tgtsProdRef : tgtsProdN);
				return pane;
			} else
			{
				OPanelOutputResultCompared pane = new OPanelOutputResultCompared(_caseAnalysis, _df, _dfPercent, tgtsProd,
						tgtsProdRef != null ? tgtsProdRef : tgtsProdN);
				return pane;
			}
		}

		public String getTitle()
		{
			return (String) flow.getProperty("Name");
		}

	}
}
