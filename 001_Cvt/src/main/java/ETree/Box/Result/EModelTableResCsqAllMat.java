/*
 * Table model that shows one severity and acceptability block for every matrix key in the case
 * analysis's risk-frequency map. Keys that do not match a matrix model in the computed document
 * are skipped. When no key matches, every delegate is removed, the name column included, so the
 * table is left without columns.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import Risk.Doc.DLogState;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class EModelTableResCsqAllMat extends EModelTableResCsq {
	public EModelTableResCsqAllMat(Appl appl,
			CaseAnalysisRiskMatrix ca,
	  		boolean withAss,
			boolean withAch) {
		super(appl, ca, withAss, withAch);
	}
	
	@Override
	public void buildModel(final Document doc, final Document computedDoc) {
		// Removes the previous delegates so that the columns are rebuilt from the start.
		clearDelegates();
		final DataManager resMng = computedDoc.getLogicalManager();
		CaseAnalysisRiskMatrix bddca = (CaseAnalysisRiskMatrix)getCA();
		Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> map = bddca.getRiskFreqMap();
		Set<Map.Entry<CATarget, Map<CATarget, BDDCAResult<CAPoint>>>>  entries = map.entrySet();

		addDelegate(new ModelTableLogPropName(this) {
			@Override
			public Logical getLogical(int row) {
				// Rows are taken to be consequences. When one has exactly one "Consequence" parent
				// user and that parent is a DLogState, the row shows the state instead.
				LogConsequence log = (LogConsequence)super.getLogical(row);
				Collection<Logical> logs = log.getParentUsers("Consequence");
				if (logs != null && logs.size() == 1) {
					Logical logParent = logs.iterator().next();
					if (logParent instanceof DLogState) {
						return logParent;
					}
				}
				return log;
			}
		});
		reconstructDeleguateTable();
		
		// construire le model
		_groups.content.add(new ModelGroupCol(0));
		boolean added = false;
		for (Map.Entry<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> entry : entries) {
			CATarget matrix = entry.getKey();
			// Keys are matched by target name against the matrix models of the computed document.
			LogMatrixModel mat = (LogMatrixModel)resMng.findByName(DataTypes.MATRIX_MODELS, matrix.getTargetName());
			if (mat == null)					
				continue;
			
			final ModelGroup grp = buildModel(doc, computedDoc, mat);
			// Each whole matrix group is kept, so every matrix title becomes a top header over its
			// own severity and phase columns.
			_groups.content.add(grp);
			added = true;
		}
		
		if (!added) {
			clearDelegates();
		}
		this.reconstructDeleguateTable();
		this.refreshDoc(computedDoc);
	}	
}
