/*
 * Edits the "Psp" property of a utility-input block through a shared dialog, with undo and redo.
 * toDlg keeps the current Psp and gives the dialog its first logical. fromDlg builds the new Psp
 * from the chosen logical's "Name", or from empty text if none is chosen. compile parses that text
 * in component mode with a compiler helper shared by the class. undoProperties and redoProperties
 * swap the property and detach one value while attaching the other, so toDlg and fromDlg must run
 * before either.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Util.Compiler.OCompilHelper;

import java.awt.Window;

public class OCmdEditBlocUtilityInput extends CmdEditBasicProp {

    protected FormatLogicals oldPsp;
    protected FormatLogicals newPsp;

    /**
     * Constructeur
     * @param doc Le document contenant le bloc
     * @param grph Le bloc édité
     */
    public OCmdEditBlocUtilityInput(Document doc, OToolBlocUtilityInput grph) {
        super(doc, grph);
    }

    /**
     * One dialog is shared by every instance of this command. getDlg rebuilds it when none exists
     * yet, when the application's refresh code has changed, or when the current modal window is
     * not the dialog's parent.
     */
    protected static OBoxEditBlocUtilityInput dlg = null;
    protected static int codeRefresh = -1;
    @Override
    protected OBoxEditBlocUtilityInput getDlg() {
        Appl appl = _doc.getAppl();
        Window parent = appl.getCurrentModal();
        if (dlg == null //une seule instance par fenêtre
                || appl.getCodeRefresh() != codeRefresh
                || dlg.getParentWindow() != parent) {
            dlg = OBoxEditBlocUtilityInput.create(parent);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    private static OCompilHelper oCompil = null;
    /**
     * Creates the helper on first use; every later call returns the same instance.
     */
    public static OCompilHelper getCompilHelper() {
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        OBoxEditBlocUtilityInput dlgBloc = (OBoxEditBlocUtilityInput) dlg;
        oldPsp = log.getFLProperty("Psp");
        dlgBloc._pspSrc = oldPsp.getFirstLogical();
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditBlocUtilityInput dlgBloc = (OBoxEditBlocUtilityInput) dlg;
        // With no logical selected the text is "", and compile then skips parsing. With a logical
        // named "P1" the new Psp text is "P1".
        newPsp = new FormatLogicals(dlgBloc._pspSrc == null ? "" : dlgBloc._pspSrc.getProperty("Name").toString());
    }

    @Override
    protected void compile() {
        OCompilHelper oCompiler = getCompilHelper();
        oCompiler.init(_doc.getLogicalManager(), log);
        oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
        oCompiler.setTarget(1);
        if (newPsp != null && newPsp.getText() != null && !newPsp.getText().isEmpty()) {
            // oCompil is the object getCompilHelper just returned, so this is the same helper that
            // was configured above.
            oCompil.action(newPsp);
        }
    }

    @Override
    protected void undoProperties() {
        super.undoProperties();
        log.setProperty("Psp", oldPsp);
        // The new value is detached before the old one is reattached; redoProperties uses the same
        // order in reverse.
        newPsp.detachs();
        oldPsp.attachs();
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("Psp", newPsp);
        oldPsp.detachs();
        newPsp.attachs();
    }

}
