/*
 * Shows the results of several case analyses side by side in one window, with a tree on the left
 * and a panel on the right that shows the leaf selected in the tree. The map from documents to
 * analysis lists is flattened in its iteration order. That flattened list gives the window title
 * and the date label, and its first analysis becomes the single analysis handed to the synthesis
 * superclass. Subclasses supply the tree and the right-hand panel through createTree and
 * createPanels. doCreate builds them, wires tree selection to replace the panel content, then
 * selects the first leaf so the window opens on a result.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.ResultTree.ResultTreeNodeLeaf;
import Computation.Ihm.ResultTree.ResultTreeNodeUser;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("java:S119") // type parameter name
public abstract class BoxComputationCompared<T extends CaseAnalysis> extends BoxComputationSynth {
    protected Map<Document, List<T>> _caseAnalysis;
    protected JPanel _mainPanel;

    protected BoxComputationCompared(Window parent, Document doc, Map<Document, List<T>> ca) {
        // The first analysis of the flattened map is used as the base analysis; an empty map, or
        // one whose lists are all empty, makes get(0) throw IndexOutOfBoundsException.
        super(parent, doc, ca.values().stream().flatMap(List::stream).collect(Collectors.toList()).get(0));
        _caseAnalysis = ca;
    }

    @Override
    protected void doCreate() {
        Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

        // Names are joined with " - ", so analyses named "A" and "B" give "A - B", which is
        // appended to the title after " : ".
        String caNames =
                _caseAnalysis.values().stream().flatMap(List::stream).map(CaseAnalysis::getName).collect(Collectors.joining(" - "));


        setActions();
        StringBuilder title = new StringBuilder();
        title.append(ResCvt.getString("DLG_CASEANALYSIS_RESULTS_SYNTHESIS_COMPARED"));
        title.append(" : ");
        title.append(caNames);

        setTitle(title.toString());


        // Each setActions call builds a fresh GrifActionMap, so the menu bar created next takes
        // its actions from the map built here.
        setActions();
        JMenuBar menuBar = null;
        try {
            menuBar = createMenuBar();
        } catch (GrifUIException e) {
            Loggeur.log(e);
            // If the menu bar cannot be built, the error is only logged and no panel, tree or
            // label is created.
            return;
        }

        _root.add(menuBar, BorderLayout.NORTH);

        _introLbl = new JLabel();
        _mainPanel = createPanels(true);

        // The listener below casts every node's user object to ResultTreeNodeUser, and leaf
        // objects to ResultTreeNodeLeaf, so the tree from createTree must hold only such objects.
        _treePane = createTree(true);
        _treePane.addTreeSelectionListener(
                ts -> {
                    // The node is null when the selection is cleared; then the content is left as
                    // it was and only repainted.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) _treePane.getLastSelectedPathComponent();
                    if (null != node) {
                        ResultTreeNodeUser nodeObj = (ResultTreeNodeUser) node.getUserObject();

                        if (nodeObj.isLeaf()) {
                            _mainPanel.removeAll();
                            _mainPanel
                                    .add(((ResultTreeNodeLeaf) nodeObj).getPanelToDisplay(), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setInsets(5));

                        } else {
                            _mainPanel.removeAll();
                            _mainPanel.add(new JLabel(ResCvt.getString("DLG_CASEANALYSIS_NORESULTS")));
                        }
                    }
                    _mainPanel.repaint();
                    // Revalidating the root is needed so the layout picks up the child that was
                    // just swapped into the main panel.
                    _root.revalidate();
                });

        CvtJPanel panel = new CvtJPanel();

        // Placeholder shown until a leaf is selected; the selection made at the end of doCreate
        // normally replaces it.
        _mainPanel.add(new JLabel(ResCvt.getString("DLG_CASEANALYSIS_NORESULTS")));

        CvtSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_treePane), _mainPanel);

        // set the divider location at 200 pixels
        split.setDividerLocation(200);

        panel.add(_introLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(100.0, 0).setInsets(5));
        panel.add(split, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 100)
                .setInsets(0));

        _dateLbl = new JLabel(new SimpleDateFormat().format(new Date()));
        panel.add(_dateLbl, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
                .setWeight(100.0, 0).setInsets(10, 15, 0, 0));

        panel.add(createMaximizeButton(), new GBC(1, 2).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE)
                .setWeight(0, 0).setInsets(10, 0, 0, 10));
        // DefaultMutableTreeNode.getFirstLeaf returns the root itself when it has no children, so
        // the root is selected in that case and the listener shows the no-results label.
        DefaultMutableTreeNode firstLeaf = ((DefaultMutableTreeNode) _treePane.getModel().getRoot()).getFirstLeaf();
        _treePane.setSelectionPath(new TreePath(firstLeaf.getPath()));
        classicInit(panel);
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Replaces the date text set by the superclass with one entry per analysis, each being the
        // name, a colon, then the last computing time with full day and month names, the time and
        // the zone, the entries separated by " - ".
        String datesToDisplay =
                _caseAnalysis.values().stream().flatMap(List::stream).map(ca -> ca.getName() + ": " + new SimpleDateFormat(
                        "EEEEE, d MMMMM yyyy HH:mm:ss z").format(ca.getLastComputing())).collect(Collectors.joining(" - "));
        if (_dateLbl != null) {
            _dateLbl.setText(datesToDisplay);
        }
    }


    protected abstract JTree createTree(boolean register);

    protected abstract JPanel createPanels(boolean register);

    @Override
    protected JTabbedPane createTabPanels(boolean register) {
        // The compared window has no tab pane; the inherited copyToCtrl and updateActions check
        // for null, so export enabling then depends on the tree alone.
        return null;
    }

    @Override
    protected String getIntroduction() {
        // With an empty introduction, the intro label shows only the warnings of the base
        // analysis, if there are any.
        return "";
    }

}
