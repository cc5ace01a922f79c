/*
 * Before showing the synthesis results of a Moca case analysis, the code reads that run's StdErr
 * file and decides whether the display may go on. The static checkErrors returns true to go on. If
 * it finds a loop error, it opens a loop analysis box made by the supplied factory. For other
 * errors it shows a modal error box. firstdo runs that check with loop detection and the
 * overridable createLoopAnalysisBox, then turns modality off before handing over to the
 * superclass.
 */
package Petri12.Computation;

import Computation.CmdShowSynthesisResults;

import Cvt.Box.BoxLaunchError;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.MocaLoopFinder;

import Petri12.Box.QBoxLoopAnalysis;

import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.function.BiFunction;

public class QCmdShowSynthesisResults extends CmdShowSynthesisResults {

	public QCmdShowSynthesisResults(Window parent, Document doc, MocaCaseAnalysisForVars ca) {
		super(parent, doc, ca);
	}
	public QCmdShowSynthesisResults(Window parent, Document doc) {
		super(parent, doc);
	}

	@Override
	public void firstdo() {
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars) _ca;
		if(!checkErrors(_parent, _doc, ca, true, this::createLoopAnalysisBox)) {
			return;
		}

		// This is set before super.firstdo() so that the superclass runs with the non-modal
		// setting.
		setModal(false);
		super.firstdo();

	}

	protected QBoxLoopAnalysis createLoopAnalysisBox(Window parent, Document doc) {
		return new QBoxLoopAnalysis(parent, doc);
	}

	public static boolean checkErrors(Window parent, Document doc, MocaCaseAnalysisForVars ca, boolean checkLoop,
			BiFunction<Window, Document, QBoxLoopAnalysis> loopAnalysisBoxCreator) {
		StringBuilder errors = new StringBuilder();
		File err = null;
		try {
			err = ca.getFile("StdErr");
			FileCopyUtility.read(err, errors);
		} catch (IOException e) {
			Loggeur.log(e);
		}
		if (errors.length() == 0) {
			if(!ca.isWithResult()) {
				CvtOptionPane.showMessageDialog(parent, ResCvt.getString("DLG_CASEANALYSIS_NORESULTS"));
				return false;
			}
			return true;
		}
		// This is true when at least one histogram was computed. Together with the
		// Moca/ContinueOnError flag, it lets results show despite errors.
		boolean histoDones = ca.getParams().getLongProperty("Moca",
				"NbHstDone") > 0;
		if (ca.getParams().isProperty("Moca", "ContinueOnError")
				&& histoDones) {
			return true;
		}

		if(checkLoop) {
			MocaLoopFinder finder = new MocaLoopFinder();
			try {
				finder.parseFile(err);
			} catch (Exception e) {
				Loggeur.log(e);
				// If the error file cannot be parsed, the display stops and no error box is shown.
				return false;
			}
			if(finder.loopError()) {
				finder.run();
				QBoxLoopAnalysis loopbox = loopAnalysisBoxCreator.apply(parent, doc);
				loopbox.setMocaLoopFinder(finder);
				loopbox.DoVisible();
				return false;
			}
		}
		// Erreur "Balance allocation not nul" : ignorée, pas d'affichage
		if (errors.toString().contains("Balance allocation not nul")) {
			return true;
		}
		displayErrors(parent, errors.toString());
		// After the errors are shown, results still open only if some histograms were computed.
		return histoDones;
	}
	private static void displayErrors(Window parent, String errors) {
		BoxLaunchError errbox = new BoxLaunchError(parent,
				ResCvt.getString("GLOBAL_ERROR"));
		errbox.append(errors);
		errbox.DoModal();
	}
}
