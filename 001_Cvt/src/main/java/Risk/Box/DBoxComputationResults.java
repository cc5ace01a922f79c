/*
 * Shows the results of a computed risk case analysis as a tabbed dialog, with an optional
 * current-risk tab, a revised-risk tab, an optional matrices tab and a parameters tab.
 * createTabPanels builds the result model on the computed document, fills the panels, reads stored
 * requirement actions and then applies default requirements. Closing the dialog saves those
 * actions. Exporting writes the risk-state and barrier tables of each built panel before the base
 * class's own export.
 */
package Risk.Box;

import static javax.swing.WindowConstants.DISPOSE_ON_CLOSE;

import Bool.Computation.Ihm.BoolBoxComputationResults;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import ETree.Res.ResETree;

import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableSilAchievment;
import Risk.Tables.DModelTableSilAchievment2;
import Risk.Tables.DModelTableSilAssignement;
import Risk.Tables.DModelTableSilAssignement2;
import Risk.Utils.DLopaBuilder;

import Util.Export.Excel.XlsWriter;
import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JTabbedPane;

public class DBoxComputationResults extends BoolBoxComputationResults {
	/**
	 * Stays null when the analysis has no last computing or the "ComputeOnlyRevisedRisk" property
	 * is set; exportTables relies on that null to skip the current-risk tables.
	 */
	private DPanelResultsLopa _paneSILAssignment;
	private DPanelResultsLopa _paneSILAchievment;

	public DBoxComputationResults(Window parent, Document doc, CaseAnalysisRisk ca) {
		this(parent, doc, ca, true);
	}

