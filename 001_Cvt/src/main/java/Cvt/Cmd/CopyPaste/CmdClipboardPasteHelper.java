package Cvt.Cmd.CopyPaste;

import Cvt.Appl;
import Cvt.Box.BoxPasteConflict;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageResize;
import Cvt.Document;
import Cvt.DocumentVerifier;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompilerForSwitchMap;
import Cvt.Logical.Logical;
import Cvt.Util.ConflictRename;
import Cvt.View;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// package Cvt.Cmd.CopyPaste: Command to paste from clipboard using objects described in InfoSelect
public class CmdClipboardPasteHelper {
    private Document _srcDoc; // Source document
    private Document _dstDoc; // Destination document
    private CmdArray _cmds; // Command array to which subcommands are added
    private boolean _manageConflict = true; // Flag used to sign that we must manage conflict if it exists.
    private boolean _evaluateData = true; // Flag to signe we must evaluate new datas

    // Definition of the mapping of Source Data to Destination Data
    protected Map<Logical, Logical> _switchMapLogSrcDst;
    // Reverse definition of the mapping of Destination Data to Source Data
    protected Map<Logical, Logical> _switchMapLogDstSrc;
    private Set<Logical> _createdDataInNewDoc; // Datas created in the destination document
    private boolean _useExistingLogWhenConflictName = true; // Refer conflict in dialog by using existing log instead of create log duplicate
    private Set<Logical> _connectedLogs = null; // List of logicals that will not be copied but connected to existing log
    private FormatLogsDetachs _detachCompiler = new FormatLogsDetachs(); // Detaches logicals not belonging to destination document

    /**
     * init the work of Cmd Clip Paste Helper
     */
    public void init(final Document srcDoc,
                     final Document dstDoc,
                     final CmdArray cmds,
                     final Map<Logical, Logical> switchMapLogScrDst,
                     final Map<Logical, Logical> switchMapLogDstSrc) {
        _srcDoc = srcDoc;
        _dstDoc = dstDoc;
        _cmds = cmds;
        _switchMapLogSrcDst = switchMapLogScrDst;
        _switchMapLogDstSrc = switchMapLogDstSrc;
        // The "Paste"/"Nonameconflict" option is cast straight to Boolean, so it must be present
        // and boolean or init throws.
        _manageConflict = (Boolean) _dstDoc.getAppl().getApplOptions().getProperty("Paste", "Nonameconflict");
        _createdDataInNewDoc = new HashSet<>();
        _connectedLogs = new HashSet<>();
    }

    public void setEvaluateData(final boolean evaluate) {
        _evaluateData = evaluate;
    }

    // Define if we must connect data of source document to data of destination document
    public void setUsedExistingLogWhenConflictsName(final boolean force) {
        _useExistingLogWhenConflictName = force;
    }

    public Set<Logical> getCreatedDataInNewDoc() {
        return _createdDataInNewDoc;
    }

    /**
     * A null logical is never connected, so graphics without a logical are always treated as
     * copied.
     */
    public boolean isConnectedLog(final Logical log) {
        if (log == null) {
            return false;
        }
        return _connectedLogs.contains(log);
    }

    // Install a mapping switching Source Data to Destination Data
    protected void addLogicalToMap(final Logical originLog, final Logical newLogical) {
        // Both maps are written together so each source logical and its destination stay mutual
        // inverses; a second put for the same key leaves the old reverse entry behind.
        _switchMapLogSrcDst.put(originLog, newLogical);
        _switchMapLogDstSrc.put(newLogical, originLog);
    }

    // Check if, in paste, we must manage conflict by opening a dialog.
    // Otherwise we take the default choose.
    private boolean manageConflict() {
        return _manageConflict;
    }

    // Check coherence between logicals map
    public void checkDebug() {
        final GRIFMessages sb = new GRIFMessages();
        final Set<Map.Entry<Logical, Logical>> entries = _switchMapLogSrcDst.entrySet();
        for (final Map.Entry<Logical, Logical> entry : entries) {
            DocumentVerifier.verifyUserAndUsedSameDoc(sb, entry.getKey(), _srcDoc, null);
            DocumentVerifier.verifyUserAndUsedSameDoc(sb, entry.getValue(), _dstDoc, null);
        }

        if (!sb.isEmpty()) {
            Loggeur.log(Loggeur.SEVERE, sb.toString());
        }
    }

