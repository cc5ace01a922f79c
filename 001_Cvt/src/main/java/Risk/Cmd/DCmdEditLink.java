/*
 * Edits a link's description, its success or negate flag and its probability through a modal
 * panel. firstdo fills the panel from the link, shows it, and on confirmation runs one property
 * command per value. Each command is executed at once and collected in a CmdArray, so undo and
 * redo replay them as one step. Which flag is written depends on whether the link's source is a
 * barrier node.
 */
package Risk.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Risk.Box.DPanelEditLink;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DToolLink;

import Util.Bean.CvtBool;

/**
 * Command edit link.
 */
public class DCmdEditLink extends Command {

    /**
     * edited link;
     */
    private DLogLink _log;

    /**
     * Executed sub commands.
     */
    private CmdArray _cmds;

    /**
     * Constructor of Edit Link command
     *
     * @param doc Active document
     * @param tg  Graphic link.
     */
    public DCmdEditLink(Document doc, DToolLink tg) {
        super(doc);
        // The logical link is looked up from the graphic link through the document mediator.
        this._log = (DLogLink) this._doc.getMediator().getLogical(tg);
        this._cmds = new CmdArray(doc);
    }

    /**
     * Constructor of Edit Link command
     *
     * @param doc Active document
     * @param log the link.
     */
    public DCmdEditLink(Document doc, DLogLink log) {
        super(doc);
        this._log = log;
        this._cmds = new CmdArray(doc);
    }

    /**
     * Edit link dialog box.
     */
    private static DefaultBoxDialogEx _dlg = null;
    /**
     * Code of dialog box.
     */
    private static int _codeRefresh = -1;

    /**
     * get the edit link dialog box
     *
     * @return the box.
     */
    protected DefaultBoxDialogEx getDlg() {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(_dlg, _codeRefresh)) {
            _dlg = new DefaultBoxDialogEx(appl.getCurrentModal(), new DPanelEditLink());
            // the added dialog box has not title.
            _dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            _codeRefresh = appl.getCodeRefresh();
        }
        return _dlg;
    }

    @Override
    public void firstdo() {
        // init dialog.
        DefaultBoxDialogEx box = getDlg();
        DPanelEditLink pane = (DPanelEditLink) box.getPanel();
        // The panel is filled from this link before showing, so the shared box never displays
        // values from an earlier edit.
        pane.init(this._log);

        // doModal;
        if (!box.DoModal()) {
            // Cancelling the dialog leaves _cmds empty and marks the command as having no effect.
            withoutEffect = true;
            return;
        }

        CmdLogChgDataProperty cmdDesc = new CmdLogChgDataProperty(_doc, this._log, "Desc",
                pane._desc);
        cmdDesc.firstdo();
        this._cmds.add(cmdDesc);
        // Links leaving a barrier node get a "Success" flag, and all other links get a "Negate"
        // flag instead.
        boolean barrierNode = this._log.getSrc() instanceof DLogBarrierNode;

        if (barrierNode) {
            CmdLogChgDataProperty cmdType = new CmdLogChgDataProperty(_doc, this._log, "Success",
                    new CvtBool(pane._success));
            cmdType.firstdo();
            this._cmds.add(cmdType);
        } else {
            CmdLogChgDataProperty cmdType = new CmdLogChgDataProperty(_doc, this._log, "Negate",
                    new CvtBool(pane._negate));
            cmdType.firstdo();
            this._cmds.add(cmdType);
        }

        // When success is checked, the probability is forced to the text "1.0" and the typed
        // probability is ignored; otherwise the typed text is stored as a formatted logical.
        FormatLogicals flProba = new FormatLogicals(pane._success ? "1.0" : pane._proba);
        CmdLogModifierFormatLogical cmdProba = new CmdLogModifierFormatLogical(_doc, this._log,
                "Proba", flProba);
        cmdProba.firstdo();
        this._cmds.add(cmdProba);
    }

    @Override
    public void undo() {
        // The recorded sub-commands are undone as a group.
        this._cmds.undo();
    }

    @Override
    public void redo() {
        this._cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
