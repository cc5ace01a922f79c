/*
 * Pastes the system clipboard into the current page as a comment node that shows either an image
 * or text. firstdo picks the clipboard flavor, and the matching create method runs each needed
 * subcommand at once with firstdo and appends it to _cmds, so undo and redo just replay that
 * array. For an image, the document images list is replaced first, then the comment is created,
 * then the image is set on it. For text, the comment is created with a fixed font setup and its
 * text is set afterwards; when nothing can be read, withoutEffect is set instead.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCommentChangeImage;
import Cvt.Cmd.CmdCommentEdit;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolComment;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Images.ImageUtilities;
import Cvt.Logical.LogComment;

import Util.CvtDesktop;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Swing.CvtOptionPane;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CmdClipboardPasteSystem extends Command {
    /**
     * Every subcommand already run by firstdo, in execution order; undo and redo delegate to it.
     */
    private CmdArray _cmds;

    public CmdClipboardPasteSystem(Document doc) {
        super(doc);
        _cmds = new CmdArray(_doc);
    }

    /**
     * Returns null when the clipboard holds no image, which firstdo reads as "no image to paste".
     */
    public static final DataFlavor withImage(Clipboard c) {
        if (c.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
            return DataFlavor.imageFlavor;
        }
        return null;
    }

    public static final DataFlavor withText(Clipboard c) {
        // Plain Unicode text is preferred; otherwise DataFlavor chooses among the available
        // flavors and returns null when none of them is text.
        DataFlavor plainFlavor = DataFlavor.getTextPlainUnicodeFlavor();
        if (c.isDataFlavorAvailable(plainFlavor)) {
            return plainFlavor;
        }
        return DataFlavor.selectBestTextFlavor(c.getAvailableDataFlavors());
    }

    @Override
    public void firstdo() {
        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
        DataFlavor txtFlavor = withText(c);
        DataFlavor imgFlavor = withImage(c);

        if (imgFlavor != null && txtFlavor != null) {
            // Both image and text are available: image takes precedence
            createFromImgFlavor(c, imgFlavor);
        }
        else if (imgFlavor != null) {
            createFromImgFlavor(c, imgFlavor);
        }
        else if (txtFlavor != null) {
            createFromTxtFlavor(c, txtFlavor);
        }
    }

    private void createFromImgFlavor(Clipboard c, DataFlavor imgFlavor) {
        Image image;
        try {
            // The flavor argument is the same image flavor that withImage returned.
            image = (Image) c.getData(DataFlavor.imageFlavor);
        }
        catch (UnsupportedFlavorException | IOException e) {
            CvtOptionPane.showErrorDialog(getView(), e.getMessage());
            withoutEffect = true;
            return;
        }

        // The image is flattened onto the view background color before being encoded as a string
        // for storage in a DocImage.
        BufferedImage bufImg = ImageUtilities.toBufferedImage(image, getView().getBackground());
        String image64 = ImageUtilities.encodeBufferedImage(bufImg);

        DocImagesList docImages = _doc.getGenInfo().getImages();
        // The document list is not changed here; the clone carrying the new image goes through
        // CmdImagesListChangeNoGUI instead.
        DocImagesList newImages = docImages.clone();
        DocImage imageIco = new DocImage("clipboard", getImageName(), image64);
        newImages.addImage(imageIco);

        CmdImagesListChangeNoGUI cmd = new CmdImagesListChangeNoGUI(_doc, newImages);
        // This runs before the comment gets the image, so the new list is in place when
        // CmdCommentChangeImage refers to imageIco.
        cmd.firstdo();
        _cmds.add(cmd);

        // The comment node must exist on the page, through createComment, before the image command
        // can select it.
        ToolComment toolCmt = new ToolComment();
        toolCmt.setCoord(getCoord());
        createComment(toolCmt);

        CmdCommentChangeImage cmdChgImage = new CmdCommentChangeImage(_doc);
        cmdChgImage.setCurrentPage(_page);
        cmdChgImage.setSelected(toolCmt);
        cmdChgImage.setNewImage(imageIco);
        cmdChgImage.firstdo();
        _cmds.add(cmdChgImage);
    }

    private void createFromTxtFlavor(Clipboard c, DataFlavor txtFlavor) {
        String txt = null;
        try {
            // A read failure is reported to the user and leaves txt null, so the blank check below
            // ends the command with no effect.
            txt = getText(c, txtFlavor);
        }
        catch (Exception e) {
            CvtOptionPane.showErrorDialog(getView(), e.getMessage());
        }

        // Blank text, such as only spaces or line breaks, also creates nothing.
        if (txt == null || txt.isBlank()) {
            withoutEffect = true;
            return;
        }

        ToolComment toolCmt = new ToolComment();

        toolCmt.setCoord(getCoord());

        // Font config slot 0 gets a fixed style: 9 point black regular text aligned left and top.
        int cfg = 0;
        TextPaintConfiguration paint = new TextPaintConfiguration();
        paint.setFontSize(9);
        paint.setColor(Color.BLACK);
        paint.setFontItalic(false);
        paint.setFontBold(false);
        paint.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
        paint.setYAlignment(UtilDrawText.TOP_ALIGNMENT);
        toolCmt.setFontCfg(paint, cfg);

        LogComment logCmt = createComment(toolCmt);

        // The comment is created empty, and its text is set by a separate command so that this
        // step is also recorded in _cmds.
        CmdCommentEdit cmdTxt = new CmdCommentEdit(_doc, logCmt, txt);
        cmdTxt.firstdo();
        _cmds.add(cmdTxt);
    }

    private Point2D getCoord() {
        // Each pasted comment goes where the page reports free room, not at a fixed point.
        return _page.findAvailablePlace();
    }

    private String getImageName() {
        // In console mode the JVM default locale is used; otherwise the application locale is
        // used.
        Locale loc = Locale.getDefault();
        if (!CvtDesktop.isConsoleMode()) {
            loc = Appl.getAppl().getLocale();
        }
        // Only a locale equal to Locale.FRENCH gets day-first order; any other locale gets
        // month-first, then the year and a 24-hour time to the minute, all prefixed with "clip_".
        SimpleDateFormat sdf = new SimpleDateFormat(loc == Locale.FRENCH ? "ddMMyyyy_HHmm" : "MMddyyyy_HHmm");
        return "clip_" + sdf.format(new Date());
    }


    private LogComment createComment(ToolComment cmt) {
        // The parent document and page are set before CmdCreateLogicalUtil runs, so it receives a
        // tool that is already attached.
        cmt.setParentDoc(_doc);
        cmt.setParentPage(_page);

        CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(_doc, cmt);
        cmdCreate.setCurrentPage(_page);
        cmdCreate.setClearSelection(true);
        cmdCreate.setRelocalize(true);
        cmdCreate.setUpdateView(true);
        cmdCreate.firstdo();
        _cmds.add(cmdCreate);

        // Both create paths rely on the created logical being a LogComment.
        return (LogComment) cmdCreate.getCreatedLog();
    }

    private String getText(Clipboard c, DataFlavor txtFlavor) throws UnsupportedFlavorException, IOException {
        Reader txtReaader = txtFlavor.getReaderForText(c.getContents(null));
        // Reads in chunks of 8192 chars until read returns -1, appending only the chars actually
        // read each time.
        char[] arr = new char[8 * 1024];
        StringBuilder buffer = new StringBuilder();
        int numCharsRead;
        while ((numCharsRead = txtReaader.read(arr, 0, arr.length)) != -1) {
            buffer.append(arr, 0, numCharsRead);
        }
        txtReaader.close();
        return buffer.toString();
    }

    @Override
    public void undo() {
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        // Reported as undoable even when withoutEffect was set; undo then replays an empty array.
        return true;
    }
}
