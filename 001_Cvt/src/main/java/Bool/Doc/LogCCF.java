/*
 * LogCCF holds a common cause failure group as a logical whose children are failure modes, and
 * stores its state as properties (type, color, lethal and non-lethal laws, factor list,
 * attributes) that the constructor seeds with defaults. isCorrect checks factor ranges and counts,
 * the phi-factor sum, the laws and the impacted events before the group is used. writeExternalXML
 * and readExternalXML persist the group, and printEquation emits it for the computation engine as
 * a transformed law, as a converted shock model or as its own ccf block. The set of members comes
 * from getImpactedEvents, which filterElements narrows further for lambda computation; static
 * helpers combine the lambdas of impacted components by a chosen method.
 */
package Bool.Doc;

import Bool.BoolCCFUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.ArlLawManager;
import Bool.Law.LambdaRetriever;
import Bool.Law.LawCheckerUtils;
import Bool.Law.ParameterMathTypeArl;
import Bool.Res.ResAralia;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtFloat;
import Util.Bean.CvtList;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.xml.sax.SAXParseException;

public class LogCCF extends Logical implements DagVariable, LogSet, WithFailureMode {
    /** id xml */
    public static final String ID_XML = "ccf";

    /**
     * Attribute name printed after the ccf block for BFR groups, with the algorithm name taken
     * from the "Aralia"/"BFRAlgo" option as its value.
     */
    public static final String ATTRIBUT_BFR = "BFR";
    /**
     * XML attribute written only for BETA_FACTOR and BETA_TOTAL groups, holding the evaluated
     * product of beta and the combined lambda of the filtered impacted events; readExternalXML
     * does not read it back.
     */
    public static final String EFFECTIVE_FULL_LAMBDA = "fulllambda";

    /** type property */
    public final static String PROP_TYPE = "Type";
    /** color property */
    public final static String PROP_COLOR= "Color";
    /** Law2 property storing the non-lethal law of the logical. */
    public static final String PROP_LAW2 = "Law2";
    /**
     * Ordered list of Factor objects; the first one is read as beta by getParamBetaString and
     * getParamBeta, so those need at least one factor or get(0) throws.
     */
    public final static String PROP_FACTORS = "Factors";
    /**
     * When true, isNotUseful returns false whatever the other conditions are.
     */
    public static final String PROP_GENERATED = "Generated";
    public final static String PROP_GROUP_TYPE = "GroupType";

    /**
     * A disabled group skips all checks after the base one in isCorrect, stops flag propagation to
     * its impacted events, may be dropped from printing under RemoveUnusedCCF and otherwise is
     * printed with a "Desable" attribute.
     */
    public final static String PROP_DESABLE_CCF = "Desable";
    /**
     * True for groups whose disable property is not set, so it can filter enabled groups out of a
     * stream.
     */
    public static final Predicate<LogCCF> __enableCondition = log -> !log.isBoolProperty(PROP_DESABLE_CCF);

    /** Undefined name for AutoName computation */
    public static final String BASE_NAME = "CCF";

    /** Constructor. */
    public LogCCF() {
        // Every instance starts with a non-null factor list and Atts map, which getFactors,
        // addFactor and writeContentXML cast and use without null checks; the type defaults to
        // BETA_TOTAL.
        setProperty("AutoName", new CvtBool(true));
        setProperty("Logicals", new FormatLogicals(""));
        setProperty(PROP_TYPE, CCFType.BETA_TOTAL);
        setProperty(PROP_COLOR, new CvtColor(Color.YELLOW));
        setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
        setProperty(PROP_FACTORS, new ArrayList<>());
        setProperty("Atts", new AssocValues());
    }

    @Override
    public Logical clone() {
        // The new instance first receives the constructor defaults, then copy replaces them with
        // this object's state.
        LogCCF clone = new LogCCF();
        clone.copy(this);
        return clone;
    }

    public List<Factor> getFactors() {
        // addFactor appends to the list returned here, so callers share the stored factor list.
        return this.getLstProperty(PROP_FACTORS, Factor.class);
    }

