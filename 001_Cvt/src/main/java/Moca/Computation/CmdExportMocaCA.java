/*
 * Exports one Moca case analysis as a series of table sheets. It writes one sheet per statistics
 * compute type, then the ES histogram, fixed-step, equi, defined and chrono tables, and finally
 * the parameters sheet. Every table comes from the MocaCaseAnalysisForVars returned by getCA and
 * is passed _filter. setResultPredicate builds _filter, so it must be called before export for the
 * predicate to apply; with no predicate every table request receives a null filter.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.CmdExportCA;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Moca.Res.ResMoca;

import Util.Export.TableWriter;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.table.TableModel;

/**
 * Allows exporting a Moca Case Analysis through a table writer.
 */
public class CmdExportMocaCA extends CmdExportCA
 {
	/**
	 * The CA is typed as MocaCaseAnalysisForVars because each sheet method casts getCA() back to
	 * that class.
	 */
	public CmdExportMocaCA(Document doc, MocaCaseAnalysisForVars ca, TableWriter writer)
	 {
		super(doc, ca, writer);
	 }

	/** Filter to get only the desired results */
	protected MocaCaseAnalysisForVars.Filter _filter;

	/**
	 * {@inheritDoc}
	 * <br>Creates the specific filter
	 */
	@Override
	public void setResultPredicate(final Predicate<CAResult> resultPredicate)
	 {
		super.setResultPredicate(resultPredicate);
		if (resultPredicate != null)
		 {
			// The predicate is wrapped so that every target passes and only results matching the
			// predicate are kept.
			_filter = new MocaCaseAnalysisForVars.Filter()
			 {
				public boolean accept(CATarget tgt)
				 {
					return true; // no predicate on target
				 }

				public boolean accept(CAResult res)
				 {
					return resultPredicate.test(res);
				 }
			 };
		 } else
		_filter = null;
	 }

	/**
	 * {@inheritDoc}
	 * <br>Creates the statistics sheets, then the last sheets.
	 */
	@Override
	protected void createWorkSheets(TableWriter writer)
		throws Exception
	 {
		// The sheet order written here is the order the writer receives the tables.
		createWorkSheetFullES(writer);
		createWorkSheetFullESHST(writer);
		createWorkSheetFullHSTFixedStep(writer);
		createWorkSheetFullHSTEqui(writer);
		createWorkSheetFullHSTDefined(writer);
		createWorkSheetFullESChro(writer);
		// Kept last so the parameters sheet follows every result sheet; an override of
		// createLastWorkSheets changes only this tail.
		createLastWorkSheets(writer);
	 }
	
	/**
	 * Creates the last workbook sheets containing the parameter values.
	 * !!! Warning !!! it always create params at the end
	 */
	protected void createLastWorkSheets(TableWriter writer)
		throws Exception
	 {
		createWorkCAParams(writer);
	 }

	private void createWorkSheetFullES(TableWriter writer) throws Exception {
		// Writes one sheet per STAT compute type, named by the type's code. The filtered results
		// are laid out by target and point time, together with the CA's modified parameters.
		for (MocaComputeType type : MocaComputeType.getComputeTypes(MocaComputeType.MocaComputeSubType.STAT)) {
			MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
			List<CAResult> results = ca.getFullESTableModelByMocaComputeType(_filter, type);
			
			TargetTypePointTableModel model = new TargetTypePointTableModel(ca, new MocaCAPointTime(), ca.getModifiedParameters());
			model.setResult(results);
			
			writer.writeTable(type.getCode(), model, false);
		}
	 }

	private void createWorkSheetFullESHST(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_ES_HST_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		// Unlike the per-type sheets, this and the following sheets are each a single table with a
		// localized title, taken directly from the CA with the same filter.
		TableModel model = ca.getFullESHSTTableModel(_filter);

		writer.writeTable(title, model, false);
 	 }

	private void createWorkSheetFullHSTFixedStep(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_ES_HSTFIX_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		TableModel model = ca.getFullHSTFixedStepTableModel(_filter);

		writer.writeTable(title, model, false);
	 }
	private void createWorkSheetFullHSTEqui(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_ES_HSTEQUI_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		TableModel model = ca.getFullHSTEquiTableModel(_filter);

		writer.writeTable(title, model, false);
	 }
	private void createWorkSheetFullHSTDefined(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_ES_HSTDEFINED_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		TableModel model = ca.getFullHSTDefinedTableModel(_filter);

		writer.writeTable(title, model, false);
	 }
	private void createWorkSheetFullESChro(TableWriter writer) throws Exception {
		String title = ResMoca.getString("DLG_ES_CHRO_TITLE");
		MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)getCA();
		TableModel model = ca.getFullESChroTableModel(_filter);

		writer.writeTable(title, model, false);
	 }
}
