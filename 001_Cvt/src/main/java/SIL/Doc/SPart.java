/*
 * Represents one part of a safety function (sensors, solvers or actuators). Its channels are held
 * as sons, and its settings live in properties: a k-out-of-n vote or a manual expression,
 * common-cause beta factors, and an optional specific standard. The constructor seeds every
 * property, XML reading and writing persist them, and isCorrect checks them and logs an error for
 * each problem found. printDAG and printSpuriousDag write the part's formula for the computation
 * engine as a single channel, a compiled manual expression or an "@( m,[...] )" vote. SIL and HFT
 * figures come from SILComputationUtils using the owning document and this part.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.CCFGroupTypes;
import Bool.Parsing.ExpressionParser;
import Bool.Utils.SILUtils;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Cmd.Command;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;

import SIL.Res.ResSIL;
import SIL.Util.SChanelExpressionCompiler;
import SIL.Util.SILComputationUtils;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import lombok.Getter;

import org.xml.sax.SAXParseException;

/**
 * Sons are expected to be SChanel instances, and getSons casts the inherited list to that type.
 */
public class SPart extends SLogWithSons implements BooleanReference, WithBooleanReference, WithPluginDefine, WithSIL {

    public final static String PROP_PART_ACTIVATE_CCF = "ccfactivate";
    /**
     * Beta factors are stored as percentages, so getEffectiveBeta turns the default 2.0 into 0.02.
     */
    public final static String PROP_PART_BETA_INTER_CHANEL = "beta";
    public final static String PROP_PART_BETA_DD_INTER_CHANEL = "betaDD";

    // Definit la configuration d'architecture de la partie
    // true = manuel
    // false = k/n auto
    public final static String PROP_PART_ACTIVATE_CONFIG_MANUAL = "cgfmanualactivate";
    /**
     * Holds k, the number of channels required when the manual configuration is off;
     * getConfiguration prints it as k followed by "oo" and the channel count, so k=1 with 2
     * channels gives "1oo2".
     */
    public final static String PROP_PART_CONFIG_K = "cgfk";
    /**
     * Free-text channel expression used only when the manual flag is true; it is compiled by
     * SChanelExpressionCompiler for validation and for the formulas.
     */
    public final static String PROP_PART_CONFIG_MANUAL = "cgfmanual";

    public final static String PROP_PART_PARTID = "partid";

    public final static String PROP_PART_ACTIVATE_SPECIFIC_NORME = "cgfspecificnormeactivate";
    public final static String PROP_PART_SPECIFIC_NORME = "cgfspecificnorme";

    /**
     * Per-part channel limits, returned by getMaxSonsNumber according to the PartID.
     */
    private final static int MAX_NUMBER_OF_CHANEL_IN_SENSOR_PART = 16;
    private final static int MAX_NUMBER_OF_CHANEL_IN_ACTU_PART = 24;
    private final static int MAX_NUMBER_OF_CHANEL_IN_SOLVER_PART = 8;

    /**
     * Shown to the user when a SIL or HFT computation returns -1.
     */
    public static final String UNDEF = "N/A";
    public static final String ID_XML = "PART";

    /**
     * The no-argument constructor creates an actuator part.
     */
    public SPart() {
        this(PartID.ACTUATORS);
    }

    /**
     * Every property is seeded here so the casts in other methods (CvtBool, CvtLong, CvtFloat,
     * String, IEC) always find a value of the expected type. Defaults are k=1, manual off, CCF off
     * with beta 2% and beta DD 0%, and the specific standard off with IEC_61511_2016 preselected.
     */
    public SPart(PartID partNameID) {
        setProperty(PROP_PART_PARTID, partNameID);

        setProperty(PROP_PART_CONFIG_K, new CvtLong(1L)); // 1oo1
        setProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL, new CvtBool(false));
        setProperty(PROP_PART_CONFIG_MANUAL, "");

