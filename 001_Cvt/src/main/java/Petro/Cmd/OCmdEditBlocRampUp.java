/*
 * Edits a ramp-up block's six delay expressions and its WithPreservation flag as an undoable
 * command on top of CmdEditBasicProp. toDlg records each delay's FormatLogicals, gives the dialog
 * only their formatted text and collects them in oldFormatLogicals. fromDlg builds a fresh
 * FormatLogicals from each edited text and collects those in newFormatLogicals, and compile parses
 * every non-empty new delay as an expression. Undo and redo restore or reapply all seven
 * properties and move user registrations between the two collections, and the name and value
 * arrays add the same seven entries in the same order.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocRampUp;
import Petro.Doc.Blocs.OToolBlocRampUp;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditBlocRampUp extends CmdEditBasicProp {

    /**
     * Holds the six old delay expressions, added in toDlg; the boolean flag has no FormatLogicals
     * and is absent from both lists.
     */
    protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
    /**
     * Holds the six new delay expressions built in fromDlg, in the same order as the old list.
     */
    protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

    protected FormatLogicals oldDelayBeforeRampUp;
    protected FormatLogicals newDelayBeforeRampUp;
    
    /**
     * Kept as a plain boolean; it is written to the block as a CvtBool.
     */
    protected boolean oldWithPreservation;
    protected boolean newWithPreservation;

    protected FormatLogicals oldDelayBeforePreservation;
    protected FormatLogicals newDelayBeforePreservation;
    
    protected FormatLogicals oldDelayPreservation;
    protected FormatLogicals newDelayPreservation;

    protected FormatLogicals oldDelayWarmCold;
    protected FormatLogicals newDelayWarmCold;
    
    protected FormatLogicals oldDelayWarm;
    protected FormatLogicals newDelayWarm;
    
    protected FormatLogicals oldDelayCold;
    protected FormatLogicals newDelayCold;


    public OCmdEditBlocRampUp(Document doc, OToolBlocRampUp grph) {
        super(doc, grph);
    }
    //____________________________________________________________________________________

    protected static OBoxEditBlocRampUp dlg = null;
    protected static int codeRefresh = -1;// --> force recreation de dlg

    @Override
    protected OBoxEditBlocRampUp getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        // The shared static dialog is rebuilt if missing, if the application refresh code changed,
        // or if its parent window is not the current modal window; the new code is stored so the
        // next command can reuse it.
        if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
            dlg = OBoxEditBlocRampUp.create(currentModal);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    private static OCompilHelper oCompil = null;

    /**
     * Returns one helper shared by all instances without binding it; compile calls init itself
     * before parsing.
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
        OBoxEditBlocRampUp boxRampUp = (OBoxEditBlocRampUp) dlg;

        oldDelayBeforeRampUp = log.getFLProperty("DelayBeforeRampUp");
        // The dialog edits text, not FormatLogicals: each delay is passed as its formatted text
        // and comes back as a string in fromDlg. Each of the six properties is dereferenced
        // without a check, so all must exist on the block.
        boxRampUp._delayBeforeRampUp = oldDelayBeforeRampUp.getFormatedText();

        // The chained assignment sets the old value and the dialog field to the same flag.
        oldWithPreservation = boxRampUp._withPreservation = log.getBoolProperty("WithPreservation");
        
        oldDelayBeforePreservation = log.getFLProperty("DelayBeforePreservation");
        boxRampUp._delayBeforePreservation = oldDelayBeforePreservation.getFormatedText();

        oldDelayPreservation = log.getFLProperty("DelayPreservation");
        boxRampUp._delayPreservation = oldDelayPreservation.getFormatedText();

        oldDelayWarmCold= log.getFLProperty("DelayWarmCold");
        boxRampUp._delayWarmCold = oldDelayWarmCold.getFormatedText();

        oldDelayWarm= log.getFLProperty("DelayWarm");
        boxRampUp._delayWarm = oldDelayWarm.getFormatedText();

        oldDelayCold= log.getFLProperty("DelayCold");
        boxRampUp._delayCold = oldDelayCold.getFormatedText();

        oldFormatLogicals.add(oldDelayBeforeRampUp);
        oldFormatLogicals.add(oldDelayBeforePreservation);
        oldFormatLogicals.add(oldDelayPreservation);
        oldFormatLogicals.add(oldDelayWarmCold);
        oldFormatLogicals.add(oldDelayWarm);
        oldFormatLogicals.add(oldDelayCold);
        
        boxRampUp.setOtherCommands(cmds);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditBlocRampUp boxRampUp = (OBoxEditBlocRampUp) dlg;
        // A new FormatLogicals is built for every delay even when its text is unchanged, so the
        // old objects stay available for undo.
        newDelayBeforeRampUp = new FormatLogicals(boxRampUp._delayBeforeRampUp);
        newWithPreservation = boxRampUp._withPreservation;
        newDelayBeforePreservation = new FormatLogicals(boxRampUp._delayBeforePreservation);
        newDelayPreservation = new FormatLogicals(boxRampUp._delayPreservation);
        newDelayWarmCold = new FormatLogicals(boxRampUp._delayWarmCold);
        newDelayWarm = new FormatLogicals(boxRampUp._delayWarm);
        newDelayCold = new FormatLogicals(boxRampUp._delayCold);
        
        // Every delay enters the list, including ones with empty text; compile filters those out
        // later.
        newFormatLogicals.add(newDelayBeforeRampUp);
        newFormatLogicals.add(newDelayBeforePreservation);
        newFormatLogicals.add(newDelayPreservation);
        newFormatLogicals.add(newDelayWarmCold);
        newFormatLogicals.add(newDelayWarm);
        newFormatLogicals.add(newDelayCold);
    }

    //______________________________________________________________________________________

    @Override
    protected void compile() {
        // The helper is bound to this document and log and switched to expression parsing with
        // target 1 before the loop.
        OCompilHelper oCompiler = getCompilHelper();
        oCompiler.init(_doc.getLogicalManager(), log);
        oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
        oCompiler.setTarget(1);

        for (FormatLogicals fl : newFormatLogicals) {
            // For example, a DelayWarm left blank is still written to the block and registered as
            // a user by redo, but it is never passed to action.
            if ((fl != null) && (fl.getText() != null) && !fl.getText().isEmpty()) {
                oCompiler.action(fl);
            }
        }
    }
    
    //____________________________________________________________________________________

    @Override
    protected void undoProperties() {
        super.undoProperties();
        log.setProperty("DelayBeforeRampUp", oldDelayBeforeRampUp);
        
        // The flag is stored as a CvtBool wrapper; getOldValues holds it as an autoboxed Boolean
        // instead.
        log.setProperty("WithPreservation", new CvtBool(oldWithPreservation));
        
        log.setProperty("DelayBeforePreservation", oldDelayBeforePreservation);
        log.setProperty("DelayPreservation", oldDelayPreservation);

        log.setProperty("DelayWarmCold", oldDelayWarmCold);
        log.setProperty("DelayWarm", oldDelayWarm);
        log.setProperty("DelayCold", oldDelayCold);

        // New delays lose their users before the old ones regain theirs; redoProperties performs
        // the mirror swap.
        FormatLogicals.delUsers(newFormatLogicals);
        FormatLogicals.addUsers(oldFormatLogicals);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("DelayBeforeRampUp", newDelayBeforeRampUp);

        log.setProperty("WithPreservation", new CvtBool(newWithPreservation));
        
        log.setProperty("DelayBeforePreservation", newDelayBeforePreservation);
        log.setProperty("DelayPreservation", newDelayPreservation);

        log.setProperty("DelayWarmCold", newDelayWarmCold);
        log.setProperty("DelayWarm", newDelayWarm);
        log.setProperty("DelayCold", newDelayCold);

        FormatLogicals.delUsers(oldFormatLogicals);
        FormatLogicals.addUsers(newFormatLogicals);
        
    }
    
    @Override
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        // Ajout les propriétés spécifiques à cette commande
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        // Seven names in the same order as the values appended by getOldValues and getNewValues,
        // keeping the three arrays index-aligned.
        modifiedProps.add("DelayBeforeRampUp");
        modifiedProps.add("WithPreservation");
        modifiedProps.add("DelayBeforePreservation");
        modifiedProps.add("DelayPreservation");
        modifiedProps.add("DelayWarmCold");
        modifiedProps.add("DelayWarm");
        modifiedProps.add("DelayCold");
        return modifiedProps.toArray(new String[0]);
    }

    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        // Ajout les valeurs de propriétés spécifiques à cette commande
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        oldValuesList.add(oldDelayBeforeRampUp);
        oldValuesList.add(oldWithPreservation);
        oldValuesList.add(oldDelayBeforePreservation);
        oldValuesList.add(oldDelayPreservation);
        oldValuesList.add(oldDelayWarmCold);
        oldValuesList.add(oldDelayWarm);
        oldValuesList.add(oldDelayCold);
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        // Ajout les nouvelles valeurs de propriétés spécifiques à cette commande
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        newValuesList.add(newDelayBeforeRampUp);
        newValuesList.add(newWithPreservation);
        newValuesList.add(newDelayBeforePreservation);
        newValuesList.add(newDelayPreservation);
        newValuesList.add(newDelayWarmCold);
        newValuesList.add(newDelayWarm);
        newValuesList.add(newDelayCold);
        return newValuesList.toArray();
    }

}
