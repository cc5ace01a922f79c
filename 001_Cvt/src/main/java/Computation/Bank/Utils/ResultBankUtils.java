package Computation.Bank.Utils;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.Export.ResultsExporterXLSX;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Document;

import java.io.File;

public abstract class ResultBankUtils {
	private ResultBankUtils() {
	}

	/**
	 * Returns without writing anything when the document or the analysis is null.
	 */
	public static void exportSimplifiedResults(File f, Document doc, CaseAnalysis ca) throws Exception {
		if (doc == null || ca == null)
			return;

		ResultBank bank = doc.getResultBank();
		// Loads the analysis into the document's result bank. The synthesis box is then prepared
		// with registration turned off and passed to ResultsExporterXLSX, which writes it to f.
		bank.loadCaseAnalysis(doc, ca);

		BoxComputationSynth box = bank.getBoxExportSynth(doc, ca);
		if (box == null)
			throw new IllegalArgumentException("The simplified box can not be created for a caseanalysis of type " + ca.getClass());

		box.setRegister(false);
		box.initWindowForExport();

		ResultsExporterXLSX cmd = new ResultsExporterXLSX(box);
		cmd.setFile(f);
		cmd.export();
	}
}
