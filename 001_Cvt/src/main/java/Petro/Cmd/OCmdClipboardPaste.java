package Petro.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;

/**
 * Paste of the clipboard of the application into a Petro document.
 */
public class OCmdClipboardPaste extends CmdClipboardPaste {

    /**
     * All the work is done by the base paste command.
     */
    public OCmdClipboardPaste(Document doc) {
        super(doc);
    }
}
