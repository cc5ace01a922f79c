package Cvt.Cmd.CopyPaste;

import Cvt.Box.BoxPasteValidation;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeWithCase;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.DocImage;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

// Specific operation for a Inter-doc transaction
// The class is not a command, but a helper tool
public class CmdClipboardPasteInterDocHelper {

    // Source document as opposed to _dstDoc (current document)
    private Document _srcDoc;

    // Current document
    private Document _dstDoc;

    // Logical maps between source and destination documents
    private Map<Logical, Logical> _switchMapLogSrcDst;
    /**
     * Reverse of _switchMapLogSrcDst; addLogicalToMap keeps both maps filled with the same pairs.
     */
    private Map<Logical, Logical> _switchMapLogDstSrc;

    // Images created in the destination document
    private ArrayList<DocImage> _createdImagesInNewDoc;

    // Source image id -> destination image id
    private Map<Long, Long> _switchMapImages;

    // Local copy (simple, complex) default simple
    private boolean _flatPaste = true;

    /**
     * The two logical maps are kept by reference, so pairs added here are seen by the caller;
     * image state is reset on every call.
     */
    public void init(Document srcDoc, Document dstDoc, Map<Logical, Logical> switchMapLogScrDst, Map<Logical, Logical> switchMapLogDstSrc)
    {
        _srcDoc = srcDoc;
        _dstDoc = dstDoc;
        _switchMapLogSrcDst = switchMapLogScrDst;
        _switchMapLogDstSrc = switchMapLogDstSrc;
        _switchMapImages = new HashMap<Long, Long>();
        _createdImagesInNewDoc = new ArrayList<DocImage>();
    }

    /**
     * Writes both directions at once so a source logical and its destination twin can be looked up
     * from either side.
     */
    protected void addLogicalToMap(Logical originLog, Logical newLogical) {
        _switchMapLogSrcDst.put(originLog, newLogical);
        _switchMapLogDstSrc.put(newLogical, originLog);
    }

    ////////////////////////////////////////////////////////////////////////////

    //
    // Method which validates the Law
    //
    public void verifyCompatibleLaw(InfoSelect iSelect, GRIFMessages msgs) {

        OptionManager optMng = _dstDoc.getAppl().getOptionManager();

        // Only OptionItemLawList entries restrict laws; other option items are ignored.
        List<OptionItem> lawFilterItems = optMng.getOptionsItems().stream()
                .filter(OptionItemLawList.class::isInstance)
                .collect(Collectors.toList());
        if (lawFilterItems.isEmpty()) {
            // No law list in options: everything is compatible
            return;
        }

        Map<String, SortedSet<Integer>> lawIDsMap = new HashMap<>();
        for (OptionItem item : lawFilterItems) {
            OptionItemLawList lawlistItem = (OptionItemLawList) item;
            String optKey = item.getKey();
            // Keyed by option key; a graphic whose option key has no entry, or an empty set,
            // accepts any law.
            lawIDsMap.put(optKey, new TreeSet<Integer>(lawlistItem.getLaws(_dstDoc.getDocOptions(), optKey)));
        }

        // For each InfoGraph of the selection object, check the conditions
        for (Iterator<InfoGraph> i = iSelect.graphicIterator(); i.hasNext();) {
            InfoGraph iGrf = i.next();
            String optKey = iGrf._grf.getOptionKey();
            Set<Integer> lawIDs = lawIDsMap.get(optKey);
            if (lawIDs == null || lawIDs.isEmpty()) {
                // Empty list of Laws: everything is compatible
                continue;
            }
            // A graphic without a logical has no law to check.
            if (iGrf._log == null) {
                continue;
            }
            // check if law id is in list
            Law law = (Law) iGrf._log.getProperty("Law");
            // A logical with no "Law" property passes; a law outside the allowed ids only logs an
            // error, nothing is removed.
            if (law != null) {
                if (!lawIDs.contains(law.getID())) {
                    GRIFMessageLog.addLogicalError(msgs, iGrf._log,
                            ResCvt.msgFormat("VERIFY_LAW_NOT_ALLOWED_IN_DEST_DOC_MF", law.toString(), iGrf._log));
                }
            }
        }
    }

