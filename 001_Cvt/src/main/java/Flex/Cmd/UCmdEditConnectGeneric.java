/*
 * Edits a connect logical and, on top of the generic edit, handles the order of its linked nodes,
 * kept in the "AmontOrder" and "AvalOrder" properties. toDlg reads both stored orders, sorts the
 * current previous and next nodes by them, and passes the two lists and a detach flag to a dialog
 * shared by all instances. fromDlg builds the new order collections from the dialog lists. firstdo
 * may add and run image commands. compile runs a shared collection compiler over the new orders,
 * and undo and redo swap the old and new orders on the log. The two property names and their
 * values are appended after the base class entries in matching positions.
 */
package Flex.Cmd;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdChgImage;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.ToolNode;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Flex.Box.UBoxEditConnectGeneric;
import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petro.Cmd.OCmdEditGenericAbstract;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Util.OLogBlocGenericUtils;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UCmdEditConnectGeneric extends OCmdEditGenericAbstract {
    /**
     * Old orders are read from the log in toDlg and new ones are built in fromDlg. The new ones
     * stay null until fromDlg runs, and compile, redoProperties and getNewValues all use them.
     */
    protected FormatLogicals oldAmontOrder;
    protected FormatLogicals newAmontOrder;

    protected FormatLogicals oldAvalOrder;
    protected FormatLogicals newAvalOrder;

    public UCmdEditConnectGeneric(Document doc, UToolConnectGeneric grph) {
        super(doc, grph);
    }

    public UCmdEditConnectGeneric(Document doc, ULogConnectGeneric log) {
        super(doc, log);
    }

    /**
     * One dialog is shared by every instance of this command, and codeRefresh records the
     * application's refresh code at the time that dialog was built.
     */
    protected static UBoxEditConnectGeneric dlg = null;
    protected static int codeRefresh = -1;
    
    @Override
    protected UBoxEditConnectGeneric getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        // The dialog is rebuilt when none exists yet, when the application's refresh code has
        // changed since it was built, or when its parent is not the current modal window.
        if(dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
            dlg = new UBoxEditConnectGeneric(currentModal);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    /**
     * Sorts linkNodes in place by each node's index in flNodes and returns the same list. A node
     * absent from flNodes compares as greater, so it goes after the ordered ones, and two absent
     * nodes compare equal. Example: flNodes [B, A] and linkNodes [A, C, B] give [B, A, C].
     */
    protected List<LogNode> sortNodes(List<LogNode> linkNodes, List<LogNode> flNodes) {
        linkNodes.sort((o1, o2) -> {
            int i1 = flNodes.indexOf(o1);
            int i2 = flNodes.indexOf(o2);

            if (i1 == i2) return 0;
            if (i1 < 0) return 1;
            if (i2 < 0) return -1;
            return i1 - i2;
        });

        return linkNodes;
    }

    /**
     * Returns true when some node in the stored order flNodes is no longer in linkNodes. An empty
     * stored order gives false.
     */
    protected boolean withDetach(List<LogNode> linkNodes, List<LogNode> flNodes) {

        if(!flNodes.isEmpty()) {
            // is any ordered node no longer linked ?
            for (Logical attach : flNodes) {
                // it has been detached
                if (!linkNodes.contains(attach))
                    return true;

            }
        }

        return false;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);

        UBoxEditConnectGeneric dlgCon = (UBoxEditConnectGeneric) dlg;

        // The stored order is also added to the inherited oldFormatLogicals list, while fromDlg
        // adds the new orders to newFormatLogicals.
        oldAmontOrder = log.getFLProperty("AmontOrder");
        oldFormatLogicals.add(oldAmontOrder);

        List<LogNode> amontFlLogs = oldAmontOrder.getAttachedLogicals(LogNode.class);

        // We get amont links
        List<LogNode> amontLinksLogs = ((LogConnect)log).getPreviousNodes();

        // The previous nodes are put in their stored order, and any previous node missing from
        // that order ends up last.
        List<LogNode> amonts = sortNodes(amontLinksLogs, amontFlLogs);

        dlgCon.amonts = amonts;

        oldAvalOrder = log.getFLProperty("AvalOrder");
        oldFormatLogicals.add(oldAvalOrder);

        List<LogNode> avalFlLogs = oldAvalOrder.getAttachedLogicals(LogNode.class);

        // We get aval links
        List<LogNode> avalLinksLogs = ((LogConnect)log).getNextNodes();

        List<LogNode> avals = sortNodes(avalLinksLogs, avalFlLogs);

        dlgCon.avals = avals;
        
        // The flag is true if either stored order already reports detached nodes. Only otherwise
        // are the stored orders compared with the current links.
        boolean withDetach = oldAmontOrder.withDetach() || oldAvalOrder.withDetach();
        
        if(!withDetach) {
            withDetach |= withDetach(amonts, amontFlLogs);
            withDetach |= withDetach(avals, avalFlLogs);
        }
        
        dlgCon.withDetach = withDetach;
    }

    /**
     * One compiler is shared by all instances and created on first use. It is re-initialised on
     * each call with this document's manager, this log and the manager's component types.
     */
    static private FormatLogsCollectionCompiler compiler =  null;

    protected FormatLogsCollectionCompiler getCollectionCompiler() {
        if(compiler == null) compiler = new FormatLogsCollectionCompiler();

        PetroManager mng = (PetroManager)_doc.getLogicalManager();

        compiler.init(mng, log, mng.getComponentTypes());

        return compiler;
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        
        UBoxEditConnectGeneric dlgCon = (UBoxEditConnectGeneric)dlg;

        // Amont and aval orders
        List<FormatLogicals> collections = new ArrayList<>();
        // Each dialog list becomes a new collection that is not attached to log, and both
        // collections follow the base entries in newFormatLogicals.
        newAmontOrder = FormatLogicals.createUnAttachedFormatLogicals(dlgCon.amonts, log);
        newAvalOrder = FormatLogicals.createUnAttachedFormatLogicals(dlgCon.avals, log);

        collections.add(newAmontOrder);
        collections.add(newAvalOrder);

        newFormatLogicals.addAll(collections);
    }

    /**
     * After the base edit, image commands are added when newPath is set and either differs from
     * oldPath or the log's graphic node has no image. Each added command is run at once with
     * firstdo and kept in cmds.
     */
    @Override
    public void firstdo() {
        super.firstdo();
        
        ToolNode tn = (ToolNode)_doc.getMediator().getGraph(log);
        
        // if we change the image we add a new cmd
        if(newPath != null) {
            if(!newPath.equals(oldPath) || !tn.hasImage()) {  
                // This fetches the prototype image "ICON_1" for the component. When it is null,
                // the log's image is reset instead of replaced.
                DocImage img = OLogBlocGenericUtils.getProtoImage((PetroDoc)_doc, (OComponentWithRdp)log, "ICON_1");
                
                if(img != null) {
                    String path = newPath.getFormatedText();
                    // The image name is the file-name part of the path, read through LogFile for
                    // document file URIs and through java.io.File otherwise.
                    String newImgName = LogFile.isDocumentFileURI(path) ? LogFile.getFilename(path) : new File(path).getName();
                    // An existing document image with that name is reused. Otherwise the prototype
                    // is cloned, given id -1 and the name as its user key, then added through an
                    // images-list change command built on a cloned list.
                    DocImage imgToUse = _doc.getGenInfo().getImages().getWithName(newImgName);
                    
                    if(imgToUse == null) {
                        imgToUse = img.clone();
                        imgToUse.setId(-1L);
                        imgToUse.setUserKey(newImgName);
                        
                        DocImagesList newImgList = _doc.getGenInfo().getImages().clone();
                        newImgList.addImage(imgToUse);

                        CmdImagesListChangeNoGUI addImageCmd=new CmdImagesListChangeNoGUI(_doc, newImgList);
                        addImageCmd.firstdo();
                        cmds.add(addImageCmd);
                    }

                    CmdChgImage setImageCmd=new CmdChgImage(_doc);
                    setImageCmd.setSelected(log);
                    setImageCmd.setNewImage(imgToUse);
                    setImageCmd.firstdo();
                    cmds.add(setImageCmd);
                }
                else {
                    CmdChgImage setImageCmd=new CmdChgImage(_doc);
                    setImageCmd.setSelected(log);
                    setImageCmd.setResetImg();
                    setImageCmd.firstdo();
                    cmds.add(setImageCmd);
                }
            }
        }
    }


    /**
     * The new AmontOrder and then the new AvalOrder are compiled after the base compilation, which
     * needs both to have been set by fromDlg.
     */
    @Override
    protected void compile() {
        super.compile();
        FormatLogsCollectionCompiler collectionCompiler = getCollectionCompiler();
        collectionCompiler.action(newAmontOrder);
        collectionCompiler.action(newAvalOrder);
        
    }

    @Override
    protected void undoProperties() {
        super.undoProperties();
        // The orders read in toDlg are put back here, and redoProperties sets the ones built in
        // fromDlg.
        log.setProperty("AmontOrder", oldAmontOrder);
        log.setProperty("AvalOrder", oldAvalOrder);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("AmontOrder", newAmontOrder);
        log.setProperty("AvalOrder", newAvalOrder);
    }

    @Override
    protected String[] getModifiedProps() {
        // The names are appended in the same order as the values in getOldValues and getNewValues,
        // so index i of each array refers to one property. If the base returns n entries,
        // AmontOrder is at n and AvalOrder at n+1.
        String[] superModifiedProps = super.getModifiedProps();
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        modifiedProps.add("AmontOrder");
        modifiedProps.add("AvalOrder");
        return modifiedProps.toArray(new String[0]);
    }

    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));

        oldValuesList.add(oldAmontOrder);
        oldValuesList.add(oldAvalOrder);
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        newValuesList.add(newAmontOrder);
        newValuesList.add(newAvalOrder);
        return newValuesList.toArray();
    }
}
