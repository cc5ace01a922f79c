/*
 * Models one channel of a safety-function part: a set of sons (sensor, solver or actuator
 * components, or component groups) combined under a K value. Each channel also carries a
 * configuration code S, D or M, a trip limit and optional common-cause beta factors, all kept as
 * named properties that the constructor seeds with defaults. The printDAG family turns these
 * properties into text formulas, choosing a printer from the parent part's partid. flagDAGChildren
 * walks the sons and, for sensors, individual failure modes picked by the configuration code and
 * trip limit. isCorrect gathers reference, son-count, CCF, plugin, detected-failure and
 * duplicate-component checks into messages, and readExternalXML and writeAttributXML persist the
 * same property keys.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.CCFGroupTypes;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureModeType;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Cmd.Command;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;

import SIL.Res.ResSIL;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * When the channel holds a boolean reference, flagDAGChildren defers to that reference instead of
 * walking its own sons, and son references are followed when names are printed for solvers.
 */
public class SChanel extends SLogWithSons implements DagVariable, BooleanReference, WithBooleanReference, WithPluginDefine
{

    /**
     * Property key for the switch that enables the beta checks in verifyCCF; while it is false,
     * getEffectiveBeta1 and getEffectiveBeta2 return 0.
     */
    public final static String PROP_PART_ACTIVATE_CCF = "ccfactivate";

    /**
     * Beta factor keys. Values are percentages, so the constructor's 2.0 yields 0.02 from
     * getEffectiveBeta1. The DD variants apply to detected failures, and verifyCCF checks the
     * beta2 pair only for actuator channels.
     */
    public final static String PROP_PART_BETA_INTRA_CHANEL = "beta";
    public final static String PROP_PART_BETA_DD_INTRA_CHANEL = "betaDD";
    public final static String PROP_PART_BETA2_INTRA_CHANEL = "beta2";
    public final static String PROP_PART_BETA2_DD_INTRA_CHANEL = "beta2DD";
    /**
     * Key for K, the functional vote. getKDisfunctional turns it into the failing count n - K + 1,
     * and getConfiguration prints it as the K of KooN.
     */
    public final static String PROP_PART_CONFIG_K = "cgfk";

    /**
     * Per-part limits on the number of sons, returned by getMaxSonsNumber.
     */
    public final static int MAX_NUMBER_OF_COMP_IN_CHANEL_SENSOR = 24;

    public final static int MAX_NUMBER_OF_COMP_IN_CHANEL_SOLVER = 16;

    public final static int MAX_NUMBER_OF_GROUP_IN_CHANEL_ACTUATOR = 8;

    /**
     * Key for the configuration code, one of the three codes below. printDAGSensorsV2,
     * flagDAGChildren, getExpectedTripLimit and getEffectiveTripLimit all branch on it.
     */
    public final static String PROP_PART_CONFIG_S_OR_D_OR_M = "sord";

    public final static String CONFIG_S_CODE = "S";
    public final static String CONFIG_D_CODE = "D";

    public final static String CONFIG_M_CODE = "M";

    /**
     * Codes as shown to users by getDisplayableConfigType; only D differs, being displayed as A.
     */
    public final static String CONFIG_S_CODE_TO_DISPLAY = "S";
    public final static String CONFIG_D_CODE_TO_DISPLAY = "A";

    public final static String CONFIG_M_CODE_TO_DISPLAY = "M";


    /**
     * Key for the stored trip limit. getExpectedTripLimit reads it for code M, and
     * getEffectiveTripLimit reads it for any code but S. It defaults to 1 on creation and when
     * absent from XML.
     */
    public final static String PROP_TRIP_LIMIT = "tripLimit";


    /**
     * Key for the 0-based channel id; names and labels add one, so id 0 shows as CHANEL1 and as
     * channel 1.
     */
    public final static String PROP_CHANELID = "chanelid";

    /**
     * XML element name, also used as the fixed part of getVariableName.
     */
    public final static String ID_XML = "CHANEL";


    /**
     * Prefix recognised by getIDFromMap in ids of the older form, where the number after it is
     * 1-based.
     */
    public final static String OLD_CHANNEL_2024 = "CHANEL";


    /**
     * Channel with id 0 and the defaults set by the other constructor.
     */
    public SChanel()
    {
        this(0);
    }

    /**
     * Seeds every property that later getters cast without null checks: K 1, code S, trip limit 1,
     * CCF off, both non-detected betas at 2 percent and both detected betas at 0.
     */
    public SChanel(long idInPart)
    {
        setProperty(PROP_CHANELID, new CvtLong(idInPart));

        setProperty(PROP_PART_CONFIG_K, new CvtLong(1));

        setProperty(PROP_PART_CONFIG_S_OR_D_OR_M, CONFIG_S_CODE);

        setProperty(PROP_TRIP_LIMIT, new CvtLong(1));

        setProperty(PROP_PART_ACTIVATE_CCF, new CvtBool(false));

        setProperty(PROP_PART_BETA_INTRA_CHANEL, new CvtFloat(2.0));
        setProperty(PROP_PART_BETA2_INTRA_CHANEL, new CvtFloat(2.0));

        setProperty(PROP_PART_BETA_DD_INTRA_CHANEL, new CvtFloat(0.0));
        setProperty(PROP_PART_BETA2_DD_INTRA_CHANEL, new CvtFloat(0.0));
    }

    @Override
    public int getDataType()
    {
        return DataTypes.SIF_CHANEL;
    }

    /**
     * The code is the raw 0-based id as text, unlike getVariableName, which adds one.
     */
    @Override
    public String getCode()
    {
        return getProperty(PROP_CHANELID).toString();
    }

    /**
     * Builds the clone with the same id through the constructor, then calls copy with this channel
     * to transfer the remaining state.
     */
    @Override
    public SChanel clone()
    {
        SChanel clone = new SChanel(getLongProperty(PROP_CHANELID).longValue());
        clone.copy(this);
        return clone;
    }

    /**
     * Returns null when the channel has no parent part yet.
     */
    public SPart.PartID getPartID()
    {
        SPart part = getParent();
        if (part == null)
        {
            return null;
        }
        return part.getPartID();
    }

