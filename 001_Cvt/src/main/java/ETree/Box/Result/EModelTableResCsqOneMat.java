/*
 * Table model like the all-matrix variant, but limited to the one matrix target given to its
 * constructor. Columns are built only when that target is a CATargetLogical whose name resolves to
 * a matrix model in the computed document; otherwise every delegate is removed. The matrix group
 * is flattened into the root, so there is no matrix title header. Phase headers appear only when
 * both phases are shown.
 */
package ETree.Box.Result;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import Risk.Doc.DLogState;

import java.util.Collection;

public class EModelTableResCsqOneMat extends EModelTableResCsq {
	
	/** la matrice a afficher */
	private CATarget	_matrix;
	
	public EModelTableResCsqOneMat(
			Appl appl,
			CaseAnalysisRiskMatrix ca,
			CATarget matrix,
	  		boolean withAss,
			boolean withAch) {
		super(appl, ca, withAss, withAch);
		_matrix = matrix;
	}

	@Override
	public void buildModel(final Document doc, final Document computedDoc) {
		clearDelegates();
		final DataManager resMng = computedDoc.getLogicalManager();
		boolean added = false;
		// A target that is not a logical target leaves added false, so the model ends up with no
		// columns.
		if (_matrix instanceof CATargetLogical) {
			addDelegate(new ModelTableLogPropName(this) {
				@Override
				public Logical getLogical(int row) {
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
			_groups.content.add(new ModelGroupCol(0));
			// The target is looked up by name among the computed document's matrix models.
			final LogMatrixModel mat = (LogMatrixModel)resMng.findByName(DataTypes.MATRIX_MODELS, _matrix.getTargetName());
			if (mat != null) {
				final ModelGroup grp = buildModel(doc, computedDoc, mat);
				// Flattening puts the severity column at top level, where it stays ungrouped, and
				// turns any phase subgroups into top headers.
				_groups.content.addAll(grp.content);
				added = true;
			}
		}
		// Without a resolved matrix, the name column added above is dropped too.
		if (!added) {
			clearDelegates();
		}
		this.reconstructDeleguateTable();
		this.refreshDoc(computedDoc);
	}
}
