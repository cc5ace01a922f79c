/*
 * Edits the logical properties of a torch block as an undoable command, on top of the basic
 * properties handled by the parent. toDlg copies each property into an old field and into the
 * shared dialog. fromDlg builds new expression objects from the dialog's text, compile parses them
 * by kind, and undoProperties/redoProperties write the old or new set back. The two collections
 * gather every expression, including those inside both condition sets, so undo and redo can move
 * user registrations from one group to the other. getModifiedProps, getOldValues and getNewValues
 * each append fourteen entries in the same order, so names and values line up by index.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocTorch;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Edition des propriétés d'un objet de type Logical.
 */
public class OCmdEditBlocTorch extends CmdEditBasicProp {

    /**
     * Stocke les FormatLogicals avant modification reliées à la logique.
     */
    protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();

    /**
     * Stocke les FormatLogicals après modification reliées à la logique.
     */
    protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

    /**
     * Ancienne expression du flux complémentaire.
     */
    protected FormatLogicals oldNk;

    /**
     * Nouvelle expression du flux complémentaire.
     */
    protected FormatLogicals newNk;

    /**
     * Ancienne expression du flux complémentaire relatif.
     */
    protected FormatLogicals oldNkRel;

    /**
     * Nouvelle expression du flux complémentaire relatife.
     */
    protected FormatLogicals newNkRel;

    /**
     * Ancienne définition de type de flux nkrel (absolu/relatif).
     */
    protected boolean oldWithNkRel;

    /**
     * Nouvelle définition de type de flux nkrel (absolu/relatif).
     */
    protected boolean newWithNkRel;

    /**
     * Existant de la dlg (pour undo).
     */
    protected FormatLogicals oldChargeEnv;

    /**
     * Nouvelle dlg (pour redo).
     */
    protected FormatLogicals newChargeEnv;

    /**
     * Existant de la dlg (pour undo).
     */
    protected FormatLogicals oldAllowedThreshold;

    /**
     * Nouvelle dlg (pour redo).
     */
    protected FormatLogicals newAllowedThreshold;

    /**
     * Existant de la dlg (pour undo).
     */
    protected FormatLogicals oldTauThreshold;

    /**
     * Nouvelle dlg (pour redo).
     */
    protected FormatLogicals newTauThreshold;

    /**
     * Ancienne limite de quantité de matière.
     */
    protected FormatLogicals oldQm;

    /**
     * Nouvelle limite de quantité de matière.
     */
    protected FormatLogicals newQm;

    /**
     * Ancienne limite de temps.
     */
    protected FormatLogicals oldTm;

    /**
     * Nouvelle limite de temps.
     */
    protected FormatLogicals newTm;

    /**
     * Ancien délai d'attente avant réamorçage.
     */
    protected FormatLogicals oldDelay;

    /**
     * Nouveau délai d'attente avant réamorçage.
     */
    protected FormatLogicals newDelay;

    /**
     * Ancien mode d'arrêt.
     */
    protected boolean oldModeTm;

    /**
     * Nouveau mode d'arrêt.
     */
    protected boolean newModeTm;

    /**
     * Ancien mode d'arrêt.
     */
    protected boolean oldModeQm;

    /**
     * Nouveau mode d'arrêt.
     */
    protected boolean newModeQm;

    /**
     * Conditions de démarrage de la torche.
     */
    protected OConditionSet oldCondToStart;

    /**
     * The start condition set read back from the dialog in fromDlg, written to UserCondStart on
     * redo.
     */
    protected OConditionSet newCondToStart;

    /**
     * Conditions d'amorçage de la torche
     */
    protected boolean oldWithCondToInit;

    /**
     * Written to WithCondToInit on redo, wrapped in a CvtBool.
     */
    protected boolean newWithCondToInit;

    /**
     * The set's expressions are added to oldFormatLogicals in toDlg, so they get their users back
     * on undo.
     */
    protected OConditionSet oldCondToInit;

    /**
     * Its expressions join newFormatLogicals and are compiled with component parsing.
     */
    protected OConditionSet newCondToInit;

