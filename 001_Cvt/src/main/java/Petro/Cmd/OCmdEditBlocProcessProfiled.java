/*
 * Edits a block's Profiles and Utilities properties as an undoable command layered on
 * CmdEditBasicProp. toDlg records both and collects their old FormatLogicals at once: the profile
 * formats go through a RecupFL and the utility conditions through getAllFls. fromDlg gathers the
 * new utility conditions and the compiled new profiles, and compile then parses only the non-empty
 * new utility conditions. Undo and redo swap the two properties and move user registrations
 * between the old and new collections.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petro.Box.OBoxEditBlocProcessProfiled;
import Petro.Doc.Blocs.OToolBlocProcessProfiled;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditBlocProcessProfiled extends CmdEditBasicProp {

    /**
     * Filled in toDlg: first the formats of the old profile tables, then every old utility
     * condition.
     */
    protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
    /**
     * Filled in fromDlg: new utility conditions first, then the compiled new profiles.
     */
    protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();
    protected OTabProfile oldProfiles;
    protected OTabProfile newProfiles;

    // champs spécifiques
    protected OConditionSet oldUtilities;
    protected OConditionSet newUtilities;

    public OCmdEditBlocProcessProfiled(Document doc, OToolBlocProcessProfiled grph) {
        super(doc, grph);
    }
    //____________________________________________________________________________________

    protected static OBoxEditBlocProcessProfiled dlg = null;
    protected static int codeRefresh = -1;// --> force recreation de dlg

    @Override
    protected OBoxEditBlocProcessProfiled getDlg() {
        Appl appl = _doc.getAppl();
        // Shared static dialog, rebuilt through its factory when Appl.needRefresh reports it stale
        // for the stored refresh code; the new code is kept so later commands reuse it.
        if (appl.needRefresh(dlg, codeRefresh)) {
            dlg = OBoxEditBlocProcessProfiled.create(appl.getCurrentModal());
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        OBoxEditBlocProcessProfiled dlgProc = (OBoxEditBlocProcessProfiled) dlg;
        //  profils
        oldProfiles = dlgProc._profiles = (OTabProfile) log.getProperty("Profiles");
        // oldProfiles and oldUtilities are dereferenced without a check, so both properties must
        // be set on the block before the dialog opens.
        RecupFL recupFL = new RecupFL(oldFormatLogicals);
        oldProfiles.compilFormat(recupFL);

        // Utilities
        oldUtilities = dlgProc._condUtility = (OConditionSet) log.getProperty("Utilities");
        oldFormatLogicals.addAll(oldUtilities.getAllFls());

        dlgProc.setOtherCommands(cmds);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditBlocProcessProfiled dlgProc = (OBoxEditBlocProcessProfiled) dlg;
        // profils
        newProfiles = dlgProc._profiles;
        // Utilities
        newUtilities = dlgProc._condUtility;
        List<FormatLogicals> lstCond = newUtilities.getAllFls();
        newFormatLogicals.addAll(lstCond);
        // Récupère les conditions associées aux profils
        newFormatLogicals.addAll(OTabProfile.compile(_doc, log, newProfiles, getCompilHelper()));
    }

    //____________________________________________________________________________________
    private static OCompilHelper oCompiler = null;

    /**
     * One helper shared by all instances; init on every call rebinds it to the current document
     * and this command's log.
     */
    public OCompilHelper getCompilHelper() {
        if (oCompiler == null) {
            oCompiler = new OCompilHelper();
        }
        oCompiler.init(_doc.getLogicalManager(), log);
        return oCompiler;
    }

    @Override
    protected void compile() {
        // Switches the shared helper to component parsing with target 1 before feeding it
        // conditions.
        OCompilHelper oCompil = getCompilHelper();
        oCompil.init(_doc.getLogicalManager(), log);
        oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
        oCompil.setTarget(1);

        // Null entries and conditions with null or empty text are skipped; a utility condition
        // left blank, for example, stays in newFormatLogicals but is never handed to action.
        for (FormatLogicals fl : newUtilities.getAllFls()) {
            if ((fl != null) && (fl.getText() != null) && !fl.getText().isEmpty()) {
                oCompil.action(fl);
            }
        }
    }

    //____________________________________________________________________________________
    @Override
    protected void undoProperties() {
        super.undoProperties();
        log.setProperty("Profiles", oldProfiles);
        // Undo sets the old properties, then users leave the new FormatLogicals and return to the
        // old ones; redoProperties does the reverse.
        log.setProperty("Utilities", oldUtilities);
        FormatLogicals.delUsers(newFormatLogicals);
        FormatLogicals.addUsers(oldFormatLogicals);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("Profiles", newProfiles);
        log.setProperty("Utilities", newUtilities);
        FormatLogicals.delUsers(oldFormatLogicals);
        FormatLogicals.addUsers(newFormatLogicals);
    }

    @Override
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        // Ajout les propriétés spécifiques à cette commande
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        // Appended in the same order as the values in getOldValues and getNewValues to keep the
        // arrays index-aligned.
        modifiedProps.add("Profiles");
        modifiedProps.add("Utilities");
        return modifiedProps.toArray(new String[0]);
    }

    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        // Ajout les valeurs de propriétés spécifiques à cette commande
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        oldValuesList.add(oldProfiles);
        oldValuesList.add(oldUtilities);
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        // Ajout les nouvelles valeurs de propriétés spécifiques à cette commande
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        newValuesList.add(newProfiles);
        newValuesList.add(newUtilities);
        return newValuesList.toArray();
    }

}