    public CCFType getCCFType() {
        return (CCFType) this.getProperty(PROP_TYPE);
    }

    public CCFGroupTypes getCCFGroupTypes() {
        // May return null, since readExternalXML reads the group type with a null default.
        return (CCFGroupTypes)this.getProperty(PROP_GROUP_TYPE);
    }

    @Override
    public Object setProperty(String key, Object value) {
        return super.setProperty(key, value);
    }

    @Override
    public int getDataType() {
        return DataTypes.CCF;
    }

    @Override
    public String getBaseName() {
        return BASE_NAME;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // The Logicals expression, the lethal law (when present) and each factor are handed to the
        // compiler in that order; Law2 is not passed.
        super.compilFormat(lfc);
        lfc.action(getFLProperty("Logicals"));
        Law law = (Law) getProperty("Law");
        if (law != null) {
            law.compilFormat(lfc);
        }
        List factors = this.getLstProperty(PROP_FACTORS);
        CvtList.compilFormat(factors, lfc);
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        // A disabled group reports only the base check.
        if(this.isBoolProperty(PROP_DESABLE_CCF)) return isCorrect;

        // The check is placed left of "&&" so it runs, and logs its messages, even when isCorrect
        // is already false; the same pattern is used below so every problem is reported in one
        // pass.
        isCorrect = LogSetUtils.isCorrect(mess, opts, this, "Logicals") && isCorrect;
        EvaluateHelper evaluator = this.getDoc().getLogicalManager().getEvaluateHelper();
        double sum  = 0.;
        try {
            for (Factor factor : this.getFactors()) {
                if (!factor.isCorrect(mess, opts, this))
                    isCorrect = false;
                // Each factor is evaluated even when its own check failed; an evaluation error
                // jumps to the catch and skips the remaining factors.
                double factorValue =evaluator.evaluate(factor.getExpression());
                sum +=factorValue;
                CCFType type = (CCFType) this.getProperty(PROP_TYPE);
                // Shock models accept values in [0, 1], every other type in (0, 1]; for example 0
                // passes for SHOCK_MODEL but fails for BETA_TOTAL, and 1.2 fails for all types.
                if (((type == CCFType.SHOCK_MODEL) && (factorValue < 0.)) || //Negative factor value case
                            (((type != CCFType.SHOCK_MODEL)) && (factorValue <= 0.)) || //Zero factor value case
                                    (factorValue > 1.)){ // higher than one factor value case
                    GRIFMessageLog.addLogicalError(mess, this,
                        ResCvt.msgFormat("VERIFY_CCF_FACTORS_0_1",
                            factor.getExpression().getFormatedText()));
                    isCorrect = false;
                }
            }
        } catch (GrifException e) {
            GRIFMessageLog.addLogicalError(mess, this, e);
            isCorrect = false;
        }

        CCFType type = (CCFType) this.getProperty(PROP_TYPE);
        // The sum is compared to 1 within the rounding error of adding the factors, so factors
        // such as 0.1, 0.2 and 0.7 are accepted.
        if((type == CCFType.PHI_FACTOR) && (Math.abs(sum - 1.) > this.getFactors().size() * Math.ulp(1.))) {
            GRIFMessageLog.addLogicalError(mess, this,
                ResCvt.msgFormat("VERIFY_CCF_PHI_SUM", sum));
            isCorrect = false;
        }

        // Types with a lethal law need a Law property that passes its own check; a missing law
        // gets its own error message.
        if (type.hasLethalLaw()) {
            Law law = (Law) this.getProperty("Law");
            if (law == null) {
                GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
                isCorrect = false;
            } else if (!law.isCorrect(this, mess, "", opts)) {
                isCorrect = false;
            }
        }

        // getImpactedEvents excludes forced events and events that do not allow CCF, so those
        // never count toward the two-member minimum.
        List<FailureMode> logs = this.getImpactedEvents();
        // CCF impacted element correctness
        if(logs == null || logs.size() < 2) {
            // Fewer than two members is logged as a warning yet still makes the group incorrect.
            GRIFMessageLog.addLogicalWarning(mess, this, ResAralia.getString("VERIFY_CCF_MORE_THAN_ONE_ELEMENT"));
            isCorrect = false;
        } else {
            // A valid member has a law without a lambda parameter or with a lambda that evaluates
            // to non-zero; at least two are required.
            List<FailureMode> withValidFailureMode = logs.stream()
            .filter(log -> this.isAValidFailureMode(log))
            .collect(Collectors.toList());
            if (withValidFailureMode.size() < 2) {
                    GRIFMessageLog.addLogicalError(mess, this, ResAralia.getString("VERIFY_CCF_MORE_THAN_ONE_VALID_ELEMENT"));
                    isCorrect = false;
            }
        }
        // Each invalid member gets its own warning and makes the group incorrect, including
        // members already counted in the check above.
        List<FailureMode> notValidFailureModes = logs.stream()
            .filter(log->!this.isAValidFailureMode(log))
            .collect(Collectors.toList());
        for (FailureMode fm : notValidFailureModes) {
            GRIFMessageLog.addLogicalWarning(mess, this,
            ResCvt.msgFormat("VERIFY_CCF_NOT_VALID_ELEMENT_WARNING_MF", fm.getProperty("Name")));
            isCorrect = false;
        }

        //Number of CCF factors
        int nbFactors = this.getFactors().size();
        // The expected factor count comes from the type and the number of impacted events, invalid
        // ones included.
        int expected = type.getExpectedNbOfFactors(logs.size());
        if (nbFactors != expected) {
            GRIFMessageLog.addLogicalError(mess, this,
                                        ResCvt.msgFormat("VERIFY_CCF_FACTORS_COUNT", nbFactors, expected));
            isCorrect = false;
        }

        // Law compatibility is checked only for BETA_TOTAL, while the uncertainty check runs for
        // every type.
        if (type == CCFType.BETA_TOTAL)
            isCorrect = verifyBetaTotalLawCompatibility(mess, logs) && isCorrect;
        isCorrect = verifyUncertainties(mess, logs) && isCorrect;

        return isCorrect;
    }

