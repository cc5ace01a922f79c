/*
 * Holds one additional failure of a rotating machine as a set of named properties: a name, a
 * failure law, a repair law, several formula fields and several boolean flags. The constructor
 * gives every key a default value. The same keys then move through three channels: XML attributes
 * and child content, the brace-delimited text written by toHTML and parsed by fromHTML, and the
 * compiler pass in compilFormat. isCorrect checks the fields against the owning
 * OLogRotatingMachine and adds errors and warnings to a message list. getNkRelFailure evaluates
 * the relative NK formula through the document's PetroManager, and isDegradedFailure and
 * getFailureLimit build on it to tell a degraded failure from a complete one.
 */
package Petro.Doc.LogProp;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Moca.ParameterMathTypeMoca;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Une defaillance additionnelle
 */
public class AdditionalFailure extends CvtProperties implements Failure, CompilFormater, HTMLExportable {

    public static final String ADDITIONAL_FAILURE_PREFIX = "AdditionalFailure";

    /**
     * Keys of the inherited property map. The XML helpers, the compiler pass and the text form all
     * look up values by these same keys, so renaming one changes what is read and written.
     */
    public static final String PROP_NAME = "name";
    public static final String PROP_LAW_FAILURE = "lawFailure";
    public static final String PROP_LAW_REP = "lawRep";
    public static final String PROP_TEAM = "team";
    public static final String PROP_SPARE = "spare";
    public static final String PROP_CCF = "ccf";
    public static final String PROP_NKREL_FAILURE = "nkRelFailure";
    public static final String PROP_NKREL_REP = "nkRelRep";
    public static final String PROP_WITH_SIMOPS = "simops";
    public static final String PROP_WITH_TEETHING = "teething";
    public static final String PROP_REPAIR_PRIO = "repairPriority";
    public static final String PROP_FAILURE_MEM = "failureMem";
    public static final String PROP_COEFF_DC = "CoeffDC";
    public static final String PROP_FAILURE_IHIB_COND = "FailInhibCond";
    public static final String PROP_FAILURE_ASSIGN = "FailAssign";
    public static final String PROP_FAILURE_DYN = "FailureDyn";
    public static final String PROP_REPAIR_ASSIGN = "RepairAssign";
    public static final String PROP_REPAIR_COND = "RepairCond";
    public static final String PROP_REPAIR_DYN = "RepairDyn";
    public static final String PROP_SEQGEN = "SeqGen";
    public static final String PROP_MEM_COND = "MemCond";
    public static final String PROP_FAILURE_COST="FailureCost";
    public static final String PROP_OCCUR_EVEN_IF_STANDBY_CCF="occurEvenIfSBCCF";

    /**
     * Element name used for both the opening and the closing tag in writeExternalXML.
     */
    public static final String ID_XML = "additionalfailure";

    /**
     * Constructeur
     */
    public AdditionalFailure() {
        // Every key gets a value here, so later getters and casts find the type they expect: a
        // String, a law, a FormatLogicals formula or a CvtBool flag. The non-empty formula
        // defaults are "0.0" for both NK relatives and the cost, "1" for repair priority and "1.0"
        // for the DC coefficient. All flags start false.
        setProperty(PROP_NAME, "");
        // Both laws are created by the law manager registered as "Delay12" with argument -1, and
        // fromHTML uses the same manager to parse laws back.
        setProperty(PROP_LAW_FAILURE, LawManager.getManager("Delay12").createLaw(-1));
        setProperty(PROP_LAW_REP, LawManager.getManager("Delay12").createLaw(-1));
        setProperty(PROP_TEAM, new FormatLogicals(""));
        setProperty(PROP_SPARE, new FormatLogicals(""));
        setProperty(PROP_CCF, new FormatLogicals(""));
        setProperty(PROP_NKREL_FAILURE, new FormatLogicals("0.0"));
        setProperty(PROP_NKREL_REP, new FormatLogicals("0.0"));
        setProperty(PROP_WITH_SIMOPS, new CvtBool(false));
        setProperty(PROP_WITH_TEETHING, new CvtBool(false));
        setProperty(PROP_REPAIR_PRIO, new FormatLogicals("1"));
        setProperty(PROP_FAILURE_MEM, new CvtBool(false));
        setProperty(PROP_COEFF_DC, new FormatLogicals("1.0"));
        setProperty(PROP_FAILURE_IHIB_COND, new FormatLogicals(""));
        setProperty(PROP_FAILURE_ASSIGN, new FormatLogicals(""));
        setProperty(PROP_REPAIR_ASSIGN, new FormatLogicals(""));
        setProperty(PROP_REPAIR_COND, new FormatLogicals(""));
        setProperty(PROP_FAILURE_DYN, new CvtBool(false));
        setProperty(PROP_REPAIR_DYN, new CvtBool(false));
        setProperty(PROP_SEQGEN, new CvtBool(false));
        setProperty(PROP_MEM_COND, new FormatLogicals(""));
        setProperty(PROP_FAILURE_COST, new FormatLogicals("0.0"));
        setProperty(PROP_OCCUR_EVEN_IF_STANDBY_CCF, new CvtBool(false));
    }

