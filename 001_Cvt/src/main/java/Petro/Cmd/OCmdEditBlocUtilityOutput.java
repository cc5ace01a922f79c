/*
 * Edits the "WithProfiles" flag and the "Profiles" expression of a utility-output block through a
 * shared dialog, with undo and redo. toDlg stores the current values and loads them into the
 * dialog. fromDlg reads the dialog back and builds the new expression, which is empty when the
 * flag is off. compile parses the non-empty new expressions in expression mode. undoProperties and
 * redoProperties swap both properties and move user registrations between the old and new
 * expression collections. The three getters add the two property names and their values in
 * matching order to the lists from the superclass.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocUtilityOutput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Commande pour éditer une sortie de bloc utilitaire
 *
 */
public class OCmdEditBlocUtilityOutput extends CmdEditBasicProp {

    /**
     * These collections hold the expressions whose users are added or removed on undo and redo.
     * Each call to toDlg or fromDlg appends one entry; nothing here ever clears them.
     */
    protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
    protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

    protected boolean oldWithProfile;
    protected boolean newWithProfile;
    protected FormatLogicals oldProfile;
    protected FormatLogicals newProfile;

    /**
     * Constructeur
     * @param doc Le document contenant le bloc
     * @param grph Le bloc édité
     */
    public OCmdEditBlocUtilityOutput(Document doc, OToolBlocUtilityOutput grph) {
        super(doc, grph);
    }

    /**
     * One dialog is shared by every instance of this command. It is recreated when it is missing,
     * when the application's refresh code has changed, or when the current modal window differs
     * from its parent.
     */
    protected static OBoxEditBlocUtilityOutput dlg = null;
    protected static int codeRefresh = -1;
    @Override
    protected OBoxEditBlocUtilityOutput getDlg() {
        Appl appl = _doc.getAppl();
        Window parent = appl.getCurrentModal();
        if (dlg == null //une seule instance par fenêtre
                || appl.getCodeRefresh() != codeRefresh
                || dlg.getParentWindow() != parent) {
            dlg = OBoxEditBlocUtilityOutput.create(parent);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    private static OCompilHelper oCompil = null;
    public static OCompilHelper getCompilHelper() {
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        // valeurs actuelles dans la dialogue
        OBoxEditBlocUtilityOutput dlgOutput = (OBoxEditBlocUtilityOutput) dlg;
        // The chained assignment keeps the old flag and fills the dialog checkbox with the same
        // value.
        oldWithProfile = dlgOutput._withProfiles = log.getBoolProperty("WithProfiles");
        oldProfile = log.getFLProperty("Profiles");
        dlgOutput._profiles = oldProfile.getFormatedText();
        oldFormatLogicals.add(oldProfile);

        // Gives the dialog the inherited cmds list.
        dlgOutput.setOtherCommands(cmds);
    }


    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);

        OBoxEditBlocUtilityOutput dlgOutput = (OBoxEditBlocUtilityOutput) dlg;

        newWithProfile = dlgOutput._withProfiles;
        // When the flag is off, any text typed in the dialog is dropped. For example, unchecked
        // with "x>1" typed, Profiles becomes an empty expression, which compile then skips.
        newProfile = newWithProfile ? new FormatLogicals(dlgOutput._profiles) : new FormatLogicals("");
        newFormatLogicals.add(newProfile);
    }

    @Override
    protected void compile() {
        OCompilHelper oCompiler = getCompilHelper();
        oCompiler.init(_doc.getLogicalManager(), log);
        oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
        oCompiler.setTarget(1);
        // Only expressions with non-empty text reach the parser; null or empty entries are left
        // unparsed.
        for (FormatLogicals fl : newFormatLogicals){
            if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
                oCompiler.action(fl);
            }
        }
    }

    /**
     * Défait les modifications (remise en l'état initial)
     */
    @Override
    protected void undoProperties() {
        super.undoProperties();

        // Users of the new expressions are removed before the old properties are restored. The old
        // users are then added back, and delUsers is applied to the new collection once more.
        FormatLogicals.delUsers(newFormatLogicals);

        log.setProperty("WithProfiles", new CvtBool(oldWithProfile));
        log.setProperty("Profiles", oldProfile);

        FormatLogicals.addUsers(oldFormatLogicals);
        FormatLogicals.delUsers(newFormatLogicals);
    }

    /**
     * Refait les modifications (mise en l'état modifié)
     */
    @Override
    protected void redoProperties() {
        super.redoProperties();

        // This mirrors undoProperties. Users of the old expressions are removed, the new values
        // are set, and then the new users are added.
        FormatLogicals.delUsers(oldFormatLogicals);

        log.setProperty("WithProfiles", new CvtBool(newWithProfile));
        log.setProperty("Profiles", newProfile);

        FormatLogicals.addUsers(newFormatLogicals);
        FormatLogicals.delUsers(oldFormatLogicals);
    }

    /**
     * Donne le nom des propriétés susceptibles d'être modifiées
     */
    @Override
    protected String[] getModifiedProps() {
        // The names are appended in the order WithProfiles, Profiles. getOldValues and
        // getNewValues append their values at the same positions, so the three lists must stay
        // aligned.
        String[] superModifiedProps = super.getModifiedProps();
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        modifiedProps.add("WithProfiles");
        modifiedProps.add("Profiles");
        return modifiedProps.toArray(new String[0]);
    }

    /**
     * Donne les anciennes valeurs des propriétés susceptibles d'être modifiées
     */
    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        // The boolean is autoboxed. Its position matches "WithProfiles" in getModifiedProps.
        oldValuesList.add(oldWithProfile);
        oldValuesList.add(oldProfile);
        return oldValuesList.toArray();
    }

    /**
     * Donne les nouvelles valeurs des propriétés susceptibles d'être modifiées
     */
    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        // Same positions as getOldValues: the flag first, then the profile expression.
        newValuesList.add(newWithProfile);
        newValuesList.add(newProfile);
        return newValuesList.toArray();
    }
}
