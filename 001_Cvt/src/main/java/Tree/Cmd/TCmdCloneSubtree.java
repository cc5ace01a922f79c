package Tree.Cmd;

import Bool.AraliaOptions;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BoolDocument;
import Bool.Export.CmdCreateAlbiStore;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.RenamePanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.LogicalRenamer;

import Tree.Doc.LogGate;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolGate;
import Tree.Import.TImportStoreInDoc;
import Tree.Res.ResTree;

import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiStore;
import com.total.albizia.store.Node;
import com.total.albizia.store.Store;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Copy-paste a DAG (subDag) having a root (a gate or a leave) and every parent having this root..
 * The descendant subDag (and additionnal parent) are not clone.
 * The command works as follow:<br>
 * <ul>
 * <li>create a CmdCreateAlbiStore with the prevs dag of the sub gate.
 * <li>import it in the document
 * <li>do the renamming
 * <li>organise the new dag
 * <li>move the new nodes to the positions of the original ones
 */
public class TCmdCloneSubtree extends Command {

    private final ToolGate _targetGate;
    private final CmdArray _cmdArray;
    private final boolean _sameEvents;
    private ToolGate _newRootGate;

    /**
     * Create a TCmdCloneSubtree command from a given gate.
     * @param doc the current Document
     * @param gate the sub gate that is the root of the  dag to clone.
     * @param sameEvents true if the events should be the same in the clone, false if new events
     * should be duplicated.
     */
    public TCmdCloneSubtree(Document doc, ToolGate gate, boolean sameEvents) {
        super(doc);
        _targetGate = gate;
        _cmdArray = new CmdArray(getDoc());
        _sameEvents = sameEvents;
    }

