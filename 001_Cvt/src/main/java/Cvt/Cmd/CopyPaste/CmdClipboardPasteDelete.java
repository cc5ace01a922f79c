package Cvt.Cmd.CopyPaste;

import Cvt.Document;

// package Cvt.Cmd.CopyPaste: Command to delete data used to paste graphics
class CmdClipboardPasteDelete extends CmdClipboardDelete {
    private Document _srcDoc; // Source document
    private Document _dstDoc; // Destination document
    private final long _flagForDelete; // Flag used to remove datas

    // Constructor Passing in parameter source document, dest document and the delete flag
    CmdClipboardPasteDelete(final Document srcDoc, final Document dstDoc, final long flagForDelete) {
        super(dstDoc);
        _srcDoc = srcDoc;
        _dstDoc = dstDoc;
        _flagForDelete = flagForDelete;
    }

    @Override
    public void firstdo() {
        // The delete flag is set before memorizing so the memorized data is selected by this
        // paste's flag, not by the one the parent holds.
        resetFlag();
        memorizeData();
    }

    @Override
    protected void resetFlag() {
        _flag = _flagForDelete;
    }

    // Restore the link between graphic and log, and attach its users and used logicals
    @Override
    protected void undoForLocalData(final InfoGraph iGrf) {
        // Undo re-registers the graphic with its logical first, then reattaches users and used
        // ones, which is the reverse of the redo order.
        _doc.getMediator().addLogical(iGrf._grf, iGrf._log);
        iGrf._log.fireUsersAttach();
        iGrf._log.fireUsedAttach();
    }

    @Override
    protected void redoForLocalData(final InfoGraph iGrf) {
        // Now we remove it in mediator of destination document
        iGrf._log.fireUsersDetach();
        // Users and used logicals are detached before the mediator drops the graphic, so no
        // detached logical is still reached through it.
        iGrf._log.fireUsedDetach();
        _doc.getMediator().removeLogical(iGrf._grf);
    }
}