    /**
     * Returns the first observed node of a report that will not be pasted with it, either because
     * it is outside the selection or because its InfoGraph is not copied; null when every report
     * keeps its source.
     */
    public NodeObservable findReportWithoutSource(InfoSelect iSelect) {

        // For each InfoGraph of the selection object, look for a report graph
        for (Iterator<InfoGraph> i = iSelect.graphicIterator(); i.hasNext();) {
            InfoGraph iGrf = i.next();
            if (iGrf._obs == null) {
                continue;
            }
            InfoGraph src = FindObservable(iSelect, iGrf._obs);
            if (src == null) {
                return iGrf._obs;
            }
            if (src.copy()) {
                continue;
            }
            return iGrf._obs;
        }
        return null;
    }

    private InfoGraph FindObservable(InfoSelect iSelect, NodeObservable obs) {
        // The cast assumes every observed node is a ToolGraph; another NodeObservable would throw
        // ClassCastException.
        return iSelect.findInfoGraph((ToolGraph) obs);
    }

    ///////////////////////////////////////////////////////////////////////////

    public boolean validateSelection(InfoSelect iSelect) {

        // Map associatin each ToolGraph to the associated InfoGraph
        Map<ToolGraph, InfoGraph> tgToInfo = new HashMap<>();

        // Config selection (dest document selection)
        Map<ToolGraph, Boolean> selection = new HashMap<>();

        // The first InfoPage's source page is the reference root; with an empty selection it stays
        // null.
        Page rootPage = iSelect.size() > 0 ? iSelect.get(0)._pge : null;

        // Check whether selection is on the same root page
        boolean allOnSamePage = true;

        for (Iterator i = iSelect.graphicIterator(); i.hasNext();) {
            InfoGraph iGrf = (InfoGraph) i.next();

            // Skip elements propagated from the user selection
            if (iGrf._userSelectionPropaged) {
                // Propagated-only elements are neither offered in the dialog nor matched against
                // destination logicals.
                continue;
            }

            // logSrc is dereferenced below, so every strictly selected element here is expected to
            // carry a logical.
            Logical logSrc = iGrf._log;

            // ask if the logical should be connected to a similar logical in
            // the dest document
            if (_srcDoc.getLogicalManager().isSwitchable(logSrc.getDataType())) {
                // The logical is switchable. Look if a similar logical exits
                // in the dest doc
                Logical existing =
                        _dstDoc.getLogicalManager().findByName(logSrc.getDataType(), logSrc.getProperty("Name").toString());
                // An existing logical with the same type and name is reused; the element is left
                // out of the dialog and is not copied.
                if (existing != null) {
                    // Similar logical found: add this link in the switch maps
                    addLogicalToMap(logSrc, existing);
                    continue;
                }
            }

            selection.put(iGrf._grf, iGrf._userValidation);
            tgToInfo.put(iGrf._grf, iGrf);
            // Compared by identity against the first page's root; one graphic on another root
            // shows the flat/complex paste choice.
            allOnSamePage &= (iGrf._grf.getParentPage().getRootPage() == rootPage);
        }

        // Nothing left to ask: the paste goes on without opening the dialog.
        if (selection.isEmpty()) {
            return true;
        }

        BoxPasteValidation panel = new BoxPasteValidation();

        panel.selection = selection;
        panel.flatPaste = _flatPaste;
        panel.panelChoiceVisible = !allOnSamePage;

        DefaultBoxDialogEx box =
                new DefaultBoxDialogEx(_dstDoc.getAppl().getFrame(), panel);
        box.setTitle(ResCvt.getString("DLG_BOXPASTEVALIDATION_TITLE"));
        // Cancelling the dialog aborts; neither _flatPaste nor the validations are changed.
        if (!box.DoModal()) {
            return false;
        }

        _flatPaste = panel.flatPaste;

        selection = panel.selection;

        // Copy back changes in user choice
        selection.forEach((tg, val) -> {
            InfoGraph iGrf = tgToInfo.get(tg);
            iGrf._userValidation = val;
        });
        return true;
    }

