/*
 * Edits a CCF resource block, covering four expressions (lambda, eta, beta and ageing repair
 * efficiency), two flags and an efficiency model, with undo and redo. toDlg stores every current
 * value, loads it into a shared dialog and adds the four old expressions to a collection. fromDlg
 * builds four new expressions from the dialog text and reads back the flags and model. compile
 * parses the non-empty expressions in expression mode. The undo and redo methods rewrite all seven
 * properties, then move expression users between the old and new collections, and the three
 * getters report the seven properties in one shared order.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditCCF;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.EfficiencyModel;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Commande d'édition d'une ressource ccf
 *
 */
public class OCmdEditCCF extends CmdEditBasicProp {

    /**
     * Collection de FormatLogicals attachées
     */
    protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
    /**
     * Filled by fromDlg with the four new expressions; undo and redo move expression users between
     * this collection and the old one.
     */
    protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

    /**
     * Each pair of fields keeps the value read in toDlg (old) and the value read in fromDlg (new).
     * Undo writes back the first and redo the second.
     */
    protected FormatLogicals oldLambda;
    protected FormatLogicals newLambda;

    protected boolean oldWithAgeing;
    protected boolean newWithAgeing;

    protected boolean oldWithEff;
    protected boolean newWithEff;

    protected EfficiencyModel oldMode;
    protected EfficiencyModel newMode;
    protected FormatLogicals oldEta;
    protected FormatLogicals newEta;

    protected FormatLogicals oldBeta;
    protected FormatLogicals newBeta;

    protected FormatLogicals oldEff;
    protected FormatLogicals newEff;

    /**
     * Constructeur
     * @param doc Le document contenant le bloc
     * @param ccf Le ccf édité
     */
    public OCmdEditCCF(Document doc, OToolBlocRessourceCCF ccf) {
        super(doc, ccf);
    }

    protected static OBoxEditCCF dlg = null;
    protected static int codeRefresh = -1;