    @Override
    public void firstdo() {

        // the cursor's animation
        _doc.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

        // the flag reinit
        getDoc().getLogicalManager().setFlagLogicals(0L);
        // propage the selection flag on the dag of the toolGate

        LogGate logGate = (LogGate) getDoc().getMediator().getLogical(_targetGate);
        // Flag 4 marks the gate and its upstream nodes; createNewNames and createMapGateToChildren
        // only keep logicals whose flag is exactly 4, so the reset to 0 just above must run first.
        logGate.propageFlag(4L,true, false);

        // Collect all the name of the little gate (REPORT GATE) used by the clone

        Set<String> specialGates = getReportGates(_targetGate);

        // get a tmp file for the store
        File tmpFile = null;

        try {
            tmpFile = TemporaryFileCreator.createTempFile("TmpFile", ".tmp");
        } catch (IOException err) {
            Loggeur.log(Level.SEVERE, "Error during the creation of the tmp file of the dag. Quitting cloning.");
            Loggeur.log(Level.SEVERE, err.getMessage());
            _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
            return;
        }

        GRIFMessages msgs = new GRIFMessages();

        AraliaOptions.setTargetsSelected(_doc.getDocOptions(),
                CmdChangeAraliaData.getSelectedDagVariable(_doc));
        CmdCreateAlbiStore cmdExp = new CmdCreateAlbiStore(getDoc(), AlbiStore.Format.OPENPSA_ALBI, msgs);
        cmdExp.setDestFile(tmpFile);
        cmdExp.setTarget(ComputationTarget.TARGET_SELECTED);
        cmdExp.isWithGraphicalAttribute(false);
        cmdExp.setEvaluateExpression(false);
        cmdExp.setExpandBetaTOTALCCF(false);
        cmdExp.firstdo();

        if (cmdExp.noEffect()) {
            _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
            return;
        }
        // Create new names
        AlbiStore store = cmdExp.getCreatedStore();

        // Must run after the export has used the flag, and the user may cancel here; a null map
        // means the dialog was cancelled and withoutEffect is already set.
        Map<String, String> mapOldNameToNew = createNewNames(_sameEvents);
        if (mapOldNameToNew == null) {
            _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
            return;
        }

        // Get the map of all gates in the dag and their children sorted by their X coordinate in the canvas
        // this map is used to get the children move back to their originate position.
        Map<ToolGate, TreeSet<ToolNode>> mapGatesToChildrenPos = createMapGateToChildren();

        // Build the sets of new REPORT GATE names.
        Set<String> newSpecialGates = new LinkedHashSet<>();
        // Every REPORT GATE name collected here is upstream of the flagged dag, so it is expected
        // to have a new name in the map.
        for (String oldSpecialGate : specialGates) {
            String newSpecialGate = mapOldNameToNew.get(oldSpecialGate);
            assert newSpecialGate != null;
            newSpecialGates.add(newSpecialGate);
        }

        // The new name of the root gate
        String newRootName = mapOldNameToNew.get(
                getDoc().getMediator().getLogical(_targetGate).getUserUnderstandableName());

        // Without a created store there is nothing to rename or import.
        if( store == null) {
            _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
            return;
        }

        // Rename the store using the new names
        renameStore(store, mapOldNameToNew);
        
        // Importing the renammed store
        TImportStoreInDoc cmdImportStore =
                new TImportStoreInDoc((BoolDocument) getDoc(), AlbiStore.Format.ARALIA, store, msgs, true);
        cmdImportStore.setSameEvents(_sameEvents);
        cmdImportStore.firstdo();
        _cmdArray.add(cmdImportStore);

        // Messages from both the export and the import are shown together; on errors the command
        // stops before the layout steps and reverts the import recorded in _cmdArray.
        if( !msgs.isEmpty() ) {
            GRIFMessagesBox.showMessages(getView(), msgs);
            if( msgs.containsErrors() ) {
                _cmdArray.undo();
                updateAllView();
                _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
                return;
            }
        }
        // The new root gate
        LogGate newRoot = (LogGate) getDoc().getLogicalManager().findByName(DataTypes.GATES, newRootName);
        _newRootGate = (ToolGate) getDoc().getMediator().getGraph(newRoot);

        // clear the selection
        getDoc().getGraphicManager().clearAllSelection();
        // organise the new dag
        TCmdOrganisePage firstOrganizeCmd = new TCmdOrganisePage(getDoc());
        firstOrganizeCmd.setCurrentPage(_page);
        firstOrganizeCmd.setSelected(new ArrayList<>(Collections.singleton(_newRootGate)));
        // The dag is organised once before the REPORT GATES are grouped and once after, because
        // grouping changes which nodes sit on the page.
        firstOrganizeCmd.firstdo();

        // group the REPORT GATES used by the new dag
        for (String newSpecialGate : newSpecialGates) {
            LogGate specialGate =
                    (LogGate) getDoc().getLogicalManager().findByName(DataTypes.GATES, newSpecialGate);
            ToolGate gate = (ToolGate) getDoc().getMediator().getGraph(specialGate);
            TCmdGroupSubSytem cmdGrp = new TCmdGroupSubSytem(getDoc(), gate);
            cmdGrp.setCurrentPage(gate.getParentPage());
            cmdGrp.setAutoName(true);
            cmdGrp.firstdo();
            _cmdArray.add(cmdGrp);
            // Deselects everything on the page after each grouping so the next grouping starts
            // from an empty selection.
            getDoc().getGraphicManager().setSelectAllGraph(_page, false);
        }

        // clear the selection
        getDoc().getGraphicManager().clearAllSelection();
        TCmdOrganisePage secondOrganizeCmd = new TCmdOrganisePage(getDoc());
        secondOrganizeCmd.setCurrentPage(_page);
        secondOrganizeCmd.setSelected(new ArrayList<>(Collections.singleton(_newRootGate)));
        secondOrganizeCmd.firstdo();

        // From each gate in the dag, restore the children to their original graphical location (from the clone source).
        Set<Page> pageToResize = new LinkedHashSet<>();

        for (Map.Entry<ToolGate, TreeSet<ToolNode>> entry : mapGatesToChildrenPos.entrySet()) {
            LogGate gate = (LogGate) getDoc().getMediator().getLogical(entry.getKey());
            ToolGate toolGate = (ToolGate) getDoc().getMediator().getGraph(gate);
            String newGateName = mapOldNameToNew.get(gate.getUserUnderstandableName());
            // Each source gate is mapped to its clone through the old-to-new name map, then found
            // back in the document by that new name.
            LogGate newGate = (LogGate) getDoc().getLogicalManager().findByName(DataTypes.GATES, newGateName);
            ToolGate newToolGate = (ToolGate) getDoc().getMediator().getGraph(newGate);
            for (ToolNode child : entry.getValue()) {
                LogNode childNode = (LogNode) getDoc().getMediator().getLogical(child);
                if (childNode == null) {
                    // A child drawn as a report or glued symbol has no logical of its own, so its
                    // source is used instead.
                    childNode = (LogNode) getDoc().getMediator().getLogical(child.getSource());
                }
                // When neither the child nor its source has a logical, the remaining children of
                // this gate are skipped.
                if (childNode == null) {
                    break;
                }
                String newChildNodeName = mapOldNameToNew.get(childNode.getUserUnderstandableName());

                //handles the case where a child was also exported, while in this case he is not renamed
                LogNode newChildNode = null;
                // A child with no new name was not renamed (for example an event kept with
                // sameEvents), so the clone shares the original node.
                if(newChildNodeName == null)
                    newChildNode = childNode;
                else{
                    // it can be either a leaf or a gate
                    newChildNode =
                            (LogNode) getDoc().getLogicalManager().findByName(DataTypes.GATES, newChildNodeName);
                    if (newChildNode == null) {
                        // 10 is the leaf category; a renamed child may be either a gate or a leaf.
                        newChildNode = (LogNode) getDoc().getLogicalManager().findByName(DataTypes.EVENTS,
                                newChildNodeName);
                    }
                }

                // Finds the clone's child that matches the source child and places it at the
                // source child's X plus 10 and at the same Y.
                for (ToolNode node : newToolGate.getPrevs()) {
                    LogNode logNode = (LogNode) getDoc().getMediator().getLogical(node);
                    if (logNode == null) {
                        logNode = (LogNode) getDoc().getMediator().getLogical(node.getSource());
                    }
                    if (logNode == null) {
                        break;
                    }

                    //Here, one should do a check before the move, because the key node (which comes from a
                    //"child", can have the exact same name as one of its children. In this case, the move
                    //is wrong.
                    if (newChildNode.equals(logNode)) {
                        CmdGraphicsTranslate cmd = new CmdGraphicsTranslate(_doc,
                                node.isInGlue() ? node.getTopGlue() : node,
                                child.getX() + 10.0 - node.getX(),
                                child.getY() - node.getY());
                        cmd.firstdo();
                        _cmdArray.add(cmd);
                        pageToResize.add(node.getParentPage());
                        break;
                    }

                }
            }
            // move the new gate to the default position of the old one
            CmdGraphicsTranslate cmd = new CmdGraphicsTranslate(_doc,
                    newToolGate,
                    toolGate.getX() + 10.0 - newToolGate.getX(),
                    toolGate.getY() - newToolGate.getY());
            cmd.firstdo();
            _cmdArray.add(cmd);
        }

        // Pages are resized once each after all moves, since the moved nodes may now lie outside
        // their page bounds.
        for (Page page : pageToResize) {
            CmdPageResize cmdResize = new CmdPageResize(getDoc(), page, null);
            cmdResize.firstdo();
            _cmdArray.add(cmdResize);
        }

        // Select the new root gate and all prevs.
        getDoc().getGraphicManager().clearAllSelection();
        getDoc().getGraphicManager().setSelected(_newRootGate, true);
        getDoc().getGraphicManager().selectUpStreamGraph();
        updateAllView();
        _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);

