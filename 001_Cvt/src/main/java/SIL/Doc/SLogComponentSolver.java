/*
 * Models a solver component whose failure behaviour is set per SolverFailureType, either as
 * constant PFD/PFH expressions or as a specific law, and turns those settings into failure rates
 * and a fault-tree transfer formula. The constructor seeds defaults for every failure type, and
 * compilFormat, the XML writer and reader, and getPropertiesForModel each loop over the same enum,
 * so a property added for one failure type must be handled in all of them. The "LawType" property
 * picks the computation path: test-unit types go to the parent class, CST builds a rate from PFH
 * and PFD, and LAW_SPEC reads the lambda parameter of the type's law. The rate-derived figures
 * (total lambda, dangerous failure fraction, DCd, DCs) evaluate the per-type lambda expressions,
 * log any GrifException and return null.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureModeType;
import Bool.Law.ParameterMathTypeArl;

import Computation.EngineManager;

import Cvt.Cmd.Command;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.Xml.LogXMLUtils;

import SIL.Cmd.SCmdLogModifierInstrumentParameterSolver;
import SIL.Import.SolverTypeBeforeGRIF2016;
import SIL.Res.ToolSolverIcon;
import SIL.SolverType;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * getParent casts the stored parent to SChanel, so this component must only be attached under a
 * channel.
 */
public class SLogComponentSolver extends SLogComponentActuSensor {

    //----------------------------- Attributs statiques -----------------------------------------//
    /** Ancien identifiant de la loi de défaillance en mode sûr. */
    @Deprecated
    public static final String PROPERTY_LAW_NUM_SAFE = "SafeModeLaw";
    /** Identifiant de la propriété "PFD du solver". */
    public static final String PROPERTY_PFD_SOLVER_DU = "SolverPFD";
    /** Identifiant de la propriété "PFH du solver". */
    public static final String PROPERTY_PFH_SOLVER_DU = "SolverPFH";
    /** Identifiant de la propriété "PFD de l'instrument SD" (défaut sans risque). */
    public static final String PROPERTY_PFD_SOLVER_SD = "SolverPFDSafe";
    /** Identifiant de la propriété "PFH de l'instrument SD" (défaut sans risque). */
    public static final String PROPERTY_PFH_SOLVER_SD = "SolverPFHSafe";

    //-------------------- Attributs ------------------------------------------------------//
    /** Identifiant de la propriété "Loi de défaillance" pour les défauts sans risque. */
    public static final String PROP_LAW_SD = "LawSafe";

    //-------------------- Constructeurs ------------------------------------------------------//
    /**
     * Crée un nouvel objet avec un code composant par défaut.
     */
    public SLogComponentSolver() {

        // Delegates with a null code so all default property seeding lives in the one-argument
        // constructor.
        this(null);
    }

    /**
     * Crée un nouvel objet avec le code composant spécifié.
     * 
     * @param code Code composant
     */
    public SLogComponentSolver(SComponentCode code) {

        super(code);

        // -------------------------------- Propriétés ----------------------------------------//
        // Type d'instrument
        setProperty("TypeInstru", SolverType.S_PLC);
        // LawType
        setProperty("LawType", LawType.CST);
        // ParamsMode
        setProperty("ParamsMode", ParamsMode.DEVELOPED);

        // Disableable failure types start with PFD and PFH at zero and both enable flags off, so
        // they add nothing until switched on. Every other type starts with PFD 0.0005 and PFH
        // 0.00000005. Each type also gets a law from the "Aralia" manager.
        for (SolverFailureType type : SolverFailureType.values()) {

            if (type.allowDisable) {
                setProperty(type.getPFDKeyProp(), new FormatLogicals("0"));
                setProperty(type.getPFHKeyProp(), new FormatLogicals("0"));
                setProperty(type.getEnableSimpleKeyProp(), new CvtBool(false));
                setProperty(type.getEnableSpecKeyProp(), new CvtBool(false));

            } else {
                setProperty(type.getPFDKeyProp(), new FormatLogicals("0.0005"));
                setProperty(type.getPFHKeyProp(), new FormatLogicals("0.00000005"));
            }

            // loi
            setProperty(type.getLawKeyProp(), LawManager.getManager("Aralia").createLaw(-1));
        }

        // Unité de temps des durées de réparation
        setProperty("MTTRUnit", TimeUnit.HOUR);

        // Worked split of the default rate: lambda 5e-8 with dff 0.5, DCd 0 and DCs 1 gives
        // LambdaDD 0, LambdaDU 2.5e-8, LambdaSD 2.5e-8 and LambdaSU 0, and the four always add
        // back up to lambda.
        double lambda = getDefaultLambdaValue();
        double dff = 0.5;
        double DCd = 0.0;
        double DCs = 1.0;
        // LambdaDD
        setProperty("LambdaDD", new FormatLogicals(_DIGITS_FORMATTER
                .format(lambda * (dff * DCd))));
        // LambdaDU
        setProperty("LambdaDU", new FormatLogicals(_DIGITS_FORMATTER
                .format(lambda * (dff * (1.0 - DCd)))));
        // LambdaSD
        setProperty("LambdaSD", new FormatLogicals(_DIGITS_FORMATTER
                .format(lambda * ((1.0 - dff) * DCs))));
        // LambdaSU
        setProperty("LambdaSU", new FormatLogicals(_DIGITS_FORMATTER
                .format(lambda * ((1.0 - dff) * (1.0 - DCs)))));

    }

