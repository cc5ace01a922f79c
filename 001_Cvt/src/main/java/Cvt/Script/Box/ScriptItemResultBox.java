/*
 * A three-step wizard dialog that builds or edits a script reference to a single computed result
 * value. The user first picks a case analysis from the result bank tree, then a result path (data
 * type, compute type, target) inside it, then a point column to display, with an optional filter
 * column and matching text. changePanel carries each step's choice forward and refreshes read-only
 * preview fields at the top, clearing later previews when an earlier choice changes. copyToCtrl
 * replays an existing script through updateFromScript, and copyFromCtrl serializes the three
 * selections back into the script field through ScriptItemResult.
 */
package Cvt.Script.Box;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBank;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.ComputeType;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Courbe.CvtTreeCAResultFilterPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptParser;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Wizard.WizardBox;
import Util.Wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lombok.Getter;
import lombok.Setter;

public class ScriptItemResultBox extends WizardBox {

    /**
     * Lets the wizard ask any step panel for a one-line summary of its current choice, which is
     * shown in the preview fields.
     */
    public interface WizardWithInfo {
        String getInfo();
    }

    /**
     * Must be set before doCreate runs, because the three step panels are built from it and their
     * constructors read its options.
     */
    @Setter public Document doc;
    private CvtJPanel main;
    private SelectionComputePanel computePanel;
    private SelectionTargetPanel targetPanel;
    private SelectionValuePanel valuePanel;
    private JTextField computeJtf;
    private JTextField targetJtf;
    private JTextField valueJtf;
    /**
     * Both the input and the output of the dialog: it is read in copyToCtrl to prefill the steps
     * and overwritten in copyFromCtrl with the serialized choice.
     */
    @Setter @Getter private String script;

    public ScriptItemResultBox(Window parent) {
        super(parent);
    }

    @Override
    protected void doCreate() {
        setPreferredSize(new Dimension(300, 300));
        main = new CvtJPanel();
        CvtJPanel previewPanel = createPreviewPanel();
        // The order given to addPanels sets the wizard sequence compute, target, value, and the
        // transition checks in changePanel rely on that order.
        computePanel = new SelectionComputePanel(doc);
        targetPanel = new SelectionTargetPanel(doc);
        valuePanel = new SelectionValuePanel(doc);

        addPanels(computePanel, targetPanel, valuePanel);
        // Index 0 is the compute panel, so the wizard starts at the case analysis choice.
        setPanel(_panels.get(0));

        // The preview fields stay in the north of the root, above the step panel that changePanel
        // swaps in the centre.
        _root.add(previewPanel, BorderLayout.NORTH);
        classicInit(main);
    }