    /**
     * Requires a parent part: the static overload switches on the part id, and a switch on a null
     * enum value throws NullPointerException.
     */
    @Override
    public int getMaxSonsNumber()
    {
        return getMaxSonsNumber(getPartID());
    }

    /**
     * Example: a channel under SENSORS may hold up to 24 sons and one under ACTUATORS up to 8
     * groups; any other part id gives -1.
     */
    public static int getMaxSonsNumber(SPart.PartID part)
    {
        switch (part) {
        case ACTUATORS:
            return MAX_NUMBER_OF_GROUP_IN_CHANEL_ACTUATOR;
        case SENSORS:
            return MAX_NUMBER_OF_COMP_IN_CHANEL_SENSOR;
        case SOLVERS:
            return MAX_NUMBER_OF_COMP_IN_CHANEL_SOLVER;
        default:
            return -1;
        }
    }

    /**
     * After the inherited formats, also passes the Boolref format property to the compiler when
     * the channel has one.
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        FormatLogicals ref = getFLProperty("Boolref");
        if (ref != null)
        {
            lfc.action(ref);
        }
    }



    /**
     * The cast assumes that the parent, when set, is an SPart.
     */
    @Override
    public SPart getParent()
    {
        return (SPart) _parent;
    }

    /**
     * Example: id 0 under a part whose variable name is P gives P_CHANEL1; without a parent the
     * result is only CHANEL1. getVariableNameFailurePR and every printer build on this name.
     */
    @Override
    public String getVariableName()
    {
        StringBuilder sb = new StringBuilder();
        SPart parent = getParent();
        if (parent != null)
        {
            sb.append(parent.getVariableName());
            sb.append("_");
        }

        sb.append(ID_XML);
        sb
            .append(getLongProperty(PROP_CHANELID).longValue()
                + 1);
        return sb.toString();
    }