    @Override
    protected OBoxEditCCF getDlg() {
        Appl appl = _doc.getAppl();
        Window parent = appl.getCurrentModal();
        // Whether to rebuild is left to Appl.needRefresh, which is given the current dialog and
        // the refresh code saved at its last creation. The new dialog is attached to the current
        // modal window.
        if (appl.needRefresh(dlg, codeRefresh)) {
            dlg = OBoxEditCCF.create(parent);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        OBoxEditCCF dlgCCF = (OBoxEditCCF) dlg;
        // Property names used here: lambdaCCF, EtaCCF, BetaCCF and AgeingRepEff for the
        // expressions, WithAgeing and WithRepEff for the flags.
        oldLambda = log.getFLProperty("lambdaCCF");
        dlgCCF.lambda = oldLambda.getFormatedText();

        oldEta = log.getFLProperty("EtaCCF");
        dlgCCF.eta = oldEta.getFormatedText();

        oldBeta = log.getFLProperty("BetaCCF");
        dlgCCF.beta = oldBeta.getFormatedText();

        oldEff = log.getFLProperty("AgeingRepEff");
        dlgCCF.eff = oldEff.getFormatedText();

        oldWithAgeing = dlgCCF.withAgeing = log.getBoolProperty("WithAgeing");
        oldWithEff = dlgCCF.withEff = log.getBoolProperty("WithRepEff");
        // The cast requires the "EfficiencyModel" property to hold an EfficiencyModel instance;
        // any other type throws ClassCastException.
        oldMode = dlgCCF.mode = (EfficiencyModel) log.getProperty("EfficiencyModel");
        oldFormatLogicals.add(oldLambda);
        oldFormatLogicals.add(oldEta);
        oldFormatLogicals.add(oldBeta);
        oldFormatLogicals.add(oldEff);
        // Gives the dialog the inherited cmds list.
        dlgCCF.setOtherCommands(cmds);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        OBoxEditCCF dlgCCF = (OBoxEditCCF) dlg;
        // All four expressions are rebuilt from the dialog text whatever the flags say. The flags
        // are stored separately and do not clear any text.
        newLambda = new FormatLogicals(dlgCCF.lambda);
        newWithAgeing = dlgCCF.withAgeing;
        newEta = new FormatLogicals(dlgCCF.eta);
        newBeta = new FormatLogicals(dlgCCF.beta);
        newEff = new FormatLogicals(dlgCCF.eff);
        newMode = dlgCCF.mode;
        newWithEff = dlgCCF.withEff;

        // The collection order is lambda, eta, beta, eff, the same order toDlg uses for the old
        // collection.
        List<FormatLogicals> lstExprs = new ArrayList<>();
        lstExprs.add(newLambda);
        lstExprs.add(newEta);
        lstExprs.add(newBeta);
        lstExprs.add(newEff);
        newFormatLogicals.addAll(lstExprs);
    }

    @Override
    protected void compile() {
        OCompilHelper oCompiler = getOCompilHelper();
        oCompiler.init(_doc.getLogicalManager(), log);
        oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
        oCompiler.setTarget(1);
        // This iterates over the four fields directly rather than over newFormatLogicals. A null
        // or empty expression is skipped.
        for (FormatLogicals fl : Arrays.asList(newLambda, newEta, newBeta, newEff)){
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
        // All seven properties are restored first. Then users of the new expressions are removed
        // before those of the old ones are added back.
        log.setProperty("lambdaCCF", oldLambda);
        log.setProperty("WithAgeing", new CvtBool(oldWithAgeing));
        log.setProperty("EtaCCF", oldEta);
        log.setProperty("BetaCCF", oldBeta);
        log.setProperty("WithRepEff", new CvtBool(oldWithEff));
        log.setProperty("EfficiencyModel", oldMode);
        log.setProperty("AgeingRepEff", oldEff);
        FormatLogicals.delUsers(newFormatLogicals);
        FormatLogicals.addUsers(oldFormatLogicals);
    }

    /**
     * Refait les modifications (mise en l'état modifié)
     */
    @Override
    protected void redoProperties() {
        super.redoProperties();
        log.setProperty("lambdaCCF", newLambda);
        log.setProperty("WithAgeing", new CvtBool(newWithAgeing));
        log.setProperty("EtaCCF", newEta);
        log.setProperty("BetaCCF", newBeta);
        log.setProperty("WithRepEff", new CvtBool(newWithEff));
        log.setProperty("EfficiencyModel", newMode);
        log.setProperty("AgeingRepEff", newEff);
        // This is the reverse of undoProperties: old users are removed before new users are added.
        FormatLogicals.delUsers(oldFormatLogicals);
        FormatLogicals.addUsers(newFormatLogicals);
    }

    private static OCompilHelper oCompil = null;
    /**
     * Creates the helper lazily; every later call returns the same instance.
     */
    public static OCompilHelper getOCompilHelper() {
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }

    /**
     * Donne le nom des propriétés susceptibles d'être modifiées
     */
    @Override
    protected String[] getModifiedProps() {
        // The seven names are appended in a fixed order that getOldValues and getNewValues follow
        // position by position; reordering one list alone would mismatch names and values.
        String[] superModifiedProps = super.getModifiedProps();
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        modifiedProps.add("lambdaCCF");
        modifiedProps.add("WithAgeing");
        modifiedProps.add("EtaCCF");
        modifiedProps.add("BetaCCF");
        modifiedProps.add("WithRepEff");
        modifiedProps.add("EfficiencyModel");
        modifiedProps.add("AgeingRepEff");
        return modifiedProps.toArray(new String[0]);
    }

    /**
     * Donne les anciennes valeurs des propriétés susceptibles d'être modifiées
     */
    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        oldValuesList.add(oldLambda);
        // Boolean flags are autoboxed; each value sits at the index of its property name.
        oldValuesList.add(oldWithAgeing);
        oldValuesList.add(oldEta);
        oldValuesList.add(oldBeta);
        oldValuesList.add(oldWithEff);
        oldValuesList.add(oldMode);
        oldValuesList.add(oldEff);
        return oldValuesList.toArray();
    }

    /**
     * Donne les nouvelles valeurs des propriétés susceptibles d'être modifiées
     */
    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        // Same order as getModifiedProps: lambda, WithAgeing, eta, beta, WithRepEff, model, eff.
        newValuesList.add(newLambda);
        newValuesList.add(newWithAgeing);
        newValuesList.add(newEta);
        newValuesList.add(newBeta);
        newValuesList.add(newWithEff);
        newValuesList.add(newMode);
        newValuesList.add(newEff);
        return newValuesList.toArray();
    }

}
