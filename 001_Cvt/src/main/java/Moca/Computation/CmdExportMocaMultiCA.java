/*
 * Exports one Moca compute type across several case analyses as a single merged table.
 * getComputeTypes reports only the type given at construction. getCAAppender returns a MyAppender;
 * for each CA passed to its accept, the appender picks the results matching that type, keeps those
 * of the chosen target, wraps them in a table model and stores it. getModel merges the stored
 * models, and getTitle returns the title built during the accept calls.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportMultiCA;
import Computation.ComputeType;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Moca.Res.ResMoca;

import Util.Export.TableWriter;
import Util.Swing.Table.RawMergingTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Allows exporting results of several Moca Case Analysis through a table writer.
 */
public class CmdExportMocaMultiCA extends CmdExportMultiCA
 {
	/**
	 * Constructor.
	 * @param mocaComputeType - type of calcul 
	 */
	public CmdExportMocaMultiCA(Document doc, java.util.List<CaseAnalysis > ca,
		TableWriter writer, CATarget caTarget, MocaComputeType mocaComputeType)
	 {
		super(doc, ca, writer, caTarget);
		// The compute type is fixed for the whole export and decides which result table getResults
		// reads from each CA.
		_mocaComputeType = mocaComputeType;
	 }

	private MocaComputeType _mocaComputeType;
	
	@Override
	protected ComputeType[] getComputeTypes()
	 {
		return new ComputeType[] {_mocaComputeType};
	 }
	
	/**
	 * {@inheritDoc}
	 * <br>Creates an appender merging the result tables of each CA.
	 */
	@Override
	protected AppenderCA getCAAppender(ComputeType computeType)
	 {
		// A fresh appender per call, so models and title are never carried over between compute
		// types.
		return new MyAppender();
	 }
	
	private class MyAppender
	 implements
		AppenderCA
	 {
		/**
		 * One model per accepted CA, in the order the CAs were accepted.
		 */
		List<TableModel> _models = new ArrayList<TableModel>();
		
		StringBuilder title = new StringBuilder();
		
		/**
		 * Gets the result table models.
		 * @return the result table model
		 */
		public TableModel getModel()
		 {
			// A new merging model is built on each call from the list as it stands at that moment.
			return new RawMergingTableModel(_models); 
		 }
		
		/**
		 * Gets the result table name.
		 * @return the result table name
		 */
		public String getTitle()
		 {
			return title.toString();
		 }
		
		/**
		 * Designates an other CA to be added to the result as other columns.
		 * @param caDest the destination CA
		 */
		public void accept(CaseAnalysis caDest)
		 {
			// Each accepted CA must be a MocaCaseAnalysisForVars, or this cast fails.
			MocaCaseAnalysisForVars nodeCa = (MocaCaseAnalysisForVars)caDest;
			StringBuilder titleSB = new StringBuilder();
			// With a target, its name prefixes the result-type title, e.g. a target named T1 gives
			// "T1 - " followed by that title.
			if (_caTarget != null)
				titleSB.append(_caTarget.getTargetName() + " - ");						
			// getResults appends the type title to titleSB as a side effect and may return null.
			// filterOnTgt turns null into an empty list, so a CA with no matching results still
			// adds an empty model.
			java.util.List<CAResult> results = filterOnTgt(getResults(nodeCa, titleSB), _caTarget);
			TargetTypePointTableModel model = new TargetTypePointTableModel(nodeCa, new MocaCAPointTime(), nodeCa.getModifiedParameters());
			model.setResult(results);
			_models.add(model);
			
			// titleSB depends only on the fixed target and compute type, so it is the same for
			// every CA. The title is therefore appended on the first accept only.
			if (title.isEmpty() || !title.toString().contentEquals(titleSB))
				title.append(titleSB);
		 }

		private List<CAResult> getResults(MocaCaseAnalysisForVars nodeCa,
				StringBuilder titleSB) {
			// A type with a sub-type selects one of the statistics tables, and its list is fetched
			// unfiltered (null filter) for this compute type.
			if(_mocaComputeType.getSubType() != null) {
				if(_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT)) {
					titleSB.append(ResMoca.getString("DLG_ES_ES_TITLE"));
					return nodeCa.getFullESTableModelByMocaComputeType(null, _mocaComputeType);
				}
				else if(_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_HST)) {
					titleSB.append(ResMoca.getString("DLG_ES_HST_TITLE"));
					return nodeCa.getFullESHSTTableModelByMocaComputeType(null, _mocaComputeType);
				}
				else if(_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_EQUI)) {
					titleSB.append(ResMoca.getString("DLG_ES_HSTEQUI_TITLE"));
					return nodeCa.getFullHSTEquiTableModelByMocaComputeType(null, _mocaComputeType);
				}
				else if(_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_DEFINED)) {
					titleSB.append(ResMoca.getString("DLG_ES_HSTDEFINED_TITLE"));
					return nodeCa.getFullHSTDefinedTableModelByMocaComputeType(null, _mocaComputeType);
				}
				else if(_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_FIX)) {
					titleSB.append(ResMoca.getString("DLG_ES_HSTFIX_TITLE"));
					return nodeCa.getFullHSTFixedStepTableModelByMocaComputeType(null, _mocaComputeType);
				}
				else if(_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.CHRO)) {
					titleSB.append(ResMoca.getString("DLG_ES_CHRO_TITLE"));
					return nodeCa.getFullESChroTableModelByMocaComputeType(null, _mocaComputeType);
				}
			}
			else {
				// A type without a sub-type is fetched as a single result through getCAResult(3,
				// type, null) and wrapped in a list.
				if (_mocaComputeType.equals(MocaComputeType.PLACE_SOUJOURN)) {
					titleSB.append(ResMoca.getString("DLG_PLACE_SOJOURN_ALL_PLACES"));
					return returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.PLACE_SOUJOURN, null));
				}
				else if (_mocaComputeType.equals(MocaComputeType.PLACE_SOJOURN_SPECIF)) {
					titleSB.append(ResMoca.getString("DLG_PLACE_SOJOURN_SPECIF_PLACES"));
					return returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.PLACE_SOJOURN_SPECIF, null));
				}
				else if (_mocaComputeType.equals(MocaComputeType.TRANS_FREQ)) {
					titleSB.append(ResMoca.getString("DLG_TRANS_FREQ_TITLE"));
					return returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.TRANS_FREQ, null));
				}
				else if (_mocaComputeType.equals(MocaComputeType.TRANS_FREQ_SPECIF)) {
					titleSB.append(ResMoca.getString("DLG_TRANS_FREQ_SPECIF_TITLE"));
					return returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.TRANS_FREQ_SPECIF, null));
				}
				else if (_mocaComputeType.equals(MocaComputeType.TRANS_HISTO)) {
					titleSB.append(ResMoca.getString("DLG_TRANS_HST_TITLE"));
					return returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.TRANS_HISTO, null));
				}			
			}
			// Reached by any type not matched above, including a sub-type outside the checked
			// ones. No title text has been added at this point.
			return null;
		}
		
		/**
		 * A missing result gives an empty list rather than a list holding null.
		 */
		private java.util.List<CAResult> returnListOfResults(CAResult res) {
			List<CAResult> results = new ArrayList<CAResult>();
			if(res != null)
				results.add(res);			
			return results;
		}
		
		/**
		 * Uses this object to filter the given list of results based on a
		 * target predicate.
		 * @param results the results to be filtered
		 * @param tgt the target of interest
		 * @return the list of results with target <b>tgt</b>
		 */
		private java.util.List<CAResult> filterOnTgt(java.util.List<CAResult> results, CATarget tgt)
		 {
			java.util.List<CAResult> filteredRes = new ArrayList<CAResult>();
			// Null input yields an empty list, which accept still turns into a model.
			if (results == null)
				return filteredRes;

			for (CAResult res : results)
			 {
				// Null entries are dropped before their target is read.
				if (res == null)
					continue;
				CATarget tg = res.getTarget();
				// With no target every non-null result is kept; otherwise only results whose
				// target equals tgt are kept.
				if (tgt == null)
				 {
					filteredRes.add(res);
				 } else if (tg.equals(tgt))
				 {
					filteredRes.add(res);
				 }
			 }
			return filteredRes;
		 } 
	 }
 }