    // Builds new datas in destination document, or connects them to existing ones
    public boolean dataCreation(final InfoSelect iSelect,
                                final Set<Logical> logicalUsed,
                                final Map<Logical, Long> oldLogToNewIds,
                                final Map<Logical, String> oldLogToNewNames) {
        final DataManager destManager = _dstDoc.getLogicalManager();
        // Detects the logical that are data in the Selection
        final Set<Logical> dataOfSelection = new HashSet<>();

        // Only copied graphics count; their data logicals are skipped below because the graphic
        // copy carries them.
        final Iterator<InfoGraph> selectedGraphs = iSelect.graphicIterator();
        while (selectedGraphs.hasNext()) {
            final InfoGraph infoGraph = selectedGraphs.next();
            if (!infoGraph.copy()) {
                continue;
            }
            final Logical log = infoGraph._log;
            if (log != null && destManager.isData(log)) {
                dataOfSelection.add(log);
            }
        }

        for (final Logical used : logicalUsed) {
            if (dataOfSelection.contains(used)) { // exclude datas that are also in selection
                continue;
            }
            // A used logical with no entry in the new-name map is neither connected nor created.
            final String newName = oldLogToNewNames.get(used);
            if (newName == null) { // no new name : nothing to create
                continue;
            }
            if (_connectedLogs.contains(used)) {
                // we must connect data to existing because conflict of name.
                final Logical newData = destManager.findByName(used.getDataType(), newName);
                addLogicalToMap(used, newData);

            } else {
                // if it's a data, create a new one
                if (destManager.isData(used.getDataType())) {
                    final Logical newData = used.clone();
                    newData.setDoc(_dstDoc);
                    newData.setProperty("Name", newName);
                    final Long newId = oldLogToNewIds.get(used);
                    // Without a new id the clone keeps the cloned ID and AutoName properties.
                    if (newId != null) {
                        // Only a data with a new id gets its id and auto name set
                        newData.setProperty("ID", new CvtLong(newId));
                        newData.setProperty("AutoName", new CvtBool(newName.equals(newData.getExportID())));
                    }
                    addLogicalToMap(used, newData);
                    // The clone still points at source-document logicals, so those are detached
                    // before it joins the destination manager.
                    newData.compilFormat(_detachCompiler);
                    addToManager(newData);
                }
            }
        }
        return true;
    }

    // Check if we must directly autoconnects data.
    private boolean autoConnnect(final Map<Logical, ConflictRename> conflictNames,
                                 final Map<Logical, ConflictRename> conflictTypes) {
        final boolean autoconnect;

        // Type conflicts, or any name conflict whose data type is not switchable, keep the paste
        // from auto-connecting; only pure, switchable name conflicts are auto-connected.
        if (!_useExistingLogWhenConflictName) {
            autoconnect = false;
        } else if (!conflictTypes.isEmpty()) {
            // there are conflicts in type : we cannot connect even if below we find only conflict of name
            autoconnect = false;
        } else {
            // there are only conflict in names.
            // But maybe the conflict should not be ignored
            final DataManager dstMng = _dstDoc.getLogicalManager();
            final Set<Map.Entry<Logical, ConflictRename>> entries = conflictNames.entrySet();
            for (final Map.Entry<Logical, ConflictRename> entry : entries) {
                final Logical log = entry.getKey();
                if (!dstMng.isSwitchable(log.getDataType())) {
                    // this conflict cannot be ignored
                    return false;
                }
            }
            // all conflicts can be ignored
            autoconnect = true;
        }
        return autoconnect;
    }

