package Cvt.Cmd.CopyPaste;

import Cvt.Document;

import java.awt.datatransfer.Clipboard;

/**
 * Same paste as CmdClipboardPaste with automatic renumbering turned on.
 */
public class CmdPasteAndRenum extends CmdClipboardPaste {

    public CmdPasteAndRenum(Document doc) {
        super(doc);

        // In our next paste, we want an automatic renumbering
        this.setActivatePasteAndRenum(true);
    }

    public CmdPasteAndRenum(Document doc, Clipboard cb) {
        super(doc, cb);

        // In our next paste, we want an automatic renumbering
        this.setActivatePasteAndRenum(true);
    }

}
