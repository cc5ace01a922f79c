/*
 * Edits a piquage block through a modal dialog as an undoable command. firstdo fills a shared
 * dialog from the block's Name, Desc and Profiles in toDlg, and if the user accepts, reads the new
 * values and compiles the new profiles in fromDlg. myRedo then writes the new properties between a
 * willBeModified and a modified notice on the document's data manager, and moves user registration
 * from the old format logicals to the new ones. undo reverses this after undoing the secondary
 * commands the dialog queued in cmds. The dialog and the compile helper are static, so every
 * instance shares them.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Petro.Box.OBoxEditPiquage;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Edition d'un bloc piquage
 */
public class OCmdEditPiquage extends Command {
    protected final CmdArray               cmds;                          // Commandes secondaires
    protected       OToolBlocPiquage       toolPiquage;                   // outil associ√©
    protected       OLogBlocPiquage        logPiquage;                    // Logique associ√©e
    /**
     * Filled in toDlg when the old profiles compile their formats into a RecupFL built on this
     * list.
     */
    protected       Collection<FormatLogicals> oldFormatLogicals;      // Liste des compilation avant modif
    /**
     * Filled in fromDlg from OTabProfile.compile on the profiles returned by the dialog.
     */
    protected       Collection<FormatLogicals> newFormatLogicals;      // idem apres modif

    protected String      oldName;    // avant operation
    protected String      newName;    // apres operation
    protected String      oldDesc;
    protected String      newDesc;
    protected OTabProfile oldProfiles;
    protected OTabProfile newProfiles;

    public OCmdEditPiquage(final Document doc, final OToolBlocPiquage grph) {
        super(doc);
        this.toolPiquage = grph;
        this.logPiquage = (OLogBlocPiquage) this._doc.getMediator().getLogical(this.toolPiquage);
        this.cmds = new CmdArray(this._doc);
        this.oldFormatLogicals = new ArrayList<FormatLogicals>();
        this.newFormatLogicals = new ArrayList<FormatLogicals>();
    }

    /**
     * Leaves toolPiquage and logPiquage unset; a subclass must set logPiquage before toDlg, myRedo
     * or undo run, since they all dereference it.
     */
    protected OCmdEditPiquage(final Document doc) {
        super(doc);
        this.cmds = new CmdArray(this._doc);
        this.oldFormatLogicals = new ArrayList<FormatLogicals>();
        this.newFormatLogicals = new ArrayList<FormatLogicals>();
    }

    /**
     * Cached across all instances and rebuilt only when appl.needRefresh reports it stale against
     * codeRefresh; -1 means no dialog has been built yet.
     */
    protected static OBoxEditPiquage dlg         = null;
    protected static int             codeRefresh = -1;

    protected static OBoxEditPiquage getDlg(final Document doc) {
        final Appl appl = doc.getAppl();
        if(appl.needRefresh(dlg, codeRefresh)) {
            dlg = OBoxEditPiquage.create(appl.getCurrentModal());
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    protected void toDlg(final OBoxEditPiquage dlg) {
        this.oldName = (String) this.logPiquage.getProperty("Name");
        dlg.setName(this.oldName);
        this.oldDesc = (String) this.logPiquage.getProperty("Desc");
        dlg.setDesc(this.oldDesc);
        // The dialog receives the same profile table object that oldProfiles keeps for undo.
        dlg._profiles = this.oldProfiles = (OTabProfile) this.logPiquage.getProperty("Profiles");
        final RecupFL recupFL = new RecupFL(this.oldFormatLogicals);
        this.oldProfiles.compilFormat(recupFL);
        dlg.init(this._doc.getLogicalManager(), this.logPiquage, this.cmds);
    }

    protected void fromDlg(final OBoxEditPiquage dlg) {
        this.newName = dlg.getName();
        this.newDesc = dlg.getDesc();
        this.newProfiles = dlg._profiles;
        // addAll appends to the list, so it only reflects one edit because firstdo calls fromDlg
        // once per command.
        this.newFormatLogicals.addAll(OTabProfile.compile(this._doc, this.logPiquage, this.newProfiles, getCompilHelper(this._doc, this.logPiquage)));

    }

    private static OCompilHelper oCompil = null;

    /**
     * One helper serves every caller, and init re-targets it at the given document's manager and
     * logical on each call, so its result should be used before the next call.
     */
    public static OCompilHelper getCompilHelper(final Document doc, final Logical log) {
        if(oCompil == null) {
            oCompil = new OCompilHelper();
        }
        oCompil.init(doc.getLogicalManager(), log);
        return oCompil;
    }

    @Override
    public void firstdo() {

        final OBoxEditPiquage dlgPiquage = getDlg(this._doc);
        this.toDlg(dlgPiquage);
        // On cancel, nothing is written to the block and the command is marked without effect.
        if(!dlgPiquage.DoModal()) {
            this.cmds.undo();
            this.withoutEffect = true;
            return;
        }
        this.fromDlg(dlgPiquage);
        this.myRedo();
    }

    private void myRedo() {
        final DataManager dataManager = this._doc.getLogicalManager();
        // The same event is passed to willBeModified and modified, so listeners see the whole
        // property swap as one change.
        final LogEvent evt = new LogEvent(this.logPiquage, true);
        dataManager.willBeModified(evt);
        this.redoProperties();
        // Old expressions stop counting this block as a user before the new ones start.
        FormatLogicals.delUsers(this.oldFormatLogicals);
        FormatLogicals.addUsers(this.newFormatLogicals);
        dataManager.modified(evt);
        this._doc.setModified(true);
        this.refresh();
    }

    @Override
    public void undo() {
        // Secondary commands are reverted first, then the block's own properties and users.
        this.cmds.undo();
        final DataManager dataManager = this._doc.getLogicalManager();
        final LogEvent evt = new LogEvent(this.logPiquage, true);
        dataManager.willBeModified(evt);
        this.undoProperties();
        FormatLogicals.delUsers(this.newFormatLogicals);
        FormatLogicals.addUsers(this.oldFormatLogicals);
        dataManager.modified(evt);
        this._doc.setModified(true);
        this.refresh();
    }

    @Override
    public void redo() {
        // Replays the secondary commands before reapplying the properties, the mirror of undo's
        // order.
        this.cmds.redo();
        this.myRedo();
    }

    protected void undoProperties() {
        this.logPiquage.setProperty("Name", this.oldName);
        this.logPiquage.setProperty("Desc", this.oldDesc);
        this.logPiquage.setProperty("Profiles", this.oldProfiles);
    }

    protected void redoProperties() {
        this.logPiquage.setProperty("Name", this.newName);
        this.logPiquage.setProperty("Desc", this.newDesc);
        this.logPiquage.setProperty("Profiles", this.newProfiles);
    }

}
