/*
 * Copies the marked elements of a document into the application clipboard and can also put a
 * picture of the current page on the system clipboard. firstdo sends the page picture first. It
 * then resets the mark flag and lets select() mark elements. memorizeData fills _infoSelect, and
 * memorizedExtended adds the graphics of logicals the selection uses. Finally _infoSelect is
 * handed to the clipboard. isToMemorized tells which marked element is kept, and a link is kept
 * only together with both its ends. Copying leaves the document as it was, so the command is not
 * undoable and undo and redo do nothing.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Command copying the selection in the clip board
 */
public class CmdClipboardCopy extends CmdClipboardSelection {

    /**
     * Target for the selection data. The one-argument constructor uses the application's own
     * clipboard, not the system one.
     */
    private final Clipboard _clipboard;
    /**
     * When true, firstdo also puts a page picture on the system clipboard. It is on by default.
     */
    private boolean _copyImgToSystemClipBoard = true;

    public CmdClipboardCopy(Document doc) {
        this(doc, doc.getAppl().getClipboard());
    }

    public CmdClipboardCopy(Document doc, Clipboard clipboard) {
        super(doc);
        _clipboard = clipboard;
    }

    public void setCopyImgToSystemClipBoard(boolean copyImg) {
        _copyImgToSystemClipBoard = copyImg;
    }

    /**
     * to implement because this class inherit from Command
     *
     * @return true if this command change doc state
     */
    @Override
    public boolean isUndoable() {
        return false;
    }

    /**
     * make the first copy
     */
    @Override
    public void firstdo() {
        // The picture goes to the system clipboard before the flag is reset and elements are
        // marked.
        if (_copyImgToSystemClipBoard) {
            copyToSystemClipBoard();
        }

        resetFlag();
        select();
        memorizeData();
        // memorizedExtended reads what memorizeData stored in _infoSelect, so it must run after
        // it.
        memorizedExtended();
        // The null owner means no notice is asked for when other content later replaces this one.
        _clipboard.setContents(_infoSelect, null);
    }

    @Override
    protected boolean isToMemorized(ToolGraph grf) {
        boolean isToCopy = (grf.getFlag() == _flag);
        // A marked link on the current page must also be selected by the user. On any page, a
        // marked link is kept only when its source and destination are both kept, checked
        // recursively. So a marked link whose destination is unmarked gives false.
        if ((isToCopy) && (grf instanceof ToolLink)) {
            if (grf.getParentPage() == _page) {
                // on a aussi sélectionner le lien
                if (!grf.isSelected()) {
                    return false;
                }
            }
            ToolLink lk = (ToolLink) grf;
            ToolNode src = lk.getSource();
            ToolNode dst = lk.getDestination();
            if (isToMemorized(src) && isToMemorized(dst)) {
                isToCopy = true;
            } else {
                return false;
            }
        }
        return isToCopy;
    }

    /**
     * Pulls in the graphics that own logicals used by the selection but not yet in _infoSelect.
     * They are grouped by page, and an InfoPage is created for a page not yet present.
     */
    private void memorizedExtended() {
        Set<Logical> logicalUsed = _infoSelect.findLogicalUsed(false);
        Map<Page, Set<ToolGraph>> grphToAdd = new HashMap<>();
        Mediator med = getDoc().getMediator();
        logicalUsed.forEach(used -> {
            ToolGraph originGrf = med.getGraph(used);
            // A logical with no graphic in the mediator is skipped, as is one whose graphic is
            // already in _infoSelect.
            if (originGrf != null) {
                InfoGraph info = _infoSelect.findInfoGraph(originGrf);
                if (info == null) {
                    // not scanned yet
                    // ajout de la liste
                    final Set<ToolGraph> set = grphToAdd.computeIfAbsent(
                            originGrf.getParentPage(), k -> new HashSet<>());
                    set.add(originGrf);

                }
            }
        });
        grphToAdd.forEach((page, set) -> {
            InfoPage iPg = _infoSelect.getInfoPage(page);
            if (iPg == null) {
                iPg = new InfoPage(page);
                _infoSelect.add(iPg);
            }
            final InfoPage infoPage = iPg;
            // Maps each graph of the page to its position, built once per page instead of searched
            // per element. For example, a page holding A, B, C gives A→0, B→1, C→2.
            Map<ToolGraph, Integer> pageIndexesCache = new HashMap<>();
            final int size = page.size();
            for (int i = 0; i < size; i++) {
                ToolGraph grf = page.graphAt(i);
                pageIndexesCache.put(grf, i);
            }
            set.forEach(tg -> {
                // on ajoute les taches temoins
                InfoGraph iGrf = infoPage.add(pageIndexesCache.get(tg), tg);
                // The added graph keeps its logical and, for a NodeReport, its observed element.
                // It is marked as not propagated from the user's selection.
                iGrf._log = med.getLogical(tg);
                iGrf._userSelectionPropaged = false;

                if (tg instanceof NodeReport) {
                    iGrf._obs = ((NodeReport) tg).getObserved();
                }
            });
        });
    }

