package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureModeType;
import Bool.Law.ArlLawManager;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.ActuatorsType;
import SIL.Import.ActuatorsTypeBeforeGRIF2016;
import SIL.Res.ToolActuatorIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * SComponentActuatorPrimSec defines a Primary of Secondary actuator.
 */

public abstract class SLogComponentActuatorPrimSec extends SLogComponentActuSensor {
    /** Property which tells if a repair is done in secure primary or secondary fm.
     * Default value is true. */
    public static final String PROPERTY_REPAIR_PRS = "SafePRsRepair";

    /** Construct an actuator.
     * @param code Component code */
    public SLogComponentActuatorPrimSec(SComponentCode code){
        super(code);
        setProperty("TypeInstru", ActuatorsType.VALVE_SOLENOID_DE_ENERGIZE);
        // The secure primary/secondary repair property defaults to true for new actuators.
        setProperty(PROPERTY_REPAIR_PRS, new CvtBool(true));
    }

    /** Construct a void actuator. */
    public SLogComponentActuatorPrimSec(){ this(null); }

    /** Returns parent SComponentGroup.
     * @return parent SComponentGroup (may be null)
     */
    @Override
    public SComponentGroup getParent() { return (SComponentGroup)_parent; }

    /**
     * Writes the XML attributes of the component.
     * @param out Indented writer to write to
     * @throws IOException In case of input/output problem
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROPERTY_REPAIR_PRS);
    }

    /** Reads the XML attributes of the component. */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);

        // Files older than base DTD version 5 carry none of these attributes, so their defaults
        // from the constructor are kept.
        if(helper.getBaseDtdVersion() >= 5) {
            if(helper.getBaseDtdVersion() < 11) {
                // Between DTD 5 and 10 this attribute was a long and is rewrapped as a formula.
                final Long nb = helper.getLongAttribut(attMap, "nbTestsPartialStroking".toLowerCase());
                setProperty("nbTestsPartialStroking", new FormatLogicals(nb.toString()));
            }

            if (helper.getBaseDtdVersion() < 12) {
                // Before DTD 12 the instrument type used an older enum and is converted to
                // ActuatorsType after reading.
                readEnumPropertyXML(attMap, helper, "TypeInstru", ActuatorsTypeBeforeGRIF2016.class);
                final ActuatorsTypeBeforeGRIF2016 old = (ActuatorsTypeBeforeGRIF2016) getProperty("TypeInstru");
                setProperty("TypeInstru", ActuatorsTypeBeforeGRIF2016.convertToActuatorsType(old));
            } else {
                readEnumPropertyXML(attMap, helper, "TypeInstru", ActuatorsType.class);
            }
        }
        // A missing attribute reads as true, the same default as the constructor.
        readBoolPropertyXML(attMap, helper, PROPERTY_REPAIR_PRS, true);
    }

    /** Returns this component Properties data. */
    @Override
    public String[] getPropertiesForModel() {
        final String[] propsSuper = super.getPropertiesForModel();
        // The property list of the parent class is copied with one extra slot for the repair
        // property.
        final String[] props = Arrays.copyOf(propsSuper, propsSuper.length+1);
        props[propsSuper.length] = PROPERTY_REPAIR_PRS;
        return props;
    }

    /**
     * Prints the DAG of BDD event
     * @param wrForm Writer in which the formula will be written
     * @param wrLaw writer to describe used laws
     * @param evaluator expression evaluator
     * @param evaluate true to evaluate laws
     * @param engine computation manager
     * @param opts options
     * @throws IOException if something goes wrong with IO
     */
    @Override
    public void printDAG(Appendable wrForm,
                         Appendable wrLaw,
                         EvaluateHelper evaluator,
                         boolean evaluate,
                         EngineManager engine,
                         OptionsToolsInterface opts) throws IOException
    {
        // test primaires et secondaires
        final EvaluateHelper utilEvaluator = ArlLawManager.getEvaluator(getDoc().getLogicalManager());

        // With repair in the secure fail modes, the never-detected and SD modes are left out of
        // the OR; the null entry stands for a mode that is absent.
        if(isTrueProperty(PROPERTY_REPAIR_PRS)) {
            SComponentFMUtils.printOR(wrForm, utilEvaluator, getVariableName(), new SLogFailureMode[]{
                    getFailureMode(FailureModeType.DU),
                    getFailureMode(FailureModeType.DU_PARTIAL_TEST),
                    withProofTestCoverageNotPerfect() ? getFailureMode(FailureModeType.DU_NEVER_DETECTED): null,
                    getFailureMode(FailureModeType.DD)
            });
        } else {
            SComponentFMUtils.printOR(wrForm, utilEvaluator, getVariableName(), new SLogFailureMode[]{
                    getFailureMode(FailureModeType.DU),
                    getFailureMode(FailureModeType.DU_PARTIAL_TEST),
                    withProofTestCoverageNotPerfect() ? getFailureMode(FailureModeType.DU_NEVER_DETECTED): null,
                    getFailureMode(FailureModeType.DD),
                    getFailureMode(FailureModeType.SD)
            });
        }
    }

    /**
     * Flag all the childrens of the BordEvent.
     * @param flag Marker to use
     * @param incr Change flag stt or inc
     * @param opts options
     */
    @Override
    public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
        // Stops when changeFlag reports no change, which keeps already-flagged nodes from being
        // walked again.
        if(!changeFlag(flag, incr)) { return; }

        final BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
        // When a boolean reference replaces this component, only the reference's children are
        // flagged.
        if(ref != null) {
            ((DagVariable)ref).flagDAGChildren(flag, incr, opts);
            return;
        }

        // test primaires et secondaires
        if(isTrueProperty(PROPERTY_REPAIR_PRS)) {
            getFailureMode(FailureModeType.DU).flagDAGChildren(flag, incr, opts);
            getFailureMode(FailureModeType.DU_PARTIAL_TEST).flagDAGChildren(flag, incr, opts);
            if(withProofTestCoverageNotPerfect()) {
                getFailureMode(FailureModeType.DU_NEVER_DETECTED).flagDAGChildren(flag, incr, opts);
            }
            getFailureMode(FailureModeType.DD).flagDAGChildren(flag, incr, opts);
        } else {
            getFailureMode(FailureModeType.DU).flagDAGChildren(flag, incr, opts);
            getFailureMode(FailureModeType.DU_PARTIAL_TEST).flagDAGChildren(flag, incr, opts);
            if(withProofTestCoverageNotPerfect()) {
                getFailureMode(FailureModeType.DU_NEVER_DETECTED).flagDAGChildren(flag, incr, opts);
            }
            getFailureMode(FailureModeType.DD).flagDAGChildren(flag, incr, opts);
            getFailureMode(FailureModeType.SD).flagDAGChildren(flag, incr, opts);
        }

        // SD may be flagged twice here; the changeFlag check in each mode should stop a repeat
        // walk.
        if(opts.isProperty("Bool", "SpuriousComp")) {
            // spurious failure modes
            getFailureMode(FailureModeType.SU).flagDAGChildren(flag, incr, opts);
            getFailureMode(FailureModeType.SD).flagDAGChildren(flag, incr, opts);
        }
    }

    /** Correct icon of the component.
     * For components that depend on the logical type */
    public static final Icon componentIcon = new ToolActuatorIcon();

    @Override
    public Icon getDisplayedIcon() { return componentIcon; }


    /**
     * Returns the actuator group as one letter.
     *
     * @return A string describing the actuator group as one letter.
     */
    public String getInstrumTypeCode() {
        final Object typeProp = getTrueProperty("TypeInstru");

        // Any value that is not an ActuatorsType, including null, gives "A".
        if (!(typeProp instanceof ActuatorsType)) {
            return "A";
        }

        // Assumes a non-empty description, since the first character is taken.
        return ((ActuatorsType) typeProp).getDesc().substring(0, 1);
    }
}