    /**
     * Clonage
     */
    public AdditionalFailure clone() {
        // The fresh instance already holds every default, and copy then overwrites them with this
        // object's values.
        AdditionalFailure clone = new AdditionalFailure();
        clone.copy(this);
        return clone;
    }

    @Override
    public FailureStatCode.FailureType getFailureType() {
        // Every instance reports type A, whatever its properties hold.
        return FailureStatCode.FailureType.A;
    }

    /**
     * @return le nom de la defaillance
     */
    public String getName() {
        // The name is stored as a plain String, and toString and getUserUnderstandableName return
        // this same value.
        return getProperty(PROP_NAME).toString();
    }

    @Override
    public FormatLogicals getTeam() {
        return getFLProperty(PROP_TEAM);
    }

    @Override
    public FormatLogicals getSpare() {
        return getFLProperty(PROP_SPARE);
    }

    /**
     * @return true si la propriete booleenne existe et est vraie
     */
    public boolean isProperty(String prop) {
        // The cast assumes the key holds a CvtBool, so pass only flag keys. A key with no value
        // gives false instead of an exception.
        CvtBool bProp = (CvtBool) getProperty(prop);
        return bProp != null && bProp.Bool();
    }


    /**
     * Ecriture du GRIF
     *
     * @param out  writer XML
     * @param name nom de la balise
     * @throws IOException en cas d'erreur d'ecriture
     */
    public void writeExternalXML(IndentWriter out, String name) throws IOException {
        // The flags go out as attributes of the opening tag, then the formula fields and both laws
        // follow as indented child content, and the indent is restored before the closing tag. The
        // name attribute comes from the argument, while the failure's own name is written as lbl.
        out.append("<" + ID_XML);
        XMLUtils.writePropertyXML(out, "name", name);
        XMLUtils.writePropertyXML(out, "lbl", getName());
        writePropertyXML(out, PROP_WITH_SIMOPS, CvtBool.True);
        writePropertyXML(out, PROP_WITH_TEETHING);
        writePropertyXML(out, PROP_FAILURE_MEM);
        writePropertyXML(out, PROP_FAILURE_DYN);
        writePropertyXML(out, PROP_REPAIR_DYN);
        writePropertyXML(out, PROP_SEQGEN);
        writePropertyXML(out, PROP_OCCUR_EVEN_IF_STANDBY_CCF);
        out.append(">\n");
        out.addIndent(1);
        writeFLRessource(out, PROP_TEAM);
        writeFLRessource(out, PROP_SPARE);
        writeFLRessource(out, PROP_CCF);
        writeFLRessource(out, PROP_NKREL_FAILURE);
        writeFLRessource(out, PROP_NKREL_REP);
        writeFLRessource(out, PROP_REPAIR_PRIO);
        writeFLRessource(out, PROP_COEFF_DC);
        writeFLRessource(out, PROP_FAILURE_IHIB_COND);
        writeFLRessource(out, PROP_FAILURE_ASSIGN);
        writeFLRessource(out, PROP_REPAIR_ASSIGN);
        writeFLRessource(out, PROP_REPAIR_COND);
        writeFLRessource(out, PROP_MEM_COND);
        writeFLRessource(out, PROP_FAILURE_COST);
        LogXMLUtils.writeLawProperty(out, PROP_LAW_FAILURE, getLawProperty(PROP_LAW_FAILURE));
        LogXMLUtils.writeLawProperty(out, PROP_LAW_REP, getLawProperty(PROP_LAW_REP));
        out.addIndent(-1);
        out.append("</" + ID_XML + ">\n");
    }