    public boolean isFlatPaste() {
        return _flatPaste;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    public void imageConnections(InfoSelect iSelect) {
        for (Iterator i = iSelect.graphicIterator(); i.hasNext();) {
            InfoGraph iGrf = (InfoGraph) i.next();
            if (!iGrf.copy()) {
                continue;
            }
            if (iGrf._son instanceof ToolDraw) {
                ToolDraw grf = (ToolDraw) iGrf._son;

                ToolNodeImagesList oldList = grf.getImagesList();
                if (oldList != null) {
                    // A fresh list replaces the one taken over from the source, so the new tool
                    // only refers to destination images.
                    ToolNodeImagesList newlist = new ToolNodeImagesList();
                    for (DocImage oldImg : oldList) {
                        Long newId = _switchMapImages.get(oldImg.getId());
                        if (newId == null) {
                            // Image deleted in the source document: not mapped
                            continue;
                        }
                        DocImage newImg = _dstDoc.getGenInfo().getImages()
                                .getWithId(newId);
                        assert newImg != null;
                        newlist.add(newImg);
                    }
                    grf.setImagesList(newlist);
                }
            }
        }
    }

    /**
     * Clones the images of copied ToolDraws into the destination, reusing an image with identical
     * encoded data; each source id is handled once thanks to the map. Always returns true.
     */
    public boolean imageCreations(InfoSelect iSelect) {

        for (Iterator i = iSelect.graphicIterator(); i.hasNext();) {
            InfoGraph iGrf = (InfoGraph) i.next();
            if (!(iGrf._grf instanceof ToolDraw)) {
                // Only ToolDraw use images
                continue;
            }
            if (!iGrf.copy()) {
                // do nothing if no copy
                continue;
            }
            ToolNodeImagesList list = ((ToolDraw) iGrf._grf).getImagesList();
            if (list == null || list.isEmpty()) {
                // no images list
                continue;
            }

            for (DocImage img : list) {
                if (_switchMapImages.get(img.getId()) != null) {
                    // already in map
                    continue;
                }
                DocImage srcImg = _srcDoc.getGenInfo().getImages().getWithId(img.getId());
                // continue: only the missing image stays unmapped, the remaining images are still mapped.
                if (srcImg == null) {
                    // Some images may have been deleted in the
                    // source document. A ToolNodeImagesList cannot be copied.
                    continue;
                }
                DocImage newImg = srcImg.clone();
                DocImage twinImage = _dstDoc.getGenInfo().getImages().getWithDAta(newImg.getEncodedImage());

                if (twinImage != null) {
                    // Twin image found in document.
                    _switchMapImages.put(img.getId(), twinImage.getId());
                }
                else {
                    // Twin image not found in document: create it
                    newImg.setId(-1L);
                    // add to document
                    _dstDoc.getGenInfo().getImages().addImage(newImg);
                    _createdImagesInNewDoc.add(newImg);
                    // add to switch list
                    _switchMapImages.put(img.getId(), newImg.getId());
                }
            }
        }
        return true;
    }

    /**
     * Expects the destination logical of every copied ToolCourbe to be a CourbeControleur in
     * _switchMapLogSrcDst; a missing entry throws NullPointerException.
     */
    public void curveConnections(InfoSelect iSelect) {
        for (Iterator i = iSelect.graphicIterator(); i.hasNext();) {
            // For each InfoGraph created in the new document, if a
            // copy is asked then process
            InfoGraph iGrf = (InfoGraph) i.next();
            if (!iGrf.copy()) {
                continue;
            }
            if (iGrf._son instanceof ToolCourbe) {
                // Curve curveController => case connection
                CourbeControleur courbeControleur = (CourbeControleur) _switchMapLogSrcDst.get(iGrf._log);
                List<CourbeData> datas = courbeControleur.getDatas();
                // For all data, do nothing for data without case.
                for (CourbeData courbeData : datas) {
                    if (courbeData instanceof CourbeWithCase) {
                        // an inter-document copy CANNOT run properly with
                        // a logical in the target case (because this logical cannot
                        // have been copied in the target doc)
                        ((CourbeWithCase) courbeData).removeLogicalTarget();
                    }
                }
            }
        }
    }

}