    /**
     * Warns once per parameter when an impacted event's lambda or probability parameter contains a
     * macro uncertainty according to UncertaintyChecker; events without a law are skipped and a
     * null list counts as correct.
     */
    private boolean verifyUncertainties(GRIFMessages mess, List<FailureMode> impactedLogs) {
        boolean isCorrect = true;
        if(impactedLogs == null) return true;
        for (FailureMode fm : impactedLogs) {
            Law compLaw = fm.getLaw();
            if (compLaw == null) continue;
            Param lambda = compLaw.getParamWithID(ParameterMathTypeArl.LAMBDA);
            if (lambda != null) {
                if (UncertaintyChecker.CHECKER.containdMacroUncert(lambda)) {
                    GRIFMessageLog.addLogicalWarning(mess, this, ResCvt.msgFormat(
                        "VERIFY_CCF_LAW_INCOMPATIBLE_UNCERTAINTY_MF", lambda, ((Logical)fm).getUserUnderstandableName()));
                    isCorrect = false;
                }
            }
            Param proba = compLaw.getParamWithID(ParameterMathTypeArl.PROBA);
            if (proba != null) {
                if (UncertaintyChecker.CHECKER.containdMacroUncert(proba)) {
                    GRIFMessageLog.addLogicalWarning(mess, this, ResCvt.msgFormat(
                        "VERIFY_CCF_LAW_INCOMPATIBLE_UNCERTAINTY_MF", proba, ((Logical)fm).getUserUnderstandableName()));
                    isCorrect = false;
                }
            }
        }
        return isCorrect;
    }