        setProperty(PROP_PART_ACTIVATE_CCF, new CvtBool(false));
        setProperty(PROP_PART_BETA_INTER_CHANEL, new CvtFloat(2.));
        setProperty(PROP_PART_BETA_DD_INTER_CHANEL, new CvtFloat(0.0));

        setProperty(PROP_PART_ACTIVATE_SPECIFIC_NORME, new CvtBool(false));
        setProperty(PROP_PART_SPECIFIC_NORME, StandardIEC.IEC.IEC_61511_2016);

        setProperty("ObservedCuts", new CvtBool(true));
    }

    @Override
    public int getDataType() {
        return DataTypes.SIF_PART;
    }

    @Override
    public String getCode() {
        // Returns the enum constant's name, for example "SENSORS".
        PartID partNameID = (PartID) getProperty(PROP_PART_PARTID);
        return partNameID.name();
    }

    @Override
    public List<SChanel> getSons() {
        return (List<SChanel>) super.getSons();
    }

    @Override
    public SPart clone() {
        // Builds the clone with the same PartID, then copy overwrites its seeded defaults with
        // this part's state.
        SPart clone = new SPart((PartID) getProperty(PROP_PART_PARTID));
        clone.copy(this);
        return clone;
    }

    public PartID getPartID() {
        return (PartID) getProperty(PROP_PART_PARTID);
    }

    public boolean isForSolver() {
        return getProperty(PROP_PART_PARTID) == PartID.SOLVERS;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // After the inherited formats, the "Boolref" formula is also handed to the compiler when
        // one is set.
        FormatLogicals ref = getFLProperty("Boolref");
        if (ref != null) {
            lfc.action(ref);
        }
    }

    @Override
    public SSIF getParent() {
        return (SSIF) _parent;
    }

    @Override
    public String getVariableName() {
        // With no parent this logs an error and returns an empty name instead of throwing;
        // otherwise a parent named "SIF1" yields "SIF1_SENSORS".
        if (_parent == null) {
            Loggeur.log(Loggeur.SEVERE, "SPart with no parent");
            return "";
        }
        return _parent.getVariableName() + '_' + ((PartID) getProperty(PROP_PART_PARTID)).name();
    }

    public int getMaxSILOfArchitecture() {
        return SILComputationUtils.getMaxSILOfArchitecture(_doc, this);
    }

    public String getMaxSILOfArchitectureTxt() {
        int maxArch = getMaxSILOfArchitecture();
        return getDisplayValueForUser(maxArch, false);
    }

    public int getHFT() {
        return SILComputationUtils.getHFT(_doc, this);
    }

    public String getHFTTxt() {
        int hft = getHFT();
        return getDisplayValueForUser(hft, true);
    }

    /**
     * Maps -1 to N/A and Integer.MAX_VALUE to "4+" for HFT or "4" for SIL; any other value is
     * printed as is, so 2 gives "2".
     */
    private String getDisplayValueForUser(int val, boolean forHFT) {
        if (val == -1) {
            return UNDEF;
        }
        if (val == Integer.MAX_VALUE) {
            if (forHFT) {
                return "4+";
            }
            return "4";
        }
        return String.valueOf(val);
    }

    @Override
    public int getMaxSILFromPFD() {
        return SILUtils.getSILfromPFD(SILComputationUtils.getPFD(_doc, this));
    }

    @Override
    public int getMaxSILFromPFH() {
        return SILUtils.getSILfromPFH(SILComputationUtils.getPFH(_doc, this));
    }

    public int getAchievedSILPFD() {
        int maxArchi = getMaxSILOfArchitecture();
        // An undefined architecture limit (-1) counts as 4, so only the PFD limits the result;
        // with architecture 2 and PFD-based SIL 3 the achieved SIL is 2.
        return Math.min(maxArchi != -1 ? maxArchi : 4, getMaxSILFromPFD());
    }

    public int getAchievedSILPFH() {
        int maxArchi = getMaxSILOfArchitecture();
        // Same rule as the PFD variant, but bounded by the PFH-based SIL.
        return Math.min(maxArchi != -1 ? maxArchi : 4, getMaxSILFromPFH());
    }

    /**
     * Retourne la configuration à afficher sur le graph
     */
    public String getGraphConfiguration() {
        // Solver parts start with "SOLVER", and a solver with a single channel shows only that
        // word.
        StringBuilder sb = new StringBuilder();
        List<SChanel> chanels = getSons();

        int nbSons = chanels.size();
        if (isForSolver()) {
            sb.append("SOLVER");
        }
        // Non-solver parts always get a configuration line, even with one channel; for a 3-channel
        // solver with k=1 the result is "SOLVER", a newline, then "1oo3".
        if (nbSons > 1 || !isForSolver()) {
            if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL)).Bool()) {
                // With more than five channels the manual expression is replaced by a localized
                // label, keeping the graph text short.
                if (nbSons > 5) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(ResSIL.getString("DLG_SIF_CONFIG_MANUAL"));
                } else {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append("  ");
                    sb.append(getTrueProperty(PROP_PART_CONFIG_MANUAL));
                    sb.append("  ");
                }
            } else {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(getTrueProperty(PROP_PART_CONFIG_K));
                sb.append("oo");
                sb.append(nbSons);
            }
        }
        return sb.toString();
    }

    @Override
    public String getConfiguration() {
        // Unlike getGraphConfiguration, this has no solver label, no line breaks and no length
        // limit on the manual expression.
        List<SChanel> chanels = getSons();

        StringBuilder sb = new StringBuilder();
        int nbSons = chanels.size();
        if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL)).Bool()) {
            sb.append(getTrueProperty(PROP_PART_CONFIG_MANUAL));
        } else {
            sb.append(getTrueProperty(PROP_PART_CONFIG_K));
            sb.append("oo");
            sb.append(nbSons);
        }
        return sb.toString();
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // Every check runs even after a failure, so all errors are logged in one pass; result only
        // goes from true to false.
        boolean result = super.isCorrect(mess, opts);

        result &= BooleanReferenceUtils.isCorrectReference(this, mess);

        List<SChanel> chanels = getSons();

        // A part with no channels is reported as an error.
        if (chanels.isEmpty()) {
            GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_SONS_LIST_NOT_NULL", getVariableName()));
            result = false;
        }

        // Instruction manuelle
        if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL)).Bool()) {
            String conf = (String) getTrueProperty(PROP_PART_CONFIG_MANUAL);
            if (conf.isEmpty()) {
                GRIFMessageLog.addLogicalError(mess, this, ResSIL.getString("DLG_SIF_CONFIG_MANUAL_EMPTY"));
                result = false;
            } else {
                // The manual expression is parsed with the shared compiler bound to this part, and
                // any parse errors are copied into the messages.
                SChanelExpressionCompiler compiler = getCfgManualCompiler(this);
                compiler.action(new FormatLogicals(conf));
                ExpressionParser parser = compiler.getExpressionParser();
                if (parser.withError()) {
                    GRIFMessageLog.addLogicalError(mess, this, parser.getErrors());
                    result = false;
                }
            }
        }

        // Norme ou sous norme specifique
        if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_SPECIFIC_NORME)).Bool()) {
            String conf = ((StandardIEC.IEC) getTrueProperty(PROP_PART_SPECIFIC_NORME)).name();
            if (conf.isEmpty()) {
                GRIFMessageLog.addLogicalError(mess, this, ResSIL.getString("DLG_SIF_CONFIG_MANUAL_EMPTY"));
                result = false;
            }
        }

        // CCF consistency is checked using the undetected beta, which is 0 when CCF is off or
        // there is only one channel.
        if (!CCFVerificationUtil.isCorrect(this, opts, mess, getEffectiveBeta(false))) {
            result = false;
        }

        // check logical test plugin properties
        if (!PluginLogProps.isCorrect(mess, opts, this)) {
            result = false;
        }

        // The check is written before "&& result" so it still runs and logs its messages when
        // result is already false.
        if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CCF)).Bool()) {
            // Ces informations ne doivent être saisies que si le CCF est cochée
            result = isCorrectMixedTest(mess, opts) && result;
            result = isCorrectBeta(mess, opts, PROP_PART_BETA_INTER_CHANEL, "DLG_ARCH_CFG_BETA_INTER_CHANEL") && result;
            result = isCorrectBeta(mess, opts, PROP_PART_BETA_DD_INTER_CHANEL, "DLG_ARCH_CFG_BETA_INTER_CHANEL") && result;
        }

        // The document-wide standard is read from the "Aralia" / "StandardIEC" option;
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no IEC constant.
        String normKey = _doc.getDocOptions().getProperty("Aralia", "StandardIEC").toString();
        StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
        result &= norm.isCorrect(this, mess);

        return result;
    }

    @Override
    public String getIdXML() {
        return ID_XML;
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);

        // Attributes are read in the order written by writeAttributXML; beta DD falls back to 0
        // when absent.
        readEnumPropertyXML(attMap, helper, PROP_PART_PARTID, PartID.class);

        readBoolPropertyXML(attMap, helper, PROP_PART_ACTIVATE_CCF);
        readLongPropertyXML(attMap, helper, PROP_PART_CONFIG_K);
        readFloatPropertyXML(attMap, helper, PROP_PART_BETA_INTER_CHANEL);
        readFloatPropertyXML(attMap, helper, PROP_PART_BETA_DD_INTER_CHANEL, 0.);
        PluginLogProps.readExternalXML(attMap, helper, this, PROP_PART_BETA_INTER_CHANEL);

        // The manual configuration and specific-standard attributes are read only from DTD version
        // 8 or later, so older files keep the constructor defaults.
        if (helper.getBaseDtdVersion() >= 8) {
            readBoolPropertyXML(attMap, helper, PROP_PART_ACTIVATE_CONFIG_MANUAL);
            readStringPropertyXML(attMap, helper, PROP_PART_CONFIG_MANUAL, false);

            readBoolPropertyXML(attMap, helper, PROP_PART_ACTIVATE_SPECIFIC_NORME, false);
            readEnumPropertyXML(attMap, helper, PROP_PART_SPECIFIC_NORME, StandardIEC.IEC.class, StandardIEC.IEC.IEC_61511_2016);
        }
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);

        // All attributes, including the version-8 ones, are always written.
        writeEnumPropertyXML(out, PROP_PART_PARTID);

        writePropertyXML(out, PROP_PART_ACTIVATE_CCF);
        writePropertyXML(out, PROP_PART_CONFIG_K);
        writePropertyXML(out, PROP_PART_BETA_INTER_CHANEL);
        writePropertyXML(out, PROP_PART_BETA_DD_INTER_CHANEL);

        writePropertyXML(out, PROP_PART_ACTIVATE_CONFIG_MANUAL);
        writeStringPropertyXML(out, PROP_PART_CONFIG_MANUAL, false);

        writePropertyXML(out, PROP_PART_ACTIVATE_SPECIFIC_NORME);
        writeEnumPropertyXML(out, PROP_PART_SPECIFIC_NORME);

        PluginLogProps.writeAttributXML(out, this, PROP_PART_BETA_INTER_CHANEL);
    }

    @Override
    protected void writeXMLContent(IndentWriter out) throws IOException {
        // The Boolref formula and plugin content are written before the inherited content.
        writeFLRessource(out, "Boolref");

        PluginLogProps.writeContentXML(out, this);

        super.writeXMLContent(out);
    }

    /**
     * One compiler instance is shared by all parts and created lazily on first use.
     */
    private static SChanelExpressionCompiler dataCfgManual = null;

    public static SChanelExpressionCompiler getCfgManualCompiler(SPart part) {
        if (dataCfgManual == null) {
            dataCfgManual = new SChanelExpressionCompiler();
        }
        // init rebinds the shared instance to the given part and its document's logical manager on
        // each call, so the returned compiler reflects only the most recent caller.
        dataCfgManual.init(part.getDoc().getLogicalManager(), part);
        return dataCfgManual;
    }

    // -------------------------------------------------------------------------
    // Construction des formules pour le moteur de calcul
    // -------------------------------------------------------------------------
    private void printDAG(Appendable wrForm) throws IOException {
        // Writes "name := (expr );". A single channel is written directly, even when a manual
        // configuration is active.
        int nb = getSonsCount();

        // Formule calcul
        wrForm.append(getVariableName());
        wrForm.append(" := (");

        if (nb == 1) {
            wrForm.append(getSonAt(0).getVariableName());
        } // configuration manuelle
        else if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL)).Bool()) {
            String code = (String) getTrueProperty(PROP_PART_CONFIG_MANUAL);
            String failureFormula = SChanelExpressionCompiler.getFailureFormulaFromcode(code, this);
            wrForm.append(failureFormula);
        } else {
            // The vote count passed is getKDisfunctional, not k: with 3 channels and k=2 it writes
            // "@( 2,[A, B, C] )".
            wrForm.append("@( ");
            wrForm.append(String.valueOf(getKDisfunctional()));
            wrForm.append(",[");
            for (int i = 0; i < nb; i++) {
                if (i > 0) {
                    wrForm.append(", ");
                }
                wrForm.append(getSonAt(i).getVariableName());
            }
            wrForm.append("] )");
        }

        wrForm.append(" );\n");
    }

    // Spurious calculation
    @Override
    public void printSpuriousDag(Appendable formulaWriter, EvaluateHelper evaluator) throws IOException {
        int nb = getSonsCount();
        // Formule calcul : nom
        formulaWriter.append(getSpuriousVarName());
        formulaWriter.append(" := (");

        // The "uniqueFonction" flag takes priority over the single-channel and configuration cases
        // and joins every channel's spurious value with " & ".
        if (getBoolProperty("uniqueFonction")) {
            for (int i = 0; i < nb; i++) {
                if (i > 0) {
                    formulaWriter.append(" & ");
                }
                formulaWriter.append(getSpuriousValueAt(i));
            }
        } else if (nb == 1) {
            formulaWriter.append(getSpuriousValueAt(0));
        } else {

            // Configuration manuelle
            if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL)).Bool()) {
                String code = (String) getTrueProperty(PROP_PART_CONFIG_MANUAL);
                String spuriousFormula = SChanelExpressionCompiler.getSpuriousFormulaFromcode(code, this);
                formulaWriter.append(spuriousFormula);
            } else {
                // Unlike printDAG, the spurious vote uses k itself, so a 2oo3 part writes "@(
                // 2,[...] )" with the three spurious values.
                formulaWriter.append("@( ");
                formulaWriter.append(getTrueProperty(PROP_PART_CONFIG_K).toString());
                formulaWriter.append(",[");
                for (int i = 0; i < nb; i++) {
                    if (i > 0) {
                        formulaWriter.append(", ");
                    }
                    formulaWriter.append(getSpuriousValueAt(i));
                }
                formulaWriter.append("] )");
            }
        }

        // Formule calcul  : fin
        formulaWriter.append(" );\n");
    }

    @Override
    public CCFGroupTypes[] getCCFGroupTypes() {
        // A new array is returned on each call with the four part-level CCF group types.
        return new CCFGroupTypes[]{
            CCFGroupTypes.CCF_PART_DD,
            CCFGroupTypes.CCF_PART_DU,
            CCFGroupTypes.CCF_PART_DU_PARTIAL,
            CCFGroupTypes.CCF_PART_DU_NEVER_DETECTED
        };
    }

    @Override
    public void printDAG(final Appendable wrForm, final Appendable wrLaw, EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException {
        // The writers, evaluator, engine and options are not used; only the formula writer
        // receives output.
        printDAG(wrForm);
    }

    @Override
    public void printDAGModeComponent(Appendable wrForm) throws IOException {
        printDAG(wrForm);
    }

    private int getKDisfunctional() {
        // Gives n-k+1 from the true channel count: 4 channels with k=3 give 2.
        return getTrueSonsCount() - ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Int() + 1;
    }

    public double getEffectiveBeta(boolean detected) {
        // The beta is 0 with a single channel or with CCF off. Otherwise the percentage is divided
        // by 100, and detected selects beta DD.
        if (getTrueSonsCount() == 1) {
            return 0;
        }
        CvtBool active = (CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CCF);
        if (!active.Bool()) {
            return 0;
        }
        if (detected) {
            return ((CvtFloat) getTrueProperty(PROP_PART_BETA_DD_INTER_CHANEL)).Float() / 100.;
        }
        return ((CvtFloat) getTrueProperty(PROP_PART_BETA_INTER_CHANEL)).Float() / 100.;
    }

    @Override
    public int getMaxSonsNumber() {
        return getMaxSonsNumber(getPartID());
    }

    public static int getMaxSonsNumber(PartID partID) {
        // Each PartID maps to its channel limit: 24 for actuators, 16 for sensors and 8 for
        // solvers.
        switch (partID) {
            case ACTUATORS:
                return MAX_NUMBER_OF_CHANEL_IN_ACTU_PART;
            case SENSORS:
                return MAX_NUMBER_OF_CHANEL_IN_SENSOR_PART;
            case SOLVERS:
                return MAX_NUMBER_OF_CHANEL_IN_SOLVER_PART;
        }
        return -1;
    }

    public static enum PartID implements EnumWithDesc {

        /**
         * Each part kind has a resource key for its localized title and a one-letter code prefix.
         */
        SENSORS("DLG_SIL_SENSORS", "S"), SOLVERS("DLG_SIL_SOLVERS", "C"), ACTUATORS("DLG_SIL_ACTUATORS", "A");

        private final String keyTitle;

        @Getter
        private final String codePrefix;

        PartID(String keyTitle, String codePrefix) {
            this.keyTitle = keyTitle;
            this.codePrefix = codePrefix;
        }

        public String getKey() {
            return keyTitle;
        }

        @Override
        public String getDesc() {
            // The description is looked up through ResCvt using the title key.
            return ResCvt.getString(keyTitle);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }
    }

    // #############################################################################
    // Methodes provenant des interfaces
    // #############################################################################
    @Override
    public Icon getDisplayedIcon() {
        // No icon is provided for parts.
        return null;
    }

    @Override
    public String getUserUnderstandableName() {
        // Builds "<SIF name> - <localized part name>"; without a SIF only the part name is
        // returned.
        StringBuilder sb = new StringBuilder();
        SSIF sif = getSif();
        if (sif != null) {
            sb.append(sif.getUserUnderstandableName());
            sb.append(" - ");
        }
        sb.append(((PartID) getProperty(PROP_PART_PARTID)).getDesc());
        return sb.toString();
    }

    @Override
    public boolean isReferenceAllowed(StringBuffer msg) {
        // Delegates to the inherited static check, passing this part as the reference.
        return isReferenceAllowed(this, msg);
    }

    @Override
    public boolean isReferenceSameTypeAllowed(BooleanReference ref) {
        return true;
    }

    // #############################################################################
    // #############################################################################
    @Override
    protected int getK() {
        if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CONFIG_MANUAL)).Bool()) {
            return 0; // if manual configuration => choose Evt correspond to Lambda
        }
        return ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Int();
    }

    @Override
    public Command updateFromPlugin(GRIFMessages msgs) {
        // The plugin update receives the same k as getK, so 0 under a manual configuration,
        // together with the true channel count.
        return LogicalDefinePlugin.updateValues(this, msgs, getK(), getTrueSonsCount());
    }

    @Override
    public boolean isLockedByPlugin(String propKey) {
        // Reports whether the plugin definition drives the given property key.
        return LogicalDefinePlugin.isUsedByPlugin(this, propKey);
    }

    @Override
    public boolean canBeDefinedByPlugin() {
        return true;
    }

    @Override
    public boolean canBeRef(WithBooleanReference withBoolRef) {
        return true;
    }

}