		// The command is only registered for undo when the whole clone completes; the early
		// returns above leave nothing on the undo stack.
		getDoc().addCommandUndo(this);
    }

    @Override
    public void undo() {
        // Every sub-command run in firstdo was added to _cmdArray, so undoing the array reverts
        // the import, groupings, moves and resizes; the two organise commands are not in it.
        _cmdArray.undo();
        updateAllView();
    }

    @Override
    public void redo() {
        _cmdArray.redo();
        getDoc().getGraphicManager().clearAllSelection();
        // Redo restores the same selection as firstdo: the new root and everything upstream of it.
        getDoc().getGraphicManager().setSelected(_newRootGate, true);
        getDoc().getGraphicManager().selectUpStreamGraph();
        updateAllView();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * Get the set of names the REPORT GATES used in the current dag.
     * @param gate the current to search REPORT GATE into.
     * @return a set of names.
     */
    public Set<String> getReportGates(ToolGate gate) {
        Set<String> specialGates = new LinkedHashSet<>();
        for (ToolNode graph : gate.getPrevs()) {
            if (graph instanceof ToolGate) {
                specialGates.addAll(getReportGates((ToolGate) graph));
            } else if (graph instanceof TReportGate) {
                TReportGate reportGate = (TReportGate) graph;
                ToolGate srcGate = (ToolGate) reportGate.getSource();
                // The name is added only when the report's source gate is on another page; the dag
                // behind every report is still searched.
                if (srcGate.getParentPage() != _targetGate.getParentPage()) {
                    specialGates.add(getDoc().getMediator().getLogical(srcGate).getUserUnderstandableName());
                }
                specialGates.addAll(getReportGates(srcGate));
            }
        }

        return specialGates;
    }

    /**
     * Open a dialog for the user to rename the gates of the cloned DAG.<br>
     * The dialog is modal.<br>
     * If the user cancel the dialog (by clicking on the Cancel button), the command is marked
     * as without effect. one can use the method {@link #noEffect()} to test it.
     * The dialog is a BoxDialog that contains a RenamePanel
     * @param sameEvents true if only the gates are renamed, the events being kept.
     * @return the map containning the new names for the old one.
     */
    private Map<String, String> createNewNames(boolean sameEvents) {
        List<Logical> listLogicals = new ArrayList<>();
        // With sameEvents only gates are offered for renaming, so leaves keep their names and the
        // import reuses the existing events.
        for (Object obj : getDoc().getLogicalManager().logicals(DataTypes.EVENTS, DataTypes.GATES)) {
            LogNode node = (LogNode) obj;
            if (node.getFlag() != 4L) {
                continue;
            }
            if (sameEvents && !(node instanceof LogGate)) {
                continue;
            }
            listLogicals.add(node);
        }

        // --- Rename logical after the events duplication ----------//

        Map<String, String> mapOldNameToNew = new LinkedHashMap<>();

        RenamePanel renamePanel = new RenamePanel();
        renamePanel.setPreferredSize(new Dimension(450, 250));
        renamePanel.setMaximumSize(new Dimension(450, 250));
        DefaultBoxDialogEx box =
                new DefaultBoxDialogEx(getDoc().getAppl().getFrame(),
                                       renamePanel, ResTree.getString("ACTION_CLONE_DAG_TITLE_RENAME_GATES"));
        box.setPreferredSize(new Dimension(450, 250));
        box.setMaximumSize(new Dimension(450, 250));

        // We ask the user to enter a new name for all the duplicated gates

        while (true) {
            if (!box.DoModal()) {
                // the cancel button has been pressed.
                withoutEffect = true;
                return null;
            }

            LogicalRenamer.RenamerType type = renamePanel.getChoice();

            switch (type) {
                case AUTO: {
                    List<String> names = new ArrayList<>();
                    for (Logical log : listLogicals) {
                        // The names already produced in this pass are passed in so AUTO_RENAME
                        // does not give two logicals the same new name.
                        String newName = LogicalRenamer.AUTO_RENAME.getNewName(getDoc().getLogicalManager(), log, names);
                        names.add(newName);
                        mapOldNameToNew.put(log.getUserUnderstandableName(), newName);
                    }
                }
                break;
                case PREFIX: {
                    String prefix = renamePanel.getPrefixValue();
                    for (Logical log : listLogicals) {
                        String newName = prefix + log.getUserUnderstandableName();
                        mapOldNameToNew.put(log.getUserUnderstandableName(), newName);
                    }
                }
                break;
                case SUFFIX: {
                    String suffix = renamePanel.getSuffixValue();
                    for (Logical log : listLogicals) {
                        String newName = log.getUserUnderstandableName() + suffix;
                        mapOldNameToNew.put(log.getUserUnderstandableName(), newName);
                    }
                }
                break;
                case REGEXPR: {
                    String findExp = renamePanel.getFindRegExp();
                    String replaceExp = renamePanel.getReplaceRegExp();
                    for (Logical log : listLogicals) {
                        String nameOldVal = log.getUserUnderstandableName();
                        // The find text is a Java regular expression and the replacement may use
                        // group references such as $1.
                        String nameNewVal = nameOldVal.replaceAll(findExp, replaceExp);
                        mapOldNameToNew.put(nameOldVal, nameNewVal);
                    }
                }
                break;
                default:
                break;
            }

            // verify if all the logical can be renamed with the new names.
            if (verifyNames(mapOldNameToNew)) {
                break;
            }
            CvtOptionPane.showErrorDialog(getView(), ResTree.getString("ACTION_CLONE_CONFLICTING_GATES"));
            // The map is cleared before the dialog is shown again so names from a rejected attempt
            // do not mix with the next one.
            mapOldNameToNew.clear();
        }
        return mapOldNameToNew;
    }

    /**
     * create a map that gives the children of each gate in the dag and order them by their X coordinates.
     * @return a map from a ToolGate to a treeset of ToolNodes sorted in X order.
     */
    private Map<ToolGate, TreeSet<ToolNode>> createMapGateToChildren() {
        Map<ToolGate, TreeSet<ToolNode>> mapGateToChildren = new LinkedHashMap<>();
        for (Object obj : getDoc().getLogicalManager().logicals(DataTypes.GATES)) {
            LogGate gate = (LogGate) obj;
            if (gate.getFlag() != 4L) {
                continue;
            }
            ToolGate toolGate = (ToolGate) getDoc().getMediator().getGraph(gate);
            List<ToolNode> children = toolGate.getPrevs();
            TreeSet<ToolNode> sortedToolChildren = new TreeSet<>(new Comparator<ToolNode>() {

                @Override
                public int compare(ToolNode o1, ToolNode o2) {
                    // The comparator treats two children whose X differ by less than one unit as
                    // equal, so the TreeSet keeps only the first of them and the later ones are
                    // never moved back to their source position.
                    return (int) (o1.getX() - o2.getX());
                }
            });

            sortedToolChildren.addAll(children);
            mapGateToChildren.put(toolGate, sortedToolChildren);
        }
        return mapGateToChildren;
    }

    /**
     * verify that all names proposed for the logicals are good.
     * @param oldNamesToNewNames a map.
     * @return true if the new names are authorized.
     */
    private boolean verifyNames(Map<String, String> oldNamesToNewNames) {
        Collection<String> newValues = oldNamesToNewNames.values();
        List<String> newValuesList = new ArrayList<>(newValues);
        DataManager logMng = getDoc().getLogicalManager();
        for (int i = 0; i < newValuesList.size(); i++) {
            String newName = newValuesList.get(i);
            // A name is refused when it is invalid for both gates and leaves, appears twice among
            // the new names, or already belongs to an existing gate or leaf.
            if ((!logMng.verifyName(DataTypes.GATES, newName)
                    && !logMng.verifyName(DataTypes.EVENTS, newName))
                    || (newValuesList.indexOf(newName) != newValuesList.lastIndexOf(newName))
                    || logMng.findByName(DataTypes.GATES, newName) != null
                    || logMng.findByName(DataTypes.EVENTS, newName) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rename node in the store, using a map linking old store name to new name.
     * @param albiStore a AlbiStore got from an exportation.
     * @param mapOldNameToNew a map linking old names of nodes to new names.
     */
    private void renameStore(AlbiStore albiStore, Map<String, String> mapOldNameToNew) {
		// verify the type of AlbiStore
        assert albiStore instanceof Store;

        Map<String, String> quotedNamesAlbizia = new LinkedHashMap<>();

        for (Map.Entry<String, String> entry : mapOldNameToNew.entrySet()) {
            // Store nodes carry quoted names, so both sides of the map are quoted to match
            // node.getName().
            String oldName = AlbiziaEngineManager.quote(entry.getKey());
            String newName = AlbiziaEngineManager.quote(entry.getValue());
            quotedNamesAlbizia.put(oldName, newName);
        }
        Store store = (Store) albiStore;
        Collection<Node> gatesLeavesNodes = new LinkedHashSet<>();
        gatesLeavesNodes.addAll(store.getLeaves());
        gatesLeavesNodes.addAll(store.getGates());
        // Only the first root is added; the set removes it if it is already among the gates.
        gatesLeavesNodes.add((Node) store.getRoots().get(0)); // add the first root

        for (Node node : gatesLeavesNodes) {
            String currentName = node.getName();
            String newName = quotedNamesAlbizia.get(currentName);

            if(newName == null){
				// A node with no children that has no new name is skipped silently; only a gate
				// with children that has no new name is logged.
				if (node.getChildren() == null || node.getChildren().isEmpty()){
					continue;
				}
				Loggeur.log(Level.WARNING, "The gate "+currentName+" has not been renamed.");
			}

			if (newName == null) {
				continue;
			}
            store.renameVariable(node, newName);
        }
    }

}
