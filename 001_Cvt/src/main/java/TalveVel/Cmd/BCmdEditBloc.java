package TalveVel.Cmd;

import Cvt.Appl;
import Cvt.Bloc.LogBloc;
import Cvt.Bloc.ToolBloc;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;

import Util.Bean.CvtBool;

import java.util.Arrays;

/**
 * Classe de commande pour l'edition d'un bloc adapatee à BeReal
 */
public class BCmdEditBloc extends CmdEditVarAralia {

    /**
     * Ancienne valeur de négation
     */
    protected boolean _oldNegate;

    /**
     * Nouvelle valeur de négation
     */
    protected boolean _newNegate;

    /**
     * Constructeur pour un bloc quelconque
     * @param doc document
     * @param grph outil bloc
     */
    public BCmdEditBloc(Document doc, ToolBloc grph) {
        super(doc, grph);
    }

    /**
     * Constructeur pour une variable logique
     * @param doc document
     * @param log model logique de bloc
     */
    public BCmdEditBloc(Document doc, LogBloc log) {
        super(doc, log);
    }

    /**
     * Boite de dialogue qui edite le bloc
     */
    private static BoxEditVarAralia __dlg = null;

    /**
     * Code refresh
     */
    private static int __codeRefresh = -1;

    /**
     * Permet d'instancier la boite de dialogue
     * @return boite de dialogue
     */
    protected BoxEditVarAralia getDlg() {
        Appl appl = _doc.getAppl();
        // The dialog is shared by every instance and rebuilt only when the application reports a
        // refresh is needed, so the negate checkbox is set up again on each rebuild.
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            // Creation
            __dlg = new BoxEditVarAralia(appl.getCurrentModal());
            __dlg.setNegateEnable(true);
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * Recupere la liste des propriétés traitées par cette boite de dialogue.
     * @return Une liste de propriétés.
     */
    protected String[] getModifiedProps() {
        String[] origin = super.getModifiedProps();
        // "Neg" is appended last, and getOldValues and getNewValues append their negate value at
        // the same index so names and values line up.
        String[] dest = Arrays.copyOf(origin, origin.length + 1  );
        dest[origin.length] = "Neg";
        return dest;
    }

    /**
     * Retourne la liste des anciennes valeurs modifiées.
     * @return format le tableau des valeurs
     */
    protected Object[] getOldValues() {
        Object[] origin = super.getOldValues();
        Object[] dest = Arrays.copyOf(origin, origin.length + 1  );
        // The old value is captured in toDlg, so it only means something after the dialog has been
        // filled.
        dest[origin.length] = _oldNegate;
        return dest;
    }

    /**
     * Retourne la liste des valeurs resultantes de cette action.
     * @return retourne le tableau des valeurs
     */
    protected Object[] getNewValues() {
        Object[] origin = super.getNewValues();
        Object[] dest = Arrays.copyOf(origin, origin.length + 1  );
        dest[origin.length] = _newNegate;
        return dest;
    }

    /**
     * Le contenu du modele est copie dans la boite de dialogue
     * @param dlg boite de dialogue
     */
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);

        BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;

        // The current "Neg" value is read before the dialog is shown, so undo can restore it.
        _oldNegate = log.getBoolProperty("Neg");
        dlgAralia.setNegate(_oldNegate);

    }

    /**
     * Initialise cette commande a partir de la boite de dialogue
     * @param dlg boite de dialoge
     */
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {

        super.fromDlg(dlg);

        BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;

        _newNegate = dlgAralia.isNegate();

    }

    /**
     * Redefinit les propritéts
     */
    public void redoProperties() {
        super.redoProperties();

        // "Neg" is written after the parent properties; undo writes the old value back the same
        // way.
        log.setProperty("Neg", new CvtBool(_newNegate));

    }

    /**
     * Annule la redefinition des propritéts
     */
    public void undoProperties() {
        super.undoProperties();

        log.setProperty("Neg", new CvtBool(_oldNegate));
    }

}
