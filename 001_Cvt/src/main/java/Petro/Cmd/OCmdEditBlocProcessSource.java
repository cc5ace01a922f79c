/*
 * Edits a block's Flow property, a FormatLogicals naming one logical, as an undoable command. The
 * dialog works on a single logical object: toDlg hands it the first logical of the current flow,
 * and fromDlg turns the chosen logical back into a FormatLogicals built from its Name. compile
 * parses that text in flow mode. Undo and redo swap the property and use detachs and attachs
 * instead of user lists.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocProcessSource;
import Petro.Doc.OToolBloc;
import Petro.Util.Compiler.OCompilHelper;

import java.awt.Window;

public class OCmdEditBlocProcessSource extends CmdEditBasicProp {

    protected FormatLogicals oldFlow;
    protected FormatLogicals newFlow;

    public OCmdEditBlocProcessSource(Document doc, OToolBloc grph) {
        super(doc, grph);
    }
    //____________________________________________________________________________________

    protected static OBoxEditBlocProcessSource dlg = null;
    protected static int codeRefresh = -1;// --> force recreation de dlg

    @Override
    protected OBoxEditBlocProcessSource getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        // Rebuilds the shared dialog when there is none, when the application refresh code
        // changed, or when its parent window is not the current modal window.
        if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
            dlg = OBoxEditBlocProcessSource.create(currentModal);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        OBoxEditBlocProcessSource dlgProc = (OBoxEditBlocProcessSource) dlg;
        oldFlow = log.getFLProperty("Flow");
        // Only the first logical of the old flow reaches the dialog; oldFlow itself is kept for
        // undo.
        dlgProc.flow = oldFlow.getFirstLogical();
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditBlocProcessSource dlgProc = (OBoxEditBlocProcessSource) dlg;
        // With no logical chosen, the new flow gets empty text, which compile then skips; choosing
        // a logical whose Name is Pump1 gives a flow with text Pump1.
        newFlow = new FormatLogicals(dlgProc.flow == null ? "" : dlgProc.flow.getProperty("Name").toString());
    }

    //____________________________________________________________________________________
    @Override
    protected void compile() {
        // getCompilHelper here does not initialise the static helper, so init must be called
        // before parsing.
        OCompilHelper oCompiler = getCompilHelper();
        oCompiler.init(_doc.getLogicalManager(), log);
        oCompiler.setParsingType(OCompilHelper.FLOWPARSING);
        oCompiler.setTarget(1);
        if (newFlow != null && newFlow.getText() != null && !newFlow.getText().isEmpty()) {
            oCompiler.action(newFlow);
        }
    }

    //____________________________________________________________________________________

    private static OCompilHelper oCompil = null;

    public static OCompilHelper getCompilHelper() {
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }
    //____________________________________________________________________________________

    @Override
    protected void undoProperties() {
        super.undoProperties();
        log.setProperty("Flow", oldFlow);
        // The new flow detaches before the old one reattaches; redoProperties runs the same pair
        // the other way.
        newFlow.detachs();
        oldFlow.attachs();
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("Flow", newFlow);
        oldFlow.detachs();
        newFlow.attachs();
    }
}