    /**
     * Runs every check even after one fails, so that all messages are collected. The result starts
     * from the reference check, and each later failure only clears it.
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean result = true;
        result = BooleanReferenceUtils.isCorrectReference(this, mess);

        // A channel with no true sons is an error.
        if (getTrueSonsCount() == 0)
        {
            GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_SONS_LIST_NOT_NULL", getVariableName()));
            result = false;
        }


        // The CCF utility receives the non-detected beta as a fraction, which is 0 when CCF is off
        // or there is a single son.
        if (!CCFVerificationUtil.isCorrect(this, opts, mess, getEffectiveBeta1(false)))
        {
            result = false;
        }


        if (!PluginLogProps.isCorrect(mess, opts, this))
        {
            result = false;
        }


        // Each helper is called before the && so that its messages are logged even when result is
        // already false.
        result = verifyCCF(mess, opts) && result;
        result = verifyDetectedExist(mess) && result;
        // Duplicate check: a component is replaced by the logical that getTrueBooleanReference
        // returns, when that is non-null. Two components resolving to the same logical therefore
        // count as one component used twice.
        Set<Logical> comps = new HashSet<Logical>();
        for (SLogComponent comp : getAllComponentsRec())
        {
            BooleanReference ref = BooleanReferenceUtils.getTrueBooleanReference(comp);
            Logical reallyUsedComp;
            if (ref != null)
            {
                reallyUsedComp = (Logical) ref;
            }
            else
            {
                reallyUsedComp = comp;
            }
            if (comps.contains(reallyUsedComp))
            {
                // The message path is SIF name / part description / channel id / component name,
                // and it uses the channel id from the component's own code.
                SComponentCode code = comp.getCompCode();
                StringBuilder err = new StringBuilder();
                err.append(getSif().getProperty("Name"));
                err.append("/");
                err.append(code.getPart().getDesc());
                err.append("/");
                err.append(code.getChanelID());
                err.append("/");
                err.append(comp.getProperty("Name"));
                err.append(" : ");
                err.append(ResSIL.getString("VERIFY_COMPONENTS_ALREADY_IN_CHANEL"));
                GRIFMessageLog.addLogicalError(mess, this, err);
                result = false;
            }
            comps.add(reallyUsedComp);
        }

        // This check only logs a warning; its return value does not change the result.
        verifyIdenticalSLogSons(mess, this);

        return result;
    }

    /**
     * Validates beta values only while CCF is active. The mixed-test check is applied with &=, so
     * it always runs. Actuators then check all four betas, while other parts check only the two
     * primary ones.
     */
    private boolean verifyCCF(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean result = true;
        if (((CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CCF)).Bool())
        {
            result &= isCorrectMixedTest(mess, opts);
            // The DD checks reuse the primary and secondary labels of the non-detected checks.
            if (getParent().getTrueProperty("partid") == SPart.PartID.ACTUATORS)
            {
                result = isCorrectBeta(mess, opts, PROP_PART_BETA_INTRA_CHANEL,
                    "DLG_ARCH_CFG_BETA_ACTUS_PRI")
                    && result;
                result = isCorrectBeta(mess, opts, PROP_PART_BETA2_INTRA_CHANEL,
                    "DLG_ARCH_CFG_BETA_ACTUS_SEC")
                    && result;
                result = isCorrectBeta(mess, opts, PROP_PART_BETA_DD_INTRA_CHANEL,
                    "DLG_ARCH_CFG_BETA_ACTUS_PRI")
                    && result;
                result = isCorrectBeta(mess, opts, PROP_PART_BETA2_DD_INTRA_CHANEL,
                    "DLG_ARCH_CFG_BETA_ACTUS_SEC")
                    && result;
            }
            else
            {
                result = isCorrectBeta(mess, opts, PROP_PART_BETA_INTRA_CHANEL,
                    "DLG_ARCH_CFG_BETA_SENSORS")
                    && result;
                // The detected-beta result is kept apart so that the S-code warning below fires
                // only when the value itself passed its own check.
                boolean resDD = isCorrectBeta(mess, opts, PROP_PART_BETA_DD_INTRA_CHANEL,
                    "DLG_ARCH_CFG_BETA_SENSORS");
                result = resDD && result;
                CvtNumber betaDD = (CvtNumber) getTrueProperty(PROP_PART_BETA_DD_INTRA_CHANEL);
                // A positive detected beta on a channel with code S is reported as a warning, yet
                // it still makes this verification return false.
                if (resDD && betaDD.Float() > 0 && CONFIG_S_CODE.equals(getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M)))
                {
                    GRIFMessageLog.addLogicalWarning(mess, this, ResSIL.msgFormat(
                        "VERIFY_CHANEL_S_SENSORS_WITH_BETA_DD", betaDD.Float()));
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * For sensor channels with code D, each sensor must have a non-zero detected rate, meaning the
     * evaluated lambdaDD plus lambdaSD; other channels pass unchecked.
     */
    private boolean verifyDetectedExist(GRIFMessages mess)
    {
        boolean result = true;
        if (getPartID() == SPart.PartID.SENSORS && CONFIG_D_CODE.equals(getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M)))
        {
            // Walks all sons recursively and casts each one to a sensor, so this branch expects
            // the sensor channel to hold only sensors.
            List<LogSILBDDVariable> sensors = getAllSonsRec();
            try
            {
                for (LogSILBDDVariable sensor : sensors)
                {
                    SLogComponentSensor logSensor = (SLogComponentSensor) sensor;
                    EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
                    // Example: lambdaDD 0 and lambdaSD 0 sum to exactly 0 and trigger the error,
                    // while any positive term avoids it.
                    double lambdaDetected = evaluator.evaluate(logSensor.getLambdaDD())
                        + evaluator.evaluate(logSensor.getLambdaSD());
                    // Only the first sensor without any detected failure is reported
                    if (Double.compare(lambdaDetected, 0) == 0)
                    {
                        GRIFMessageLog.addLogicalError(mess, logSensor,
                            ResSIL.getString("VERIFY_CHANEL_A_SENSORS_WITH_DETECTED_FAILURE"));
                        result = false;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                // An evaluation failure ends the loop, records the exception text and fails the
                // check.
                mess.addError(e.getMessage());
                result = false;
            }
        }
        return result;

    }

    /**
     * Example: i 1 on channel id 0 gives ..._CHANEL1_Failure_2_D. The printers pass numPR from 1
     * upward, so the first suffix is 2.
     */
    public String getVariableNameFailurePR(int i)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getVariableName());
        sb.append("_Failure_");
        sb.append((i + 1));
        sb.append("_D");

        return sb.toString();
    }

    /**
     * Four channel groups are always listed; actuators add the four SUB variants, giving eight.
     */
    @Override
    public CCFGroupTypes[] getCCFGroupTypes()
    {
        SPart.PartID partID = getPartID();
        List<CCFGroupTypes> types = new ArrayList<CCFGroupTypes>();
        types.add(CCFGroupTypes.CCF_CHAN_DU);
        types.add(CCFGroupTypes.CCF_CHAN_DU_PARTIAL);
        types.add(CCFGroupTypes.CCF_CHAN_DD);
        types.add(CCFGroupTypes.CCF_CHAN_DU_NEVER_DETECTED);
        if (partID == SPart.PartID.ACTUATORS)
        {
            types.add(CCFGroupTypes.CCF_CHAN_DU_SUB);
            types.add(CCFGroupTypes.CCF_CHAN_DU_SUB_PARTIAL);
            types.add(CCFGroupTypes.CCF_CHAN_DD_SUB);
            types.add(CCFGroupTypes.CCF_CHAN_DU_SUB_NEVER_DETECTED);
        }
        return types.toArray(new CCFGroupTypes[0]);
    }

    /**
     * Marks this node first and stops when changeFlag returns false, before any child is visited.
     */
    @Override
    public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts)
    {
        if (!changeFlag(flag, incr))
        {
            return;
        }
        BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
        if (ref != null)
        {
            ((DagVariable) ref).flagDAGChildren(flag, incr, opts);
        }
        else
        {
            // Actuators walk every son through getSonAt, while other parts walk only the true sons
            // through getDagVariableAt.
            SPart.PartID partID = getPartID();
            if (partID == SPart.PartID.ACTUATORS)
            {
                for (int i = 0; i < getSonsCount(); i++)
                {
                    getSonAt(i).flagDAGChildren(flag, incr, opts);
                }
            }
            else
            {
                for (int i = 0; i < getTrueSonsCount(); i++)
                {
                    getDagVariableAt(i).flagDAGChildren(flag, incr, opts);
                }
            }

            // Sensors also flag individual failure modes. For codes S and D these follow the same
            // tests that printDAGSensorsV2 uses to decide which modes to print.
            if (partID == SPart.PartID.SENSORS)
            {
                String config = getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M).toString();
                // configS is fixed to true, so the DU mode and its optional never-detected and
                // partial-test modes are flagged under every code.
                boolean configS = true;
                boolean configD = config.equals(CONFIG_D_CODE);
                boolean configM = config.equals(CONFIG_M_CODE);
                for (int i = 0; i < getTrueSonsCount(); i++)
                {
                    SLogComponentSensor comp = (SLogComponentSensor) getDagVariableAt(i);
                    if (configS)
                    {
                        comp.getFailureMode(FailureModeType.DU).flagDAGChildren(flag, incr, opts);
                        if (comp.withProofTestCoverageNotPerfect())
                        {
                            comp.getFailureMode(FailureModeType.DU_NEVER_DETECTED).flagDAGChildren(flag, incr, opts);
                        }

                        if (comp.withTestPartials())
                        {
                            comp.getFailureMode(FailureModeType.DU_PARTIAL_TEST).flagDAGChildren(flag, incr, opts);
                        }
                    }
                    // DD modes are flagged for code D only when the trip limit is above 1. That is
                    // the same condition under which the printer emits the Failure_PR terms that
                    // name them.
                    if (configD && getExpectedTripLimit() > 1)
                    {
                        comp.getFailureMode(FailureModeType.DD).flagDAGChildren(flag, incr, opts);
                    }
                    // Code M flags both the alarmed and the plain detected modes, DD and SD.
                    if (configM)
                    {
                        comp.getFailureMode(FailureModeType.DD_ALARMED).flagDAGChildren(flag, incr, opts);
                        comp.getFailureMode(FailureModeType.DD).flagDAGChildren(flag, incr, opts);
                        comp.getFailureMode(FailureModeType.SD).flagDAGChildren(flag, incr, opts);
                        comp.getFailureMode(FailureModeType.SD_ALARMED).flagDAGChildren(flag, incr, opts);
                    }
                    // With the Bool/SpuriousComp option set, SU and SD are flagged as well,
                    // whatever the code.
                    if (opts.isProperty("Bool", "SpuriousComp"))
                    {
                        comp.getFailureMode(FailureModeType.SU).flagDAGChildren(flag, incr, opts);
                        comp.getFailureMode(FailureModeType.SD).flagDAGChildren(flag, incr, opts);
                    }
                }
            }
        }
    }