    /**
     * The first impacted event's law ID becomes the reference and every later law must be
     * compatible with it according to BoolCCFUtils; a null law or an incompatible ID stops the
     * scan. One error then lists every impacted event with its law export name, or "null", and no
     * parameter check follows. With an empty list the reference stays -1 and the method returns
     * true.
     */
    private boolean verifyBetaTotalLawCompatibility(GRIFMessages mess, List<FailureMode> impactedLogs) {
        boolean isCorrect = true;
        //Check all BETA_TOTAL law compatibility
        int idLaw = -1;
        boolean lawCompatibles = true;
        // Verify that all laws of impacted fms are compatible with the first one
        for (FailureMode fm : impactedLogs) {
            Law compLaw = fm.getLaw();
            if (compLaw == null) {
                lawCompatibles = false;
                break;
            }
            // The first law found sets the reference ID that the remaining laws are compared with.
            if (idLaw < 0) {
                idLaw = compLaw.getID();
                continue;
            }
            if(!BoolCCFUtils.isCompatible(idLaw, compLaw.getID())) { //Beta total method only on compatible laws
                lawCompatibles = false;
                break;
            }
        }

        //Some laws are not compatible for BETA total method
        if(!lawCompatibles) {
            StringBuilder msg = new StringBuilder();
            msg.append(ResAralia.getString("VERIFY_CCF_LAW_INCOMPATIBLE"));
            msg.append("\n");
            for (FailureMode fm : impactedLogs) {
                msg.append(fm.getVariableName()).append(" -> ");
                Law law = fm.getLaw();
                if (law == null) {
                    msg.append("null");
                } else {
                    msg.append(law.getManager().getLawExport(law.getID()));
                }
                msg.append("\n");
            }
            GRIFMessageLog.addLogicalError(mess, this, msg);
            return false;
        }

        // Verify that all laws of impacted fm have the same parameters
        if(idLaw == ArlLawManager.IDLAW_GLM) {
            isCorrect = LawCheckerUtils.containSameParameter(this, ArlLawManager.IDPARAM_GLM_MU, mess) && isCorrect;
            isCorrect = LawCheckerUtils.containSameParameter(this, ArlLawManager.IDPARAM_GLM_GAMMA, mess) && isCorrect;
        } else if(idLaw == ArlLawManager.IDLAW_GLMA) {
             isCorrect = LawCheckerUtils.containSameParameter(this, ArlLawManager.IDPARAM_GLMA_MU, mess) && isCorrect;
        }
        return isCorrect;
    }

