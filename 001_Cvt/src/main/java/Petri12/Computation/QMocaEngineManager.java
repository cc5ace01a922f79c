/*
 * Runs Moca computations for QMocaCaseAnalysis. prepareComputation adds the interface-language
 * flag to the parameters. parseResult clears the old results and reads the result file through a
 * QMocaXMLReader. It then appends the reader's messages to StdErr and builds the specific sojourn
 * and frequency subsets from targets whose logical has SpecifResult set. createEmptyCaseAnalysis
 * and getModificationCommand supply the matching case analysis and parameter-editing command.
 */
package Petri12.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTargetVal;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Document;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManagerForVars;

import Petri12.Cmd.QCmdChangeMoca12Data;

import Util.Logging.GRIFMessageSaxParseException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileWriter;

import org.xml.sax.SAXParseException;

public class QMocaEngineManager extends MocaEngineManagerForVars {


	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err)
			throws ComputationException {

		super.prepareComputation(ca, helper, err);
		// Moca/English is true only when the application language is English. It is set after
		// super so it overrides any inherited value.
		ca.getParams().setProperty("Moca", "English", Appl.getAppl().getLanguage() == Appl.ENGLISH_LANGAGE);

	}


	protected QMocaXMLReader createXMLReader(CaseAnalysis ca, EngineComputeHelper helper) {
		// ca must be a QMocaCaseAnalysis, like those made by createEmptyCaseAnalysis.
		return new QMocaXMLReader((QMocaCaseAnalysis) ca, helper);
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		try {
			//Clear les résultats précédents
			ca.clearResults();

			File engineResult = ca.getFile("Result");
			// If the file is missing or shorter than 4 bytes, the method returns with the results
			// cleared and no specific subsets added.
			if (engineResult == null || !engineResult.exists() || engineResult.length() < 4) {
				return;
			}

			QMocaXMLReader v4Reader = createXMLReader(ca, helper);

			v4Reader.process(engineResult, false);

			String msg = v4Reader.getMessages().toString();
			if (!msg.isEmpty()) {
				File stdErr = ca.getFile("StdErr");
				// The writer opens in append mode, so earlier StdErr content is kept, and the
				// error check that reads StdErr also sees the reader's messages.
				FileWriter fr = new FileWriter(stdErr, true);
				fr.write(msg);
				fr.close();
			}
			//Calcule des calcul speciffc
			CAResult<MocaCAPointSojournTime> sojournAll = ca.getCAResult(3, MocaComputeType.PLACE_SOUJOURN, null);
			CAResult<MocaCAPointSojournTime> sojournSpecif = new CAResult<>();
			sojournSpecif.setComputeType(MocaComputeType.PLACE_SOJOURN_SPECIF);
			for (MocaCAPointSojournTime mocaCAPointSojournTime : sojournAll) {
				CATarget tgt = mocaCAPointSojournTime.getTarget();
				if(tgt instanceof CATargetLogical
						&& ((CATargetLogical)tgt).getLogical().getBoolProperty("SpecifResult")) {
					sojournSpecif.add(mocaCAPointSojournTime);
				}
			}
			// addResult files this under PLACE_SOJOURN_SPECIF, replacing the previous specific
			// result.
			ca.addResult(sojournSpecif);

			//	Fréquences de franchissement spécifiques
			CAResult<CAPointTargetVal> freqAll = ca.getCAResult(4, MocaComputeType.TRANS_FREQ, null);
			CAResult<CAPointTargetVal> freqSpecif = new CAResult<>();
			freqSpecif.setComputeType(MocaComputeType.TRANS_FREQ_SPECIF);
			for (CAPointTargetVal caPointTargetVal : freqAll) {
				CATarget tgt = caPointTargetVal.getTarget();
				if(tgt instanceof CATargetLogical
						&& ((CATargetLogical)tgt).getLogical().getBoolProperty("SpecifResult")) {
					freqSpecif.add(caPointTargetVal);
				}
			}
			ca.addResult(freqSpecif);
		} catch (SAXParseException spe) {
			// A SAX parse error is only logged, so the caller keeps whatever was read. Any other
			// failure is rethrown as WrongResultsComputationException.
			Loggeur.log(Loggeur.SEVERE, GRIFMessageSaxParseException.createMessage(spe));
		} catch (Exception e) {
			Loggeur.log(e);
			throw new WrongResultsComputationException(ca, e.getMessage());
		}

	}

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		QMocaCaseAnalysis ca = new QMocaCaseAnalysis();
		ca.setCAType(type);
		ca.setName("default-Moca");
		return ca;
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new QCmdChangeMoca12Data(doc, ca);
	}

}
