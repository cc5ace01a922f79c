package Cvt.Arbo;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.Group.BoxSearchGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdPageAdministrator;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphsTransferable;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtTransferHandler;

import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Un arbre qui permet l'édition et le drag and drop.
 *
 */
public class CvtTreeEX extends CvtTree {

    private Appl _appl;

    protected final Document getDoc() {
        return _appl.getDocument();
    }

    public CvtTreeEX(TreeModel model, Appl appl) {
        super(model);
        _appl = appl;
    }

    protected static final String ACTION_CREATE_GRP = "ACTION_CREATE_GRP";
    protected static final String ACTION_CREATE_PAGE = "ACTION_CREATE_PAGE";
    protected static final String ACTION_RENAME = "ACTION_RENAME";
    protected static final String ACTION_EDIT = "ACTION_EDIT";

    public void init() {
        super.init();
        addTreeSelectionListener(new CvtTreeSelListener());
        initDnd();
    }

    @Override
    protected void createAction() {
        super.createAction();

        _actionsMap.put(ACTION_CREATE_GRP, new GrifAbstractAction("DLG_GROUP_NEW_GRP", ResIcon.getIcon("NEW_GROUP")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The command is run first and then put on the undo stack, so undo reverses
                // exactly what was done.
                CmdCreateGroupEmpty cmd = new CmdCreateGroupEmpty(getDoc());
                cmd.firstdo();
                getDoc().addCommandUndo(cmd);
            }
        });

        _actionsMap.put(ACTION_CREATE_PAGE, new GrifAbstractAction("MENU_TOOLS_PAGE_NEW", ResIcon.getIcon("NEW_PAGE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getDoc().selectedPageNew(true);
            }
        });