    /**
     * @return the xml key using to identify this logical type in xml file.
     */
    public String getXMLKey() {
        // Used for both the opening and closing tag in writeExternalXML, so overriding it renames
        // both.
        return ID_XML;
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Attributes must be written before the ">" that closes the opening tag, and the content
        // is indented one level between the two tags.
        out.write("<");
        out.write(this.getXMLKey());
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);
        writeContentXML(out);
        out.write("\n");
        out.addIndent(-1);
        out.write("</");
        out.write(this.getXMLKey());
        out.write(">\n");
    }

    /**
     * Writes the Logicals set, the lethal law only when the type has one, Law2 only when the type
     * has a non-lethal law, each factor, and then the Atts map one extra indent deep.
     */
    public void writeContentXML(IndentWriter out) throws IOException {
        LogSetUtils.writeContentXML(out, this, "Logicals");
        if (getCCFType().hasLethalLaw()) {
            LogXMLUtils.writeLawProperty(out, "Law", this.getLawProperty("Law"));
        }
        if (getCCFType().hasNonLethalLaw()) {
            LogXMLUtils.writeLawProperty(out, "Law2", this.getLawProperty("Law2"));
        }
        writeLstRessource(out, PROP_FACTORS, Factor.class, (e) -> {
            e.writeExternalXML(out);
        });

        out.addIndent(1);
        AssocValues attsvals = ((AssocValues)getProperty("Atts"));
        attsvals.writeExternalXML(out, "Atts");
        out.addIndent(-1);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // The disable flag is written with False as its default value.
        writePropertyXML(out, PROP_DESABLE_CCF, CvtBool.False);
        writeEnumPropertyXML(out, PROP_TYPE);
        writeColorPropertyXML(out, PROP_COLOR);

        CCFType ccfType = getCCFType();
        // The full lambda is built as the text "beta*combinedLambda" and evaluated: for example,
        // if beta evaluates to 0.05 and the combined lambda to 2e-6, the attribute gets 1e-7. Any
        // exception is only logged, and the attribute is then left out.
        if (ccfType == CCFType.BETA_FACTOR || ccfType == CCFType.BETA_TOTAL) {
            try {
                EvaluateHelper evaluator = this.getDoc().getLogicalManager().getEvaluateHelper();

                // compute the full lambda for the computation core.
                StringBuilder sb = new StringBuilder();
                sb.append(this.getParamBetaString(evaluator));
                sb.append("*");
                sb.append(CCFUtils.getLambda(
                    this.toTransformedLawList(this.filterElements(getImpactedEvents()), evaluator),
                    getDoc().getDocOptions(),
                    ParameterMathTypeArl.LAMBDA
                    ));
                double lambdaTotal = evaluator.evaluate(sb.toString());
                XMLUtils.writePropertyXML(out, EFFECTIVE_FULL_LAMBDA, new CvtFloat(0.), lambdaTotal);
            } catch (Exception e) {
                Loggeur.log(e);
            }
        }

        // Generated and group type are written last, with False and null as their defaults,
        // matching the defaults used by readExternalXML.
        writePropertyXML(out, PROP_GENERATED, CvtBool.False);
        writeEnumPropertyXML(out, PROP_GROUP_TYPE, null);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Reads back the attributes written by writeAttributXML, using the same defaults: not
        // disabled, yellow color, not generated and no group type.
        super.readExternalXML(attMap, helper);
        readBoolPropertyXML(attMap, helper, PROP_DESABLE_CCF, false);
        readEnumPropertyXML(attMap, helper, PROP_TYPE, CCFType.class);
        readColorPropertyXML(attMap, helper, PROP_COLOR, new CvtColor(Color.YELLOW));
        readBoolPropertyXML(attMap, helper, PROP_GENERATED, false);
        readEnumPropertyXML(attMap, helper, PROP_GROUP_TYPE, CCFGroupTypes.class, null);
    }

    /**
     * Chooses one of three outputs: a transformed law written to lawsAndParamsWriter, a converted
     * shock model, or this group's own ccf block, both of the latter written to formulaWriter.
     */
    public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator,
                              boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException {
        // Only BETA_TOTAL groups with the "Bool"/"EvtCCFTransform" option set take the
        // transformed-law path; every other case writes to formulaWriter.
        if (getCCFType() == CCFType.BETA_TOTAL && opts.isProperty("Bool", "EvtCCFTransform"))
            printEquationWithTransformation(lawsAndParamsWriter,evaluator, evaluate,engine, opts);
        else if (getCCFType().isAConvertibleCCF()) {

            // Convertible types are rewritten as a classic shock model, and the converted object
            // is printed in place of this one; when the conversion fails (error logged) nothing is
            // printed.
            LogCCF convertedCCF = CCFUtils.convertIntoClassicShockModel(this, evaluator, opts);

            if (convertedCCF != null)
                convertedCCF.printCCFDefinition(formulaWriter, evaluator, opts);
        } else {
            this.printCCFDefinition(formulaWriter, evaluator, opts);
        }
    }

    /**
     * Members are the impacted events that can be DAG leaves and carry flag 4L; the block lists
     * them, the model with its factors and the law lines, then the optional BFR and disable
     * attributes.
     */
    private void printCCFDefinition(Appendable formulaWriter, EvaluateHelper evaluator, OptionsToolsInterface opts) throws IOException {
            List<FailureMode> events = this.getImpactedEvents();
            List<Logical> members = new ArrayList<>();
            for (FailureMode evt : events) {
                if (evt.canBeLeafInDag()) {
                    if (((Logical)evt).matchFlag(4L)) {
                        members.add((Logical)evt);
                    }
                }
            }
            // Under the "Bool"/"RemoveUnusedCCF" option a group with no members or a disabled
            // group prints nothing at all, not even its attributes.
            if (opts.isProperty("Bool", "RemoveUnusedCCF") && (members.isEmpty() || isBoolProperty(PROP_DESABLE_CCF))) return;

            String varNAme = this.getVariableName();
            formulaWriter.append("ccf ").append(varNAme).append(" {");
            formulaWriter.append(BooleanManagerUtils.__CR);
            formulaWriter.append(" members ");
            // Members are comma-separated without spaces, for example " members A,B"; an empty set
            // is printed as "{}".
            if (!members.isEmpty()) {
                int nbImpacted = members.size();
                for (int i = 0; i < nbImpacted; ++i) {
                    formulaWriter.append(((DagVariable) members.get(i)).getVariableName());
                    if (i < nbImpacted - 1)
                        formulaWriter.append(",");
                }
            } else {
                formulaWriter.append("{}");
            }
            formulaWriter.append(BooleanManagerUtils.__CR);
            formulaWriter.append(" model ");
            // The model keyword comes from the type's Albi type ID, followed by each factor's DAG
            // form separated by ", ".
            formulaWriter.append(this.getCCFType().getAlbiType().getID());
            formulaWriter.append("( ");
            for (Iterator<Factor> iFactors = this.getFactors().iterator(); iFactors.hasNext();) {
                Factor factor = iFactors.next();
                factor.printDag(formulaWriter);
                if (iFactors.hasNext()) {
                    formulaWriter.append(", ");
                }
            }
            formulaWriter.append(")");
            formulaWriter.append(BooleanManagerUtils.__CR);
            CCFType type = (CCFType) this.getProperty(PROP_TYPE);
            // A type without a lethal law still gets a fixed "exponential 0.1" law line; a lethal
            // type with no stored Law falls back to a constant 0.1 law from the Aralia manager.
            if (!type.hasLethalLaw()) {
                formulaWriter.append(" law exponential 0.1");
            } else {
                ArlLawManager lawmng = (ArlLawManager) LawManager.getManager("Aralia");
                Law lethalLaw = (Law) this.getProperty("Law");
                if (lethalLaw == null) {
                    lethalLaw = lawmng.createCstLaw(0.1);
                }
                // When a non-lethal law follows, the first law is labelled "lethal" so the engine
                // can tell the two apart.
                if (type.hasNonLethalLaw()) {
                    formulaWriter.append(" law lethal ");
                } else {
                    formulaWriter.append(" law ");
                }

                StringBuilder ccfLaw = new StringBuilder();
                lethalLaw.writeForEngine(ccfLaw, evaluator, false, ComputeManager.getEngine("arnica"), opts); // Still directly in arnica
                formulaWriter.append(ccfLaw.toString());

                if (type.hasNonLethalLaw()) {
                    formulaWriter.append(BooleanManagerUtils.__CR);
                    formulaWriter.append(" law nonlethal ");

                    // Law2 is written on its own line after the lethal law, through the arnica
                    // engine like the lethal law.
                    Law law2 = (Law) this.getProperty("Law2");
                    StringBuilder ccfLaw2 = new StringBuilder();
                    law2.writeForEngine(ccfLaw2, evaluator, false, ComputeManager.getEngine("arnica"), opts); // Still directly in arnica
                    formulaWriter.append(ccfLaw2.toString());
                }
            }
            formulaWriter.append(BooleanManagerUtils.__CR);
            formulaWriter.append("};");
            formulaWriter.append(BooleanManagerUtils.__CR);
        // These attributes are printed after the "};" that closes the block and reference it by
        // variable name.
        if (type == CCFType.BFR) {
            BooleanManagerUtils.printAttribut(formulaWriter, varNAme, ATTRIBUT_BFR, ((BFRCCFType)opts.getProperty("Aralia", "BFRAlgo")).name());
        }
        if (this.isBoolProperty(PROP_DESABLE_CCF)) {
            BooleanManagerUtils.printAttribut(formulaWriter, varNAme, PROP_DESABLE_CCF, "true");
        }
        formulaWriter.append(BooleanManagerUtils.__CR);
    }

    /**
     * Prints the group as a single law from CCFUtils.createLawOfCCF under its variable name; when
     * no law can be built nothing is written.
     */
    private void printEquationWithTransformation(Appendable out, EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException {
        // compute and write law
        Law ccfLaw = CCFUtils.createLawOfCCF(this, evaluator, opts,false);
        if (ccfLaw == null) return;

        BooleanManagerUtils.printLaw(ccfLaw, this.getVariableName(), out, evaluator,evaluate, engine, opts);
    }




    /**
     * Keeps, in their original order, the events whose Behavior is null or DEFAULT (checked only
     * for WithLawBehavior events) and whose lambda is valid.
     */
    private List<FailureMode> filterElements(List<FailureMode> logs) {
        List<FailureMode> failures = new ArrayList<>();
        for (FailureMode logical : logs) {
            if (logical instanceof WithLawBehavior) {
                ComputeBehavior computeBehavior = (ComputeBehavior) logical.getProperty("Behavior");
                if (computeBehavior !=null && computeBehavior!= ComputeBehavior.DEFAULT) continue;
            }

            if (!isAValidFailureMode(logical)) continue;
            failures.add(logical);
        }
        return failures;
    }

    /**
     * Valid when the law has no lambda parameter or the lambda evaluates to non-zero; for example
     * a lambda of 0 makes the event invalid.
     */
    private final boolean isAValidFailureMode(FailureMode log) {
        EvaluateHelper helper = this.getDoc().getLogicalManager().getEvaluateHelper();
        Law law = log.getLaw();
        Param lambda = ArlLawManager.getLambda(law);
        return lambda == null || lambda.getDoubleValue(helper) != 0.;
    }



    /**
     * Returns one law per failure mode in the same order, replacing each transformable law with
     * the transformed one built by the Aralia law manager.
     */
    private List<Law> toTransformedLawList(List<FailureMode> failureMode, EvaluateHelper evaluator) {
        List<Law> laws = new ArrayList<>();
        LawManager lawManager = ArlLawManager.getInstance();
        for (FailureMode logical : failureMode) {
            Law law = logical.getLaw();
            if (lawManager.isTransformableLaw(law.getID())) {
                laws.add(lawManager.createTransformedLaw(law, evaluator));
            } else {
                laws.add(law);
            }
        }
        return laws;
    }


    /**
     * Evaluates the first factor to a number text when an evaluator is given; on an evaluation
     * error it shows the error and falls back to the factor's formatted text in parentheses, as it
     * does when the evaluator is null.
     */
    public String getParamBetaString(EvaluateHelper evaluator) {
        assert getCCFType() == CCFType.BETA_TOTAL || getCCFType() == CCFType.BETA_FACTOR;
        FormatLogicals betaExpr = this.getFactors().get(0).getExpression();
        if (evaluator != null) {
            try {
                double val = evaluator.evaluate(betaExpr);
                return String.valueOf(val);
            } catch (GrifException e) {
                GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), e);
            }
        }
        return AlbiziaEngineManager.parenthesis(betaExpr.getFormatedText());
    }

    /**
     * Returns NaN when evaluating the first factor fails, after showing the error.
     */
    public double getParamBeta(EvaluateHelper evaluator) {
        double val = Double.NaN;
        try {
            val = evaluator.evaluate(this.getFactors().get(0).getExpression());
        } catch (GrifException e) {
            GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), e);
        }
        return val;
    }

    public Law  getParamLaw() {
        return (Law) this.getProperty("Law");
    }

    /**
     * Null when no lethal law is stored; otherwise the Aralia manager's export name for the law's
     * ID.
     */
    public String getParamLawExportName() {
        Law law = getParamLaw();
        if (law == null) return null;
        ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
        return lawMng.getLawExport(law.getID());
    }
    /**
     * Wraps the level and expression in a Factor and appends it to the stored factor list.
     */
    public void addFactor(int level, FormatLogicals fl) {
        addFactor(new Factor(level, fl));
    }
    public void addFactor(Factor f) {
        this.getFactors().add(f);
    }

    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
        return false;
    }

    @Override
    public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
        changeFlag(flag, incr);
        // nothing more, because we have no child in Albi as a CCF.
    }

    @Override
    public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
        if (parentOnly) {
        } else if (changeFlag(flag, incr)) {
        } else {
            return;
        }

        // also flag the impacted events
        if (!this.getBoolProperty(PROP_DESABLE_CCF)) {
            // only parent is impacted flaged ie if CCF is enable
            List<FailureMode> impactedEvts = getImpactedEvents();
            for (FailureMode logical : impactedEvts) {
                logical.flagDAGParent(flag, incr, false);
            }
        }
    }

    @NonNull
    final public List<FailureMode> getImpactedEvents() {
        List<FailureMode> events = this.getLogChildren(FailureMode.class);
        List<FailureMode> members = new ArrayList<>();
        for (FailureMode failureMode : events) {
            if (failureMode instanceof WithLawBehavior && ((WithLawBehavior)failureMode).isForced()) {
                continue;
            }
            if (!failureMode.isCCFAllowed()) {
                //CCF can't be computed for fms with this flag.
                continue;
            }
            members.add(failureMode);
        }
        return members;
    }

    /**
     * Gives the laws the computation uses: impacted events narrowed by filterElements, with
     * transformable laws replaced by their transformed form.
     */
    final public List<Law> getImpactedEventsLaws(EvaluateHelper evaluator) {
        return toTransformedLawList(
                this.filterElements(getImpactedEvents()),    //What are the elements that ccf takes into account for the computation?
                        evaluator
        );
    }

    @Override
    public boolean isNotUseful() {
        return super.isNotUseful() && this.isEmpty() && !(isBoolProperty(PROP_GENERATED));
    }

    /**
     * False when there is no document or the type is a shock type; true when any factor evaluates
     * to exactly 0 or an evaluation fails, so an unevaluable factor counts as null.
     */
    public boolean withNullFactors() {
        if (this.getDoc() == null) return false;
        CCFType type = (CCFType) this.getProperty(PROP_TYPE);
        if (type.isShockCCF()) return false;
        try {
            EvaluateHelper helper = this.getDoc().getLogicalManager().getEvaluateHelper();
            for (Factor factor : this.getFactors()) {
                if(helper.evaluate(factor.getExpression()) == 0.) return true;
            }
        } catch (GrifException err) {
            return true;
        }
        return false;
    }

    /**
     * Asks the retriever for each component's lambda in iteration order, then combines the values
     * with computeDoubleLambdaOfCCF.
     */
    public static double computeLambdaOfCCF(LambdaComputationMethod method, Collection<? extends Logical> compsImpacted, LambdaRetriever retriever) {
        Collection<Double> lambdas = new ArrayList<>();
        for (Logical logical : compsImpacted) {
            lambdas.add(retriever.getLambda(logical));
        }
        return computeDoubleLambdaOfCCF(method, lambdas);
    }

    /**
     * Picks the CvtMath function for the method; any method value not listed gives NaN.
     */
    public static double computeDoubleLambdaOfCCF(LambdaComputationMethod method, Collection<Double> lambdasImpacted) {
        switch (method) {
                    case MIN:
                        return CvtMath.min(lambdasImpacted);
                    case MAX:
                        return CvtMath.max(lambdasImpacted);
                    case AVG:
                        return CvtMath.avg(lambdasImpacted);
                    case AVGGEOM:
                        return CvtMath.avgGeom(lambdasImpacted);
                    case AVGQUAD:
                        return CvtMath.avgQuadra(lambdasImpacted);
                    default:
                        return Double.NaN;
        }
    }

    /**
     * Text counterpart of computeDoubleLambdaOfCCF, giving CvtMath's expression for the chosen
     * method; any method value not listed gives the text of NaN.
     */
    public static String computeLambdaOfCCF(LambdaComputationMethod method, Collection<String> lambdasImpacted) {
        switch (method) {
                    case MIN:
                        return CvtMath.minFctString(lambdasImpacted);
                    case MAX:
                        return CvtMath.maxFctString(lambdasImpacted);
                    case AVG:
                        return CvtMath.avgFctString(lambdasImpacted);
                    case AVGGEOM:
                        return CvtMath.avgGeomFctString(lambdasImpacted);
                    case AVGQUAD:
                        return CvtMath.avgQuadraFctString(lambdasImpacted);
                    default:
                        return String.valueOf(Double.NaN);
        }
    }

    @Override
    public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
        assert false;
        return Double.NaN;
    }
}
