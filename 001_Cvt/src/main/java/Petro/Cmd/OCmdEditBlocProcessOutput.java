/*
 * Edits a block's Profiles, WithProfilesRef and ProfilesRef properties as an undoable command, on
 * top of the basic property editing inherited from CmdEditBasicProp. toDlg records the current
 * values and pushes them into a dialog shared by every instance. fromDlg reads the edited values
 * back and compiles the new profile tables into FormatLogicals, while compile passes the old
 * tables through a RecupFL built over the old collection. Undo and redo swap the three properties
 * and move user registrations between the old and new FormatLogicals collections.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petro.Box.OBoxEditBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditBlocProcessOutput extends CmdEditBasicProp {

    /**
     * Filled only by compile, through the RecupFL built over it; undo re-adds users to these
     * entries and redo removes them.
     */
    private final Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
    /**
     * Filled by fromDlg with the compiled new Profiles and, when enabled, the compiled reference
     * profiles; mirrors oldFormatLogicals in undo and redo.
     */
    private final Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();
    private OTabProfile oldProfiles;
    private OTabProfile newProfiles;

    private boolean oldWithProfilesRef;
    private boolean newWithProfilesRef;
    private OTabProfile oldProfilesRef;
    private OTabProfile newProfilesRef;

    public OCmdEditBlocProcessOutput(Document doc, OToolBlocProcessOutput grph) {
        super(doc, grph);
    }
    //____________________________________________________________________________________

    private static OBoxEditBlocProcessOutput dlg = null;
    private static int codeRefresh = -1;// --> force recreation de dlg

    @Override
    protected OBoxEditBlocProcessOutput getDlg() {
        Appl appl = _doc.getAppl();
        // The dialog is static, so one instance serves all these commands; it is rebuilt under the
        // current modal window when Appl.needRefresh reports the cached one stale for the stored
        // code, and storing the new code lets later commands reuse it.
        if (appl.needRefresh(dlg, codeRefresh)) {
            dlg = new OBoxEditBlocProcessOutput(appl.getCurrentModal());
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        OBoxEditBlocProcessOutput dlgProcess = (OBoxEditBlocProcessOutput) dlg;
        // Each chained assignment stores the same reference in the old value and in the dialog
        // field, and all three fields are set before init receives the log and the other commands.
        oldProfiles = dlgProcess._profiles = (OTabProfile) log.getProperty("Profiles");
        oldWithProfilesRef = dlgProcess._withProfilesRef = log.getBoolProperty("WithProfilesRef");
        oldProfilesRef = dlgProcess._profilesRef = (OTabProfile) log.getProperty("ProfilesRef");
        dlgProcess.init(_doc.getLogicalManager(), log, cmds);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditBlocProcessOutput dlgProcess = (OBoxEditBlocProcessOutput) dlg;
        newProfiles = dlgProcess._profiles;
        newWithProfilesRef = dlgProcess._withProfilesRef;
        newProfilesRef = dlgProcess._profilesRef;
        // getCompilHelper rebinds the shared helper to this document and log before each compile
        // call.
        newFormatLogicals.addAll(OTabProfile.compile(_doc, log, newProfiles, getCompilHelper()));
        // Reference profiles are added only when the flag is true and a table exists; with
        // WithProfilesRef true but no ProfilesRef table, only the main profiles are compiled.
        if (newWithProfilesRef && (newProfilesRef != null)) {
            newFormatLogicals.addAll(OTabProfile.compile(_doc, log, newProfilesRef, getCompilHelper()));
        }
    }

    //____________________________________________________________________________________

    private static OCompilHelper oCompil = null;

    /**
     * Lazily creates one helper shared by all instances, then calls init on every request so it
     * targets this command's document and log rather than those of the previous caller.
     */
    public OCompilHelper getCompilHelper() {
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        oCompil.init(_doc.getLogicalManager(), log);
        return oCompil;
    }

    /**
     * Effectue la compilation.
     */
    @Override
    protected void compile() {
        // oldProfiles is dereferenced without a check, so toDlg must have run first; the reference
        // table is scanned whenever it is present, whatever the WithProfilesRef flag says.
        RecupFL recupFL = new RecupFL(oldFormatLogicals);
        oldProfiles.compilFormat(recupFL);
        if (oldProfilesRef != null) {
            oldProfilesRef.compilFormat(recupFL);
        }
    }

    //____________________________________________________________________________________
    // Actions
    @Override
    protected void undoProperties() {
        super.undoProperties();
        // The flag goes back as a CvtBool wrapper, not a raw boolean.
        log.setProperty("Profiles", oldProfiles);
        log.setProperty("WithProfilesRef", new CvtBool(oldWithProfilesRef));
        log.setProperty("ProfilesRef", oldProfilesRef);
        // Users leave the new FormatLogicals before the old ones get theirs back; redoProperties
        // does the reverse.
        FormatLogicals.delUsers(newFormatLogicals);
        FormatLogicals.addUsers(oldFormatLogicals);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("Profiles", newProfiles);
        log.setProperty("WithProfilesRef", new CvtBool(newWithProfilesRef));
        log.setProperty("ProfilesRef", newProfilesRef);
        FormatLogicals.delUsers(oldFormatLogicals);
        FormatLogicals.addUsers(newFormatLogicals);
    }

    @Override
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        // Ajout les propriétés spécifiques à cette commande
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        // Names are appended in the same order as the values in getOldValues and getNewValues, so
        // the three arrays stay index-aligned.
        modifiedProps.add("Profiles");
        modifiedProps.add("WithProfilesRef");
        modifiedProps.add("ProfilesRef");
        return modifiedProps.toArray(new String[0]);
    }

    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        // Ajout les valeurs de propriétés spécifiques à cette commande
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        oldValuesList.add(oldProfiles);
        // The flag is autoboxed to a Boolean here, whereas the stored property is a CvtBool.
        oldValuesList.add(oldWithProfilesRef);
        oldValuesList.add(oldProfilesRef);
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        // Ajout les nouvelles valeurs de propriétés spécifiques à cette commande
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        newValuesList.add(newProfiles);
        newValuesList.add(newWithProfilesRef);
        newValuesList.add(newProfilesRef);
        return newValuesList.toArray();
    }

}
