package Cvt.Cmd.CopyPaste;

import Cvt.Document;

/**
 * Command copying the selection in the clip board and deleting it
 */
public class CmdClipboardCut
        extends CmdClipboardDelete {

    protected CmdClipboardCopy _cmdCopy;

    /**
     * Constructor with document in parameter
     *
     * @param doc - document
     */
    public CmdClipboardCut(Document doc) {
        super(doc);
        // The inner copy reuses this cut's flag and selection, so the copy and the deletion work
        // on the same marked set.
        _cmdCopy = new CmdClipboardCopy(doc) {
            @Override
            protected void resetFlag() {
                _flag = CmdClipboardCut.this._flag;
            }

            @Override
            protected void select() {
                CmdClipboardCut.this.select();
            }
        };
    }

    /**
     * To implement because class inherit from Command see <code>Command</code>
     * for more information
     *
     * @return true always
     */
    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * First Do commande cut
     */
    @Override
    public void firstdo() {
        resetFlag();
        // The copy runs before memorizeData so the clipboard already holds the data when deletion
        // begins.
        _cmdCopy.firstdo();
        // Marks the clipboard content as coming from a cut.
        _cmdCopy._infoSelect._flagcut = true;
        memorizeData();
        if (!verifyDeletable()) {
            // Nothing was deleted, but the copy to the clipboard has already taken place.
            withoutEffect = true;
            return;
        }
        myRedo();
    }
}