        _actionsMap.put(ACTION_RENAME, new GrifAbstractAction("DLG_PAGE_RENAME") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = getDoc();
                if (doc == null)
                    return;
                List<CvtTreeNode> nodes = getSelectedNodes();
                if (nodes.size() != 1)
                    return;
                CvtTreeNode selNode = nodes.get(0);
                if (selNode instanceof Page) {
                    Page pg = (Page) selNode;
                    CmdPageRename cmd = new CmdPageRename(doc, pg, null, CvtTreeEX.this);
                    cmd.firstdo();
                    getDoc().addCommandUndo(cmd);
                }
            }
        });

        _actionsMap.put(ACTION_EDIT, new GrifAbstractAction("MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                editSelection();
            }
        });

        _actionsMap.put("search", new DocGrifAbstractAction("GLOBAL_FIND", null,
                KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK)) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                BoxSearchGroup box = BoxSearchGroup.getBox(_appl.getFrame(), _appl);
                box.DoModal();
            }
        });
    }

    @Override
    protected void updateAction() {
        super.updateAction();
        List<CvtTreeNode> nodes = getSelectedNodes();
        int nodesSize = nodes.size();

        // Each action is enabled only for the node type it works on; all of them need
        // canModifyModel.
        _actionsMap.get("ACTION_DEL").setEnabled(canModifyModel() && nodesSize >= 1);
        _actionsMap.get(ACTION_CREATE_GRP)
                .setEnabled(canModifyModel() && nodesSize == 1 && (nodes.get(0) instanceof Page));
        _actionsMap.get(ACTION_CREATE_PAGE)
                .setEnabled(canModifyModel() && nodesSize == 1 && (nodes.get(0) instanceof GraphManager));
        _actionsMap.get(ACTION_RENAME)
                .setEnabled(canModifyModel() && nodesSize == 1 && (nodes.get(0) instanceof Page));
        _actionsMap.get(ACTION_EDIT)
                .setEnabled(canModifyModel() && nodesSize == 1 && (nodes.get(0) instanceof ToolGraph));
    }

    @Override
    protected boolean canModifyModel() {

        GraphicalTreeModel model = (GraphicalTreeModel) getModel();
        if (model == null)
            return false;

        Document doc = model.getDocument();
        if (doc == null || doc.isReadOnly()) {
            return false;
        }
        // Editing needs a model with a document that is not read-only, the application in create
        // mode, and the base class's own check.
        return doc.getAppl().getCurrentMode().isCreateMode() && super.canModifyModel();
    }

    private boolean _activateSelListener = true;

    protected void setActivateSelListener(boolean active) {
        _activateSelListener = active;
    }

    /**
     * Listener à la sélection de l'arbre qui est responsable d'afficher la feuille sélectionnée dans l'éditeur et de
     * changer la page courante lorsqu'une page est sélectionnée dans l'arbre.
     */
    class CvtTreeSelListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            if (!_activateSelListener)
                return;
            // get new leadSelection path
            Object node = e.getPath().getLastPathComponent();

            if (e.isAddedPath()) {
                if (node instanceof ToolGraph && !_dragActive) {
                    _appl.displayGraphical((ToolGraph) node, "graphTree");
                    // Si objet avec pere (group) il faut ajouter dans la selection
                    // car si on appelle
                    // setSelectionPath cela ajoute directement les group/page pere dans la
                    // selection.
                    // cela feausse le setCurrentPage.
                    TreePath path = new TreePath(getModel().getPathToRoot((ToolGraph) node));
                    // Est-ce qu'il y a uniquement des graphs dans la selection
                    // jtree.
                    boolean add = true;
                    // If the selection already holds a page, group or document node, the graph's
                    // path replaces the selection instead of being added, so a non-graph node
                    // never stays selected beside graphs.
                    for (TreePath selectedPath : getSelectionModel().getSelectionPaths()) {
                        if (!(selectedPath.getLastPathComponent() instanceof ToolGraph)) {
                            add = false;
                            break;
                        }
                    }
                    // The listener is switched off while it edits the selection itself, so the
                    // add/set below does not re-enter valueChanged; the previous value is restored
                    // in finally, keeping any outer switch-off in force.
                    boolean old = _activateSelListener;
                    _activateSelListener = false;
                    try {
                        if (add) {
                            getSelectionModel().addSelectionPath(path);
                        } else {
                            getSelectionModel().setSelectionPath(path);
                        }
                    } finally {
                        _activateSelListener = old;
                    }
                } else if (node instanceof Page && !_dragActive) {
                    // Swith currentpage.
                    Page current = getDoc().getCurrentPage();
                    getDoc().getGraphicManager().clearSelectionPage(current);
                    boolean changed = getDoc().setCurrentPage((Page) node, true);
                    // When the document refuses the page change, the tree selection is put back on
                    // the page that is still current, so the tree and the editor agree.
                    if (!changed) { // On n'a pas pu changer de page
                        // force curpage still current
                        if (current != node) {
                            TreePath path = new TreePath(getModel().getPathToRoot(current));
                            getSelectionModel().setSelectionPath(path);
                        }
                    }
                } else {
                    if (node instanceof Document && !_dragActive) {
                        // Swith currentpage.
                        Page current = getDoc().getCurrentPage();
                        getDoc().getGraphicManager().clearSelectionPage(current);
                        getDoc().setCurrentPage((Page) _appl.getPages().getElementAt(0));
                    }
                }
            }
        }
    }

    protected void fillPopup(JPopupMenu popup) {
        super.fillPopup(popup);
        popup.add(_actionsMap.get(ACTION_CREATE_PAGE));
        popup.add(_actionsMap.get("search"));
        popup.add(_actionsMap.get(ACTION_CREATE_GRP));
        popup.add(_actionsMap.get(ACTION_RENAME));
        popup.add(_actionsMap.get("ACTION_DEL"));
        popup.add(_actionsMap.get(ACTION_EDIT));
    }

    protected void editSelection() {
        List<CvtTreeNode> nodes = getSelectedNodes();
        if (nodes.size() != 1)
            return;
        // On n'autorise l'édition que s'il n'y a qu'un seul graphique qui
        // est sélectionné.
        if (canModifyModel()) {
            if (nodes.get(0) instanceof ToolGraph)
                ((ToolGraph) nodes.get(0)).setProperties();
        }
    }

    @Override
    protected void deleteSelection() {
        Document doc = getDoc();
        if (doc == null) {
            return;
        }

        // Clear the selection and repaint the whole current page before deleting.
        doc.getGraphicManager().clearAllSelection();
        doc.getAppl().getView().addClipArea(doc.getCurrentPage().getBoundsOfPage(true));
        doc.getAppl().getView().updateView();

        List<CvtTreeNode> nodes = getSelectedNodes();
        if (nodes.isEmpty())
            return;
        List<Page> allPages = new ArrayList<Page>();
        List<Page> topPages = new ArrayList<Page>();
        for (CvtTreeNode cvtTreeNode : nodes) {
            if (cvtTreeNode instanceof Page) {
                allPages.add((Page) cvtTreeNode);
            }
        }
        // Keep only the selected pages that no other selected page contains; deleting a parent
        // already removes its child pages, so deleting both would act twice on the same page.
        for (CvtTreeNode cvtTreeNode : nodes) {
            if (cvtTreeNode instanceof Page) {
                Page possibleTopPg = (Page) cvtTreeNode;
                boolean parentFound = false;
                for (Page page : allPages) {
                    if (page != cvtTreeNode) { // Skip the page itself.
                        if (page.isParentPageOf(possibleTopPg)) {
                            parentFound = true;
                            break;
                        }
                    }
                }
                if (!parentFound) {
                    topPages.add(possibleTopPg);
                }
            }
        }

        // if no page left (can exist several times one among another, or ToolPage, etc...)
        // we disable deletepages
        Set<Page> truePages = new HashSet<Page>();
        for (Page page : topPages) {
            if (!(page instanceof Group)) {
                truePages.add(page);
            }
        }
        if (truePages.size() >= doc.getPages().size()) {
            CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_ARBO_ACTION_AT_LEAST_ONE_PAGE_LEFT"));
            return;
        }
        // ---------------- Group all pertinent graphics according to their pages. --------------
        Map<Page, List<ToolGraph>> pertinentGraph = new HashMap<Page, List<ToolGraph>>();
        for (CvtTreeNode cvtTreeNode : nodes) {
            if (cvtTreeNode instanceof ToolGraph) {
                ToolGraph tg = (ToolGraph) cvtTreeNode;
                Page parentPage = tg.getParentPage();
                boolean inTopSelection = true;
                for (Page topPage : topPages) {
                    // A graph whose page is, or lies inside, a page being deleted goes with that
                    // page, so it gets no command of its own.
                    if (parentPage == topPage || topPage.isParentPageOf(parentPage)) { // Si page est enfant de topPage
                                                                                       // ou si parentPage est topPage
                                                                                       // ou un de ses enfants.
                        inTopSelection = false;
                        break;
                    }
                }
                if (inTopSelection) { // Si toolGraph n'est pas dans une page select.
                    List<ToolGraph> tgs = pertinentGraph.get(parentPage);
                    if (tgs == null) {
                        tgs = new ArrayList<ToolGraph>();
                        pertinentGraph.put(parentPage, tgs);
                    }
                    tgs.add(tg);
                    // Graphs glued to a deleted glue are deleted with it, in the same command for
                    // that page.
                    if (tg instanceof ToolGlue) {
                        tgs.addAll(((ToolGlue) tg).getGluedList());
                    }
                }
            }
        }
        if (_appl.getApplOptions().isProperty("Options", "ConfirmDelete")) {
            // Confirmation is asked only if something other than empty pages would be removed.
            boolean confirmRemove = !pertinentGraph.isEmpty()
                    || topPages.stream().anyMatch(pg -> !pg.isEmpty());
            if (confirmRemove) {
                int ret = CvtOptionPane.showConfirmDialog(this, ResCvt.getString("DLG_ARBO_ACTION_DEL_CONFIRM"));
                if (ret != 0)
                    return;
            }
        }
        // Delete all pertinent pages.
        CmdArray cmds = new CmdArray(doc);
        for (Page page : topPages) {
            // A group is deleted through its ToolGroup graph, not through the page list.
            if (page instanceof Group) {
                Group grp = (Group) page;
                List<ToolGraph> grphs = new ArrayList<ToolGraph>();
                grphs.add(grp.getToolGroup());
                Command cmd = doc.getDeleteCmd(null, grphs);
                cmd.firstdo();
                cmds.add(cmd);
            } else {
                // Each real page is removed by rebuilding the page list without it; the empty
                // check repeats the one-page rule for this step.
                ArrayList<Page> newPages = new ArrayList<Page>(doc.getPages());
                newPages.remove(page);
                if (newPages.isEmpty()) {
                    CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_ARBO_ACTION_AT_LEAST_ONE_PAGE_LEFT"));
                } else {
                    CmdPageAdministrator cmd = new CmdPageAdministrator(doc);
                    cmd.forceNewPagesList(newPages);
                    cmd.firstdo();
                    cmds.add(cmd);
                }
            }
        }
        // Delete all pertinent graphics.
        Set<Map.Entry<Page, List<ToolGraph>>> pages = pertinentGraph.entrySet();
        for (Iterator<Map.Entry<Page, List<ToolGraph>>> iterator = pages.iterator(); iterator.hasNext();) {
            Map.Entry<Page, List<ToolGraph>> entry = iterator.next();
            Command cmd = doc.getDeleteCmd(entry.getKey(), entry.getValue());
            cmd.firstdo();
            cmds.add(cmd);
        }
        // Add collection of deletion commands.
        doc.addCommandUndo(cmds);
    }

    public void initDnd() {
        setDragEnabled(true);
        TransferHandler trHandler = new CvtTreeTransferHandler();
        setTransferHandler(trHandler);
    }

    public void drop(List<ToolGraph> grphs, Page dest) {
        if (!canModifyModel()) {
            return;
        }

        // Verify if document is readonly

        Document curDoc = getDoc();
        if (curDoc.isReadOnly()) {
            CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
            return;
        }

        GRIFMessages msgs = new GRIFMessages();
        if (!curDoc.allowPageMoving(msgs, grphs, dest)) {
            StringBuilder sb = new StringBuilder();
            sb.append(ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
            sb.append("\n");
            sb.append(msgs.getMessages());
            // Parent dummy : keep control on the location of messagebox.
            CvtOptionPane.showMessageDialog(this, sb.toString());
            return;
        }

        // Controls the name of the Groups inside : must be unique.
        List<ToolGroup> tgrpInDest = new ArrayList<ToolGroup>();
        // Group names in the destination page must stay unique, so a moved group whose name is
        // already there stops the whole drop before anything changes.
        for (ToolGraph toolGraphInDest : dest) {
            if (toolGraphInDest instanceof ToolGroup) {
                tgrpInDest.add((ToolGroup) toolGraphInDest);
            }
        }

        for (ToolGraph toolGraph : grphs) {
            if (toolGraph instanceof ToolGroup) {
                String name = ((ToolGroup) toolGraph).getGroup().getName();
                // On teste si un des groupes sélectionnés a déjà un nom utilisé
                for (ToolGroup toolgrp : tgrpInDest) {
                    if (name.equals(toolgrp.getGroup().getName())) {
                        // Parent dummy : keep control on the location of messagebox.
                        CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                        return;
                    }
                }

            }
        }
        // Maintenant on sépare tous les graph selectionnés par page d'origine afin d'effectuer une commande pour tous les
        // groupes de graph
        // d'une même page (au cas où ils seraient sur plusieurs pages dont on souhaiterait envoyer quelques graph vers une
        // page.
        // Nous avons la liste des pages : récupérée par chaque graph.
        Set<Page> pgs = new HashSet<Page>();
        for (ToolGraph grf : grphs) {
            pgs.add(grf.getParentPage());
        }
        // On cree une map sur le principe de Page/Vecteur de Graph D'abord on l'init en associant a chque page une liste
        // de graph vide
        HashMap<Page, List<ToolGraph>> pagesMap = new HashMap<Page, List<ToolGraph>>();
        for (Page pg : pgs) {
            pagesMap.put(pg, new ArrayList<ToolGraph>());
        }
        // on recupere tous les graph et les ajout a la liste correspondant a leur page d'origine.
        for (ToolGraph toolGraph : grphs) {
            Page parentPg = toolGraph.getParentPage();
            if (pagesMap.get(parentPg) == null) {
                pagesMap.put(parentPg, new ArrayList<ToolGraph>());
            }
            pagesMap.get(parentPg).add(toolGraph);
        }
        // NOw pagesMap contains all groups of graph ordered per parent page (origin) ready for drag'n'drop.
        CmdArray cmds = new CmdArray(curDoc);
        Set<Map.Entry<Page, List<ToolGraph>>> pgsSet = pagesMap.entrySet();

        for (Map.Entry<Page, List<ToolGraph>> entry : pgsSet) {
            Page originPage = entry.getKey();
            List<ToolGraph> pgGrphs = entry.getValue();
            if (pgGrphs.isEmpty()) {
                continue; // TODO je devrais pouvoir me passer du test si la map alimentee juste au dessus .
            }

            CmdPageChange cmd = new CmdPageChange(curDoc);
            // After the move the destination becomes the current page.
            cmd.setChPageAfterMove(true); // on souhaite que curentPage prenne la valeur de destPage apres move
            cmd.setCurrentPage(originPage);
            cmd.setSelected(pgGrphs);
            cmd.setDestinationPage(dest);
            cmds.add(cmd);
        }
        // All moves run together and are undone as one command.
        cmds.firstdo();
        curDoc.addCommandUndo(cmds);
    }

    private boolean _dragActive = false;

    /**
     * Transfer handler pour faciliter le drag'n'drop de composant dans l'arbre.
     *
     */
    class CvtTreeTransferHandler extends CvtTransferHandler {
        public boolean canImport(JComponent cp, DataFlavor[] df) {
            if (!canModifyModel()) {
                return false;
            }
            // canImport is called repeatedly during a drag; the flag is raised once and cleared on
            // the next event-queue turn, so the selection listener ignores the selection changes a
            // drag causes instead of switching pages or displaying graphs.
            if (!_dragActive) {
                _dragActive = true; // TODO voir si c'est possible de garder cette ligne en fermant bien derriere
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        _dragActive = false;
                    }
                });
            }
            for (int i = 0; i < df.length; i++) {
                if (df[i].equals(ToolGraphsTransferable.toolGraphFlavor)) {
                    return true;
                }
            }
            return false;
        }

        public boolean importData(TransferSupport support) {
            if (support.isDrop()
                    && support.isDataFlavorSupported(ToolGraphsTransferable.toolGraphFlavor)) {
                try {
                    List<CvtTreeNode> nodes = getSelectedNodes();
                    if (nodes.isEmpty())
                        return false;
                    List<ToolGraph> graphs =
                            (List<ToolGraph>) support.getTransferable().getTransferData(
                                    ToolGraphsTransferable.toolGraphFlavor);
                    // Dropping a single graph onto its own node is a no-op and is reported as
                    // success so no message is shown.
                    if (graphs.size() == 1 && graphs.get(0) == nodes.get(0)) {
                        return true;
                    }
                    // The drop target is the first selected node, and only a page or group can
                    // receive graphs.
                    if (!(nodes.get(0) instanceof Page)) {
                        // Parent dummy : keep control on the location of messagebox.
                        CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_TO_GRAPH"));
                        return false;
                    }
                    drop(graphs, (Page) nodes.get(0));
                } catch (Exception e) {
                    // Parent dummy : keep control on the location of messagebox.
                    CvtOptionPane.showMessageDialog(CvtTreeEX.this, e);
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }

        protected Transferable createTransferable(JComponent cp) {
            // Set up displayed String.
            List<CvtTreeNode> nodes = getSelectedNodes();
            String txtData = null;
            // To be sure to display text in a logical way, we have to use independent StringBuffer.
            StringBuffer sb = new StringBuffer();
            for (CvtTreeNode cvtTreeNode : nodes) {
                ToolGraph interestingTg = null;
                if (cvtTreeNode instanceof ToolGraph) {
                    interestingTg = (ToolGraph) cvtTreeNode;
                } else if (cvtTreeNode instanceof Group) {
                    interestingTg = ((Group) cvtTreeNode).getToolGroup();
                } else {
                    // A plain page adds only its name to the text and no graph to the transfer.
                    if (cvtTreeNode instanceof Page) { // Empty page ?
                        sb.append(cvtTreeNode.getDisplayedName());
                        sb.append('\n');
                    }
                    continue;
                }
                Page parent = interestingTg.getParentPage();
                // Have to write parent depth in order to display
                // in a logical way. (Show graph position inside group when selecting entire group)
                String[] pathToRoot = parent.getPath(new String[0]);
                for (int i = 0; i < pathToRoot.length; i++) {
                    sb.append('\t');
                }
                sb.append(cvtTreeNode.getDisplayedName());
                sb.append('\n');
            }
            txtData = sb.toString();
            // Now, prepare the collection of interesting graph.
            List<ToolGraph> grphs = new ArrayList<ToolGraph>();
            List<Page> pgs = new ArrayList<Page>();
            // Groups are gathered first so graphs inside a selected group, even nested deeper, are
            // left out; the group's ToolGroup already carries them.
            for (CvtTreeNode cvtTreeNode : nodes) {
                if (cvtTreeNode instanceof Group) {
                    pgs.add((Group) cvtTreeNode);
                }
            }
            for (CvtTreeNode cvtTreeNode : nodes) {
                ToolGraph interestingTg;
                if (cvtTreeNode instanceof ToolGraph) {
                    interestingTg = (ToolGraph) cvtTreeNode;
                } else if (cvtTreeNode instanceof Group) {
                    interestingTg = ((Group) cvtTreeNode).getToolGroup();
                } else {
                    continue;
                }
                boolean isInteresting = true;
                Page parentPg = interestingTg.getParentPage();
                if (pgs.contains(parentPg)) {
                    isInteresting = false;
                } else {
                    for (Page page : pgs) {
                        if (page.isParentPageOf(parentPg)) {
                            isInteresting = false;
                            break;
                        }
                    }
                }
                if (isInteresting) {
                    grphs.add(interestingTg);
                }
            }
            return new ToolGraphsTransferable(grphs, txtData);
        }

        public int getSourceActions(JComponent cp) {
            // Both copy and move are offered; importData always moves via drop.
            return COPY_OR_MOVE;
        }
    }

}
