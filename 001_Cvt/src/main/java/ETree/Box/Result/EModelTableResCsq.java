/*
 * Builds a read-only Swing table model of consequences in which each risk matrix contributes a
 * severity column, then a frequency column and an acceptability column for the current phase, the
 * revised phase, or both. Columns come from delegate models added in sequence. Each builder reads
 * getColumnCount() before adding its delegate, and records that start index as a ModelGroupCol in
 * a tree of ModelGroup objects rooted at _groups. Subclasses fill that tree in
 * buildModel(Document, Document). createGroupModel then copies the tree onto a
 * GroupableTableHeader, so it has to run after buildModel, on a table that uses this model. Cell
 * values are read from _ca for each consequence row and phase.
 */
package ETree.Box.Result;

import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Res.ResETree;
import ETree.Tables.AcceptabilityRenderer;

import Risk.Res.ResRisk;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.RateUnit;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class EModelTableResCsq extends ModelTableLogWithDelegates {
	/**
	 * Case analysis that supplies the per-consequence risk-matrix points and the parameters used
	 * for display units and renderers.
	 */
	protected CaseAnalysisRiskMatrix	_ca;
	/** afficher les colonnes du risque actuel */
	private boolean	_withAss;
	/** afficher les colonnes du risque revise */
	private boolean	_withAch;
	
	/**
	 * Root of the header tree; its title is null and it never becomes a header. Its content mixes
	 * ModelGroupCol entries, which stay ungrouped, with ModelGroup children, which become
	 * top-level headers.
	 */
	protected ModelGroup _groups = new ModelGroup(null);
	
	public EModelTableResCsq(Appl appl,
							  CaseAnalysisRiskMatrix ca,
							  boolean withAss,
							  boolean withAch) {
		super(appl, 44);
		_ca     = ca;
		_withAss = withAss;
		_withAch = withAch;
	}
	
	public CAParams 			getCAOptions()		{ return _ca.getParams(); }
	public CaseAnalysis 			getCA() 		{ return _ca; }

	private RateUnit getFreqUnit() {
		// The preferred display unit is a string property under "Display"/"PreferredUnitRate" in
		// the case-analysis parameters. It sets both the frequency column title and that column's
		// renderer.
		return RateUnit.getUnit((String)getCAOptions().getProperty("Display", "PreferredUnitRate"));
	}
	
	public abstract void buildModel(Document doc, Document computedDoc);

	/**
	 * Does nothing unless the table uses this kind of model and has a header. The header must be a
	 * GroupableTableHeader, or the cast fails.
	 */
	public void createGroupModel(JTable table) {
		TableModel tm = table.getModel();
		if (!(tm instanceof EModelTableResCsq))	return;
		
		GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
		if (header == null)			return; 
					
        TableColumnModel cm = table.getColumnModel();
		assert(cm == header.getColumnModel());

		// Clearing first lets the header be regrouped after a rebuild without keeping earlier
		// groups.
		header.clear();
		for (Object o : _groups.content) {
			if (o instanceof ModelGroupCol)	continue;
			
			assert(o instanceof ModelGroup);
			ModelGroup mg = (ModelGroup)o;
			
			ColumnGroup parent = new ColumnGroup(header, mg.title);
			for (Object o2 : mg.content) {
				if (o2 instanceof ModelGroupCol) {
					// A ModelGroupCol stores a model index, but TableColumnModel is indexed by
					// view position, so the index is converted before the column is fetched.
					parent.add(cm.getColumn( table.convertColumnIndexToView( ((ModelGroupCol)o2).modelIdx ) ));
					continue;
				}
				
				assert(o2 instanceof ModelGroup);
				ModelGroup mg2 = (ModelGroup)o2;
				
				ColumnGroup parent2 = new ColumnGroup(header, mg2.title);				
				// Only three levels are read here: matrix, phase, then columns. A deeper
				// ModelGroup at this level would be silently skipped.
				for (Object o3 : mg2.content) {
					assert(o3 instanceof ModelGroupCol);
					if (o3 instanceof ModelGroupCol) {
						parent2.add(cm.getColumn( table.convertColumnIndexToView( ((ModelGroupCol)o3).modelIdx )));
					}
				}
				parent.add(parent2);
			}
			header.addColumnGroup(parent);
		}		
	}
	
	/**
	 * Header group node. content is a raw list that holds ModelGroupCol or nested ModelGroup
	 * entries.
	 */
	public class ModelGroup {
		String title;
		ArrayList content = new ArrayList();
		
		public ModelGroup(String title) {
			this.title = title;
		}
	}
	/**
	 * Leaf of the header tree that holds one model column index.
	 */
	public class ModelGroupCol {
		int modelIdx;
		public ModelGroupCol(int idx)			{ modelIdx = idx; }
	}

	/**
	 * Construire le modele de base, gravite
	 */
	protected ModelGroup buildModel(Document doc, Document computedDoc, final LogMatrixModel mat) {
		// Example: with only the name column present, severity goes at index 1. With both phases
		// on, the current-phase columns then take 2 and 3, and the revised-phase columns take 4
		// and 5. With neither phase on, the group holds only the severity column.
		int baseStartIdx = getColumnCount();
		ModelGroup grp = new ModelGroup(mat.getUserUnderstandableName());
		grp.content.add(new ModelGroupCol(baseStartIdx));
		
		addDelegate(new EModelTableDelegateSeverity(this) {
			@Override
			protected LogConsequence.MinimalObjectifFreq getValues(LogConsequence csq) {
				return csq.getValues(mat);
			}
			@Override
			public String getColumnName(int column) {
				return ResCvt.msgFormat("DLG_RESULT_GRAVITY_MSG", mat.getProperty("RiskUnit"));
			}
		});
		// Rebuilds the delegate table before the phase builders below read getColumnCount() for
		// their own start index.
		reconstructDeleguateTable();

		ModelGroup matGrp1 = null;
		ModelGroup matGrp2 = null;
		if (_withAss) {
			// The "_P1" phase gives the current-risk columns; the empty phase gives the
			// revised-risk columns.
			matGrp1 = buildModel(doc, computedDoc, mat, "_P1");
		}
		if (_withAch) {
			matGrp2 = buildModel(doc, computedDoc, mat, "");
		}
		// With one phase only, its two columns are lifted directly under the matrix title, so no
		// phase header level appears.
		if (matGrp1 != null && matGrp2 != null) {
			grp.content.add(matGrp1);
			grp.content.add(matGrp2);
		} else if (matGrp1 != null) {
			grp.content.addAll(matGrp1.content);
		} else if (matGrp2 != null) {
			grp.content.addAll(matGrp2.content);
		}
		
		return grp;
	}
	
	protected ModelGroup buildModel(Document doc, Document computedDoc, final LogMatrixModel mat, final String phase) {
		int baseStartIdx = getColumnCount();
		// Any phase other than "_P1" gets the revised-risk title.
		ModelGroup grp = new ModelGroup(ResRisk.getString("_P1".equals(phase) ? "DLG_RESULT_CURRENT_RISK" : "DLG_RESULT_REVISED_RISK"));
		// These match AcceptabilityModel's two columns: frequency at the start index and
		// acceptability at the next one.
		grp.content.add(new ModelGroupCol(baseStartIdx));
		grp.content.add(new ModelGroupCol(baseStartIdx+1));
		
		// le niveau de risque
		addDelegate(new AcceptabilityModel(this, mat, phase));
		reconstructDeleguateTable();
		
		return grp;
	}
	
	/** Modele delegue fournissant la frequence et le niveau d'acceptabilite */
	private class AcceptabilityModel extends ModelTableLogDelegate {
	    /**
	     * Matrix and phase used to look up each row's point in _ca.
	     */
	    private final LogMatrixModel	_mat;
	    private final String			_phase;
	    
		public AcceptabilityModel(ModelTableLogAbstract baseTableModel, LogMatrixModel mat, String phase) {
	        super(baseTableModel);
	        _mat   	= mat;
	        _phase	= phase;
		}
		
		@Override
		public int getColumnCount() { return 2; 
		}

		/**
		 * A row that is not a consequence, or that has no point for this matrix and phase, gives
		 * an empty cell. Column 1 is derived from the point's value 0 (frequency) and value 1
		 * (risk), which the matrix maps to an acceptability level.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			LogConsequence csq = (LogConsequence)getLogical(rowIndex);
			if (csq == null) 	return null;
			
			CAPointRiskMatrix pt = _ca.getCAPointRiskMatrix(_mat, csq, _phase);
			if (pt == null)		return null;
			
			switch (columnIndex) {
			case 0 : return pt.getValue(0, getCAOptions());
			case 1 : 
				double freq = (Double)pt.getValue(0, getCAOptions());
				double risk = (Double)pt.getValue(1, getCAOptions());
				return _mat.getAcceptability(freq, risk);

			default:
				break;
			}
			// Indices beyond this delegate's two columns fall back to the base delegate.
			return super.getValueAt(rowIndex, columnIndex);
		}
		
		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0 : return ResCvt.msgFormat("DLG_RESULT_W_ER", getFreqUnit().getSymbol());
			case 1 : return ResAralia.getString("MENU_ACCEPTABILITY_LEVEL");
			default:
				break;
			}
			return super.getColumnName(col);
		}

		@Override
		public String getHeaderToolTip(int col) {
			switch (col) {
			case 0 : return ResETree.getString("DLG_RESULT_W_ER_TOOLTIP");
			case 1 : return ResAralia.getString("MENU_ACCEPTABILITY_LEVEL");
			default:
				break;
			}
			return super.getHeaderToolTip(col);
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0 : return Double.class;
			case 1 : return LogAcceptability.class;
			default:
				break;
			}
			return super.getColumnClass(col);
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int col) {
			switch (col) {
			// The renderer receives hours as the base rate unit and the preferred unit from the
			// parameters.
			case 0 : return new CvtRateUnitTableCellRenderer(getCAOptions(), RateUnit.HOUR_1, getFreqUnit());
			case 1 : return new AcceptabilityRenderer();
			default:
				break;
			}
			return super.getColumnCellRenderer(col);
		}
		
		@Override
		public int getColPreferedSize(int col) {
			// Every column of this delegate asks for the same preferred width, 20.
			return 20;
		}
		
		/**
		 * Results are read-only, so no cell can be edited and no modification command is produced.
		 */
		public boolean isCellEditable(int r, int c)		{ return false; }
		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
			return null;
		};
	}
}