    @Override
    protected Set<String> getImpactableLambdaProps() {
        return SCmdLogModifierInstrumentParameterSolver.LAMBDA_PROPS;
    }

    @Override
    public Command getCmdImpactedLambdaPropUpdate() {
        return new SCmdLogModifierInstrumentParameterSolver(getDoc(), this,
                "PROP_NON_PROP", null);
    }

    @Override
    /** Retourne la valeur par défaut du Lambda. */
    protected double getDefaultLambdaValue() {

        // Called from the constructor to seed the four Lambda properties, so a subclass override
        // already changes those defaults.
        return 5e-8;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {

        // Every per-type PFD and PFH property is cast to FormatLogicals and every law property to
        // Law. If a property holds another type, this throws ClassCastException.
        super.compilFormat(lfc);

        for (SolverFailureType type : SolverFailureType.values()) {

            lfc.action((FormatLogicals) getProperty(type.getPFDKeyProp()));
            lfc.action((FormatLogicals) getProperty(type.getPFHKeyProp()));
            ((Law) getProperty(type.getLawKeyProp())).compilFormat(lfc);
        }

    }

    //-------------------------------- Méthodes abstraites implémentées ---------------------------
    @Override
    public SLogComponentSolver clone() {

        // A fresh instance built from the same component code, with copy bringing over this
        // object's state.
        SLogComponentSolver clone = new SLogComponentSolver(getCompCode());
        clone.copy(this);

        return clone;
    }

    //-------------------------------- Méthodes -----------------------------------------//

    @Override
    public SChanel getParent() {

        // Le parent est une voie.
        return (SChanel) _parent;
    }

    @Override
    public Object setProperty(String key, Object value) {

        return super.setProperty(key, value);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // Only disableable types have enable flags, and they are written as attributes.
        // readExternalXML reads the same two keys back and defaults them to false.
        for (SolverFailureType type : SolverFailureType.values()) {
            if (type.allowDisable) {
                writePropertyXML(out, type.getEnableSimpleKeyProp());
                writePropertyXML(out, type.getEnableSpecKeyProp());
            }
        }
    }

    @Override
    protected void writeContentXML(IndentWriter out) throws IOException {

        super.writeContentXML(out);

        for (SolverFailureType type : SolverFailureType.values()) {

            // For DU the second argument is "5E-4" for PFD and "5E-8" for PFH, and for every other
            // type it is "0".
            writeFLRessource(out, type.getPFDKeyProp(), type
                    .equals(SolverFailureType.DU) ? "5E-4" : "0");
            writeFLRessource(out, type.getPFHKeyProp(), type
                    .equals(SolverFailureType.DU) ? "5E-8" : "0");

            LogXMLUtils.writeLawProperty(out, type.getLawKeyProp(), getLawProperty(type
                    .getLawKeyProp()));
        }

    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {

        // Super
        super.readExternalXML(attMap, helper);

        // The base DTD version picks how older files stored the instrument type and the law type.
        int version = helper.getBaseDtdVersion();

        // Files before version 12 stored the instrument type with the older enum, so it is read as
        // that enum and then converted to the current SolverType.
        if (version < 12) {
            readEnumPropertyXML(attMap, helper, "TypeInstru",
                    SolverTypeBeforeGRIF2016.class);
            SolverTypeBeforeGRIF2016 old = (SolverTypeBeforeGRIF2016) getProperty("TypeInstru");
            setProperty("TypeInstru", SolverTypeBeforeGRIF2016.convertToSolverType(old));
        } else {
            readEnumPropertyXML(attMap, helper, "TypeInstru", SolverType.class);
        }

        //LawType management before v21
        if (version <= 10) {
            // Up to version 10 the law type is an integer code, read with 0 when the attribute is
            // absent.
            LawType type = LawType.getTypeFromInt(XMLUtils.readLongPropertyXML(attMap, helper,
                    "LawType", 0L).intValue(), false);
            setProperty("LawType", type);
        } else if (version < 21) {
            // From version 11 to 20, dangerous and safe laws were separate attributes looked up by
            // lowercased key, and they are merged into the single "LawType". If either is missing
            // or blank, "LawType" is read directly, with "TPC" mapped to TESTUNITWORK and CST as
            // the enum default. If both are CST, the result is CST. If only the safe one is CST,
            // the dangerous one is kept. If both are the same or the dangerous one is LAW_SPEC,
            // the result is LAW_SPEC. Any other pair leaves "LawType" unchanged.
            String oldLawNumDangerous = (String) attMap.get("LawType".toLowerCase());
            String oldLawNumSafe = (String) attMap.get(PROPERTY_LAW_NUM_SAFE.toLowerCase());
            if (oldLawNumDangerous == null || oldLawNumDangerous.isBlank() || oldLawNumSafe == null
                    || oldLawNumSafe.isBlank()) {
                // In the case where there was no safe law and safeLaw attribute not existing
                String lawString = helper.getAttribut(attMap, "LawType".toLowerCase());
                if (lawString.equals("TPC")) {
                    setProperty("LawType", LawType.TESTUNITWORK);
                } else {
                    setProperty("LawType", XMLUtils.readEnumPropertyXML(attMap, helper,
                            "LawType", LawType.class, LawType.CST));
                }
            } else if (oldLawNumDangerous.equals(oldLawNumSafe)
                    && oldLawNumDangerous.equals(LawType.CST.name())) {
                // In the case where the both safe and dangerous law is a cst law
                setProperty("LawType", LawType.CST);
            } else if (oldLawNumSafe.equals(LawType.CST.name())) {
                // In the case where only the safe law is a cst law, the dangerous law is kept
                setProperty("LawType", LawType.getValueOf(oldLawNumDangerous));
            } else if (oldLawNumDangerous.equals(oldLawNumSafe)
                    || oldLawNumDangerous.equals(LawType.LAW_SPEC.name())) {
                // Both laws are identical or the dangerous law is a spec: spec law
                setProperty("LawType", LawType.LAW_SPEC);
            }
        }
        // Enable flags are read for every file version, with false when absent, matching the
        // constructor defaults.
        for (SolverFailureType type : SolverFailureType.values()) {
            if (type.allowDisable) {
                readBoolPropertyXML(attMap, helper, type.getEnableSimpleKeyProp(), false);
                readBoolPropertyXML(attMap, helper, type.getEnableSpecKeyProp(), false);
            }
        }
    }

    @Override
    public String getDefaultModelName() {
        return "model-solver.xml";
    }

    @Override
    public void printDAG(Appendable wrForm, Appendable wrLaw, EvaluateHelper evaluator,
            boolean evaluate, EngineManager engine, OptionsToolsInterface opts) {
        try {
            // CST and LAW_SPEC use the simple/spec formula. Every other law type uses the advanced
            // formula, which needs the evaluator. An IOException is logged, and with assertions
            // enabled the assert then fails.
            switch ((LawType) getProperty("LawType")) {
                case CST:
                    printDAGSimpleSpecMode(wrForm, LawType.CST);
                    break;
                case LAW_SPEC:
                    printDAGSimpleSpecMode(wrForm, LawType.LAW_SPEC);
                    break;
                default:
                    printDAGAdvancedMode(wrForm, evaluator);
            }
        } catch (IOException e) {
            Loggeur.log(e);
            assert false;
        }
    }

    /**
     * Builds the formula from dangerous failure types only. The enable flag is the simple one for
     * CST and the spec one for LAW_SPEC.
     */
    private void printDAGSimpleSpecMode(Appendable wrForm, LawType law) throws IOException {

        // Détermine le FM de chaque type de défaillance.
        // Valeur nulle si la défaillance n'est pas dangereuse, absente ou désactivée.
        LinkedHashMap<SolverFailureType, SLogFailureMode> fms = new LinkedHashMap<>();
        // Counts types mapped to null (not dangerous, with no failure mode, or disabled) to find
        // the single-active shortcut.
        int nbNull = 0;
        for (SolverFailureType sft : SolverFailureType.values()) {
            SLogFailureMode fm = getFailureMode(sft.getFailureModeType());
            if (sft.isDangerous() && fm != null && isFailureEnable(sft, law == LawType.CST)) {
                fms.put(sft, fm);
            } else {
                fms.put(sft, null);
                nbNull++;
            }
        }

        // Determine proprement de la formule de transfert en fonction de ce qui est actif.
        // Cas rapide quand une seule défaillance est active
        if (nbNull == 3) {
            // With exactly three null entries, a direct assignment "name := var;" is written using
            // the DU failure mode's variable instead of calling printOR.
            wrForm.append(getVariableName());
            wrForm.append(" := ");
            wrForm.append(fms.get(SolverFailureType.DU).getVariableName());
            wrForm.append(";\n");
        } else {
            // Entries are passed in DU, DD, SU, SD order, including the null ones that were kept
            // in the map.
            SComponentFMUtils.printOR(wrForm, getEvaluator(), getVariableName(), new SLogFailureMode[] {
                fms.get(SolverFailureType.DU),
                fms.get(SolverFailureType.DD),
                fms.get(SolverFailureType.SU),
                fms.get(SolverFailureType.SD)
            });
        }
    }

    private void printDAGAdvancedMode(Appendable wrForm, EvaluateHelper evaluator) throws IOException {
        // The advanced formula ORs DU, DD and the partial-test and never-detected DU modes. Those
        // last two are replaced by null when their option is off, and safe failure modes are not
        // included.
        SComponentFMUtils.printOR(wrForm, evaluator, getVariableName(), new SLogFailureMode[] {
            getFailureMode(FailureModeType.DU),
            withTestPartials() ? getFailureMode(FailureModeType.DU_PARTIAL_TEST) : null,
            withProofTestCoverageNotPerfect() ? getFailureMode(FailureModeType.DU_NEVER_DETECTED)
                : null,
            getFailureMode(FailureModeType.DD)
        });
    }

    @Override
    public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {

        // changeFlag reports whether the flag actually changed. Stopping when it did not prevents
        // walking the same subtree again.
        if (!changeFlag(flag, incr)) {
            return; // pas de changement
        }

        // When the component is backed by a boolean reference, the flag goes to that DAG variable
        // alone and its own failure modes are skipped.
        BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
        if (ref != null) {
            ((DagVariable) ref).flagDAGChildren(flag, incr, opts);
            return;
        }

        // Défaillances non-détectées
        getFailureMode(FailureModeType.DU).flagDAGChildren(flag, incr, opts);
        // Défaillances détectables
        getFailureMode(FailureModeType.DD).flagDAGChildren(flag, incr, opts);

        // Safe failure modes are flagged only when spurious trips are modelled. Partial-test and
        // imperfect-coverage modes follow their own options.
        if (withSpuriousTrip()) {
            // Défaillances détectées sans risque
            getFailureMode(FailureModeType.SD).flagDAGChildren(flag, incr, opts);
            // Défaillances non détectées sans risque
            getFailureMode(FailureModeType.SU).flagDAGChildren(flag, incr, opts);
        }

        if (withTestPartials()) {
            // Par partiel
            getFailureMode(FailureModeType.DU_PARTIAL_TEST).flagDAGChildren(flag, incr, opts);
        }
        if (withProofTestCoverageNotPerfect()) {
            // couverture imparfaite
            getFailureMode(FailureModeType.DU_NEVER_DETECTED).flagDAGChildren(flag, incr, opts);
        }

    }

    /**
     * Retourne les propriétés pour l'exportation des données de modèle : celles de la classe
     * parente, celles de chaque type de défaillance et celles de réparation.
     * 
     * @return Tableau des propriétés
     */
    @Override
    public String[] getPropertiesForModel() {

        String[] propsSuper = super.getPropertiesForModel();

        List<String> props = new ArrayList<>();

        // Follows the same per-type key set as the XML code: PFD, PFH and law for every type, and
        // the two enable flags only for disableable ones.
        for (SolverFailureType type : SolverFailureType.values()) {

            props.add(type.getPFDKeyProp());
            props.add(type.getPFHKeyProp());

            props.add(type.getLawKeyProp());

            if (type.allowDisable) {
                props.add(type.getEnableSimpleKeyProp());
                props.add(type.getEnableSpecKeyProp());
            }
        }

        props.add("MTTR");
        props.add("MTTRUnit");
        props.add("ManualHFT");

        return CvtCollections.addIfNotExist(propsSuper, props);
    }

    //----------------------------------- Fonctions diverses -----------------------------------//

    public final String getPFH(SolverFailureType type) {

        // Uses the simple (CST) enable flag. Non-disableable types are always enabled, and a
        // disabled type returns null rather than "0".
        if (isFailureEnable(type, true)) {
            return getTrueExpr(type.getPFHKeyProp(), false);
        } else {
            return null;
        }

    }

    public final String getPFD(SolverFailureType type) {

        if (isFailureEnable(type, true)) {
            return getTrueExpr(type.getPFDKeyProp(), false);
        } else {
            return null;
        }
    }

    /**
     * Unlike getPFD and getPFH, this checks the spec enable flag, because laws belong to LAW_SPEC
     * mode.
     */
    public final Law getLawSpec(SolverFailureType type) {

        if (isFailureEnable(type, false)) {
            return (Law) getTrueProperty(type.getLawKeyProp());
        } else {
            return null;
        }
    }

    /**
     * Non-disableable types count as enabled without reading any property. Otherwise isSimple
     * picks the CST flag (true) or the LAW_SPEC flag (false).
     */
    public boolean isFailureEnable(SolverFailureType type, boolean isSimple) {
        if (!type.isAllowDisable()) {
            return true;
        }
        assert (isSimple ? type.getEnableSimpleKeyProp() : type.getEnableSpecKeyProp()) != null;

        return isTrueProperty(isSimple ? type.getEnableSimpleKeyProp() : type
                .getEnableSpecKeyProp());
    }

    /**
     * One icon instance shared by all solver components.
     */
    public static final Icon componentIcon = new ToolSolverIcon();

    @Override
    public Icon getDisplayedIcon() {
        return componentIcon;
    }

    @Override
    public final String getLambda(SolverFailureType type, boolean forTestPartial, boolean forCovered) {

        // Reads the law type with getTrueProperty, whereas the no-argument getLambda uses
        // getProperty.
        LawType lawTypeConfig = (LawType) getTrueProperty("LawType");
        return getLambda(type, lawTypeConfig, forTestPartial, forCovered);
    }

    public final String getLambda(SolverFailureType type, LawType lawTypeConfig,
            boolean forTestPartial, boolean forCovered) {
        return getLambda(type, lawTypeConfig, forTestPartial, forCovered, false);
    }

    /**
     * Returns a lambda expression string for one failure type. avoidEnable skips only the enable
     * check made here.
     */
    public final String getLambda(SolverFailureType type, LawType lawTypeConfig,
            boolean forTestPartial, boolean forCovered, boolean avoidEnable) {

        // Test-unit law types use the parent's lambda computation and ignore the PFD/PFH and law
        // properties.
        if (lawTypeConfig.isTPC()) {
            return super.getLambda(type, forTestPartial, forCovered);
        } else if (lawTypeConfig == LawType.CST) {
            // A disabled type contributes the literal "0" unless avoidEnable is set.
            if (!avoidEnable && !isFailureEnable(type, true)) {
                return "0";
            }

            StringBuilder sb = new StringBuilder();

            String pfd = getTrueExpr(type.getPFDKeyProp(), true);
            String pfh = getTrueExpr(type.getPFHKeyProp(), true);

            // Builds "(PFH / (1 - PFD))". With the defaults, "(5E-8 / (1 - 5E-4))" evaluates to
            // about 5.0025e-8.
            sb.append("(");
            sb.append(pfh);
            sb.append(" / (1 - ");
            sb.append(pfd);
            sb.append("))");
            return sb.toString();

        } else if (lawTypeConfig == LawType.LAW_SPEC) {
            if (!avoidEnable && !isFailureEnable(type, false)) {
                return "0";
            }

            // getLawSpec checks the spec enable flag again. With avoidEnable true and the flag
            // off, it gives null, and this method then returns null rather than "0".
            Law law = getLawSpec(type);
            if (law != null) {
                Param param = law.getParamWithID(ParameterMathTypeArl.LAMBDA);
                if (param != null) {
                    return param.toString();
                }
            }
            return null;
        } else {
            // Only CST, LAW_SPEC and test-unit types are expected here. Anything else trips the
            // assertion, or without assertions falls back to the parent.
            assert false;
            return super.getLambda(type, forTestPartial, forCovered);
        }
    }

    @Override
    public final String getLambda() {

        LawType lawTypeConfig = (LawType) getProperty("LawType");
        return getLambda(lawTypeConfig);
    }

    public final String getLambda(LawType lawTypeConfig) {

        // For non-test-unit laws, the total is calculated from the four per-type lambdas, each
        // evaluated to a number.
        if (lawTypeConfig.isTPC()) {
            return super.getLambda();
        }

        EvaluateHelper evaluator = getEvaluator();

        try {
            // Arguments go to calcLambda in DD, DU, SD, SU order. If any evaluation throws
            // GrifException, the message is logged and the method returns null.
            return String.valueOf(calcLambda(evaluator.evaluate(getLambda(SolverFailureType.DD)),
                evaluator.evaluate(getLambda(SolverFailureType.DU)), evaluator.evaluate(getLambda(
                    SolverFailureType.SD)), evaluator.evaluate(getLambda(SolverFailureType.SU))));
        } catch (GrifException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }
        return null;
    }

    @Override
    public final String getDangerousFailureFraction() {

        LawType lawTypeConfig = (LawType) getProperty("LawType");
        if (lawTypeConfig.isTPC()) {
            return super.getDangerousFailureFraction();
        }

        EvaluateHelper evaluator = getEvaluator();

        try {
            // Same four evaluated lambdas, in the same DD, DU, SD, SU order, passed to calcDff.
            return String.valueOf(calcDff(evaluator.evaluate(getLambda(SolverFailureType.DD)),
                evaluator.evaluate(getLambda(SolverFailureType.DU)), evaluator.evaluate(getLambda(
                    SolverFailureType.SD)), evaluator.evaluate(getLambda(SolverFailureType.SU))));
        } catch (GrifException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }
        return null;
    }

    @Override
    public final String getDCd() {

        LawType lawTypeConfig = (LawType) getProperty("LawType");
        if (lawTypeConfig.isTPC()) {
            return super.getDCd();
        }

        EvaluateHelper evaluator = getEvaluator();

        try {
            // Dangerous diagnostic coverage uses only the dangerous pair, with DD as the first
            // argument and DU as the second.
            return String.valueOf(calcDC(evaluator.evaluate(getLambda(SolverFailureType.DD)),
                evaluator.evaluate(getLambda(SolverFailureType.DU))));
        } catch (GrifException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }
        return null;

    }

    @Override
    public final String getDCs() {
        LawType lawTypeConfig = (LawType) getProperty("LawType");
        if (lawTypeConfig.isTPC()) {
            return super.getDCs();
        }
        EvaluateHelper evaluator = getEvaluator();
        try {
            // Safe coverage uses the safe pair in the same detected-then-undetected order: SD,
            // then SU.
            return String.valueOf(calcDC(evaluator.evaluate(getLambda(SolverFailureType.SD)),
                evaluator.evaluate(getLambda(SolverFailureType.SU))));
        } catch (GrifException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }
        return null;
    }

    @Override
    public boolean isMTTRActif() {
        LawType lawType = (LawType) getTrueProperty("LawType");

        // In CST mode, MTTR matters only when DD or SD is enabled through its simple flag.
        // Test-unit and EXP laws use the parent's rule, and every other law type, LAW_SPEC
        // included, reports false.
        switch (lawType) {
            case CST:
                return isFailureEnable(SolverFailureType.DD, true) || isFailureEnable(
                    SolverFailureType.SD, true);
            case TESTUNITSTOP:
            case TESTUNITWORK:
            case EXP:
                return super.isMTTRActif();
            default:
                return false;
        }
    }
}