    @Override
    protected void changePanel(WizardPanel oldPanel, WizardPanel newPanel) {

        // on change le centre
        if (oldPanel != null)
            main.remove(oldPanel);
        if (newPanel != null)
            main.add(newPanel, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        _root.revalidate();
        _root.repaint();

        // on met à jour les champs d'aperçu
        if (oldPanel == null || newPanel == null)
            return;
        // Only forward moves update the previews; going back from target to compute or from value
        // to target leaves them untouched.
        if (oldPanel == computePanel && newPanel == targetPanel) {
            computeJtf.setText(computePanel.getInfo());
            computeJtf.setToolTipText(computePanel.getInfo());
            // on update le CA
            CaseAnalysis oldCA = targetPanel.getCa();
            CaseAnalysis newCA = computePanel.getCa();
            // The case analyses are compared by reference: a different instance makes the earlier
            // target and value choices meaningless, so their previews are cleared, while the same
            // instance keeps them.
            if (oldCA != newCA) {
                targetJtf.setText("");
                targetJtf.setToolTipText("");
                valueJtf.setText("");
                valueJtf.setToolTipText("");
            }
            // The target panel always receives the current case analysis, because its copyToCtrl
            // loads results from it.
            targetPanel.setCa(newCA);
        } else if (oldPanel == targetPanel && newPanel == valuePanel) {
            targetJtf.setText(targetPanel.getInfo());
            targetJtf.setToolTipText(targetPanel.getInfo());

            CaseAnalysis ca = computePanel.getCa();
            int dataType = targetPanel.getDataType();
            ComputeType type = targetPanel.getComputeType();
            CATarget tgt = targetPanel.getTgt();
            // The first point of the chosen result serves as the model that supplies column names
            // and the column count for the value step.
            CAResult<? extends CAPoint> result = ca.getCAResult(dataType, type, tgt);
            CAPoint pt = result.get(0);
            // A different point instance may have other columns, so the value preview is cleared
            // when the model changes.
            if (pt != valuePanel.getPtModel()) {
                valueJtf.setText("");
                valueJtf.setToolTipText("");
            }
            valuePanel.setPtModel(pt);
        }
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Without a script every step keeps its defaults.
        if (script != null) {
            updateFromScript(script);
        }
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        CaseAnalysis ca = computePanel.getCa();
        ComputeType computeType = targetPanel.getComputeType();
        int dataType = targetPanel.getDataType();
        CATarget tgt = targetPanel.getTgt();
        String idxToDisplay = valuePanel.getPanel().getIdxToDisplay();
        String idxForFilter = valuePanel.getPanel().getIdxForFilter();
        String matchingTxt = valuePanel.getPanel().getMatchingTxt();
        // The result path is passed in the order {dataType, computeType, tgt}, the same order
        // SelectionTargetPanel stores and updateFromScript reads back.
        script = new ScriptItemResult(ca, new Object[] { dataType, computeType, tgt }, idxToDisplay, idxForFilter, matchingTxt).getScript();
    }

    @Override
    public Dimension getPreferredSize() {
        // This fixed 500x500 is what the getter returns, whatever size was set with
        // setPreferredSize in doCreate.
        return new Dimension(500, 500);
    }

    @Override
    public String getTitle() {
        return ResCvt.getString("SCRIPT_RESULT_BOX_TITLE");
    }

    /**
     * Builds three rows, each an icon with a tooltip and a non-editable text field: row 0 for the
     * case analysis, row 1 for the target, row 2 for the value. Only the field column has
     * horizontal weight, so only the fields stretch.
     */
    private CvtJPanel createPreviewPanel() {
        CvtJPanel previewPanel = new CvtJPanel();
        JLabel icon = new JLabel(ResIcon.getIcon("COMPUTE_MANAGER"));
        icon.setToolTipText(ResCvt.getString("GLOBAL_RESULT_BANK"));
        computeJtf = new JTextField();
        computeJtf.setEditable(false);
        previewPanel.add(icon, new GBC(0, 0).setWeight(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5));
        previewPanel.add(computeJtf, new GBC(1, 0).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(2));
        icon = new JLabel(ResIcon.getIcon("TARGET"));
        icon.setToolTipText(ResCvt.getString("GLOBAL_TARGET"));
        targetJtf = new JTextField();
        targetJtf.setEditable(false);
        previewPanel.add(icon, new GBC(0, 1).setWeight(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5));
        previewPanel.add(targetJtf, new GBC(1, 1).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(2));
        icon = new JLabel(ResIcon.getIcon("VALUE"));
        icon.setToolTipText(ResCvt.getString("DLG_SCRIPT_BOOL_VALUE_TO_DISPLAY"));
        valueJtf = new JTextField();
        valueJtf.setEditable(false);
        previewPanel.add(icon, new GBC(0, 2).setWeight(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5));
        previewPanel.add(valueJtf, new GBC(1, 2).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(2));
        return previewPanel;
    }

    /**
     * Parses the script into five strings (case name, result path text, display index, filter
     * index, matching text) and pushes them into the steps in order, because the target step needs
     * the case analysis and the value step needs a point from the resolved result.
     */
    public void updateFromScript(String script) {
        // on desérialise
        String[] scriptRes = ScriptParser.getResultsParams(script);
        // A script the parser does not accept leaves the dialog unchanged.
        if (scriptRes == null)
            return;
        try {
            String caName = scriptRes[0];
            String res = scriptRes[1];
            String value = scriptRes[2];
            String key = scriptRes[3];
            String matchingTxt = scriptRes[4];
            // on met à jour les composants
            CaseAnalysis ca = doc.getResultBank().getCAFromScript(caName);
            Object[] path = ScriptParser.getCAREsultPath(ca, res, doc.getLogicalManager());
            // If the result path cannot be resolved in the case analysis, no step is updated.
            if (path == null)
                return;

            computePanel.setCa(ca);
            computePanel.copyToCtrl();
            computeJtf.setText(computePanel.getInfo());
            computeJtf.setToolTipText(computePanel.getInfo());

            targetPanel.setCa(ca);
            // The casts follow the {dataType, computeType, target} order that the rest of the
            // wizard uses.
            targetPanel.setDataType((int) path[0]);
            targetPanel.setComputeType((ComputeType) path[1]);
            targetPanel.setTgt((CATarget) path[2]);
            targetPanel.copyToCtrl();
            targetJtf.setText(targetPanel.getInfo());
            targetJtf.setToolTipText(targetPanel.getInfo());

            ScriptItemResultValuePanel scriptValuePanel = valuePanel.getPanel();
            scriptValuePanel.setIdxToDisplay(value);
            scriptValuePanel.setIdxForFilter(key);
            scriptValuePanel.setMatchingTxt(matchingTxt);
            // As in changePanel, the first point of the resolved result becomes the model for the
            // value step.
            valuePanel.setPtModel((CAPoint) ca.getCAResult(path).get(0));
            valuePanel.copyToCtrl();
            valueJtf.setText(valuePanel.getInfo());
            valueJtf.setToolTipText(valuePanel.getInfo());
        } catch (Exception error) {
            Loggeur.log(Level.SEVERE, error);
        }
    }

    /**
     * Step one: shows the document's result bank as a read-only tree and accepts only a selected
     * case analysis that has results.
     */
    private static class SelectionComputePanel extends WizardPanel implements WizardWithInfo {

        Document doc;
        BankTree tree;
        @Getter @Setter CaseAnalysis ca;

        protected SelectionComputePanel(Document doc) {
            super(doc.getDocOptions());
            this.doc = doc;
        }

        @Override
        public void doCreate() {
            // creation of panels
            BankTreeModel model = new BankTreeModel();
            model.refreshDoc(doc);
            tree = new BankTree(model, doc.getAppl());
            tree.init();
            tree.setAllowModifications(false);
            JLabel lbl = new JLabel(ResCvt.getString("SCRIPT_RESULT_BOX_SELECT_RESULT"));
            lbl.setIcon(ResIcon.getIcon("COMPUTE_MANAGER"));
            add(lbl, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 0, 5).setWeight(0, 0).setInsets(10, 5, 0, 5));
            add(new JScrollPane(tree), new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setInsets(0, 5, 5, 5).setWeight(100, 100).setInsets(0, 5, 5, 5));
        }

        @Override
        public void copyToCtrl() {
            super.copyToCtrl();
            if (ca != null) {
                // Selects and scrolls to the tree path of the stored case analysis; with no stored
                // case analysis the tree selection is left alone.
                TreePath path = new TreePath(ResultBank.getCAPath(ca));
                tree.setSelectionPath(path);
                // on met le scroll au bon endroit
                tree.scrollPathToVisible(tree.getSelectionPath());
            }
        }

        @Override
        public void copyFromCtrl() throws DialogException {
            CvtTreeNode selectedBank = tree.getSelectedNode();
            // A missing selection also fails this instanceof test, so no selection, a node that is
            // not a case analysis and a case analysis without results all raise the same message
            // and keep the user on this step.
            if (!(selectedBank instanceof CaseAnalysis))
                throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), this);
            ca = (CaseAnalysis) selectedBank;
            if (!ca.isWithResult()) {
                throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), this);
            }
        }

        @Override
        public String getInfo() {
            CvtTreeNode selectedBank = tree.getSelectedNode();
            // Returns null when nothing is selected in the tree.
            return (selectedBank != null) ? selectedBank.getDisplayedName() : null;
        }

    }

    /**
     * Step two: lists the results of the case analysis in a single-selection filter tree and
     * stores the chosen path as dataType, computeType and tgt.
     */
    private static class SelectionTargetPanel extends WizardPanel implements WizardWithInfo {

        private final Document doc;
        @Getter @Setter private CaseAnalysis ca;
        @Getter @Setter CATarget tgt;
        @Getter @Setter int dataType;
        @Getter @Setter ComputeType computeType;
        private CvtTreeCAResultFilterPanel panel;

        protected SelectionTargetPanel(Document doc) {
            super(doc.getDocOptions());
            this.doc = doc;
        }

        @Override
        public void doCreate() {
            panel = new CvtTreeCAResultFilterPanel();
            panel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            panel.doCreate();

            JLabel lbl = new JLabel(ResCvt.getString("SCRIPT_RESULT_BOX_SELECT_TARGET"));
            lbl.setIcon(ResIcon.getIcon("TARGET"));

            add(lbl, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 0, 5).setWeight(0, 0));
            add(panel, new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setInsets(0, 5, 5, 5).setWeight(100, 100));
        }

        @Override
        public void copyToCtrl() {
            super.copyToCtrl();
            // The case analysis must be set before this runs; if its cases are not loaded, a modal
            // waiting box loads them first so the result provider sees the data.
            if (!ca.isLoaded()) {
                LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, panel.getTree());
                box.DoModal();
            }
            panel.updateCA(ca.createResultProvider());
            // A stored path is preselected only when all three parts are set; a dataType of 0
            // counts as unset.
            if ((tgt != null) && (dataType != 0) && (computeType != null)) {
                List<Object[]> list = new ArrayList<>();
                list.add(new Object[] { dataType, computeType, tgt });
                panel.setResultPaths(list);
            }
        }

        @Override
        public void copyFromCtrl() throws DialogException {
            panel.copyFromCtrl();
            List<Object[]> result = panel.getSelectedCAResult();
            // Three checks raise the same message: nothing selected, a missing or empty result, or
            // a path shorter than three elements; the lookup with the whole path runs before the
            // length check.
            if ((result == null) || result.isEmpty()) {
                throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), this);
            }
            Object[] path = result.get(0);
            CAResult<?> res = ca.getCAResult(path);
            if ((res == null) || res.isEmpty()) {
                throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), this);
            }
            if (path.length < 3) {
                throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"), this);
            }
            dataType = (int) path[0];
            computeType = (ComputeType) path[1];
            tgt = (CATarget) path[2];
        }

        @Override
        public String getInfo() {
            StringBuilder sb = new StringBuilder();
            // computeType must be set, since its description is read unconditionally; the target
            // part is appended only when the result exists, giving "desc - label : target".
            sb.append(computeType.getDesc());
            CAResult<?> res = ca.getCAResult(dataType, computeType, tgt);
            if (res != null) {
                sb.append(" - ");
                sb.append(ResCvt.getString("GLOBAL_TARGET"));
                sb.append(" : ");
                sb.append(tgt.getUserFriendlyExport());
            }
            return sb.toString();
        }

    }

    /**
     * Step three: wraps a ScriptItemResultValuePanel without the compute type choice and with the
     * summary option, fed with the point model from the chosen result.
     */
    private static class SelectionValuePanel extends WizardPanel implements WizardWithInfo {

        @Getter @Setter private CAPoint ptModel;
        @Getter private ScriptItemResultValuePanel panel;

        protected SelectionValuePanel(Document doc) {
            super(doc.getDocOptions());
        }

        @Override
        public void doCreate() {
            panel = new ScriptItemResultValuePanel();
            panel.setWithComputeType(false);
            panel.setWithSummary(true);
            panel.doCreate();
            JLabel lbl = new JLabel(ResCvt.getString("SCRIPT_RESULT_BOX_SELECT_VALUE"));
            lbl.setIcon(ResIcon.getIcon("VALUE"));
            add(lbl, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 0, 5).setWeight(0, 0));
            add(panel, new GBC(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(0, 5, 5, 5).setWeight(100, 100));
        }

        @Override
        public void copyToCtrl() {
            // The point model must be set before this call so the inner panel can list its
            // columns.
            panel.setDefaultPointModel(ptModel);
            panel.copyToCtrl();
        }

        @Override
        public void copyFromCtrl() {
            panel.copyFromCtrl();
        }

        @Override
        public String getInfo() {
            StringBuilder sb = new StringBuilder();
            // "summary" is a display choice rather than a column, so it is named through
            // getUserFriendlyScriptName instead of a column name.
            if ("summary".equals(panel.getIdxToDisplay())) {
                sb.append(ScriptItemResultValuePanel.getUserFriendlyScriptName("summary"));
            } else {
                sb.append(ptModel.getColumnName(ScriptItemResultValuePanel.getIndex(ptModel, panel.getIdxToDisplay()), null));
            }
            String matchingTxt = panel.getMatchingTxt();
            String idxToFilter = panel.getIdxForFilter();
            int idx = ScriptItemResultValuePanel.getIndex(ptModel, idxToFilter);
            // If the filter index maps to no column of the point (index below 0 or at least size),
            // only its script name is appended, and nothing when it is null. Otherwise the column
            // name follows, phrased as a "when column is equal to text" clause if matching text is
            // set, which leaves a trailing space.
            if ((idx < 0) || (idx >= ptModel.size())) {
                if (idxToFilter != null) {
                    sb.append(" - ");
                    sb.append(ScriptItemResultValuePanel.getUserFriendlyScriptName(idxToFilter));
                }
            } else {
                String idxFilter = ptModel.getColumnName(ScriptItemResultValuePanel.getIndex(ptModel, idxToFilter), null);
                sb.append(" - ");
                if (matchingTxt == null) {
                    sb.append(idxFilter);
                } else {
                    sb.append(ResCvt.getString("DLG_SCRIPT_BOOL_FOR_WHICH_POINT_WHEN")).append(' ');
                    sb.append(idxFilter).append(' ');
                    sb.append(ResCvt.getString("DLG_SCRIPT_BOOL_FOR_WHICH_POINT_WHEN_IS_EQUAL")).append(' ');
                    sb.append(matchingTxt).append(' ');
                }
            }

            return sb.toString();
        }

    }
}