    // Call methods to manage conflict in data of source document and dest document
    public boolean manageConflicts(final Map<Logical, ConflictRename> conflictNames,
                                   final Map<Logical, ConflictRename> conflictTypes,
                                   final Map<Logical, String> newNames) {
        boolean ret = true;
        if (autoConnnect(conflictNames, conflictTypes)) {
            final Set<Map.Entry<Logical, ConflictRename>> entries = conflictNames.entrySet();
            for (final Map.Entry<Logical, ConflictRename> entry : entries) {
                final Logical log = entry.getKey();
                final ConflictRename c = entry.getValue();
                newNames.put(log, c.name);
                _connectedLogs.add(log);
            }

        } else {
            // Create a map containing conflict objects
            final HashMap<Logical, ConflictRename> conflicts = new HashMap<>(); // conflict types and names
            // Type conflicts are added after name conflicts, so a logical in both maps keeps its
            // type-conflict entry.
            conflicts.putAll(conflictNames);
            conflicts.putAll(conflictTypes);

            if (!manageConflict()) {
                // Set the new names to be taken by conflict object
                final Set<Map.Entry<Logical, ConflictRename>> entries = conflicts.entrySet();
                for (final Map.Entry<Logical, ConflictRename> entry : entries) {
                    final Logical log = entry.getKey();
                    final ConflictRename c = entry.getValue();
                    newNames.put(log, c.name);
                    // With no dialog, the default name is taken and only data logicals are
                    // connected to the existing ones; other logicals just get the name.
                    if (_dstDoc.getLogicalManager().isData(log.getDataType())) {
                        _connectedLogs.add(log);
                    }
                }
            } else {
                // Dialog box of conflicts views to see conflict and resolve it
                final BoxPasteConflict box = new BoxPasteConflict(Appl.getAppl().getFrame());
                box.init(_dstDoc, conflicts, newNames);
                // Cancelling returns false and leaves newNames with whatever the dialog put in it.
                if (!box.DoModal()) {
                    // User has given up.
                    ret = false;
                } else {
                    final Set<Map.Entry<Logical, ConflictRename>> entries = conflicts.entrySet();
                    for (final Map.Entry<Logical, ConflictRename> entry : entries) {
                        final Logical log = entry.getKey();
                        // "Use duplicate" applies to every conflict and overrides any per-logical
                        // connect choice.
                        if (box.useDuplicate()) {
                            final String newName = box.getNewName(log);
                            newNames.put(log, newName);
                        } else if (box.isConnectToDest(log)) {
                            final Logical newLog = box.getExistingLog(log);
                            assert newLog != null;
                            final String newName = newLog.getProperty("Name").toString();
                            newNames.put(log, newName);
                            _connectedLogs.add(log);
                        } else {
                            final String newName = box.getNewName(log);
                            newNames.put(log, newName);
                        }
                    }
                }
            }
        }
        return ret;
    }

    // Connect data in source and dest
    public void dataConnection(final InfoSelect iSelect) {
        final Set<Logical> logsUndef = new LinkedHashSet<>();
        // Undefined logicals are gathered only when pasting into another document: every graphic
        // whose user selection was not propagated.
        if (_srcDoc != _dstDoc) {
            final Iterator<InfoGraph> iGrp = iSelect.graphicIterator();
            while (iGrp.hasNext()) {
                final InfoGraph g = iGrp.next();
                if (!g._userSelectionPropaged) {
                    logsUndef.add(g._log);
                }
            }
        }

        dataConnection(_dstDoc, _switchMapLogSrcDst, _createdDataInNewDoc, logsUndef);
    }

