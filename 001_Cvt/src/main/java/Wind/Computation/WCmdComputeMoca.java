package Wind.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import java.awt.Window;

/**
 * Commande de calcul d'une configuration de type Moca
 * destinee a etre utilisee dans GRIF Wind uniquement pour
 * le parametrage du display.
 *
 */
public class WCmdComputeMoca extends CmdComputeMoca {

	/**
	 * Moca computation command for Wind documents. It differs from its parent only in the result
	 * displayer it uses.
	 */
	public WCmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute,
			CaseAnalysis caDest) {
		super(doc, parent, caCompute, caDest);
	}

	public WCmdComputeMoca(Document doc, Window parent) {
		super(doc, parent);
	}

	public WCmdComputeMoca(Document doc, Window parent, CaseAnalysis dest) {
		super(doc, parent, dest);
	}

	public WCmdComputeMoca(Document doc, CaseAnalysis dest) {
		super(doc, dest);
	}

	public WCmdComputeMoca(Document doc) {
		super(doc);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc,
			CaseAnalysis caCompute, CaseAnalysis caDest) {
		// Results are shown by WResultDisplayer, which picks between the sequential display and
		// the synthesis display.
		return new WResultDisplayer(doc, caCompute, caDest);
	}

}