    /**
     * Constructeur.
     */
    public OCmdEditBlocTorch(final Document doc, final OToolBlocTorch tg) {
        super(doc, tg);
    }

    /**
     * Dlg.
     */
    protected static OBoxEditBlocTorch dlg = null;

    /**
     * Coderefresh.
     */
    protected static int codeRefresh = -1;

    /**
     * Renvoie la dlg.
     * 
     * @return OBoxEdit.
     */
    @Override
    protected OBoxEditBlocTorch getDlg() {
        Appl appl = _doc.getAppl();
        // The dialog is cached in a static field for all instances and rebuilt only when the
        // application reports that the cached dialog and stored code need a refresh.
        if (appl.needRefresh(dlg, codeRefresh)) {
            dlg = new OBoxEditBlocTorch(appl.getCurrentModal());
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    /**
     * Aide à la compillation
     */
    private static OCompilHelper oCompil = null;

    /**
     * Renvoie le compilHelper.
     * 
     * @return oCompil Le compilHelper.
     */
    public static OCompilHelper getCompilHelper() {
        // Created once on first use and shared by every instance. compile reinitialises it on each
        // call with init, so no per-command state carries over.
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }

    /**
     * Remplit la dialogue avec les informations issues du document.
     * 
     * @param dlg dialogue.
     */
    @Override
    protected void toDlg(final BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        OBoxEditBlocTorch dlgTorch = (OBoxEditBlocTorch) dlg;
        // Each chained assignment keeps the current value for undo and gives the dialog its
        // starting value.
        oldModeTm = dlgTorch._modeTm = log.getBoolProperty("ModeTm");
        oldModeQm = dlgTorch._modeQm = log.getBoolProperty("ModeQm");
        // The expression objects are kept for undo, but the dialog gets only their formatted text,
        // so fromDlg has to build new objects from that text.
        oldNk = log.getFLProperty("Nk");
        dlgTorch._nk = oldNk.getFormatedText();
        oldNkRel = log.getFLProperty("NkRel");
        dlgTorch._nkRel = oldNkRel.getFormatedText();
        oldWithNkRel = dlgTorch._withNkRel = log.getBoolProperty("WithNkRel");
        oldChargeEnv = log.getFLProperty("EnvCharges");
        dlgTorch._chargeEnv = oldChargeEnv.getFormatedText();
        oldAllowedThreshold = log.getFLProperty("AllowedThreshold");
        dlgTorch._allowedThreshold = oldAllowedThreshold.getFormatedText();
        oldTauThreshold = log.getFLProperty("TauThreshold");
        dlgTorch._tauThreshold = oldTauThreshold.getFormatedText();
        oldQm = log.getFLProperty("Qm");
        dlgTorch._qm = oldQm.getFormatedText();
        oldTm = log.getFLProperty("Tm");
        dlgTorch._tm = oldTm.getFormatedText();
        oldDelay = log.getFLProperty("DelayReset");
        dlgTorch._delay = oldDelay.getFormatedText();
        oldCondToStart = dlgTorch._condToStart = (OConditionSet) log.getProperty("UserCondStart");
        oldWithCondToInit = dlgTorch._withCondToInit = log.getBoolProperty("WithCondToInit");
        oldCondToInit = dlgTorch._condToInit = (OConditionSet) log.getProperty("CondToInit");

        // Gathers all old expressions, including every one inside both condition sets, so undo can
        // re-register their users and redo can remove them.
        oldFormatLogicals.add(oldChargeEnv);
        oldFormatLogicals.add(oldAllowedThreshold);
        oldFormatLogicals.add(oldTauThreshold);
        oldFormatLogicals.add(oldNk);
        oldFormatLogicals.add(oldNkRel);
        oldFormatLogicals.add(oldQm);
        oldFormatLogicals.add(oldTm);
        oldFormatLogicals.add(oldDelay);
        oldFormatLogicals.addAll(oldCondToStart.getAllFls());
        oldFormatLogicals.addAll(oldCondToInit.getAllFls());

        // The dialog gets the inherited command list so it can add its own commands to it.
        dlgTorch.setOtherCommands(cmds);
    }

    /**
     * Remplit les propriétés à partir de la dialogue.
     * 
     * @param dlg dialogue.
     */
    @Override
    protected void fromDlg(final BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditBlocTorch dlgTorch = (OBoxEditBlocTorch) dlg;
        newModeTm = dlgTorch._modeTm;
        newModeQm = dlgTorch._modeQm;
        // Each text field becomes a fresh FormatLogicals, so even unchanged text yields a new
        // object distinct from the old one.
        newNk = new FormatLogicals(dlgTorch._nk);
        newNkRel = new FormatLogicals(dlgTorch._nkRel);
        newWithNkRel = dlgTorch._withNkRel;
        newQm = new FormatLogicals(dlgTorch._qm);
        newTm = new FormatLogicals(dlgTorch._tm);
        newDelay = new FormatLogicals(dlgTorch._delay);
        newWithCondToInit = dlgTorch._withCondToInit;
        newCondToStart = dlgTorch._condToStart;
        newCondToInit = dlgTorch._condToInit;
        newChargeEnv = new FormatLogicals(dlgTorch._chargeEnv);
        newAllowedThreshold = new FormatLogicals(dlgTorch._allowedThreshold);
        newTauThreshold = new FormatLogicals(dlgTorch._tauThreshold);

        // Préparation des listes pour la compilation

        List<FormatLogicals> lstCst = new ArrayList<>();
        List<FormatLogicals> lstExpr = new ArrayList<>();
        List<FormatLogicals> lstCondComplexe = new ArrayList<>();

        lstExpr.add(newChargeEnv);
        lstExpr.add(newAllowedThreshold);
        lstExpr.add(newTauThreshold);

        lstExpr.add(newQm);
        lstExpr.add(newTm);
        lstExpr.add(newDelay);
        lstCst.add(newNk);
        lstCst.add(newNkRel);

        lstCondComplexe.addAll(newCondToStart.getAllFls());
        lstCondComplexe.addAll(newCondToInit.getAllFls());

        newFormatLogicals.addAll(lstCst);
        newFormatLogicals.addAll(lstExpr);
        newFormatLogicals.addAll(lstCondComplexe);
    }

    /**
     * Compille toutes les formatLogicals modifiées.
     */
    @Override
    protected void compile() {
        // Parses in three passes, each with its own parsing type and target 1, and skips any
        // expression whose text is null or empty. For example, an empty Nk is skipped, while a
        // non-empty Qm is parsed in the expression pass.
        OCompilHelper compilHelper = getCompilHelper();
        compilHelper.init(_doc.getLogicalManager(), log);
        compilHelper.setParsingType(OCompilHelper.CSTPARSING);
        compilHelper.setTarget(1);
        // Nk and NkRel are parsed as constants rather than as general expressions.
        for (FormatLogicals fl : Arrays.asList(newNk, newNkRel)) {
            if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
                compilHelper.action(fl);
            }
        }
        compilHelper.setParsingType(OCompilHelper.EXPRPARSING);
        compilHelper.setTarget(1);
        for (FormatLogicals fl : Arrays.asList(newChargeEnv, newAllowedThreshold, newTauThreshold, newQm, newTm, newDelay)) {
            if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
                compilHelper.action(fl);
            }
        }
        // The condition expressions are gathered again from the current new condition sets, not
        // taken from the lists built in fromDlg.
        compilHelper.setParsingType(OCompilHelper.COMPONENTPARSING);
        compilHelper.setTarget(1);
        List<FormatLogicals> lstCondComplexe = new ArrayList<>();
        lstCondComplexe.addAll(newCondToStart.getAllFls());
        lstCondComplexe.addAll(newCondToInit.getAllFls());
        for (FormatLogicals fl : lstCondComplexe) {
            if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
                compilHelper.action(fl);
            }
        }
    }

    /**
     * Annule les propriétés supplémentaires.
     */
    @Override
    protected void undoProperties() {
        super.undoProperties();
        // Booleans are stored wrapped in CvtBool, while the expressions and condition sets are
        // stored as the objects captured in toDlg.
        log.setProperty("ModeTm", new CvtBool(oldModeTm));
        log.setProperty("ModeQm", new CvtBool(oldModeQm));
        log.setProperty("Nk", oldNk);
        log.setProperty("NkRel", oldNkRel);
        log.setProperty("WithNkRel", new CvtBool(oldWithNkRel));
        log.setProperty("Qm", oldQm);
        log.setProperty("Tm", oldTm);
        log.setProperty("DelayReset", oldDelay);
        log.setProperty("EnvCharges", oldChargeEnv);
        log.setProperty("AllowedThreshold", oldAllowedThreshold);
        log.setProperty("TauThreshold", oldTauThreshold);
        log.setProperty("UserCondStart", oldCondToStart);
        log.setProperty("WithCondToInit", new CvtBool(oldWithCondToInit));
        log.setProperty("CondToInit", oldCondToInit);
        // Users of the new expressions are removed before those of the old ones are restored, so
        // after undo only the old expressions are registered.
        FormatLogicals.delUsers(newFormatLogicals);
        FormatLogicals.addUsers(oldFormatLogicals);
    }

    /**
     * Refait les propriétés supplémentaires.
     */
    @Override
    protected void redoProperties() {
        super.redoProperties();
        // Mirror of undoProperties, writing the new values and swapping registrations the other
        // way round.
        log.setProperty("ModeTm", new CvtBool(newModeTm));
        log.setProperty("ModeQm", new CvtBool(newModeQm));
        log.setProperty("Nk", newNk);
        log.setProperty("NkRel", newNkRel);
        log.setProperty("WithNkRel", new CvtBool(newWithNkRel));
        log.setProperty("Qm", newQm);
        log.setProperty("Tm", newTm);
        log.setProperty("DelayReset", newDelay);
        log.setProperty("EnvCharges", newChargeEnv);
        log.setProperty("AllowedThreshold", newAllowedThreshold);
        log.setProperty("TauThreshold", newTauThreshold);
        log.setProperty("UserCondStart", newCondToStart);
        log.setProperty("WithCondToInit", new CvtBool(newWithCondToInit));
        log.setProperty("CondToInit", newCondToInit);
        FormatLogicals.delUsers(oldFormatLogicals);
        FormatLogicals.addUsers(newFormatLogicals);
    }

    /**
     * Renvoie la liste des propriétés modifiées.
     * 
     * @return modifiedProps array contenant les propriétés modifiées.
     */
    @Override
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        // Appends this class's names after the parent's, in the same order as getOldValues and
        // getNewValues, so an index points to the same property in all three arrays.
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        String[] currentModifiedProps = { "ModeTm", "ModeQm", "Nk", "NkRel", "WithNkRel", "Qm", "Tm", "DelayReset", "EnvCharges", "AllowedThreshold", "TauThreshold", "UserCondStart", "WithCondToInit", "CondToInit" };
        modifiedProps.addAll(Arrays.asList(currentModifiedProps));
        return modifiedProps.toArray(new String[0]);
    }

    /**
     * Renvoie les anciennes valeurs associées aux propriétés modifiées.
     * 
     * @return oldValues All oldValues.
     */
    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        // The booleans are autoboxed to Boolean here, whereas the property setters wrap them in
        // CvtBool.
        Object[] currentOldValues = { oldModeTm, oldModeQm, oldNk, oldNkRel, oldWithNkRel, oldQm, oldTm, oldDelay, oldChargeEnv, oldAllowedThreshold, oldTauThreshold, oldCondToStart, oldWithCondToInit, oldCondToInit };
        oldValuesList.addAll(Arrays.asList(currentOldValues));
        return oldValuesList.toArray();
    }

    /**
     * Renvoie les nouvelles valeurs associées aux propriétés modifiées.
     * 
     * @return newValues All newValues.
     */
    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        Object[] currentNewValues = { newModeTm, newModeQm, newNk, newNkRel, newWithNkRel, newQm, newTm, newDelay, newChargeEnv, newAllowedThreshold, newTauThreshold, newCondToStart, newWithCondToInit, newCondToInit };
        newValuesList.addAll(Arrays.asList(currentNewValues));
        return newValuesList.toArray();
    }
}