    // Connect data in Source and Destination document
    private void dataConnection(final Document dstDoc, final Map<Logical, Logical> switchMapLogSrcDst, final Collection<Logical> createdDatas, final Set<Logical> logsUndef) {
        final FormatLogsCompilerForSwitchMap switcher = new FormatLogsCompilerForSwitchMap(
                switchMapLogSrcDst, dstDoc);
        switcher.setUndefLogs(logsUndef);

        final Set<Map.Entry<Logical, Logical>> entries = switchMapLogSrcDst.entrySet();
        for (final Map.Entry<Logical, Logical> entry : entries) {
            final Logical srcData = entry.getKey();
            final Logical destData = entry.getValue();
            // An entry mapping a logical to itself is a connection to an existing logical and must
            // not be rewritten.
            if (srcData == destData) { // case connect data with existing log
                continue;
            }
            destData.compilFormat(switcher);
        }

        // An evaluation error stops evaluating the remaining created data and is only logged as a
        // warning, so the paste still completes.
        if (_evaluateData) {
            final DataManager mng = dstDoc.getLogicalManager();
            try {
                final RecursiveEvaluator eval = mng.getRecursiveEvaluator();
                for (final Logical data : createdDatas) {
                    final List<Logical> chain = new ArrayList<>();
                    eval.evaluateNamedData(data, chain);
                }
            } catch (final GrifException e) {
                Loggeur.log(Loggeur.WARNING, e.getMessage());
            }
        }
    }

    // Undo data creation on dest document
    public void undoCreateData() {
        // Null only before init has run; undo and redo then do nothing.
        if (_createdDataInNewDoc == null) {
            return;
        }
        for (final Logical data : _createdDataInNewDoc) {
            final DataManager dstManager = _dstDoc.getLogicalManager();
            dstManager.removeLogical(data);
        }
    }

    // Redo data creation on dest document
    public void redoCreateData() {
        if (_createdDataInNewDoc == null) {
            return;
        }
        for (final Logical data : _createdDataInNewDoc) {
            final DataManager dstManager = _dstDoc.getLogicalManager();
            dstManager.addLogical(data);
        }
    }

    // Add new data to data manager of destination document
    private void addToManager(final Logical data) {
        final DataManager destManager = _dstDoc.getLogicalManager();
        // A name already used in the destination namespace means the conflict step missed it; the
        // data is then neither added nor recorded as created.
        if (destManager.findByNamespace(data.getDataType(), (String) data.getProperty("Name")) != null) {
            Loggeur.log(Loggeur.SEVERE, "Data already exist in manager : " + data.getDataType() + " - " + data.getProperty("Name"));
            assert false;
            return;
        }
        destManager.addLogical(data);

        _createdDataInNewDoc.add(data);
    }

    private static void switchUsed(final Document dstDoc, final Map<Logical, Logical> switchMapLogSrcDst, final Logical user) {
    }

    // Classe interne qui va détacher d'un logical propriété les logicals qui n'appartiennent pas au document destination
    private class FormatLogsDetachs implements FormatLogsCompiler {
        @Override
        public boolean action(final FormatLogicals lf) {
            if (lf == null) {
                return true;
            }
            final Logical parent = lf.getParent();
            final List<? extends Logical> logs = lf.getAttachedLogicals();
            for (final Logical log : logs) {
                // Every attached logical from another document is detached and the parent is told,
                // so a pasted property never refers back to the source.
                if (log.getDoc() != CmdClipboardPasteHelper.this._dstDoc) {
                    lf.detach(log);
                    if (parent != null) {
                        parent.updateData(log);
                    }
                }
            }
            return true;
        }
    }

