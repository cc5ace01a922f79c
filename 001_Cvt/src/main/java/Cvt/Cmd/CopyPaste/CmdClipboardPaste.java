/*
 * Pastes the graphical selection held on a clipboard into the command's page, cloning its logicals
 * and tools and reconnecting the clones to each other. firstdo runs the whole pipeline: it checks
 * the ID ranges, reads the clipboard, refuses a closed source document or a cut across documents,
 * renames and renumbers, creates data, creates logicals, then tools page by page, then connects
 * logicals and finally connects tools in three passes. Creation fills two logical maps (source to
 * destination and back) and a tool map, and every connection step reads them, so creation must
 * come before connection. Each inserted graphic carries this command's unique flag, so a
 * CmdClipboardPasteDelete can remove or restore exactly those graphics on undo, redo or cancel.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Bloc.LogBlocRef;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogNodeReport;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.LogicalRenamer;

import Util.Exception.GrifRuntimeException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Commande de collage depuis le presse papier.
 */
public class CmdClipboardPaste extends Command
                               implements IClipboardPaste
{
    /**
     * Read lazily by getDataClipboard(); the one-argument constructor uses the application's
     * clipboard.
     */
    private Clipboard _clipboard; // Clipboard depuis lequel coller les informations.

    /**
     * Taken from the clipboard selection's origin document in firstdo; when it equals _dstDoc the
     * paste stays inside one document and every inter-document helper step is skipped.
     */
    protected Document _srcDoc; // Document d'origine
    /**
     * Always the command's own document, assigned in firstdo.
     */
    protected Document _dstDoc; // Document de destination

    /**
     * Maps each source logical to its clone, or to the destination logical already in place for a
     * connected one; addLogicalToMap fills it together with the reverse map so both stay in step.
     * If setSwitchMap preset it, firstdo leaves the already-mapped logicals out of renaming and
     * data creation.
     */
    protected Map<Logical,Logical> _switchMapLogSrcDst;
    /**
     * Reverse of _switchMapLogSrcDst; its key set is the set of new logicals whose format parents
     * endConnectLogicals resets.
     */
    protected Map<Logical,Logical> _switchMapLogDstSrc;

    /**
     * Built anew in startCreateTools and filled in startCreateTool; link, report and glue
     * connection and group renaming look up the pasted counterpart here, and a source tool that
     * was not pasted maps to null.
     */
    protected Map<ToolGraph,ToolGraph> _switchMapToolSrcDst; // correspondance entre les outils origine et destination

    /**
     * Passed to the copy helper's init, and replayed by undo and redo before or after the other
     * steps.
     */
    protected final CmdArray _cmds; // Liste de commande;

    protected CmdClipboardPasteHelper _copyHelper = null;
    protected CmdClipboardPasteInterDocHelper _copyInterDocHelper = null;
    private CmdClipboardPasteRenamerHelper _renamerHelper = null;
    /**
     * Set only at the end of an undoable paste or by cancelPaste; its redo removes the flagged
     * graphics on undo and its undo restores them on redo.
     */
    private CmdClipboardPasteDelete _cmdDelete = null;
    
    /**
     * A value from UniqFlag.get(), one per command, put on every graphic inserted through
     * addGrfToPge so the delete command can tell this paste's graphics apart.
     */
    private long _flagForDelete;
    
    /**
     * Extra logicals pasted along with the selection; while this is set, an empty selection still
     * lets firstdo go on.
     */
    protected Collection<Logical> _furtherLogicalsToPaste;

    /**
     * layoutGraphs multiplies it by the destination's paste counter when no paste point is set,
     * e.g. a counter of 3 gives an offset of 96 on both axes.
     */
    public static final int DELTA = 32; // decalage entre deux collages successifs

  ///////////////////////////////////////////////////////////////////////////
  //  CONSTRUCTEURS
  ///////////////////////////////////////////////////////////////////////////
    public CmdClipboardPaste(
        Document doc        
        )
    {
        // Delegates with the application clipboard of the given document.
        this (doc, doc.getAppl().getClipboard() );
    }
    public CmdClipboardPaste(
        Document doc,
        Clipboard clipboard        
        )
    {
        super (doc);
        _clipboard = clipboard;
        _grfManager = doc.getGraphicManager ();
        _cmds = new CmdArray (doc);
        _copyHelper = new CmdClipboardPasteHelper();
        // Goes through an overridable factory so a subclass can supply its own inter-document
        // helper.
        _copyInterDocHelper = createCmdClipboardPasteInterDocHelper();
        _renamerHelper = createCmdClipboardPasteRenamerHelper();

        // Reserves this command's own flag before any graphic is inserted.
        _flagForDelete = UniqFlag.get();
        // Must come after both helpers exist, because the setter forwards to the renamer and copy
        // helpers.
        setUsedExistingLogWhenConflictsName(true); // par défaut, oui
    }

    /** Attention pour plusieurs paste il faut prevoir une commande undoable
     (ou une command array undoable) qui effectue la suppression des données
     à chaque undo et fait les paste aux redo.
     */
    @Override
    public boolean isUndoable(){
        // True unless setUndoable(false) was called.
        return _needUndoable; 
    }

    /**
     * With false, firstdo builds no CmdClipboardPasteDelete, so undo and redo no longer remove and
     * restore the pasted graphics through it.
     */
    public void setUndoable(boolean undo){
        _needUndoable = undo;
    }
    /**
     * With false, firstdo skips the ID range check, the inter-document validation and the
     * per-graphic VerifyPasteAllowed test.
     */
    public void setVerify(boolean verify){
      _needVerif = verify;
    }

    private boolean _needUndoable = true;
    private boolean _needVerif = true;
    
    /**
     * Cached InfoSelect, so undo and redo act on the same selection even if the clipboard has
     * changed since firstdo.
     */
    private InfoSelect _infoDataClipboard = null;
    
    /**
     * Reads the clipboard only while the cache is null; a null result is not cached, so the next
     * call reads again.
     */
    protected InfoSelect getDataClipboard(){
      if (_infoDataClipboard == null){
         _infoDataClipboard = getDataClipboard(_doc, _clipboard);
      }
      return _infoDataClipboard;
    }
    
    public void setFurtherLogicalsToPaste(Collection<Logical> furtherLogicalsToPaste){
      _furtherLogicalsToPaste = furtherLogicalsToPaste;
    }

  ///////////////////////////////////////////////////////////////////////////
  // Liste des méthodes.
  ///////////////////////////////////////////////////////////////////////////

  // Retourne les informations du clipboard.
  public static InfoSelect getDataClipboard (Document doc, Clipboard clipboard)
    { InfoSelect            data;
      // Returns null when the clipboard is empty, does not offer the InfoSelect flavor, or the
      // transfer throws; the exception is swallowed and data stays null.
      Transferable            content;

      data = null;

      content = clipboard.getContents( null );
      if (content == null)
        return null;

      if (!content.isDataFlavorSupported(InfoSelect.__CvtGraphInfo))
        return null;
      try {
        data = (InfoSelect)content.getTransferData (InfoSelect.__CvtGraphInfo);
      } catch (Exception e) {}

      return data;
    }

    /**
     * False in three cases: the destination document refuses the page paste, which adds a SEVERE
     * message tied to the logical if any, else to the graphic; a report has no source; or the
     * report's source lies on another root page and is not in the selection while such reports are
     * disallowed. The last two add no message, so firstdo just skips that graphic.
     */
    private boolean VerifyPasteAllowed(GRIFMessages mgs, Document dstDoc, InfoSelect iSelect, InfoPage iPg, List<ToolGlue> selectedGlues, InfoGraph iGrf){
      GRIFMessages msgs_i = new GRIFMessages();
      Page dstPage = iPg._son;
      if (!dstDoc.allowPagePaste(msgs_i, iGrf._grf, dstPage, selectedGlues)){
        StringBuilder sb = new StringBuilder();
        sb.append(ResCvt.getString("DLG_MSG_CLIPBORD_PASTE_NOT_ALLOWED"));
        sb.append("\n");
        sb.append(msgs_i.getMessages());
        mgs.addMessage(new GRIFMessageEx(Level.SEVERE,
                iGrf._log != null ? iGrf._log : iGrf._grf,
                iGrf._grf.getParentPage(),
                sb.toString()
        ));
        return false;
      }
      
      if (!_allowReportsOnOTherRootPage && iGrf._grf instanceof ToolReport){
          ToolNode observedSrc = ((ToolReport) iGrf._grf).getSource();
          if (observedSrc == null) return false;
          Page srcRootPage = observedSrc.getParentPage().getRootPage();
          // Both tests are needed: a source on the same root page, or one pasted along with the
          // report, keeps the report valid.
          if ((srcRootPage != dstPage.getRootPage()) && (iSelect.findInfoGraph(observedSrc) == null)){
              return false; // report sur page externe, source non incluse dans la selection => invalide
          }
      }
      
      return true;
    }

    //Commandes qui s'execute lorsqu'elle est empilee par le doc.
    @Override
    public void firstdo (){
        DataManager destMng = _doc.getLogicalManager();
        // Refuses the paste when any logical type's last ID exceeds 1073741823 (2^30−1) in either
        // sign, e.g. a last ID of 1073741824 selects the positive message key, shown with that
        // logical and its type name.
        if (_needVerif) {
            for (int dataType : destMng.getTypesLogical()) {
                long last = destMng.getLastID(dataType);
                boolean error = false;
                String msgKey = "";
                if (last > 1073741823L) {
                    error = true;
                    msgKey = "VERIFY_ID_GREATER_THAN_1_BILLION_MF";
                }
                else if (last < -1073741823L) {
                    error = true;
                    msgKey = "VERIFY_ID_GREATER_THAN_1_BILLION_NEGATIV_MF";
                }
                if (error){
                    Logical maxLog = destMng.findById(dataType, last);
                    String msg = ResCvt.msgFormat(msgKey, String.valueOf(maxLog),
                            destMng.getTypeName(dataType));
                    // Undo runs before the dialog and withoutEffect marks the command as a no-op
                    // for the document.
                    undo ();
                    CvtOptionPane.showMessageDialog (getView(), msg);
                    withoutEffect = true;
                    return;
                }
            }
        }

        InfoSelect              iSelect;
        List<Logical> logsInSelection;
        Iterator<InfoGraph>     i;
        InfoPage                iPg;
        InfoGraph               iGrf;

        iSelect = getDataClipboard();
        // && binds tighter than ||: the paste stops on a null selection, or on an empty one when
        // no further logicals are given.
        if (iSelect == null || iSelect.size() == 0 && _furtherLogicalsToPaste == null) {
            undo ();
            withoutEffect = true;
            return;
        }
        _srcDoc = iSelect.getOriginDoc();
        // A source document whose logical manager is null has been closed, so its logicals can no
        // longer be read.
        if (_srcDoc.getLogicalManager() == null){
            undo ();
            CvtOptionPane.showMessageDialog (
              _doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_CLIPBORD_PASTE_CLOSED_SRC_DOC"));  
            withoutEffect = true;
            return;
        }

        _dstDoc = _doc;
        // Registers the destination with the selection; layoutGraphs later reads the selection's
        // counter for this document to compute the offset.
        iSelect.addDoc(_dstDoc);

        // A cut selection may be pasted only back into its own document.
        if (_srcDoc != _dstDoc && iSelect._flagcut){
            undo ();
            withoutEffect = true;
            CvtOptionPane.showMessageDialog (
              _doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_CLIPBORD_PASTE_FROM_CUT_INTERDOC"));                
            return;
        }
        // The LinkedHashSet drops duplicates between selection and further logicals while keeping
        // their order.
        Set<Logical> directLogs = new LinkedHashSet<Logical> ();
        logsInSelection = iSelect.getLogicals();
        directLogs.addAll(logsInSelection);
        if (_furtherLogicalsToPaste != null) directLogs.addAll(_furtherLogicalsToPaste);
        
        Set<Logical> logicalUsed = new LinkedHashSet<Logical> ();
        logicalUsed.addAll(directLogs);
        // The flag passed is true only for an inter-document paste, see
        // findLogicalUsedWithBoolRef.
        logicalUsed.addAll(iSelect.findLogicalUsed(findLogicalUsedWithBoolRef()));
        if (_furtherLogicalsToPaste != null){
            logicalUsed.addAll(iSelect.findLogicalUsed(_furtherLogicalsToPaste, findLogicalUsedWithBoolRef()));
        }

        if (_switchMapLogSrcDst == null){
            _switchMapLogSrcDst = new LinkedHashMap<Logical, Logical> ();
            _switchMapLogDstSrc = new LinkedHashMap<Logical, Logical> ();
        }
        else{
            // Logicals already mapped through setSwitchMap are neither renamed nor created again.
            logicalUsed.removeAll(_switchMapLogSrcDst.keySet());
        }

        // The helper shares the command list and both maps, so what it creates shows up in them.
        _copyHelper.init(_srcDoc, _dstDoc, _cmds, _switchMapLogSrcDst, _switchMapLogDstSrc);
        if (_srcDoc != _dstDoc){
            _copyInterDocHelper.init(_srcDoc, _dstDoc, _switchMapLogSrcDst, _switchMapLogDstSrc);
            if (_needVerif) {
              boolean error = false;
              // A failed validateSelection aborts without a message here; otherwise the collected
              // messages are shown whenever there are any, but only errors abort.
              if (!_copyInterDocHelper.validateSelection(iSelect)){
                error = true;
              }                                                
              else {
                final GRIFMessages errorMsgs = new GRIFMessages();
                NodeObservable obs = _copyInterDocHelper.findReportWithoutSource(iSelect);
                if (obs != null){
                  errorMsgs.addError(ResCvt.msgFormat("DLG_MSG_CLIPBORD_PASTE_REPORT_WITHOUT_SOURCE_MF", obs));
                }
                _copyInterDocHelper.verifyCompatibleLaw(iSelect, errorMsgs);
                error = errorMsgs.containsErrors();
                if (!errorMsgs.isEmpty()){
                  GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), errorMsgs);
                }
              }
              if (error){
                withoutEffect = true;
                undo ();
                return;
              }
            }
        }
        // Tree ranking is turned off during renaming and data creation; the finally block turns it
        // back on, even on the early return.
        destMng.setTreeRankAccessible(false);
        try{
            _renamerHelper.init(_srcDoc, _dstDoc, _page.getMngType(), _copyHelper);
            // False means the renaming step refused, so nothing has been created yet and the
            // command is undone.
            if (!_renamerHelper.initialiseRenumAndRename (iSelect, logicalUsed)){
                withoutEffect = true;
                undo ();
                return;
            }            
            // Creates the data with the new IDs and names computed by the renamer.
            _copyHelper.dataCreation(iSelect, logicalUsed, _renamerHelper.getNewIds(), _renamerHelper.getNewNames());
        }finally{
            destMng.setTreeRankAccessible(true);
        }
        if (_srcDoc != _dstDoc){
            _copyInterDocHelper.imageCreations(iSelect);
        }
        
        // Done before creation, since startCreatePage and startCreateTool test and fill the _son
        // links.
        iSelect.resetSon();

        //desactive les outils
        addClipArea (
            _grfManager.clearSelectionPage (_page)
            );

        // Edit panel listeners stay blocked until the end of firstdo, or until cancelPaste
        // unblocks them.
        PanelEditLog.setBlocListeners (true);
        
        //CREATION DES LOGICLAS
        List<Logical> logsFromGraphics = new ArrayList<Logical>();
        // Collects the logical of every copied graphic, sorted by creation order so the clones are
        // created in the same order as their originals.
        startCreateLogicals();
        i = iSelect.graphicIterator ();
        while (i.hasNext()){
            iGrf = i.next();
            if (!iGrf.copy()) continue;

            Logical originLog = iGrf._log;
            if (originLog == null) continue;
            logsFromGraphics.add(originLog);
        }
        //tri selon l'ordre de création
        Collections.sort(logsFromGraphics, new LogComparatorCreate());
        logsFromGraphics.forEach(l -> { 
            startCreateLogical(l); 
            endCreateLogical(l);
        }); //create logics
        endCreateLogicals();

        // startCreateTools maps the first InfoPage to the command's page; the loop then creates
        // the remaining pages (inter-document only) and each copied, allowed graphic.
        startCreateTools();
        GRIFMessages msgs = new GRIFMessages();        
        List<ToolGlue> selectedGlues = iSelect.getSelectedGlues();
        for (Iterator<InfoPage> iPage = iSelect.pageIterator(); iPage.hasNext();){
            iPg = iPage.next();
            if (_srcDoc != _dstDoc){
                startCreatePage(iSelect, iPg);
            }
            for (i = iPg.iterator(); i.hasNext(); ) {
                iGrf = i.next();
                if (!iGrf.copy()) continue;
                // A refused graphic is skipped; its messages pile up in msgs, and any error aborts
                // only after all pages have been scanned.
                if (_needVerif && !VerifyPasteAllowed(msgs, _dstDoc, iSelect, iPg, selectedGlues, iGrf)){
                  continue;
                }
                startCreateTool(iSelect, iPg, iGrf);
                endCreateTool(iSelect, iPg, iGrf);
            }
        }
        if (msgs.containsErrors()){
            GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs, ResCvt.getString("GLOBAL_ERROR"),
                    ResCvt.getString("DLG_MSG_CLIPBORD_PASTE_NOT_ALLOWED"));
            // Graphics created so far have been flagged, so cancelPaste can remove them.
            cancelPaste();
            return;
        }
        endCreateTools();

        //"CONNECTION DES LOGICALS
        startConnectLogicals();
        logsFromGraphics.forEach (l -> { 
            startConnectLogical(l);
            endConnectLogical(l);
        }
        ); //connect logics
        
        // Linking logicals may throw; the paste is then cancelled after the message is shown.
        try{
            endConnectLogicals();
        }
        catch (GrifRuntimeException ex){
            CvtOptionPane.showMessageDialog (_dstDoc.getAppl().getFrame(), ex.getMessage());
            cancelPaste();
            return;
        }

        // CONNECTION DES OUTILS
        startConnectTools();
        // premier passage : tools qui ne sont pas des liens et qui ne sont pas des glues
        for (Iterator<InfoPage> iPage = iSelect.pageIterator(); iPage.hasNext();){
            iPg = iPage.next();
            for (i = iPg.iterator(); i.hasNext();) {
                iGrf = i.next();
                if (!iGrf.copy() || (iGrf._son instanceof ToolGlue) || (iGrf._son instanceof ToolLink)) continue;
                startConnectTool(iSelect, iPg, iGrf);
                endConnectTool(iSelect, iPg, iGrf);
            }
        }
        
        // second passage : les tools liens
        for (Iterator<InfoPage> iPage = iSelect.pageIterator(); iPage.hasNext();){
            iPg = iPage.next();
            for (i = iPg.iterator(); i.hasNext();) {
                iGrf = i.next();
                if (!iGrf.copy() || !(iGrf._son instanceof ToolLink)) continue;

                startConnectTool(iSelect, iPg, iGrf);
                endConnectTool(iSelect, iPg, iGrf);
            }
        }

        // troisième passage : les glues.
        for (Iterator<InfoPage> iPage = iSelect.pageIterator(); iPage.hasNext();){
            iPg = iPage.next();
            for (i = iPg.iterator(); i.hasNext();) {
                iGrf = i.next();
                if (!iGrf.copy() || !(iGrf._son instanceof ToolGlue)) continue;

                startConnectTool(iSelect, iPg, iGrf);
                endConnectTool(iSelect, iPg, iGrf);
            }
        }

        // Moves the users of source logicals to the new logicals; only does anything within one
        // document.
        moveLogUsersToNewLogicals (iSelect, true);

        endConnectTools();
        if (_needUndoable) {
            // Built only now, after every graphic is flagged and inserted; its firstdo prepares
            // undo.
            _cmdDelete = new CmdClipboardPasteDelete(_srcDoc, _dstDoc,  _flagForDelete);
            _cmdDelete.firstdo();
        }

        PanelEditLog.setBlocListeners (false);
        _doc.setModified (true);
        _doc.modifEnabledCommand();
        updateAllView ();
        // A non-appendable document only triggers a warning; the paste stays.
        if (!_dstDoc.isDocAppendable (msgs)){   //juste un avertissement
          GRIFMessagesBox.showMessages(getView(), msgs);
        }
    }

    /**
     * True only when source and destination documents differ; called after both are assigned in
     * firstdo.
     */
    protected boolean findLogicalUsedWithBoolRef(){
      boolean interDoc  = (_srcDoc != _dstDoc);
      return interDoc;
    }
    // pour permettre copy paste de report sur autre occurrence.
    private boolean _allowReportsOnOTherRootPage = true;

    public void setAllowReportsOnOTherRootPage(boolean allow) {_allowReportsOnOTherRootPage = allow;}
    
    /**
     * Only within one document: for each copied graphic whose source graphic has no logical in the
     * source mediator while its copy has one in the destination, the users of iGrf._log are moved
     * to the copy's logical when redo is true and back when false. Users whose parent logical is
     * itself being pasted are skipped, since their clones are connected at creation.
     */
    private void moveLogUsersToNewLogicals (InfoSelect iSelect, boolean redo) {
        if (_srcDoc != _dstDoc)
            return; // les Bloc ne peuvent etre Ref d'un autre document.
        if ((_srcDoc == null) || (_dstDoc == null))      return;
        if (_switchMapLogSrcDst == null) return;

        Iterator         i;
        InfoGraph        iGrf;
        Logical            logSrc;
        Logical            logSon;
        Logical            oldRef;
        ArrayList        usersForIt;
        Iterator        users;
        LogUser            user;

        i = iSelect.graphicIterator ();
        while (i.hasNext())
        { iGrf = (InfoGraph)i.next();
            if (!iGrf.copy()) continue;

            logSrc = _srcDoc.getMediator().getLogical (iGrf._grf);
            logSon = _dstDoc.getMediator().getLogical (iGrf._son);

            if ((logSrc != null) || (logSon == null)){
              continue; //il y a une ref externe, donc pas de problème de user à déplacer.
            } 
            
            oldRef = iGrf._log;
            
            if (oldRef.getUsers() == null) continue;
            // Iterates over a copy because user.move changes the logical's user list.
            usersForIt = new ArrayList(oldRef.getUsers ());
            for (users = usersForIt.iterator (); users.hasNext(); )
            { 
                user = (LogUser) users.next ();
                if (_switchMapLogSrcDst.containsKey(user.getParent()))
                  continue;//ils ne seront pas créés, donc deja "move" à la création.
                
                if (redo)
                  user.move(oldRef, logSon, true, true);
                else
                  user.move(logSon, oldRef, false, true);
            }
        }
    }

    /**
     * Cancels a paste refused while it runs: what was already created is deleted and undone, and
     * the edit panels listen again.
     */
    private void cancelPaste ()
    {
        // Uses this paste's flag, so only the graphics inserted by this command are deleted before
        // the undo.
        _cmdDelete = new CmdClipboardPasteDelete(_srcDoc, _dstDoc,  _flagForDelete);
        _cmdDelete.firstdo();
        undo ();
        withoutEffect = true;
        PanelEditLog.setBlocListeners (false);
    }

    @Override
    //Commandes qui ne s'execute pas lorsqu'elle est empilee par le doc.
    public void undo ()
    { 
        // Steps run in the reverse order of redo: commands, user moves, graphic removal, then
        // created data.
        _cmds.undo ();

        if (getDataClipboard() != null){
            moveLogUsersToNewLogicals(getDataClipboard(), false);
        }
        
        if (_cmdDelete != null){
          _cmdDelete.redo();
        }

        _copyHelper.undoCreateData();
    }
    @Override
    public void redo ()
    { 
        // Restores data first, then the graphics, user moves and commands.
        _copyHelper.redoCreateData();
        if (_cmdDelete != null){
            _cmdDelete.undo();                
        }       
        
        if (getDataClipboard() != null){
            moveLogUsersToNewLogicals(getDataClipboard(), true);
        }
        _cmds.redo ();
        
    }
        
    // methode virtuelle qui dispatche vers la classes d'helper pour l'inter document
    protected CmdClipboardPasteInterDocHelper createCmdClipboardPasteInterDocHelper(){
      // Overridable factory called from the constructor, so an override runs before the subclass's
      // own field initializers.
      return new CmdClipboardPasteInterDocHelper();
    }    

    // Utilise la donnée existante du document de destination en cas de conflit de nom.
    public void setUsedExistingLogWhenConflictsName (boolean force){
        // Both helpers must agree, since renaming chooses existing logicals and data creation
        // reuses them.
        _renamerHelper.setUsedExistingLogWhenConflictsName(force);
        _copyHelper.setUsedExistingLogWhenConflictsName(force);
    }

    public void setForceDataRenameable (boolean forceDataRenameable){
      _renamerHelper.setForceDataRenameable(forceDataRenameable);
    }
    
    public void setChangeNameInDesc (boolean force){
      _renamerHelper.setChangeNameInDesc(force);
    }

    public void setEvaluateData(boolean evaluateData){
      _copyHelper.setEvaluateData(evaluateData);
    }
    
    // methode virtuelle qui dispatche vers la classes d'helper pour le renuméroté et le renamer
    protected CmdClipboardPasteRenamerHelper createCmdClipboardPasteRenamerHelper(){
      // Overridable factory, also called from the constructor.
      return new CmdClipboardPasteRenamerHelper();
    }    


    public void setActivatePasteAndRenum(boolean pasteAndRenum){
      _renamerHelper.setActivatePasteAndRenum(pasteAndRenum);
    }

    public void setAutoRenumAndRename(boolean autoRenum){
      _renamerHelper.setAutoRenumAndRename(autoRenum);
    }

    public void setRenamers(Map<Integer,LogicalRenamer> mapDatatypeRenamer){
      _renamerHelper.setRenamers(mapDatatypeRenamer);
    }
    public Map<Logical,String> getNewNames(){
      return _renamerHelper.getNewNames();
    }

    /**
     * Keeps both maps in step; mapping the same logical twice overwrites the earlier entry in each
     * direction.
     */
    protected final void addLogicalToMap(Logical originLog, Logical newLogical){
        _switchMapLogSrcDst.put(originLog, newLogical);
        _switchMapLogDstSrc.put(newLogical, originLog);
    }
    
    public void setSwitchMap(Map<Logical,Logical> switchMap){
      // Replaces any previous maps; firstdo then treats every key as already pasted.
      _switchMapLogSrcDst = new LinkedHashMap<Logical, Logical>();
      _switchMapLogDstSrc = new LinkedHashMap<Logical, Logical>();
      
      switchMap.forEach(this::addLogicalToMap);

    }
    
    /////////////////////
    // Creation des logicals
    /////////////////////
    @Override
    public void startCreateLogicals (){

    }

    @Override
    public void startCreateLogical (Logical originLog){
      // A connected logical is not cloned; its destination counterpart is expected to be in the
      // maps already.
      if (_copyHelper.isConnectedLog(originLog)) return;
      
        Logical clone = originLog.clone();
        // The clone is moved to the destination document before it is registered in the maps.
        clone.setDoc (_dstDoc);
        
        addLogicalToMap (originLog, clone);
    }

    @Override
    public void endCreateLogical (Logical originLog){
        
    }        

    @Override
    public void endCreateLogicals (){
    }


    /////////////////////
    // Creation des tools
    /////////////////////
    @Override
    public void startCreateTools (){
        // A new tool map on every run; the first InfoPage is the selection's root and is always
        // pasted into the command's page, which endConnectTools and layoutGraphs assert.
        _switchMapToolSrcDst = new LinkedHashMap<ToolGraph, ToolGraph>();
        
        InfoSelect iSelect = getDataClipboard();
        if (iSelect == null || iSelect.size() == 0) return;
        InfoPage iPg = iSelect.get(0);
        iPg._son = _page;
    }
    
    private void startCreatePage(InfoSelect iSelect, InfoPage iPg){
      // Runs once per InfoPage because a set _son ends it. A flat paste into a page of the same
      // manager and page types reuses that page; otherwise a group with a free name is built from
      // the create mode's Group tool, placed at a free place, appended to the page with this
      // paste's flag, and becomes the target.
      if (iPg == null || iPg._son != null) return;
      
      boolean flatPaste = _copyInterDocHelper.isFlatPaste();      
      if (flatPaste && iPg._pge.getMngType() == _page.getMngType() && iPg._pge.getPageType() == _page.getPageType()){
        iPg._son = _page;
      }
      else{
        Group newGrp = new Group(_dstDoc);
        newGrp.copyPgInfo(iPg._pge);
        newGrp.setName(_page.findAvailableGroupName(newGrp.getName()));
        newGrp.setParentPage(_page);

        
        CentralizedMode modes = _dstDoc.getAppl().getModes();
        ToolsMode createMode = modes.getCreateMode (iPg._pge.getMngType(), iPg._pge.getPageType());
        ToolGroup newToolGroup = ((ToolGroup)createMode.getTool("Group")).cloneWithoutGroup();
        
        newToolGroup.setGroup(newGrp);
        newToolGroup.setCoord (_page.findAvailablePlace ());
        newGrp.setToolGroup(newToolGroup);
        
        _copyHelper.prepareGrf (newToolGroup, _page);
        addGrfToPge(newToolGroup, _page, _page.size());

        newToolGroup.updateRessources (null);
      
        iPg._son = newGrp;
      }
    }
    
    @Override
    public void startCreateTool(
        InfoSelect iSelect,
        InfoPage iPg,
        InfoGraph iGrf)
    {
        // The graphic already in the destination document is reused as the copy; nothing is cloned
        // and the tool map is not updated.
        if (_copyHelper.isConnectedLog(iGrf._log)) {//si logique déjà dans le presse papier, lien vers la grf de destination.
            Logical logDst = _switchMapLogSrcDst.get(iGrf._log);
            iGrf._son = _dstDoc.getMediator().getGraph(logDst);
            return;
        }
        if (_srcDoc != _dstDoc){
          startCreatePage(iSelect, iPg);
        }
        // A null InfoPage falls back to the command's page.
        Page dstPage = (iPg == null ? _page : iPg._son);
        if (!(iGrf._grf instanceof ToolGroup)){
          iGrf._son = (ToolGraph) iGrf._grf.clone();
        }
        else{
          ToolGroup originToolGroup = (ToolGroup) iGrf._grf;
          Group originGrp = originToolGroup.getGroup();
          
          // A group tool gets a new group holding the original's page info; the InfoPage of the
          // original group is then redirected to it so the group's content is created inside.
          Group newGrp = new Group(_dstDoc);
          newGrp.copyPgInfo(originGrp);
          newGrp.setParentPage(dstPage);

          
          ToolGroup newToolGroup = originToolGroup.cloneWithoutGroup();
          newToolGroup.setGroup(newGrp);
          newGrp.setToolGroup(newToolGroup);
                    
          iGrf._son = newToolGroup;   

          InfoPage iPage = iSelect.getInfoPage(originGrp);
          if (iPage != null){ // c pas sensé être null : le group n'est pas dans la selection ?
            iPage._son = newGrp;
          }
        }

        // The copy is prepared here but inserted only in endConnectTools, at its computed index.
        _copyHelper.prepareGrf (iGrf._son, dstPage);
            
        _switchMapToolSrcDst.put (iGrf._grf, iGrf._son);
    }
    
    @Override
    public void endCreateTool(
        InfoSelect iSelect,
        InfoPage iPg,
        InfoGraph iGrf)
    {
    }
    
    @Override
    public void endCreateTools (){
    }    
    
    //////// CONNECTE LES LOGS
    @Override
    public void startConnectLogicals ()
    {
    }

    @Override
    public void startConnectLogical(Logical originLog)
    {
        // Renames and renumbers the clone, then points a link at the cloned end nodes and a report
        // at the cloned reference, each falling back to the original when it has no clone.
        Logical newLog = _switchMapLogSrcDst.get(originLog);
        if (_copyHelper.isConnectedLog(originLog)) return;
        
        _renamerHelper.renameAndRenum (originLog, newLog);
        
        if (newLog instanceof LogLink)
        {
            LogLink originLogLink = (LogLink) originLog;
            LogNode originNodeSrc = originLogLink.getSrc();
            LogNode originNodeDst = originLogLink.getDest();
            
            LogLink newLogLink = (LogLink) newLog;
            LogNode newNodeSrc = (LogNode) _switchMapLogSrcDst.get(originNodeSrc );
            LogNode newNodeDst = (LogNode) _switchMapLogSrcDst.get( originNodeDst );
            
            //ne devrait pas arrivé..
            if (newNodeSrc == null) newNodeSrc = originNodeSrc;
            if (newNodeDst == null) newNodeDst = originNodeDst;
            
            newLogLink.setConnect(newNodeSrc, newNodeDst);
            newLogLink.attach();
        }
        
        else if (newLog instanceof LogNodeReport){
            LogNodeReport originLogRep = (LogNodeReport) originLog;
            LogBlocRef originLogRef = originLogRep.getRef();
            LogNodeReport newLogRep = (LogNodeReport) newLog;
            LogBlocRef newLogRef = (LogBlocRef) _switchMapLogSrcDst.get(originLogRef);
            //ne devrait pas arrivé..
            if (newLogRef == null) newLogRef = originLogRef;
            newLogRep.setConnect(newLogRef);
        }
    }

    @Override
    public void endConnectLogical (Logical originLog)
    {
    }    

    
    private boolean endOfPaste = true;
    private Point2D _pastePoint;

    /**
     * When false, endConnectLogicals skips the data connection step of the copy helper.
     */
    public void setEndOfPaste(boolean endOfPaste) {
      this.endOfPaste = endOfPaste;
    }
    
    @Override
    public void endConnectLogicals (){
        InfoSelect iSelect = getDataClipboard();
        // Descriptions are updated from the logical map before the format parents are reset and
        // data is connected.
        _renamerHelper.replaceAllLogicalPropDesc(_switchMapLogSrcDst);
        fixNewLogsParent(_switchMapLogDstSrc.keySet(), false);
        if (endOfPaste){
          _copyHelper.dataConnection(iSelect);
        }
        if (_srcDoc != _dstDoc){
            _copyInterDocHelper.imageConnections(iSelect);
            _copyInterDocHelper.curveConnections(iSelect);
        }
    }

    @Override
    public void startConnectTools (){
    }

    @Override
    public void startConnectTool(
        InfoSelect iSelect,
        InfoPage iPg,
        InfoGraph iGrf)
    {
        // A null InfoPage falls back to the command's page.
        Page pageDst = (iPg == null ? _page : iPg._son);
        
        if (iGrf._son instanceof ToolLink){
            ToolLink originToolLink = (ToolLink) iGrf._grf;
            ToolNode originNodeSrc = originToolLink.getSource();
            ToolNode originNodeDst = originToolLink.getDestination();

            ToolLink newToolLink = (ToolLink) iGrf._son;
            // An end node that was not pasted maps to null here.
            ToolNode newNodeSrc = (ToolNode) _switchMapToolSrcDst.get(originNodeSrc);
            ToolNode newNodeDst = (ToolNode) _switchMapToolSrcDst.get(originNodeDst);
            newToolLink.setConnectAndAttach(newNodeSrc, newNodeDst, false);
        }
        else if (iGrf._son instanceof NodeReport){
            NodeObservable originObs = iGrf._obs;
            
            NodeReport newReport = (NodeReport) iGrf._son;
            NodeObservable newObs = (NodeObservable) _switchMapToolSrcDst.get(originObs);
            // Without a pasted source, a report keeps its original observed node only within one
            // document and only if reports on other root pages are allowed or the source page
            // shares the root page; otherwise it observes null.
            if (newObs == null){
                Page pageSrc = (iPg == null ? _page : iPg._pge);
                if (_srcDoc == _dstDoc && 
                        (_allowReportsOnOTherRootPage || pageSrc.getRootPage() == _page.getRootPage())){
                  newObs = originObs;
                }
            }
            newReport.setObserved(newObs);
        }
        else if (iGrf._son instanceof ToolGroup){
            ToolGroup newToolGroup = (ToolGroup) iGrf._son;
            _renamerHelper.renamePageAndGroup(_page, pageDst, newToolGroup.getGroup(), _switchMapToolSrcDst);
        }
        else if (iGrf._son instanceof ToolGlue){
            ToolGlue originToolGlue = (ToolGlue) iGrf._grf;
            ToolGlue newToolGlue = (ToolGlue) iGrf._son;
            // Only glued tools that were pasted are kept; missing ones are dropped from the new
            // list.
            List<ToolGraph> tgs = originToolGlue.getGluedList();
            List<ToolGraph> newTgs = new ArrayList<ToolGraph>();
            if (tgs != null){
                for (ToolGraph tg : tgs){
                    ToolGraph newTool = _switchMapToolSrcDst.get(tg);
                    if (newTool != null) newTgs.add(newTool);
                }
            }
            newToolGlue.setGluedList(newTgs, false);
            newToolGlue.attachGraphs();
            newToolGlue.computePosition(0);//0, pas 3.
        }
    }

    @Override
    public void endConnectTool(
        InfoSelect iSelect,
        InfoPage iPg,
        InfoGraph iGrf)
    {
      ToolGraph newTool = iGrf._son;
      // Registers the new logical with the new tool in the mediator; connected logicals already
      // have their graphic.
      if (iGrf._log != null && !_copyHelper.isConnectedLog(iGrf._log)){
        Logical newLog = _switchMapLogSrcDst.get(iGrf._log);
        _dstDoc.getMediator().addLogical (newTool, newLog);
      }
    }    
    
    @Override
    public void endConnectTools ()
    { 
        // on remet d'abord à la suite les graphiques appartenant à la racine
        InfoSelect iSelect = getDataClipboard();
        if (iSelect == null || iSelect.size() == 0) return;
        InfoPage iRootPage = iSelect.get(0);
        Page rootPage = iRootPage._son;
        assert (rootPage == _page);
        Iterator i;
        InfoGraph iGrf;
        for (InfoPage iPage : iSelect._pages){
          if (iPage._son == null) continue;
          // Each copied graphic, except one on a connected logical, is inserted into its parent
          // page at the index computed for it, which also flags and selects it.
          Map<InfoGraph, Integer> insertIdxOrder = _copyHelper.computeInsertIdxOrderVSimple(iPage);
        
          for (i = iPage.iterator(); i.hasNext(); ) {
            iGrf = (InfoGraph)i.next();
            if (!iGrf.copy() || iGrf._son == null) continue;

            Logical log = iGrf._log;
       
            if (!_copyHelper.isConnectedLog(log)) {
              Page grfPage = iGrf._son.getParentPage();
              int insertIdx = insertIdxOrder.get(iGrf).intValue();
              addGrfToPge (iGrf._son, grfPage, insertIdx);
            }
          }
        }
        // Placement runs after insertion so the inserted graphics can be laid out.
        layoutGraphs(iSelect);
    }

    /**
     * Only graphics whose InfoPage is the root page are moved: to the paste point if one is set,
     * else offset by DELTA times the destination's paste counter.
     */
    protected void layoutGraphs(InfoSelect iSelect){
      InfoPage iRootPage = iSelect.get(0);
      Page rootPage = iRootPage._son;
      assert (rootPage == _page);
      for (InfoPage iPage : iSelect._pages){
        if (iPage._son != rootPage) continue; //on ne centre que les graphiques directement copiés
        if (_pastePoint != null){
          _copyHelper.layoutGraphs(iSelect, iPage, _pastePoint);            
        }
        else{
          int delta = DELTA * iSelect.getDocCpt(_dstDoc)._cpt;
          _copyHelper.layoutGraphs(iSelect, iPage, delta, delta);
        }
      }
    }    
    
    public void setPastePoint(Point2D pastePoint) {_pastePoint = pastePoint;}
  
    /**
     * Compiles each logical's format with the compiler's parent set to that logical; called with
     * attach false.
     */
    private void fixNewLogsParent(Collection<Logical> newLogs, boolean attach){
      FormatLogCompilerFixParent lfc = new FormatLogCompilerFixParent(attach);
      for (Iterator i = newLogs.iterator(); i.hasNext();){
        Logical log = (Logical) i.next();
        lfc.setParent(log);
        log.compilFormat(lfc);
      }
    }
    
    /**
     * Flag first, so every insertion can later be found by the delete command; each inserted
     * graphic is also selected.
     */
    private void addGrfToPge (ToolGraph grf, Page pge, int index){
        assert (grf != null);
        grf.setFlag(_flagForDelete);
        pge.insert (index, grf);
        _dstDoc.getGraphicManager().setSelected (grf, true);
    }

    /**
     * Each call checks one format against its parent; messages build up across calls until read
     * with getMessages.
     */
    public class LogVerifier implements FormatLogsCompiler{
      private final GRIFMessages _msgs = new GRIFMessages();
      public GRIFMessages getMessages(){return _msgs;}
      @Override
      public boolean action(FormatLogicals lf){
        // A null format is reported as incorrect.
        if (lf == null) return false;
        
        return FormatLogicals.isCorrect(lf.getParent(), _msgs, null, lf, null, false, true);
      }      
    }

    /**
     * The live map, null until firstdo or setSwitchMap has run.
     */
    public Map<Logical, Logical> getSwitchMapLogSrcDst() {
      return _switchMapLogSrcDst;
    }

    /**
     * The live reverse map, null until firstdo or setSwitchMap has run.
     */
    public Map<Logical, Logical> getSwitchMapLogDstSrc() {
      return _switchMapLogDstSrc;
    }

}
