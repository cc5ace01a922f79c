/*
 * Extends the result bank tree with a synthesis view of a case, a detailed-results view and an
 * optional multi-case comparison. The comparison is off unless a subclass makes withCompareResults
 * return true. createAction registers the actions in the shared action map. fillPopupDisplay puts
 * them in the popup menu. The update methods, one per kind of selection, first let the base class
 * set its actions, then enable or disable these. Both display methods read the current tree
 * selection and pass the chosen cases to the result displayer or to the comparison hook.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.Export.BankTreeExportActionCreator;
import Computation.Export.ResultExportActionCreator;
import Computation.ResultDisplayer;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Res.ResIcon;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JPopupMenu;

public class BankTreeWithSynthesis extends BankTree
{    
    /**
     * Keys into _actionsMap. The simplified-export key is never put into the map by this class;
     * the update methods expect the map to already hold it.
     */
    public final static String ACTION_DISPLAY_SYNTHESIS = "ACTION_DISPLAY_SYNTHESIS";
    public final static String ACTION_DISPLAY_COMPARE_RESULTS = "ACTION_DISPLAY_COMPARE_RESULTS";
    public final static String ACTION_EXPORT_SIMPLIFIED = "ACTION_EXPORT_SIMPLIFIED";

    public BankTreeWithSynthesis(BankTreeModel model, Appl appl, ResultDisplayer displayer)
    {
        super(model, appl, displayer);
    }

    @Override
    protected ResultExportActionCreator createExportActionCreator()
    {
        // This anonymous subclass turns on the synthesis export actions, which the base export
        // creator leaves off.
        return new BankTreeExportActionCreator(this) {
            @Override
            protected boolean withSynthActions()
            {
                return true;
            }
        };
    }

    @Override
    protected void createAction()
    {
        // The base actions must exist first. The entry put just below under
        // "ACTION_DISPLAY_RESULT" replaces any base entry with that key and opens the
        // detailed-results dialog.
        super.createAction();

        _actionsMap.put("ACTION_DISPLAY_RESULT", new GrifAbstractAction("DLG_CASEANALYSIS_RESULTS_DETAILED", ResIcon.getIcon("Global.Edit"), null) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                displayResults();
            }
        });

        _actionsMap.put(ACTION_DISPLAY_SYNTHESIS, new GrifAbstractAction("DLG_CASEANALYSIS_RESULTS_SYNTHESIS", ResIcon.getIcon("Global.Edit"), null) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                displaySynthesisResults();
            }
        });

        // The comparison action is registered only when comparison is enabled. Every later lookup
        // of it is guarded by the same test, because get would otherwise return null.
        if(withCompareResults())
            _actionsMap.put(ACTION_DISPLAY_COMPARE_RESULTS, new GrifAbstractAction("DLG_CASEANALYSIS_RESULTS_SYNTHESIS_COMPARED", ResIcon.getIcon("Global.Edit"), null) {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    displayCompareResults();
                }
            });
    }

    @Override
    protected void fillPopupDisplay(JPopupMenu parent)
    {
        // Menu order: synthesis, then detailed results, then the comparison if it is enabled.
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).addTo(parent);
        _actionsMap.get("ACTION_DISPLAY_RESULT").addTo(parent);
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).addTo(parent);
    }

    @Override
    protected void updateActionMultiNodes(boolean canMofify, boolean batchDir)
    {
        // With several nodes selected, only the comparison stays usable. Synthesis and simplified
        // export work on one case, so they are turned off.
        super.updateActionMultiNodes(canMofify, batchDir);
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).setEnabled(true);
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).setEnabled(false);
        _actionsMap.get(ACTION_EXPORT_SIMPLIFIED).setEnabled(false);
    }
    
    @Override
    protected void updateActionDir(boolean canMofify, boolean batchDir)
    {
        super.updateActionDir(canMofify, batchDir);
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).setEnabled(false);
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).setEnabled(false);
        _actionsMap.get(ACTION_EXPORT_SIMPLIFIED).setEnabled(false);
    }

    @Override
    protected void updateActionRoot(boolean canMofify)
    {
        super.updateActionRoot(canMofify);
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).setEnabled(false);
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).setEnabled(false);
        _actionsMap.get(ACTION_EXPORT_SIMPLIFIED).setEnabled(false);
    }
    
    @Override
    protected void updateActionFrozen(boolean canMofify)
    {
        // A frozen-curves folder still allows the synthesis action, but the synthesis method
        // itself acts only when exactly one case is selected.
        super.updateActionFrozen(canMofify);
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).setEnabled(false);
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).setEnabled(true);
        _actionsMap.get(ACTION_EXPORT_SIMPLIFIED).setEnabled(false);
    }
    
    @Override
    protected void updateActionBatch(boolean canMofify, boolean isDefault, boolean isDisplayed)
    {
        super.updateActionBatch(canMofify, isDefault, isDisplayed);
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).setEnabled(false);
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).setEnabled(false);
        _actionsMap.get(ACTION_EXPORT_SIMPLIFIED).setEnabled(false);
    }

    @Override
    protected void updateActionCase(boolean canMofify, boolean isDefault, boolean isDisplayed, boolean isLoaded, boolean inFrozenDir)
    {
        // A single case is the only selection that enables both synthesis and simplified export.
        super.updateActionCase(canMofify, isDefault, isDisplayed, isLoaded, inFrozenDir);
        
        if(withCompareResults())
            _actionsMap.get(ACTION_DISPLAY_COMPARE_RESULTS).setEnabled(false);
        _actionsMap.get(ACTION_DISPLAY_SYNTHESIS).setEnabled(true);
        _actionsMap.get(ACTION_EXPORT_SIMPLIFIED).setEnabled(true);
    }

    /**
     * The default tree action opens the synthesis, not the detailed results.
     */
    @Override
    protected void defaultAction()
    {
        displaySynthesisResults();
    }

    private void displaySynthesisResults()
    {
        List<CvtTreeNode> nodes = getSelectedNodes();
        // Exactly one selected node is required. A folder selection is ignored by the type check
        // below.
        if(nodes.size() != 1)
            return;
        
        BankNode node = (BankNode) nodes.get(0);
        if(node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS)
        {
            CaseAnalysis ca = (CaseAnalysis) node;
            _resultDisplayer.displaySynthesisResults(getParentWindow(), getDoc(), ca, this);
        }
    }

    private void displayCompareResults()
    {
        List<CvtTreeNode> nodes = getSelectedNodes();
        // At least two nodes are needed, and the first one must be a case. For example, the
        // selection [case A, folder F, case B] passes and the filter gives [A, B]. The selection
        // [F, A, B] does nothing, because F comes first.
        if(nodes.size() < 2)
            return;
        
        BankNode node = (BankNode) nodes.get(0);
        if(node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS)
        {

            List<CaseAnalysis> caseAnalysis = nodes.stream()
                    .filter(n-> ((BankNode) n).getObjectType() == BankNode.TYPE_CASE_ANALYSIS)
                    .map(n-> (CaseAnalysis) n)
                    .collect(Collectors.toList());

            // The comparison takes its cases grouped by document. Here there is a single key, the
            // current document, holding every selected case.
            Map<Document, List<CaseAnalysis>> caseAnalysisMap = new HashMap<Document, List<CaseAnalysis>>();
            caseAnalysisMap.put(getDoc(), caseAnalysis);
            displayCompareResults(getParentWindow(), caseAnalysisMap, this);
        }
    }

    /**
     * Does nothing here; a comparison only appears when a subclass overrides this method.
     */
    protected void displayCompareResults(Window parent, Map<Document, List<CaseAnalysis>> caseAnalysis, BankTree tree)
    {
        // Intentionally left blank
    }

    /**
     * False by default, so the comparison action is neither created nor shown.
     */
    protected boolean withCompareResults()
    {
        return false;
    }
}