    /**
     * Reads only the attributes of the opening tag: the name from lbl and the boolean flags, each
     * defaulting to false when absent. The formula fields and laws are not touched by this method.
     */
    public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Nom de la defaillance
        setProperty(PROP_NAME, XMLUtils.readStringPropertyXML(attMap, helper, "lbl", true));
        // anciens fichiers : simops toujours actif
        if (helper.getBaseDtdVersion() < 11 && helper.getDtdVersion() < 6) {
            setProperty(PROP_WITH_SIMOPS, new CvtBool(true));
        } else {
            // Reached when either version is at or above its threshold, for example base 11 with
            // DTD 3. In that case simops is read like the other flags, with a default of false.
            readBoolPropertyXML(attMap, helper, PROP_WITH_SIMOPS, false);
        }
        readBoolPropertyXML(attMap, helper, PROP_WITH_TEETHING, false);
        readBoolPropertyXML(attMap, helper, PROP_FAILURE_MEM, false);
        readBoolPropertyXML(attMap, helper, PROP_FAILURE_DYN, false);
        readBoolPropertyXML(attMap, helper, PROP_REPAIR_DYN, false);
        readBoolPropertyXML(attMap, helper, PROP_SEQGEN, false);
        readBoolPropertyXML(attMap, helper, PROP_OCCUR_EVEN_IF_STANDBY_CCF, false);
    }

    public String toString() {
        return getName();
    }

    /**
     * @see Cvt.Logical.FormatLogicals.CompilFormater#compilFormat(FormatLogsCompiler)
     */
    public void compilFormat(FormatLogsCompiler lfc) {
        // Passes every formula field and both laws to the compiler. Unlike the XML order, the two
        // laws come right after the NK relative fields.
        lfc.action(getFLProperty(PROP_TEAM));
        lfc.action(getFLProperty(PROP_SPARE));
        lfc.action(getFLProperty(PROP_CCF));
        lfc.action(getFLProperty(PROP_NKREL_FAILURE));
        lfc.action(getFLProperty(PROP_NKREL_REP));
        getLawProperty(PROP_LAW_FAILURE).compilFormat(lfc);
        getLawProperty(PROP_LAW_REP).compilFormat(lfc);
        lfc.action(getFLProperty(PROP_REPAIR_PRIO));
        lfc.action(getFLProperty(PROP_COEFF_DC));
        lfc.action(getFLProperty(PROP_FAILURE_IHIB_COND));
        lfc.action(getFLProperty(PROP_FAILURE_ASSIGN));
        lfc.action(getFLProperty(PROP_REPAIR_ASSIGN));
        lfc.action(getFLProperty(PROP_REPAIR_COND));
        lfc.action(getFLProperty(PROP_MEM_COND));
        lfc.action(getFLProperty(PROP_FAILURE_COST));
    }

    /**
     * @param mess     liste de messages
     * @param opts     option pour l'utilisateur
     * @param rotating composant defaillant
     * @return true si correct
     */
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, OLogRotatingMachine rotating) {
        // res starts true and is combined with &=, so each check still runs after an earlier one
        // fails and every problem lands in mess in one pass. The result is true only if all checks
        // pass.
        boolean res = true;

        // Prefix for every message: the localized tab label, then the failure name, so each report
        // names the failure it came from.
        String pref = ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES") + " " + getName() + " ";
        // Team, spare and CCF expressions go through isWithoutDetach, as do the two assignment
        // fields further down, while conditions and coefficients go through isCorrectExpression.
        res &= OComponentUtils.isWithoutDetach(rotating, mess, opts, getTeam(), pref + ResPetro
                .getString("DLG_EDIT_TAB_FAILURE_TEAM"));
        res &= OComponentUtils.isWithoutDetach(rotating, mess, opts, getSpare(), pref + ResPetro
                .getString("DLG_EDIT_TAB_FAILURE_SPARE"));
        res &= OComponentUtils.isWithoutDetach(rotating, mess, opts, getFLProperty(PROP_CCF), pref
                + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CCF"));

        // Correctness verification for law
        res &= getLawProperty(PROP_LAW_FAILURE).isCorrect(rotating, mess, pref + ResPetro.getString(
                "DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE"), opts);
        res &= getLawProperty(PROP_LAW_REP).isCorrect(rotating, mess, pref + ResPetro.getString(
                "DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP"), opts);

        // taux de defaillance : donne directement ou deduit de la moyenne
        Param rateFailure = getLawProperty(PROP_LAW_FAILURE).getParamWithID(ParameterMathTypeMoca.RATE);
        // A RATE parameter, when present, is checked as written and any MEAN parameter is then
        // ignored.
        if (rateFailure != null) {
            String paramString = rateFailure.getValue().toString();
            res &= OComponentUtils.isCorrectLambda(rotating, mess, paramString, pref + ResPetro.getString(
                    "DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE"));
        } else {
            Param meanFailure = getLawProperty(PROP_LAW_FAILURE).getParamWithID(ParameterMathTypeMoca.MEAN);
            if (meanFailure != null) {
                // Without a rate, the rate is built in text as the reciprocal of the mean, so a
                // mean of 8760 yields "1.0/(8760)". The parentheses keep a compound mean such as
                // a+b whole, giving 1.0/(a+b). If the law has neither parameter, no lambda check
                // runs.
                String paramString = "1.0/(" + meanFailure.getValue().toString() + ")";
                res &= OComponentUtils.isCorrectLambda(rotating, mess, paramString, pref + ResPetro.getString(
                        "DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE"));
            }
        }

        // taux de reparation : donne directement ou deduit de la moyenne
        Param rateRep = getLawProperty(PROP_LAW_REP).getParamWithID(ParameterMathTypeMoca.RATE);
        if (rateRep != null) {
            String paramString = rateRep.getValue().toString();
            // The repair law follows the same rate-then-mean order, but its value goes through the
            // mu check instead of the lambda check.
            res &= OComponentUtils.isCorrectMu(rotating, mess, paramString, pref + ResPetro.getString(
                    "DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP"));
        } else {
            Param meanRep = getLawProperty(PROP_LAW_REP).getParamWithID(ParameterMathTypeMoca.MEAN);
            if (meanRep != null) {
                String paramString = "1.0/(" + meanRep.getValue().toString() + ")";
                res &= OComponentUtils.isCorrectMu(rotating, mess, paramString, pref + ResPetro.getString(
                        "DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP"));
            }
        }

        // verification for the coefficients
        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_NKREL_FAILURE), pref + ResPetro
                .getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_FAILURE"));
        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_NKREL_REP), pref + ResPetro
                .getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_REP"));

        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_REPAIR_PRIO), pref + ResPetro
                .getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_PRIO"));

        // verification for teething
        if (isProperty(PROP_WITH_TEETHING)) {
            if (!rotating.isBoolProperty("WithTeethingProblems")) {
            }
            // With teething enabled, the failure law ID must be exactly 5. Any other law adds an
            // error and makes the result false.
            if (getLawProperty(PROP_LAW_FAILURE).getID() != 5) {
                GRIFMessageLog.addLogicalError(mess, rotating, pref + ResPetro.getString(
                        "VERIFY_ADDITIONAL_FAILURE_TEETHING_EXP"));
                res = false;
            }
        }

        // check for degraded failure with limit failure law and failure memory
        boolean failureLimit = false;
        // If getFailureLimit cannot resolve the delay constant, the error is logged and
        // failureLimit stays false, so the memory-and-limit check below cannot also fire for that
        // case.
        try {
            failureLimit = getFailureLimit(rotating);
        } catch (GrifException e) {
            GRIFMessageLog.addLogicalError(mess, rotating, e.getMessage());
            res = false;
        }
        boolean failureMem = isProperty(PROP_FAILURE_MEM);
        // Failure memory cannot be combined with a limit law on a degraded failure. For example, a
        // nonzero NK relative with law ID 8 and memory on produces the [MEM & LIMIT] error.
        if (failureLimit && failureMem) {
            GRIFMessageLog.addLogicalError(mess, rotating, pref + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")
                    + " [MEM & LIMIT]");
            res = false;
        }

        // verification for DC coefficient
        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_COEFF_DC), pref + ResPetro
                .getString("DLG_EDIT_TAB_ADDITIONALFAILURES_COEFFDC"));

        // verification for inhibition conditions
        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_FAILURE_IHIB_COND), pref + ResPetro
                .getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_INHIB"));

        // verification for affectation
        res &= OComponentUtils.isWithoutDetach(rotating, mess, opts, getFLProperty(PROP_FAILURE_ASSIGN), pref
                + ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_ASSIGN"));
        res &= OComponentUtils.isWithoutDetach(rotating, mess, opts, getFLProperty(PROP_REPAIR_ASSIGN), pref
                + ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_ASSIGN"));

        // expression for repair condition
        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_REPAIR_COND), pref
                        + ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_COND")
        );
        res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_FAILURE_COST), pref
                        + ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_COST")
        );
        // verification for memory
        if(getBoolProperty(PROP_FAILURE_MEM)) {
            res &= OComponentUtils.isCorrectExpression(rotating, mess, opts, getFLProperty(PROP_MEM_COND), pref + ResPetro
                    .getString("DLG_EDIT_TAB_ADDITIONALFAILURES_MEM_COND"));
        }

        // sans defaillance dynamique, les résultats peuvent devenir incohérents
        if (!isProperty(PROP_FAILURE_DYN)) {
            // This case and the one below are logged as warnings, yet both still make the result
            // false.
            if ( isProperty(PROP_WITH_TEETHING)) {
                GRIFMessageLog.addLogicalWarning(mess, rotating, pref + ResPetro.getString("VERIFY_ADDITIONAL_FAILURE_MISSING_DYN_TEETHING"));
                res = false;
            }
            try {
                // defaillance complete alors que le composant a des defaillances degradees impactant la defaillance complete
                if (!isDegradedFailure(rotating) && rotating.withDF() && rotating.withDFImpactingCF()) {
                    GRIFMessageLog.addLogicalWarning(mess, rotating,
                            pref + ResPetro.getString("VERIFY_ADDITIONAL_FAILURE_MISSING_DYN_DF"));
                    res = false;
                }
            } catch (GrifException e) {
                GRIFMessageLog.addLogicalError(mess, rotating, e.getMessage());
                res = false;
            }
        }

        return res;
    }

    /**
     * Only a degraded failure, one whose NK relative evaluates to a nonzero value, can be a limit;
     * a complete failure returns false without looking at the law. Law IDs 8 and 9 are limits
     * outright, ID 0 is a limit only when its first parameter is zero, and any other ID returns
     * false. Evaluation errors from the NK relative propagate to the caller.
     */
    public boolean getFailureLimit(OLogRotatingMachine rotating) throws GrifException {
        boolean limitFailure = false;
        if (isDegradedFailure(rotating)) {
            int idLawFailure = getLawProperty(PROP_LAW_FAILURE).getID();
            if (idLawFailure == 0) {
                // loi a delai : limite si le delai vaut 0
                Param delay = getLawProperty(PROP_LAW_FAILURE).getParamWithID(0);
                // A named parameter holds text, so it is resolved to a constant through the
                // logical manager. Messages from that attempt are collected in a local list, which
                // the exception carries when no constant can be found.
                if (delay instanceof ParamNamed) {
                    GRIFMessages msg = new GRIFMessages();
                    Double value = OComponentUtils.getCstValueIfPossible(rotating.getDoc().getLogicalManager(),
                            rotating, msg, ((ParamNamed) delay).getBaseText(), "law failure");
                    if (value == null) {
                        throw new GrifException(msg);
                    } else {
                        // NaN is excluded explicitly. Double.compare also separates -0.0 from 0.0,
                        // so only positive zero counts as a limit.
                        if (!Double.isNaN(value.doubleValue()) && Double.compare(value.doubleValue(), 0.0) == 0) {
                            limitFailure = true;
                        }
                    }
                } else if (Double.compare(delay.getDoubleValue(null), 0.0) == 0) {
                    // A plain parameter is read with a null argument and compared the same way, so
                    // -0.0 does not count as zero here either.
                    limitFailure = true;
                }
            } else if (idLawFailure == 8) {
                limitFailure = true;
            } else if( idLawFailure == 9) {
                limitFailure = true;
            }
        }
        return limitFailure;
    }

    /**
     * Evaluates the failure NK relative, then combines it with the machine's NK into a percentage
     * expression. Evaluation errors propagate as GrifException.
     */
    public String getNkFailure(OLogRotatingMachine rotating) throws GrifException {
        double nkRelFailure = getNkRelFailure(rotating);
        return OComponentWithNkRel.getPrctExpression(rotating.getNk(), nkRelFailure);
    }

    /**
     * The cast assumes the document's logical manager is a PetroManager. The formula is evaluated
     * again on every call, so its result follows any change to the values it refers to.
     */
    public double getNkRelFailure(OLogRotatingMachine rotating) throws GrifException {
        PetroManager manager = (PetroManager) rotating.getDoc().getLogicalManager();
        return manager.evaluate(getFLProperty(PROP_NKREL_FAILURE));
    }

    /**
     * Repair counterpart of getNkFailure, built the same way from the repair NK relative.
     */
    public String getNkRep(OLogRotatingMachine rotating) throws GrifException {
        double nkRelRep = getNkRelRep(rotating);
        return OComponentWithNkRel.getPrctExpression(rotating.getNk(), nkRelRep);
    }


    public double getNkRelRep(OLogRotatingMachine rotating) throws GrifException {
        PetroManager manager = (PetroManager) rotating.getDoc().getLogicalManager();
        return manager.evaluate(getFLProperty(PROP_NKREL_REP));
    }

    /**
     * Any nonzero value, including a negative one, counts as degraded; exactly 0.0 means a
     * complete failure.
     */
    public boolean isDegradedFailure(OLogRotatingMachine rotating) throws GrifException {
        double nkRelFailure = getNkRelFailure(rotating);
        boolean degradedFailure = nkRelFailure != 0.0;
        return degradedFailure;
    }

    /**
     * Static variant that works from raw formula text instead of an instance. If evaluation throws
     * a GrifException, nkRelFailure keeps its start value of 1.0, so text that cannot be evaluated
     * is reported as degraded rather than complete.
     */
    public static boolean isDegradedFailure(Document document, String flProperty) {
        double nkRelFailure = 1.0;
        try {
            PetroManager manager = (PetroManager) document.getLogicalManager();
            nkRelFailure = manager.getEvaluateHelper().evaluate(flProperty);
        } catch (GrifException e) {
        }
        boolean degradedFailure = nkRelFailure != 0.0;
        return degradedFailure;
    }


    public String toHTML() {
        // Builds {f0!-!f1!-!...!-!f22}: 23 fields in a fixed order that fromHTML reads back by
        // index, so both methods must change together. Spare comes before team here, unlike in the
        // XML. Flags read through isProperty print as true or false, and the other flags print
        // through their own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(getName());
        sb.append("!-!");
        sb.append(getLawProperty(PROP_LAW_FAILURE).toString());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_NKREL_FAILURE).getFormatedText());
        sb.append("!-!");
        sb.append(getLawProperty(PROP_LAW_REP).toString());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_NKREL_REP).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_SPARE).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_TEAM).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_CCF).getFormatedText());
        sb.append("!-!");
        sb.append(isProperty(PROP_WITH_SIMOPS));
        sb.append("!-!");
        sb.append(isProperty(PROP_WITH_TEETHING));
        sb.append("!-!");
        sb.append(getFLProperty(PROP_REPAIR_PRIO).getFormatedText());
        sb.append("!-!");
        sb.append(getProperty(PROP_FAILURE_MEM).toString());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_COEFF_DC).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_FAILURE_IHIB_COND).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_FAILURE_ASSIGN).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_REPAIR_ASSIGN).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_REPAIR_COND).getFormatedText());
        sb.append("!-!");
        sb.append(getProperty(PROP_FAILURE_DYN).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_REPAIR_DYN).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_SEQGEN).toString());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_MEM_COND).getFormatedText());
        sb.append("!-!");
        sb.append(getFLProperty(PROP_FAILURE_COST).getFormatedText());
        sb.append("!-!");
        sb.append(getProperty(PROP_OCCUR_EVEN_IF_STANDBY_CCF).toString());
        sb.append("}");
        return sb.toString();
    }

    public HTMLExportable fromHTML(String text) throws GrifException {
        try {
            // Drops the first and last characters, which toHTML writes as braces, and splits with
            // limit -1. That limit keeps trailing empty fields, such as a blank last field, so the
            // count still reaches 23.
            String params[] = text.substring(1, text.length() - 1).split("!-!", -1);
            // Must equal the number of fields written by toHTML. Any other count, one more or one
            // fewer, is rejected before any property changes.
            int size = 23;
            if (params == null || params.length != size)
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            // Fields are assigned in index order, so if a later one fails, the earlier ones keep
            // their new values.
            setProperty(PROP_NAME, params[0]);
            setProperty(PROP_LAW_FAILURE, LawManager.getManager("Delay12").parseLaw(params[1]));
            setProperty(PROP_NKREL_FAILURE, new FormatLogicals(params[2]));
            setProperty(PROP_LAW_REP, LawManager.getManager("Delay12").parseLaw(params[3]));
            setProperty(PROP_NKREL_REP, new FormatLogicals(params[4]));
            setProperty(PROP_SPARE, new FormatLogicals(params[5]));
            setProperty(PROP_TEAM, new FormatLogicals(params[6]));
            setProperty(PROP_CCF, new FormatLogicals(params[7]));
            setProperty(PROP_WITH_SIMOPS, new CvtBool(params[8]));
            setProperty(PROP_WITH_TEETHING, new CvtBool(params[9]));
            setProperty(PROP_REPAIR_PRIO, new FormatLogicals(params[10]));
            setProperty(PROP_FAILURE_MEM, new CvtBool(params[11]));
            setProperty(PROP_COEFF_DC, new FormatLogicals(params[12]));
            setProperty(PROP_FAILURE_IHIB_COND, new FormatLogicals(params[13]));
            setProperty(PROP_FAILURE_ASSIGN, new FormatLogicals(params[14]));
            setProperty(PROP_REPAIR_ASSIGN, new FormatLogicals(params[15]));
            setProperty(PROP_REPAIR_COND, new FormatLogicals(params[16]));
            setProperty(PROP_FAILURE_DYN, new CvtBool(params[17]));
            setProperty(PROP_REPAIR_DYN, new CvtBool(params[18]));
            setProperty(PROP_SEQGEN, new CvtBool(params[19]));
            setProperty(PROP_MEM_COND,new FormatLogicals(params[20]));
            setProperty(PROP_FAILURE_COST,new FormatLogicals(params[21]));
            setProperty(PROP_OCCUR_EVEN_IF_STANDBY_CCF,new CvtBool(params[22]));
            return this;
        } catch (Exception e) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }

    public String getUserUnderstandableName() {
        return getName();
    }
}
