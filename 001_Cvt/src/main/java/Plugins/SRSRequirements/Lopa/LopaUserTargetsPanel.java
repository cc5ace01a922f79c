/*
 * Dialog panel for choosing a case analysis from the result bank and then one LOPA barrier row
 * from its computed results. The caller fills _doc, _ca and _lopaVarname before the dialog calls
 * copyToCtrl, and reads _ca and _lopaVarname back after copyFromCtrl succeeds. copyToCtrl loads
 * the bank tree, preselects the stored analysis, rebuilds the table through changeCA and selects
 * the stored row through changeTarget. A tree selection made by the user validates the node with
 * setCA and then rebuilds the table with changeCA. doCreate only lays out the two panels; contents
 * arrive in copyToCtrl.
 */
package Plugins.SRSRequirements.Lopa;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Risk.Box.DBoxComputationResults;
import Risk.Computation.CaseAnalysisRisk;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes2;
import Risk.Tables.DModelTableSilAchievment2;
import Risk.Tables.DModelTableSilAssignement2;
import Risk.Tables.DTableLopa;
import Risk.Utils.DLopaBuilder;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LopaUserTargetsPanel extends BoxDialogEXPanel
{
    /**
     * Must be set before copyToCtrl, because its result bank is what the tree shows.
     */
    public Document _doc;
    /**
     * In and out: setCA replaces it only after validation, so a rejected tree node leaves the
     * previously accepted analysis in place.
     */
    public CaseAnalysisRisk _ca;
    /**
     * In and out: the "Name" property of the chosen LOPA logical, used to find the row again in
     * changeTarget.
     */
    public String _lopaVarname;

    // internal
    private BankTree _bankTree;
    /**
     * Its model is replaced on every changeCA, so any code holding the old model sees stale rows.
     */
    private DTableLopa _tableLopa;

    private TreeSelectionListener _treeSelectionListener = new TreeSelectionListener()
    {
        @Override
        public void valueChanged(TreeSelectionEvent e)
        {
            // Removal events also reach this listener and are skipped; with single selection mode,
            // the first selected node is the only one.
            if (e.isAddedPath()
                && (_bankTree.getSelectionCount() > 0))
            {
                BankNode node = (BankNode)_bankTree.getSelectedNodes().get(0);

                // object type 3: case analysis node
                if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS)
                {
                    try
                    {
                        // setCA throws before touching _ca, so changeCA only ever rebuilds the
                        // table for an analysis that passed validation.
                        setCA((CaseAnalysis)node);
                        changeCA();
                    }
                    catch (DialogException dialogException)
                    {
                        // On rejection the message is shown, while _ca and the table keep the
                        // previous analysis.
                        CvtOptionPane.showErrorDialog(_bankTree, dialogException.getMessage());
                    }
                }
            }
        }
    };

    @Override
    public void doCreate()
    {
        CvtJPanel bankTreePanel = createBankPanel();
        CvtJPanel lopaPanel = createLopaPanel();

        // Equal weights make the tree and the table share extra height evenly.
        add(bankTreePanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setInsets(2));
        add(lopaPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setInsets(2));
    }

    private CvtJPanel createBankPanel()
    {
        // The tree model starts without a document; copyToCtrl fills it through refreshDoc.
        _bankTree = new BankTree(new BankTreeModel(null), Appl.getAppl());
        _bankTree.init();

        // The tree is used for selection only, so changes to the bank from this dialog are turned
        // off.
        _bankTree.setAllowModifications(false);

        _bankTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        CvtJPanel bankTreePanel = new CvtJPanel();
        bankTreePanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_CA_SELECT_CA")));
        JScrollPane scrollBank = new CvtJScrollPane(_bankTree);
        scrollBank.setPreferredSize(new Dimension(150, 120));
        scrollBank.setBorder(null);
        bankTreePanel.add(scrollBank, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
        return bankTreePanel;
    }

    private CvtJPanel createLopaPanel()
    {
        // A placeholder assignment model with no case analysis lets the table be built before an
        // analysis is known; changeCA later swaps in an achievement model.
        DModelTableRes2 modelBarStudy = new DModelTableSilAssignement2(Appl.getAppl(), null);
        modelBarStudy.init();
        _tableLopa = new DTableLopa(modelBarStudy);
        
        // Shows only one row per group of grouped LOPAs: a row stays visible when it belongs to no
        // group or is the first LOPA of its group. For a group [A, B, C], only A is shown.
        _tableLopa.setDevRowFilter(new RowFilter<DModelTableRes2,Integer>()
        {
            @Override
            public boolean include(RowFilter.Entry<? extends DModelTableRes2 , ? extends Integer > entry)
            {
                DModelTableRes2 m = entry.getModel();
                int modelRow = entry.getIdentifier();
                ILopa lopa = (ILopa)m.getLogical(modelRow);
                List<ILopa> lopas = m.getGroupedLopas(modelRow, true);
                return lopas.isEmpty() ||
                       lopas.get(0)==lopa;
            }
        });
        
        _tableLopa.setShowHorizontalLines(false);
        _tableLopa.setRowMargin(0);
        _tableLopa.updateRenderer();
        // Row heights depend on column widths, so they are recomputed whenever the panel is
        // resized.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent componentEvent)
            {
                _tableLopa.updateRowHeights();
            }
        });
        
        _tableLopa.setSelectionModeCvt(1);

        CvtJPanel lopaPanel = new CvtJPanel();
        lopaPanel.setPreferredSize(new Dimension(800, 200));
        lopaPanel.setBorder(BorderFactory.createTitledBorder(ResRisk.getString("DLG_RESULT_REVISED_RISK")+" - "+ResETree.getString("GLOBAL_BARRIER")));
        
        JScrollPane scrollBank = new CvtJScrollPane(_tableLopa);
        scrollBank.setBorder(null);
        lopaPanel.add(scrollBank, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
        return lopaPanel;
    }

    private void adjustColumns()
    {
        // Columns are fitted to their content while all columns may resize, then the mode is
        // switched so that a later drag only moves the columns to its right.
        _tableLopa.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        TableColumnAdjuster tca = new TableColumnAdjuster(_tableLopa);
        tca.setInitialisedAdjustment(true);
        tca.adjustColumns();
        _tableLopa.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }

    @Override
    public void copyToCtrl()
    {
        // The tree is reloaded from the document first, so that the stored analysis's path exists
        // in it before it is selected.
        BankTreeModel model = (BankTreeModel)_bankTree.getModel();
        model.refreshDoc(_doc);
        if (_ca != null)
            _bankTree.setSelectionPath(new TreePath(ResultBank.getCAPath(_ca)));
        _bankTree.scrollPathToVisible(_bankTree.getSelectionPath());

        // The table must be rebuilt for _ca before changeTarget looks up the row in the new model.
        // The listener is attached only after these steps, so the programmatic selection above
        // does not start a second rebuild.
        changeCA();
        changeTarget();

        // add listener
        _bankTree.addTreeSelectionListener(_treeSelectionListener);
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // The analysis is validated again because it may come from the stored value and never have
        // passed through the tree listener.
        setCA(_ca);
        
        // check if selection is OK
        int modelIdx = _tableLopa.getSelectedRowInModel();
        // A negative index means no row is selected, for example after changeTarget cleared the
        // selection because the stored name was not found.
        if (modelIdx<0)
        {
            throw new DialogException(ResCvt.getString("GLOBAL_INVALID_SELECTION"), _tableLopa);
        }
        Document caDoc = _ca.getComputedDoc();
        DataManager caMng = caDoc.getLogicalManager();
        
        // The model row index is used directly as a position in the manager's
        // RISK_LOPA_SIMPL_BARSTUDY list, so the table model's row order must match the manager's
        // order.
        DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy)caMng.get(DataTypes.RISK_LOPA_SIMPL_BARSTUDY, modelIdx);
        if (lopa==null)
            throw new DialogException(ResCvt.getString("GLOBAL_INVALID_SELECTION"), _tableLopa);
        
        // This name is what changeTarget and the stored property value later use to find the same
        // LOPA again.
        _lopaVarname = (String)lopa.getProperty("Name");
    }
    
    private void setCA(CaseAnalysis ca) throws DialogException
    {
        // A null node and a non-risk analysis are refused with the same message as an analysis
        // that has no results.
        if ((ca != null)
            && (ca instanceof CaseAnalysisRisk))
        {
            Document caDoc = ca.getComputedDoc();

            if (caDoc == null)
            {
                throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), _bankTree);
            }

            // control if ca contain barriers
            DataManager caMng = caDoc.getLogicalManager();

            // An analysis without any barrier-study LOPA logical is refused, because it would
            // leave no row to select.
            if (caMng.size(DataTypes.RISK_LOPA_SIMPL_BARSTUDY) == 0)
            {
                throw new DialogException(ResCvt.getString(
                        "DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), _bankTree);
            }
            _ca = (CaseAnalysisRisk)ca;
        }
        else
        {
            throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), _bankTree);
        }
    }

    protected void changeCA()
    {
        // The computed document gets its barrier targets built and the analysis gets its default
        // values before the new achievement model reads the document, so the table shows the
        // current results.
        Document caDoc = _ca.getComputedDoc();
        DataManager caMng = caDoc.getLogicalManager();

        // create the barrier targets
        DLopaBuilder.buildModelForResults(caMng);

        DBoxComputationResults.initDefaultValues(_ca);
        
        DModelTableSilAchievment2 modelBarStudy = new DModelTableSilAchievment2(Appl.getAppl(), _ca);
        modelBarStudy.init();
        modelBarStudy.refreshDoc(caDoc);
        _tableLopa.setModel(modelBarStudy);

        // A new model brings new content, so the columns are refitted and the row heights
        // recomputed.
        adjustColumns();
        _tableLopa.updateRowHeights();
    }

    
    protected void changeTarget()
    {
        // Without an analysis there is nothing to look up, so any old selection is dropped.
        if (_ca==null)
        {
            _tableLopa.clearSelection();
            return;
        }
        
        if (_lopaVarname==null || _lopaVarname.isEmpty())
            _tableLopa.clearSelection();
        else
        {
            // search the targets
            Document caDoc = _ca.getComputedDoc();
            DataManager caMng = caDoc.getLogicalManager();
            
            // The LOPA is searched by name in the analysis's computed document, and a name that no
            // longer exists clears the selection.
            DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy)caMng.findByName(DataTypes.RISK_LOPA_SIMPL_BARSTUDY, _lopaVarname);
            if (lopa==null)
                _tableLopa.clearSelection();
            else
            {
                DModelTableSilAchievment2 modelBarStudy = (DModelTableSilAchievment2)_tableLopa.getModel();
                int modelIdx = modelBarStudy.indexOf(lopa);
                // The model index must be turned into a view index because the group filter hides
                // rows; a LOPA that is missing from the model, or is hidden by the filter, gives
                // -1.
                int tableIdx = modelIdx < 0 ? -1 : _tableLopa.convertRowIndexToView(modelIdx);
                _tableLopa.setSelectedIdx(tableIdx);
            }
        }
    }
}
