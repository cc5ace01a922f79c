package Markov.Computation;

import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;

import java.awt.Window;

/**
 * Result box of a Markov case analysis; it shows the Markov result tabs.
 */
public class MCAResultBox extends CAResultBox {

	public MCAResultBox(Window parent, Document doc, MCaseAnalysis ca) {
		super(parent, doc, ca);
	}

	@Override
	public CAResultTabsPanel createPanelResults() {
		// The cast holds because the constructor only accepts an MCaseAnalysis.
		return new MCAResultTabsPanel(_doc, (MCaseAnalysis) _ca);
	}

	@Override
	protected String getWarnings() {
		// Markov results never add warnings to the box.
		return "";
	}
}