    protected final void copyToSystemClipBoard() {
        // The image and the SVG graphics are both taken from the current page, with 2.0 as the
        // image scale factor.
        BufferedImage image = _doc.getGraphicManager().getCurrentPage().getImage(true, 2.0);
        Graphics2D g2D = _doc.getGraphicManager().getCurrentPage().getGraphics(true);
        // With both, the system clipboard gets one composite offering both. With only one, it gets
        // just that one. With neither, the system clipboard is not touched.
        if ((image != null) && (g2D != null)) {
            copyImageToSystemClipBoard(new TransferableComposite(new SVGTransferable(g2D), new TransferableImage(image)));
        } else {
            if (image != null) {
                copyImageToSystemClipBoard(new TransferableImage(image));
            }
            if (g2D != null) {
                copyImageToSystemClipBoard(new SVGTransferable(g2D));
            }
        }
    }

    /**
     * Puts any transferable on the system clipboard and ignores null, so callers can pass a result
     * without checking it.
     */
    public static void copyImageToSystemClipBoard(Transferable t) {

        if (t == null) {
            return;
        }

        Clipboard clipboard = Toolkit.getDefaultToolkit()
                .getSystemClipboard();
        clipboard.setContents(t, null);
    }

    /**
     * Copying changes nothing in the document, so there is nothing to redo or undo.
     */
    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    /**
     * Offers an image and SVG graphics as one clipboard content, so the receiving program can pick
     * the flavor it reads.
     */
    static class TransferableComposite implements Transferable {

        private final SVGTransferable svgTransferable;
        private final TransferableImage imgTransferable;

        public TransferableComposite(SVGTransferable svg, TransferableImage img) {
            svgTransferable = svg;
            imgTransferable = img;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            final DataFlavor[] svgFlavors = svgTransferable
                    .getTransferDataFlavors();
            final DataFlavor[] imgFlavors = imgTransferable
                    .getTransferDataFlavors();
            final DataFlavor[] combinedFlavors = new DataFlavor[svgFlavors.length
                    + imgFlavors.length];

            // Concat des 2 tableaux (Image en premier, par défaut)
            System.arraycopy(imgFlavors, 0, combinedFlavors, 0,
                    imgFlavors.length);
            System.arraycopy(svgFlavors, 0, combinedFlavors, imgFlavors.length,
                    svgFlavors.length);
            return combinedFlavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return (svgTransferable.isDataFlavorSupported(flavor) || imgTransferable
                    .isDataFlavorSupported(flavor));
        }

        @Override
        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            // When a flavor is supported by both, the SVG data is returned even though image
            // flavors come first in the list.
            if (svgTransferable.isDataFlavorSupported(flavor)) {
                return svgTransferable.getTransferData(flavor);
            } else if (imgTransferable.isDataFlavorSupported(flavor)) {
                return imgTransferable.getTransferData(flavor);
            } else {
                // This is only reached for a flavor neither part supports, which matches
                // isDataFlavorSupported returning false.
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }
}