	public DBoxComputationResults(Window parent, Document doc, CaseAnalysisRisk ca, boolean withExportCAParams) {
		super(parent, doc, ca, withExportCAParams);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(1000, 600));
	}

	@Override
	public CaseAnalysisRisk getCA() {
		return (CaseAnalysisRisk) _ca;
	}

	@Override
	public JTabbedPane createTabPanels(boolean register) {
		_tabbedPane = new JTabbedPane();
		CaseAnalysisRisk bddca = getCA();
		// Without a last computing, both panels stay null, so the empty pane is returned and a
		// later export writes none of this class's tables.
		if (bddca.getLastComputing() == null) {
			// Do nothing after that
			return _tabbedPane;
		}
		// The current-risk tab is built only when the analysis parameters do not ask for the
		// revised risk alone.
		boolean withCurrentRiskCompute = !bddca.getParams().isProperty("Bool", "ComputeOnlyRevisedRisk");

		Document currentDoc = _doc;

		// Get computed document
		Document caDoc = bddca.getComputedDoc();
		assert caDoc != null;
		if (register) {
			caDoc.registerNonModal(this);
		}
		DataManager caMng = caDoc.getLogicalManager();

		// The result model must exist in the computed document's manager before the panels and
		// their table models are created from it.
		DLopaBuilder.buildModelForResults(caMng);
		if (withCurrentRiskCompute) {
			_paneSILAssignment = createPanelSILAssignment(caDoc);
		}
		_paneSILAchievment = createPanelSILAchievment(caDoc);

		if (createPanelMatrice()) {
			_panelMatrice = new DPanelResultsMatrice(currentDoc, bddca, caDoc);
			_panelMatrice.doCreate();
		}

		// Index of the next tab for setToolTipTextAt: the revised tab lands at 1 after a
		// current-risk tab, otherwise at 0.
		int i = 0;
		if (withCurrentRiskCompute) {
			_tabbedPane.addTab(ResRisk.getString("DLG_RESULT_CURRENT_RISK"), _paneSILAssignment);
			_tabbedPane.setToolTipTextAt(i++, ResRisk.getString("DLG_RESULT_CURRENT_RISK_INFO"));
			registerPaneForExport(_paneSILAssignment);
		}
		// With only one risk tab, the generic "risk" title replaces "revised risk", so the user is
		// not shown a revision with no baseline.
		String titleTab = ResRisk.getString(withCurrentRiskCompute ? "DLG_RESULT_REVISED_RISK" : "DLG_RESULT_RISK");
		_tabbedPane.addTab(titleTab, _paneSILAchievment);
		_tabbedPane.setToolTipTextAt(i, ResRisk.getString("DLG_RESULT_REVISED_RISK_INFO"));
		registerPaneForExport(_paneSILAchievment);

		if (createPanelMatrice()) {
			_tabbedPane.addTab(ResETree.getString("DLG_RESULT_MATRICES"), _panelMatrice);
		}

		createPanelParam();
		if (createPanelMatrice()) {
			registerPaneForExport(_panelMatrice);
		}

		// A failure to read stored actions is only logged, so the dialog still opens with default
		// requirements.
		try {
			DRequirementsDefineUtils.readAction(bddca);
		} catch (Exception e) {
			Loggeur.log(e);
		}
		// Runs after readAction, letting each simplified barrier study set its default requirement
		// with the read actions already in place.
		initDefaultValues(bddca);

		// Columns are sized last, once the tables hold their values.
		if (withCurrentRiskCompute) {
			_paneSILAssignment.adjustColumns();
		}
		_paneSILAchievment.adjustColumns();
		return _tabbedPane;
	}

	@Override
	protected void onClosing() {
		CaseAnalysisRisk bddca = getCA();
		// Same condition as in createTabPanels: actions are saved only when results were built.
		if (bddca.getLastComputing() != null) {
			try {
				DRequirementsDefineUtils.saveAction(bddca);
			} catch (IOException e) {
				Loggeur.log(e);
			}
		}
		super.onClosing();
	}

	@Override
	public final void export(XlsWriter writer) throws Exception {
		exportTables(writer);

		// for additional stuff
		super.export(writer);
	}

	/**
	 * Example: with both panels built, four tables are written, titled "<risk state> - <current
	 * risk>", "<barrier> - <current risk>", then the same two with the revised-risk title.
	 */
	private void exportTables(TableWriter writer) throws Exception {
		// Nothing is written unless the revised-risk panel and both of its tables exist.
		if (_paneSILAchievment == null || _paneSILAchievment.getTableER() == null || _paneSILAchievment.getTableBarStudy() == null) {
			return;
		}
		String riskStateStr = ResRisk.getString("GLOBAL_RISK_STATE_INTERN");
		String barrierStr = ResETree.getString("GLOBAL_BARRIER");
		boolean withCurrentRisk = _paneSILAssignment != null && _paneSILAssignment.getTableER() != null && _paneSILAssignment.getTableBarStudy() != null;

		if (withCurrentRisk) {
			// Assignment
			writer.writeTable(riskStateStr + " - " + ResRisk.getString("DLG_RESULT_CURRENT_RISK"), _paneSILAssignment.getTableER(), false);
			writer.writeTable(barrierStr + " - " + ResRisk.getString("DLG_RESULT_CURRENT_RISK"), _paneSILAssignment.getTableBarStudy(), false);
		}
		// Achievement
		String titleWriter = ResRisk.getString(withCurrentRisk ? "DLG_RESULT_REVISED_RISK" : "DLG_RESULT_RISK");
		writer.writeTable(riskStateStr + " - " + titleWriter, _paneSILAchievment.getTableER(), false);
		writer.writeTable(barrierStr + " - " + titleWriter, _paneSILAchievment.getTableBarStudy(), false);
	}

	private DPanelResultsLopa createPanelSILAssignment(Document caDoc) {
		return new DPanelResultsLopa(caDoc, new DModelTableSilAssignement(Appl.getAppl(), getCA()), new DModelTableSilAssignement2(Appl.getAppl(), getCA()));
	}

	private DPanelResultsLopa createPanelSILAchievment(Document caDoc) {
		return new DPanelResultsLopa(caDoc, new DModelTableSilAchievment(Appl.getAppl(), getCA()), new DModelTableSilAchievment2(Appl.getAppl(), getCA()));
	}

	/**
	 * Applies the default requirement to every simplified barrier-study object in the computed
	 * document's logical manager, passing that document and the analysis to each.
	 */
	public static void initDefaultValues(CaseAnalysisRisk bddca) {
		Document doc = bddca.getComputedDoc();
		assert doc != null;
		DataManager caMng = doc.getLogicalManager();
		Iterator it = caMng.iterator(DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
		while (it.hasNext()) {
			DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) it.next();
			lopa.initWithDefaultRequirement(doc, bddca);
		}
	}

} // End of class DBoxComputationResults
