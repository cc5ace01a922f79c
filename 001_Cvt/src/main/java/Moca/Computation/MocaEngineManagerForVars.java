package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;

import Util.Logging.GRIFMessageSaxParseException;
import Util.Logging.Loggeur;

import java.io.File;

import org.xml.sax.SAXParseException;

public class MocaEngineManagerForVars extends MocaEngineManager {
	/**
	 * Parses the calculation result to create the dynamic result tree of the case analysis.
	 * 
	 * @param helper
	 *            the computation helper.
	 * @param ca
	 *            the case analysis with all its results.
	 */
	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		try {
			ca.clearResults();
			File engineResult = ca.getFile("Result");
			// Result files shorter than 4 bytes are treated as empty and leave the results cleared
			// without parsing.
			if (engineResult != null && engineResult.exists() && engineResult.length() >= 4) {
				// XML parsing, construction of the generic result tree...
				MocaXMLReaderForVars v4Reader = new MocaXMLReaderForVars((MocaCaseAnalysisForVars) ca, helper);
				v4Reader.process(engineResult, false);
				ca.addWarning(v4Reader.getMessages().toString());
			}

		} catch (SAXParseException spe) {
			// An XML syntax error is only logged; it does not raise a wrong-results exception, so
			// results parsed before the error are kept.
			Loggeur.log(Loggeur.SEVERE, GRIFMessageSaxParseException.createMessage(spe));
		} catch (Exception e) {
			// Conversion en exception plus générale
			e.printStackTrace();
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
	}

	/**
	 * Creates an empty MocaCaseAnalysisForVars to fullfit when creating and importing case analysis.
	 */
	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		MocaCaseAnalysisForVars ca = new MocaCaseAnalysisForVars();
		ca.setName("default-Moca");
		ca.setCAType(type);
		return ca;
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new CmdComputeMoca(doc, ca);
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new CmdChangeMoca12DataV2(doc, ca);
	}
}
