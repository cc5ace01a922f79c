/*
 * Adds Petri-net worksheets to the Moca case-analysis export. After the base sheets, it writes
 * place sojourn times for all places and for specified places, then transition frequencies for all
 * and for specified transitions, then the transition history, and finally the parameters sheet.
 * Each result sheet takes a CAResult from the case analysis, passes it through the inherited
 * result predicate, wraps it in a table model and hands it to the writer.
 */
package Petri12.Computation;

import Computation.Case.CAResult;

import Cvt.Document;

import Moca.Computation.CmdExportMocaCA;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;
import Moca.Res.ResMoca;

import Petri12.Computation.Ihm.QMocaSoujournTimeTableModel;
import Petri12.Computation.Ihm.QMocaTransFreqTableModel;

import Util.Export.TableWriter;

import javax.swing.table.TableModel;

public class CmdExportQMocaCA  extends CmdExportMocaCA {

	public CmdExportQMocaCA(Document doc, QMocaCaseAnalysis ca, TableWriter writer) {
		super(doc, ca, writer);
	}

	/**
	 * Only delegates; the Petri-net sheets come from createLastWorkSheets.
	 */
	protected void createWorkSheets(TableWriter writer) throws Exception {
		super.createWorkSheets(writer);
	}

	@Override
	protected void createLastWorkSheets(TableWriter writer) throws Exception {
		// The call order sets the sheet order in the output, with the parameters sheet written
		// last.
		createWorkSheetAllPlaces(writer);
		createWorkSheetSpecPlaces(writer);
		
		createWorkSheetTransFreq(writer);
		createWorkSheetTransFreqSpec(writer);
		
		createWorkSheetTransHst(writer);
		
		createWorkCAParams(writer);
	}

	
	private void createWorkSheetAllPlaces(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_PLACE_SOJOURN_ALL_PLACES");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		CAResult res = ca.getCAResult(3, MocaComputeType.PLACE_SOUJOURN, null);
		// When a predicate is set and rejects the result, this sheet is skipped and the remaining
		// sheets are still written.
		if(_resultPredicate != null && !_resultPredicate.test(res))
			return;
		// A fresh model per sheet, filled through setResult before writing.
		QMocaSoujournTimeTableModel model = new QMocaSoujournTimeTableModel();
		model.setResult(res);
		writer.writeTable(title, model, false);
	}

	private void createWorkSheetSpecPlaces(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_PLACE_SOJOURN_SPECIF_PLACES");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		CAResult res = ca.getCAResult(3, MocaComputeType.PLACE_SOJOURN_SPECIF, null);
		if(_resultPredicate != null && !_resultPredicate.test(res))
			return;
		QMocaSoujournTimeTableModel model = new QMocaSoujournTimeTableModel();
		model.setResult(res);
		writer.writeTable(title, model, false);
	}

	private void createWorkSheetTransFreq(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_TRANS_FREQ_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		CAResult res = ca.getCAResult(4, MocaComputeType.TRANS_FREQ, null);
		if(_resultPredicate != null && !_resultPredicate.test(res))
			return;
		// Frequency sheets use the transition-frequency model instead of the sojourn model.
		QMocaTransFreqTableModel model = new QMocaTransFreqTableModel();
		model.setResult(res);
		writer.writeTable(title, model, false);
	}

	private void createWorkSheetTransFreqSpec(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_TRANS_FREQ_SPECIF_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		CAResult res = ca.getCAResult(4, MocaComputeType.TRANS_FREQ_SPECIF, null);
		if(_resultPredicate != null && !_resultPredicate.test(res))
			return;
		QMocaTransFreqTableModel model = new QMocaTransFreqTableModel();
		model.setResult(res);
		writer.writeTable(title, model, false);
	}

	private void createWorkSheetTransHst(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_TRANS_HST_TITLE");
		// The cast relies on the QMocaCaseAnalysis passed to the constructor. This sheet applies
		// the inherited _filter instead of the result predicate, so the predicate never skips it.
		QMocaCaseAnalysis ca = (QMocaCaseAnalysis)getCA();
		TableModel model = ca.getFullTransHSTTableModel(_filter);
		writer.writeTable(title, model, false);
	}
}