    // Compute the insertion index of each pasted graphic: links first, other tools after the existing ones
    public Map<InfoGraph, Integer> computeInsertIdxOrderVSimple(final InfoPage iPg) {
        final List<InfoGraph> insertBeforeOrderedTools = new ArrayList<>(); // all the links
        final List<InfoGraph> insertAfterOrderedTools = new ArrayList<>(); // all the tools

        for (final InfoGraph grph : iPg._grfs) {
            // Connected graphics reuse existing destination objects and get no new index, nor do
            // graphics refused at paste, which have no destination graphic.
            if (!grph.copy() || grph._son == null || isConnectedLog(grph._log)) {
                continue;
            }

            if (grph._grf instanceof ToolLink) {
                // it's a link. then it must be created before
                insertBeforeOrderedTools.add(grph);
            } else {
                // graph is not a link
                insertAfterOrderedTools.add(grph);
            }
        }

        // sort tools before by increasing idx
        Collections.sort(insertBeforeOrderedTools, new Comparator<InfoGraph>() {
            @Override
            public int compare(final InfoGraph o1, final InfoGraph o2) {
                final int thisVal = o1._idx;
                final int anotherVal = o2._idx;
                return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
            }
        });

        // Sort tools after by increasing idx
        Collections.sort(insertAfterOrderedTools, new Comparator<InfoGraph>() {
            @Override
            public int compare(final InfoGraph o1, final InfoGraph o2) {
                final int thisVal = o1._idx;
                final int anotherVal = o2._idx;
                return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
            }
        });

        // Example: with 5 existing children, 2 links and 3 other tools, links take 0 and 1 and the
        // others take 7, 8, 9, since the links shift the 5 existing children to 2..6.
        final int nbToolsAlreadyPresent = iPg._son.getChildCount();
        int nextLowerIdx = 0;
        int nextSupIdx = nbToolsAlreadyPresent;
        final Map<InfoGraph, Integer> newIdx = new HashMap<>();

        // We insert The tools before
        for (final InfoGraph grph : insertBeforeOrderedTools) {
            newIdx.put(grph, nextLowerIdx);
            nextLowerIdx++;
            nextSupIdx++;
        }

        // We insert the tools after
        for (final InfoGraph grph : insertAfterOrderedTools) {
            newIdx.put(grph, nextSupIdx);
            nextSupIdx++;
        }

        // We insert null placeholders at the beginning of the page for the links
        for (int i = 0; i < nextLowerIdx; i++) {
            iPg._son.insert(i, null);
        }
        return newIdx;
    }

    // Compute the graphic positionning
    public void layoutGraphs(final InfoSelect iSelect,
                             final InfoPage iPg,
                             final Point2D pastePoint) {
        // We compute bounding box
        Rectangle2D bound = null;
        Iterator<InfoGraph> igrph = iPg._grfs.iterator();
        while (igrph.hasNext()) {
            final InfoGraph iGrf = igrph.next();
            if (!iGrf.copy() || isConnectedLog(iGrf._log)) {
                continue;
            }

            if (bound == null) {
                bound = iGrf._grf.getAlignBounds();
            } else {
                bound = bound.createUnion(iGrf._grf.getAlignBounds());
            }
        }

        // With nothing to place, the page bounds serve as origin so the delta is still defined.
        if (bound == null) {
            bound = iPg._pge.getBoundsOfPage(false);
        }

        // The delta moves the top-left corner of the aligned bounds onto the paste point; the
        // fraction is truncated.
        final int deltaX = (int) (pastePoint.getX() - bound.getX());
        final int deltaY = (int) (pastePoint.getY() - bound.getY());
        layoutGraphs(iSelect, iPg, deltaX, deltaY);
    }

