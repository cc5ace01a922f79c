/*
 * Builds the panels of the comparison box and the tree that lists them. createPanels fills
 * _elements, a two-level map from group title to panel title to panel, and createTree gives that
 * map to a ResultTreeModel. The tree therefore shows what _elements holds when createTree runs.
 * Every panel is built from the compared case analyses and the shared number formats. The cost
 * panels appear only when the Petro document has costs.
 */
package Petro.Computation.Ihm.Compared;

import Computation.Ihm.BoxComputationCompared;
import Computation.Ihm.ResultTree.ResultTreeModel;

import Cvt.Document;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * Results of several case analyses side by side: a tree of the compared results (contributions,
 * resources, states, costs) and the panel of the result selected.
 */
public class OBoxComputationComparedResults extends BoxComputationCompared<OMocaCaseAnalysis> {

	/**
	 * Insertion order is kept, so the tree lists the groups and their panels in the order they are
	 * put in: contributions, then resources, then costs.
	 */
	private final LinkedHashMap<String, LinkedHashMap<String, JComponent>> _elements = new LinkedHashMap<>();

	public OBoxComputationComparedResults(Window parent, Document doc, Map<Document, List<OMocaCaseAnalysis>> ca) {
		super(parent, doc, ca);
	}

	@Override
	protected JPanel createPanels(boolean register) {
		// The panels receive _df and _dfPercent when they are constructed, so the formats must
		// exist before any panel is built.
		if (_df == null) {
			initDF();
		}
		// Clearing first lets a repeated call rebuild every panel instead of mixing them with
		// those of an earlier build.
		_elements.clear();
		LinkedHashMap<String, JComponent> contribs = new LinkedHashMap<>();
		contribs.put(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB"), new OPanelContributionsAllCompared(_caseAnalysis, _df));
		_elements.put(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB"), contribs);

		LinkedHashMap<String, JComponent> ressources = new LinkedHashMap<>();
		ressources.put(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), new OPanelRessourceComponentCompared(_caseAnalysis, _df));
		ressources.put(ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE"), new OPanelRessourceTeamCompared(_caseAnalysis, _df));
		ressources.put(ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE"), new OPanelRessourceSpareCompared(_caseAnalysis, _df));
		ressources.put(ResPetro.getString("DLG_COMPUTATION_STATES_ES_TITLE"), new OPanelComponentStatesSynthesisCompared(_caseAnalysis, _df));
		ressources.put(ResPetro.getString("DLG_COMPUTATION_STATES_SOJOURN_TITLE"), new OPanelComponentStatesPlElapsedTimeCompared(_caseAnalysis, _df));
		_elements.put(ResPetro.getString("DLG_COMPUTATION_RESSOURCE_TITLE"), ressources);

		// With no costs in the document, the costs group is left out, so the tree shows only
		// contributions and resources.
		if (((PetroDoc) _doc).withCosts()) {
			LinkedHashMap<String, JComponent> costs = new LinkedHashMap<>();
			costs.put(ResPetro.getString("DLG_COMPUTE_COSTS_GENERAL"), new OPanelCostsCompared(_caseAnalysis, _df, _dfPercent));
			costs.put(ResPetro.getString("DLG_COMPUTE_COSTS_DETAIL"), new OPanelCostsDetailedCompared(_caseAnalysis, _df, _dfPercent));
			costs.put(ResPetro.getString("DLG_COMPUTE_COSTS_EQUIPEMENTS"), new OPanelCostsEquipmentsCompared(_caseAnalysis, _df, _dfPercent));
			costs.put(ResPetro.getString("DLG_COMPUTE_COSTS_ORIGINE"), new OPanelCostsOriginCompared(_caseAnalysis, _df, _dfPercent));
			_elements.put(ResPetro.getString("DLG_COMPUTE_COSTS"), costs);
		}
		// The returned panel is empty; the result panels are reached only through _elements and
		// the tree.
		return new CvtJPanel();
	}

	@Override
	protected JTree createTree(boolean register) {
		ResultTreeModel model = new ResultTreeModel();
		model.init(_elements);
		JTree tree = new JTree(model);
		// The root is hidden, so the group titles show as the top-level entries of the tree.
		tree.setRootVisible(false);
		return tree;
	}
}