    /**
     * Solver formula. A single son is copied as it is. Otherwise kDis = n - K + 1 selects an OR
     * when it is 1, an AND when it equals n, and the @( k,[..] ) form in between. Example: three
     * sons with K 2 give @( 2,[a, b, c] ). The count uses all sons, not only true sons.
     */
    private void printDAGSolver(Appendable wrForm, EvaluateHelper evaluator) throws IOException
    {
        int nb = getSonsCount();
        wrForm.append(getVariableName());
        wrForm.append(" := (");
        if (nb == 1)
        {
            wrForm.append(getVariableNameWithRef(0));
        }
        else
        {
            int k = getKDisfunctional();
            boolean orGate = (k == 1);
            boolean andGate = (k == nb);
            if (orGate || andGate)
            {
                for (int i = 0; i < nb; i++)
                {
                    if (i > 0)
                    {
                        wrForm.append(orGate ? " | " : " & ");
                    }
                    wrForm.append(getVariableNameWithRef(i));
                }
            }
            else
            {
                wrForm.append("@( ");
                wrForm.append(String.valueOf(k));
                wrForm.append(",[");
                for (int i = 0; i < nb; i++)
                {
                    if (i > 0)
                    {
                        wrForm.append(", ");
                    }
                    wrForm.append(getVariableNameWithRef(i));
                }
                wrForm.append("] )");
            }
        }
        wrForm.append(");\n");
    }

    /**
     * A son that holds a reference is written under the referenced variable's name.
     */
    private String getVariableNameWithRef(int son)
    {
        BooleanReference ref = getSonAt(son).getReference();
        if (ref == null)
        {
            return getSonAt(son).getVariableName();
        }

        return ((DagVariable) ref).getVariableName();

    }