    // Layouts of graphics
    public void layoutGraphs(final InfoSelect iSelect,
                             final InfoPage iPg,
                             final int deltaX,
                             final int deltaY) {
        double coefX = 1.0;
        double coefY = 1.0;
        int newDeltaX = deltaX;
        int newDeltaY = deltaY;

        // The recentering applies only when the source and destination pages differ.
        if (iPg._pge != iPg._son) {
            // We compute bounding box
            Rectangle2D bound = null;
            final Iterator<InfoGraph> igrph = iPg._grfs.iterator();
            while (igrph.hasNext()) {
                final InfoGraph infoGraph = igrph.next();
                if (!infoGraph.copy() || isConnectedLog(infoGraph._log)) {
                    continue;
                }

                if (bound == null) {
                    bound = infoGraph._grf.getBounds();
                } else {
                    bound = bound.createUnion(infoGraph._grf.getBounds());
                }
            }

            if (_dstDoc.getCurrentPage() == iPg._son && bound != null) {
                // current page: we center grph in the visible area if we can
                final View view = _dstDoc.getAppl().getView();

                final double pageWidth = view.toViewCoord(iPg._son.getSize().getWidth());
                final double pageHeight = view.toViewCoord(iPg._son.getSize().getHeight());

                final Rectangle rect = view.getVisibleRect();
                final double currentViewMinX = rect.getX();
                final double currentViewMinY = rect.getY();
                final double currentViewWidth = Math.min(pageWidth, rect.getWidth());
                final double currentViewHeight = Math.min(pageHeight, rect.getHeight());

                final double boundWidthCoord = view.toViewCoord(bound.getWidth());
                final double boundHeightCoord = view.toViewCoord(bound.getHeight());
                // The block is centered in the visible part of the page, but at least 16 view
                // pixels in from its top-left corner.
                final int startX = (int) Math.max(currentViewMinX + 16, currentViewMinX + currentViewWidth / 2 - boundWidthCoord / 2);
                final int startY = (int) Math.max(currentViewMinY + 16, currentViewMinY + currentViewHeight / 2 - boundHeightCoord / 2);
                // The 32 removed here offsets the incoming delta before the view-based start is
                // added back in model units.
                newDeltaX -= 32;
                newDeltaY -= 32;
                newDeltaX = (int) view.fromViewCoord(startX - view.toViewCoord(bound.getX())) + newDeltaX;
                newDeltaY = (int) view.fromViewCoord(startY - view.toViewCoord(bound.getY())) + newDeltaY;
            }
        }

        translateGraph(iSelect, iPg, newDeltaX, newDeltaY, coefX, coefY);
        updateRessources(iSelect, iPg);

        // The page may only grow to fit the pasted graphics; it is run now and kept in the command
        // array for undo.
        final CmdPageResize resize = new CmdPageResize(_dstDoc, iPg._son, null, iPg._son.getZoom());
        resize.setIncreaseOnly(true);
        resize.firstdo();
        _cmds.add(resize);
    }

    // Translate graphic of deltaX / deltaY, then scale positions by coefX / coefY
    private void translateGraph(final InfoSelect iSelect,
                                final InfoPage iPg,
                                final int deltaX,
                                final int deltaY,
                                final double coefX,
                                final double coefY) {
        final Iterator i = iPg.iterator();
        while (i.hasNext()) {
            final InfoGraph iGrf = (InfoGraph) i.next();
            if (iGrf._son == null) {
                continue;
            }
            if (isConnectedLog(iGrf._log)) {
                continue;
            }

            if (iGrf._son instanceof ToolGlue) {
                final ToolGlue glueDst = (ToolGlue) iGrf._son;
                // A glue computes its position from the horizontal shift before it is translated.
                glueDst.computePosition(deltaX);
            }
            iGrf._son.translate(deltaX, deltaY, false);
            if (coefX != 1.0 || coefY != 1.0) {
                final Rectangle2D rect = iGrf._son.getBounds();
                // Scaling moves only the position, multiplying the origin by the coefficient; with
                // both at 1.0 nothing changes.
                iGrf._son.translate((int) -(rect.getX() * (1 - coefX)), (int) -(rect.getY() * (1 - coefY)), false);
            }
        }
    }

    // Update resources of pasted graphics for the new document
    private void updateRessources(final InfoSelect iSelect, final InfoPage iPg) {
        final Iterator i = iPg.iterator();
        while (i.hasNext()) {
            final InfoGraph iGrf = (InfoGraph) i.next();
            if (iGrf._son == null) {
                continue;
            }

            if (iGrf._grf instanceof ToolGroup) {
                // ToolGroup : recursive on ToolGroup
                prepareGrf(iGrf._son, iPg._son);
                final Group pgGrp = ((ToolGroup) iGrf._grf).getGroup();
                final InfoPage iPgGrp = iSelect.getInfoPage(pgGrp);
                if (iPgGrp == null) {
                    // no info page for this group
                    continue;
                }
                // The inner info page is redirected to the pasted group before recursion, so its
                // graphics resolve within the copy.
                iPgGrp._son = ((ToolGroup) iGrf._son).getGroup();
                updateRessources(iSelect, iPgGrp);
            }
            iGrf._son.updateRessources(null);
        }
    }

    // Set parent of graphic
    public void prepareGrf(final ToolGraph grf, final Page pge) {
        grf.setParentDoc(_dstDoc);
        grf.setParentPage(pge);
    }
}