    /**
     * Sensor formula chosen by the configuration code, with n true sons and m taken from K.
     */
    private void printDAGSensorsV2(Appendable wrForm, EvaluateHelper evaluator) throws IOException
    {
        int n = getTrueSonsCount();
        int m = ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Int();
        String config = getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M).toString();
        boolean printCCFContribution = true ;
        switch (config) {
        // S: a vote of kDis over the sensors, where each sensor is the OR of its DU mode and, when
        // configured, its never-detected and partial-test modes. Example: K 2 with three sensors
        // gives a vote of 2.
        case CONFIG_S_CODE:
            wrForm.append(getVariableName());
            wrForm.append(" := (");
            wrForm.append("@( ");
            wrForm.append(String.valueOf(getKDisfunctional()));
            wrForm.append(",[");
            for (int i = 0; i < n; i++)
            {
                if (i > 0)
                {
                    wrForm.append(", ");
                }
                SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
                SLogFailureMode fm = sensor.getFailureMode(FailureModeType.DU);
                SComponentFMUtils.printOR(wrForm, evaluator, printCCFContribution, new SLogFailureMode[] { fm,
                    sensor.withProofTestCoverageNotPerfect() ? sensor.getFailureMode(FailureModeType.DU_NEVER_DETECTED)
                        : null,
                    sensor.withTestPartials() ? sensor.getFailureMode(FailureModeType.DU_PARTIAL_TEST) : null });
            }
            wrForm.append("] )");
            wrForm.append(");\n");
            break;

        // D: the same vote, then ORed with one Failure_PR variable for each trip level from 1 to
        // x-1. Each of those variables is defined on its own line after the main formula.
        case CONFIG_D_CODE:
            wrForm.append(getVariableName());
            wrForm.append(" := (");
            wrForm.append("@( ");
            wrForm.append(String.valueOf(getKDisfunctional()));
            wrForm.append(",[");
            for (int i = 0; i < n; i++)
            {
                if (i > 0)
                {
                    wrForm.append(", ");
                }
                SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
                SLogFailureMode fm = sensor.getFailureMode(FailureModeType.DU);
                SComponentFMUtils.printOR(wrForm, evaluator, printCCFContribution, new SLogFailureMode[] { fm,
                    sensor.withProofTestCoverageNotPerfect() ? sensor.getFailureMode(FailureModeType.DU_NEVER_DETECTED)
                        : null,
                    sensor.withTestPartials() ? sensor.getFailureMode(FailureModeType.DU_PARTIAL_TEST) : null });
            }
            wrForm.append("]) ");
            // Example: x 3 appends | _Failure_2_D | _Failure_3_D and then defines both, while x 1
            // adds neither.
            int x = getExpectedTripLimit();

            for (int nbPR = 1; nbPR < x; nbPR++)
            {
                wrForm.append(" | ");
                wrForm.append(getVariableNameFailurePR(nbPR));

            }
            wrForm.append(");\n");

            for (int numPR = 1; numPR < x; numPR++)
            {
                wrForm.append(getVariableNameFailurePR(numPR));
                wrForm.append(" := (");
                wrForm.append(getFailurePRForAConfig(n, m, numPR, evaluator));
                wrForm.append(");\n");
            }
            break;

        // M: votes over each sensor's non-trip variable instead of its failure modes. For this
        // code the trip limit comes straight from the property.
        case CONFIG_M_CODE:
            wrForm.append(getVariableName());
            wrForm.append(" := (");
            wrForm.append("@( ");
            wrForm.append(String.valueOf(getKDisfunctional()));
            wrForm.append(",[");
            for (int i = 0; i < n; i++)
            {
                if (i > 0)
                {
                    wrForm.append(", ");
                }
                SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
                wrForm.append(sensor.getPNonTrigVariableName());
            }
            wrForm.append("]) ");
            x = getExpectedTripLimit();

            for (int nbPR = 1; nbPR < x; nbPR++)
            {
                wrForm.append(" | ");
                wrForm.append(getVariableNameFailurePR(nbPR));
            }
            wrForm.append(");\n");

            for (int numPR = 1; numPR < x; numPR++)
            {
                wrForm.append(getVariableNameFailurePR(numPR));
                wrForm.append(" := (");
                wrForm.append(getFailurePRForMConfig(n, m, numPR));
                wrForm.append(");\n");
            }
            break;
        // An unknown code writes nothing; with assertions disabled this passes silently.
        default:
            assert false;
        }
    }

    /**
     * D-code term for trip level numPR. It writes a #(numPR, numPR, ...) term over the sensors' DD
     * modes, ANDed with a vote of getKFailurePR over, for each sensor, its DU OR combined with -(
     * DD ).
     */
    private String getFailurePRForAConfig(int n, int m, int numPR, EvaluateHelper evaluator)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("#(");
        sb.append(numPR);
        sb.append(", ");
        sb.append(numPR);
        sb.append(", [");
        for (int i = 0; i < n; i++)
        {
            SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
            SLogFailureMode fm = sensor.getFailureMode(FailureModeType.DD);
            // Every DD mode written into the text is marked used, both in this list and in the
            // second one.
            fm.markAsUsed();
            sb.append(fm.getVariableName());
            if (i + 1 < n)
            {
                sb.append(", ");
            }
        }
        sb.append("])");


        sb.append(" & ");
        sb.append("@(");
        int k = getKFailurePR(n, m, numPR);
        sb.append(String.valueOf(k));
        sb.append(", [");
        for (int i = 0; i < n; i++)
        {
            SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
            sb.append("(");

            SLogFailureMode fm = sensor.getFailureMode(FailureModeType.DU);
            SComponentFMUtils.printOR(sb, evaluator, true, new SLogFailureMode[] { fm,
                sensor.withProofTestCoverageNotPerfect() ? sensor.getFailureMode(FailureModeType.DU_NEVER_DETECTED)
                    : null,
                sensor.withTestPartials() ? sensor.getFailureMode(FailureModeType.DU_PARTIAL_TEST) : null });

            sb.append(" & ");

            sb.append("-(");
            fm = sensor.getFailureMode(FailureModeType.DD);
            fm.markAsUsed();
            sb.append(fm.getVariableName());
            sb.append(")");

            sb.append(")");
            if (i + 1 < n)
            {
                sb.append(", ");
            }
        }
        sb.append("])");

        return sb.toString();
    }

    /**
     * M-code counterpart of getFailurePRForAConfig. The count term lists each sensor's PR trigger
     * variable, the vote lists the non-trip variables, and no failure mode is marked.
     */
    private String getFailurePRForMConfig(int n, int m, int numPR)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("#(");
        sb.append(numPR);
        sb.append(", ");
        sb.append(numPR);
        sb.append(", [");
        for (int i = 0; i < n; i++)
        {
            SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(sensor.getPRTrigVariableName());
        }
        sb.append("])");


        sb.append(" & ");
        sb.append("@(");
        int k = getKFailurePR(n, m, numPR);
        sb.append(String.valueOf(k));
        sb.append(", [");
        for (int i = 0; i < n; i++)
        {
            SLogComponentSensor sensor = (SLogComponentSensor) getDagVariableAt(i);
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(sensor.getPNonTrigVariableName());
        }
        sb.append("])");

        return sb.toString();
    }

    /**
     * Vote size for the PR terms. Examples with n 3: m 3 gives 1; m 1 and numPR 1 give 3-1-1+1 =
     * 2; m 2 and numPR 1 give 2, since n - numPR is 2; m 2 and numPR 2 give 1. If n - numPR drops
     * below 1 while n differs from m, the assertion fails, or 1 is returned when assertions are
     * off.
     */
    private int getKFailurePR(int n, int m, int numPR)
    {
        if (n == m) 
        {
            return 1;
        }
        else
        {
            if (n - numPR > m) 
            {
                return n - numPR - m + 1;
            }
            else if (n - numPR >= 2) 
            {
                return 2; 
            }
            else if (n - numPR == 1) 
            {
                return 1;
            }
        }
        assert false;
        return 1;
    }

    /**
     * Number of failed sons that fails the channel: true sons minus K plus one. So 2oo3 gives 2,
     * 1oo3 gives 3 and 3oo3 gives 1.
     */
    private int getKDisfunctional()
    {
        return getTrueSonsCount() - ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Int() + 1;
    }

    /**
     * Code M returns the stored trip limit. Other codes derive it from the true son count, K and
     * the uniqueFonction property.
     */
    public int getExpectedTripLimit()
    {
        String configType = (String) getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M);
        if (configType.equals(CONFIG_M_CODE))
        {
            return ((CvtLong) getTrueProperty(PROP_TRIP_LIMIT)).Int();
        }
        boolean isUniqueFunction = getBoolProperty("uniqueFonction");
        return getExpectedTripLimit(getTrueSonsCount(), ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Int(),
            configType, isUniqueFunction);
    }

    /**
     * Code S uses K itself, while D and M use the stored trip limit. printSpuriousDag uses this
     * value as the vote for sensor channels.
     */
    public long getEffectiveTripLimit()
    {
        if (getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M).equals(CONFIG_S_CODE))
        {
            return ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Long();
        }
        else
        {
            return ((CvtLong) getTrueProperty(PROP_TRIP_LIMIT)).Long();
        }
    }

    /**
     * A unique function always gives 1 and code S gives K. Code D gives 1, 2 or 3 for that many
     * components, and 3 for any other count, so 4 sensors give 3. Code M is not handled here and
     * asserts, which is why the instance method reads its property first.
     */
    public static int getExpectedTripLimit(int nbCompInChanel, int kFunctional, String cfgType,
        boolean isUniqueFunction)
    {
        if (isUniqueFunction)
        {
            return 1;
        }
        if (cfgType.equals(CONFIG_S_CODE))
        {
            return kFunctional;
        }
        else if (cfgType.equals(CONFIG_D_CODE))
        {
            if (nbCompInChanel == 3)
            {
                return 3;
            }
            else if (nbCompInChanel == 2)
            {
                return 2;
            }
            else if (nbCompInChanel == 1)
            {
                return 1;
            }
            return 3;
        }
        else
        {
            assert false;
        }
        return 1;
    }

    /**
     * Same gate choice as printDAGSolver, but over all sons under their own names, without
     * reference substitution.
     */
    private void printDAGActuators(Appendable wrForm) throws IOException
    {
        int nb = getSonsCount();
        wrForm.append(getVariableName());
        wrForm.append(" := (");
        if (nb == 1)
        {
            wrForm.append(getSonAt(0).getVariableName());
        }
        else
        {
            int k = getKDisfunctional();
            boolean orGate = (k == 1);
            boolean andGate = (k == nb);
            if (orGate || andGate)
            {
                for (int i = 0; i < nb; i++)
                {
                    if (i > 0)
                    {
                        wrForm.append(orGate ? " | " : " & ");
                    }
                    wrForm.append(getSonAt(i).getVariableName());
                }
            }
            else
            {
                wrForm.append("@( ");
                wrForm.append(String.valueOf(k));
                wrForm.append(",[");
                for (int i = 0; i < nb; i++)
                {
                    if (i > 0)
                    {
                        wrForm.append(", ");
                    }
                    wrForm.append(getSonAt(i).getVariableName());
                }
                wrForm.append("] )");
            }
        }
        wrForm.append(");\n");
    }

    /**
     * Chooses the printer from the parent's partid property, so the channel must have a parent.
     */
    @Override
    public void printDAG(Appendable wrForm, Appendable wrLaw, EvaluateHelper evaluator, boolean evaluate,
        EngineManager engine, OptionsToolsInterface opts) throws IOException
    {
        SPart.PartID partId = (SPart.PartID) getParent().getProperty("partid");
        switch (partId) {
        case ACTUATORS:
            printDAGActuators(wrForm);
            break;
        case SENSORS:
            printDAGSensorsV2(wrForm, evaluator);
            break;
        case SOLVERS:
            printDAGSolver(wrForm, evaluator);
            break;
        default:
            assert false;
            break;
        }
    }

    /**
     * Spurious formula. A single true son is written alone. Otherwise the vote limit is 1 for a
     * unique function, K for actuators and solvers, and getEffectiveTripLimit for sensors.
     * Example: a sensor channel with code D, trip limit 2 and three sons gives @( 2,[s1, s2, s3]
     * );.
     */
    @Override
    public void printSpuriousDag(Appendable formulaWriter, EvaluateHelper evaluator) throws IOException
    {
        int nb = getTrueSonsCount();
        formulaWriter.append(getSpuriousVarName());
        formulaWriter.append(" := ");
        if (nb == 1)
        {
            formulaWriter.append(getSpuriousValueAt(0));
            formulaWriter.append(";\n");
        }
        else
        {
            long spuriousLimit = 0;
            assert nb > 0;
            if (isBoolProperty("uniqueFonction"))
            {
                spuriousLimit = 1;
            }
            else
            {
                SPart.PartID partId = (SPart.PartID) getParent().getProperty("partid");
                switch (partId) {
                case ACTUATORS:
                case SOLVERS:
                    spuriousLimit = ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Long();
                    break;
                case SENSORS:
                    spuriousLimit = getEffectiveTripLimit();
                    break;
                default:
                    assert false;
                }
            }

            formulaWriter.append("@( ");
            formulaWriter.append(Long.toString(spuriousLimit));
            formulaWriter.append(",[");
            for (int i = 0; i < nb; i++)
            {
                if (i > 0)
                {
                    formulaWriter.append(", ");
                }
                formulaWriter.append(getSpuriousValueAt(i));
            }
            formulaWriter.append("] );\n");
        }
    }


    /**
     * Mode formula: a single true son by its own name, otherwise printKooN with n - K + 1.
     */
    @Override
    public void printDAGModeComponent(Appendable wrForm) throws IOException
    {
        wrForm.append(getVariableName());
        wrForm.append(" := ");
        int n = getTrueSonsCount();
        if (n == 1)
            wrForm.append(getDagVariableAt(0).getVariableName());
        else
            printKooN(wrForm, getKDisfunctional(), n);
        wrForm.append(";\n");
    }

    /**
     * k must lie in 1..n. Any K between 1 and n guarantees this through getKDisfunctional, since n
     * - K + 1 then also lies in 1..n.
     */
    private void printKooN(Appendable wrForm, int k, int n) throws IOException
    {
        wrForm.append("@( ");
        wrForm.append(String.valueOf(k));
        wrForm.append(",[");
        assert k > 0 && k <= n;
        for (int i = 0; i < n; i++)
        {
            DagVariable dagVar = getDagVariableAt(i);
            if (i > 0)
            {
                wrForm.append(", ");
            }
            wrForm.append(dagVar.getVariableName());
        }
        wrForm.append("] )");
    }

    /**
     * Returns the detected or non-detected beta as a fraction. It is 0 when CCF is off or there is
     * a single true son; otherwise it is the stored value over 100, so the default 2.0 gives 0.02.
     */
    public double getEffectiveBeta1(boolean detected)
    {
        CvtBool active = (CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CCF);
        if (!active.Bool())
        {
            return 0;
        }
        if (getTrueSonsCount() == 1)
        {
            return 0;
        }
        // Beta values are stored as percentages
        if (detected)
        {
            return ((CvtFloat) getTrueProperty(PROP_PART_BETA_DD_INTRA_CHANEL)).Float() / 100;
        }
        return ((CvtFloat) getTrueProperty(PROP_PART_BETA_INTRA_CHANEL)).Float() / 100;
    }

    /**
     * Secondary beta, for actuator channels only as the assertion requires. It follows the same
     * zero rules and scaling as getEffectiveBeta1, though it tests the son count first.
     */
    public double getEffectiveBeta2(boolean detected)
    {
        assert getParent().getTrueProperty("partid") == SPart.PartID.ACTUATORS;
        if (getTrueSonsCount() == 1)
        {
            return 0;
        }
        CvtBool active = (CvtBool) getTrueProperty(PROP_PART_ACTIVATE_CCF);
        if (!active.Bool())
        {
            return 0;
        }
        if (detected)
        {
            return ((CvtFloat) getTrueProperty(PROP_PART_BETA2_DD_INTRA_CHANEL)).Float() / 100;
        }
        return ((CvtFloat) getTrueProperty(PROP_PART_BETA2_INTRA_CHANEL)).Float() / 100;
    }

    /**
     * Example: K 2 with three true sons gives 2oo3.
     */
    @Override
    public String getConfiguration()
    {
        int nbSons = getTrueSonsCount();
        StringBuilder sb = new StringBuilder();
        sb.append(getTrueProperty(PROP_PART_CONFIG_K));
        sb.append("oo");
        sb.append(nbSons);
        return sb.toString();
    }

    /**
     * Sensor channels append the displayed code, so 2oo3 with code D becomes 2oo3A. Other parts,
     * or a channel with no parent, give only KooN.
     */
    public String getFullConfiguration()
    {
        SPart part = getParent();
        if (part != null && part.getProperty("partid").equals(SPart.PartID.SENSORS))
        {
            StringBuilder sb = new StringBuilder();
            sb.append(getConfiguration());

            sb.append(getDisplayableConfigType((String) getTrueProperty(PROP_PART_CONFIG_S_OR_D_OR_M)));
            return sb.toString();
        }

        return getConfiguration();
    }

    /**
     * An unknown code asserts and, with assertions off, yields an empty string.
     */
    public static String getDisplayableConfigType(String configProp)
    {
        String formattedType;
        switch (configProp) {
        case CONFIG_S_CODE:
            formattedType = CONFIG_S_CODE_TO_DISPLAY;
            break;
        case CONFIG_D_CODE:
            formattedType = CONFIG_D_CODE_TO_DISPLAY;
            break;
        case CONFIG_M_CODE:
            formattedType = CONFIG_M_CODE_TO_DISPLAY;
            break;
        default:
            assert false;
            formattedType = "";
        }
        return formattedType;
    }

    @Override
    public String getIdXML()
    {
        return ID_XML;
    }

    /**
     * Reads the base attributes first, then the id through getIDFromMap so that both id forms
     * load. The detected betas default to 0 and the trip limit to 1 when absent.
     */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        long id = getIDFromMap(attMap, OLD_CHANNEL_2024, PROP_CHANELID);
        setProperty(PROP_CHANELID, new CvtLong(id));

        readBoolPropertyXML(attMap, helper, PROP_PART_ACTIVATE_CCF);

        readFloatPropertyXML(attMap, helper, PROP_PART_BETA_INTRA_CHANEL);
        readFloatPropertyXML(attMap, helper, PROP_PART_BETA2_INTRA_CHANEL);
        readFloatPropertyXML(attMap, helper, PROP_PART_BETA_DD_INTRA_CHANEL, 0.0);
        readFloatPropertyXML(attMap, helper, PROP_PART_BETA2_DD_INTRA_CHANEL, 0.0);

        readLongPropertyXML(attMap, helper, PROP_PART_CONFIG_K);
        readStringPropertyXML(attMap, helper, PROP_PART_CONFIG_S_OR_D_OR_M, false);

        // Plugin attributes are read only for the two non-detected betas, the same pair that
        // writeAttributXML writes.
        PluginLogProps.readExternalXML(attMap, helper, this, PROP_PART_BETA_INTRA_CHANEL);
        PluginLogProps.readExternalXML(attMap, helper, this, PROP_PART_BETA2_INTRA_CHANEL);
        readLongPropertyXML(attMap, helper, PROP_TRIP_LIMIT, 1L);
    }

    /**
     * Writes the property keys that readExternalXML reads, after the inherited attributes.
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_CHANELID);
        writePropertyXML(out, PROP_PART_ACTIVATE_CCF);
        writePropertyXML(out, PROP_PART_BETA_INTRA_CHANEL);
        writePropertyXML(out, PROP_PART_BETA2_INTRA_CHANEL);

        writePropertyXML(out, PROP_PART_BETA_DD_INTRA_CHANEL);
        writePropertyXML(out, PROP_PART_BETA2_DD_INTRA_CHANEL);

        writePropertyXML(out, PROP_PART_CONFIG_K);
        writeStringPropertyXML(out, PROP_PART_CONFIG_S_OR_D_OR_M, false);
        writePropertyXML(out, PROP_TRIP_LIMIT);
        PluginLogProps.writeAttributXML(out, this, PROP_PART_BETA_INTRA_CHANEL);
        PluginLogProps.writeAttributXML(out, this, PROP_PART_BETA2_INTRA_CHANEL);
    }

    /**
     * Writes the Boolref resource and the plugin content before the inherited content.
     */
    @Override
    protected void writeXMLContent(IndentWriter out) throws IOException
    {
        writeFLRessource(out, "Boolref");
        PluginLogProps.writeContentXML(out, this);
        super.writeXMLContent(out);
    }

    @Override
    public Icon getDisplayedIcon()
    {
        return null;
    }

    /**
     * Builds the label from the SIF name, then a part label chosen by the type of the first son,
     * then the channel number. A channel with no sons omits the part label.
     */
    @Override
    public String getUserUnderstandableName()
    {
        StringBuilder sb = new StringBuilder();
        SSIF sif = getSif();
        if (sif != null)
        {
            sb.append(sif.getUserUnderstandableName());
            sb.append(" - ");
        }

        FormatLogicals fl = getFLProperty("sons");
        if (fl.getLogicals() != null && !fl.getLogicals().isEmpty())
        {
            Logical log = fl.getLogicals().get(0);
            if (log instanceof SComponentGroup)
            {
                sb.append(ResSIL.getString("GLOBAL_ACTUATORS"));
            }
            else if (log instanceof SLogComponentSensor)
            {
                sb.append(ResSIL.getString("GLOBAL_SENSORS"));
            }
            else if (log instanceof SLogComponentSolver)
            {
                sb.append(ResSIL.getString("GLOBAL_SOLVER"));
            }
            sb.append(' ');
        }

        sb.append(getUserUnderstandableChannelID(getLongProperty(PROP_CHANELID).longValue()));
        return sb.toString();
    }

    /**
     * Delegates to the inherited static check, passing this channel.
     */
    @Override
    public boolean isReferenceAllowed(StringBuffer msg)
    {
        return isReferenceAllowed(this, msg);
    }

    @Override
    public boolean isReferenceSameTypeAllowed(BooleanReference ref)
    {
        return true;
    }

    /**
     * K read from the configuration property; updateFromPlugin passes it together with the true
     * son count.
     */
    @Override
    protected int getK()
    {
        return ((CvtLong) getTrueProperty(PROP_PART_CONFIG_K)).Int();
    }


    @Override
    public Command updateFromPlugin(GRIFMessages msgs)
    {
        return LogicalDefinePlugin.updateValues(this, msgs, getK(), getTrueSonsCount());
    }

    /**
     * Delegates to the plugin helper to test whether the given property key is used by the plugin.
     */
    @Override
    public boolean isLockedByPlugin(String propKey)
    {
        return LogicalDefinePlugin.isUsedByPlugin(this, propKey);
    }

    @Override
    public boolean canBeDefinedByPlugin()
    {
        return true;
    }

    /**
     * Shows the 0-based id as 1-based after the localised label, so 0 becomes channel 1.
     */
    public static String getUserUnderstandableChannelID(long l)
    {
        return ResSIL.getString("GLOBAL_CHANNEL") + " " + (l + 1);
    }

    /**
     * Reads a channel id, accepting the old format (prefix followed by a 1-based index)
     * as well as the plain 0-based id.
     */
    public static long getIDFromMap(Map map, String oldEnumString, String prop)
    {
        // Example: CHANEL3 carries the prefix and yields 3 - 1 = 2, while the plain text 2 yields
        // 2.
        String channelID = String.valueOf(map.get(prop));
        if (channelID.startsWith(oldEnumString))
        {
            return Long.parseLong(channelID.substring(oldEnumString.length())) - 1;
        }
        return Long.parseLong(channelID);
    }

    @Override
    public boolean canBeRef(WithBooleanReference withBoolRef)
    {
        return true;
    }

    /**
     * Warns when all sons reference the components of one and the same other channel.
     */
    private boolean verifyIdenticalSLogSons(GRIFMessages mess, SLogWithSons compToVerify)
    {
        // An empty son list returns false. Any component son without a reference of its own class
        // also ends the search with false, so the warning requires every such son to reference a
        // component.
        List<? extends LogSILBDDVariable> sons = compToVerify.getSons();
        if (sons.isEmpty())
        {
            return false;
        }
        SLogWithSons identicalChanel = null;
        for (LogSILBDDVariable son : sons)
        {
            if (son instanceof SLogComponent)
            {
                SLogComponent comp = (SLogComponent) son;
                BooleanReference ref = comp.getBooleanReference();
                if (ref == null)
                {
                    return false;
                }
                if (ref.getClass() != comp.getClass())
                {
                    return false;
                }
                String nameVar = (String) ((SLogComponent) ref).getProperty("Name");
                // The referenced component is looked up again by name, and a name that is not
                // found is skipped rather than rejecting the match.
                SLogComponent log = (SLogComponent) _doc.getLogicalManager().findByName(DataTypes.SIF_COMP, nameVar);
                if (log != null)
                {
                    // The first match fixes the candidate channel, which must have as many true
                    // sons as the channel being checked. Every later match must share that same
                    // parent.
                    if (identicalChanel == null)
                    {
                        identicalChanel = log.getParent();
                        if (identicalChanel == null)
                        {
                            return false;
                        }
                        if (identicalChanel.getTrueSonsCount() != compToVerify.getTrueSonsCount())
                        {
                            return false;
                        }
                        continue;
                    }
                    if (identicalChanel != log.getParent())
                        return false;
                }
                continue;
            }
            // For a group, its own sons are checked recursively first. Its first true son then
            // decides the candidate, taken as the grandparent of the found component, which is the
            // channel that holds the matching group.
            if (son instanceof SComponentGroup)
            {
                SComponentGroup compGrp = (SComponentGroup) son;
                if (!verifyIdenticalSLogSons(mess, compGrp))
                {
                    return false;
                }
                SLogComponent comp = (SLogComponent) compGrp.getTrueSonAt(0);
                BooleanReference ref = comp.getBooleanReference();
                if (ref == null)
                {
                    return false;
                }
                if (ref.getClass() != comp.getClass())
                {
                    return false;
                }
                String nameVar = (String) ((SLogComponent) ref).getProperty("Name");
                SLogComponent log = (SLogComponent) _doc.getLogicalManager().findByName(DataTypes.SIF_COMP, nameVar);
                if (log != null)
                {
                    if (identicalChanel == null)
                    {
                        identicalChanel = log.getParent();
                        if (identicalChanel == null)
                        {
                            return false;
                        }
                        identicalChanel = identicalChanel.getParent();
                        if (identicalChanel == null)
                        {
                            return false;
                        }
                        if (identicalChanel.getTrueSonsCount() != compToVerify.getTrueSonsCount())
                        {
                            return false;
                        }
                        continue;
                    }
                    if (identicalChanel != log.getParent().getParent())
                        return false;
                }
                continue;
            }
        }
        // Only the top-level call, made with a channel, logs the warning; recursive calls on
        // groups just return true.
        if (identicalChanel != null && compToVerify instanceof SChanel)
        {
            GRIFMessageLog.addLogicalWarning(mess, this, ResSIL.msgFormat("VERIFY_COMPONENTS_SAME_CHANNEL_MF",
                identicalChanel.getUserUnderstandableName()));
        }
        return true;

    }
}
