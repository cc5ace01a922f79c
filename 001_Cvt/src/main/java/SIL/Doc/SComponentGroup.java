/*
 * Models an actuator group as a SIL variable whose first true son is the primary actuator and
 * whose other sons, at most two, are secondary actuators. Its properties (id in the channel, K,
 * CCF switch and two beta percentages) get defaults in the constructor, are read and written as
 * XML attributes, and drive the DAG formulas. printDAGModeComponent and printSpuriousDag both
 * write the primary actuator's term ORed with a vote over the secondaries through
 * printSecondaries; the failure vote uses N-K+1 and the spurious vote K.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.WithBooleanReference;
import Bool.Doc.CCFGroupTypes;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import SIL.Res.ResSIL;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * A group of actuators in an actuator channel: the primary actuator (first son) followed by the
 * secondary actuators that command it. The group fails when the primary actuator fails or when
 * the K-out-of-N vote of its secondary actuators fails.
 */
public class SComponentGroup extends SLogWithSons implements BooleanReference, WithBooleanReference
{
    public final static String PROP_GRPID = "grpid";

    public final static String PROP_CONFIG_K = "cgfk";

    public final static String PROP_ACTIVATE_CCF = "ccfactivate";

    public final static String PROP_BETA = "beta";

    public final static String PROP_BETA_DD = "betaDD";

    /** One primary actuator and at most two secondary actuators. */
    public final static int MAX_NUMBER_OF_COMP_IN_GROUP = 3;

    public final static String ID_XML = "GROUP";

    public SComponentGroup()
    {
        this(0);
    }

    /**
     * Defaults are 1ooN over the secondary actuators, CCF off, beta 2% and DD beta 0%.
     */
    public SComponentGroup(long idInChanel)
    {
        setProperty(PROP_GRPID, new CvtLong(idInChanel));
        setProperty(PROP_CONFIG_K, new CvtLong(1));
        setProperty(PROP_ACTIVATE_CCF, new CvtBool(false));
        setProperty(PROP_BETA, new CvtFloat(2.0));
        setProperty(PROP_BETA_DD, new CvtFloat(0.0));
    }

    @Override
    public int getDataType()
    {
        return DataTypes.SIF_GROUP;
    }

    @Override
    public String getCode()
    {
        return getProperty(PROP_GRPID).toString();
    }

    @Override
    public SComponentGroup clone()
    {
        SComponentGroup clone = new SComponentGroup(getLongProperty(PROP_GRPID).longValue());
        clone.copy(this);
        return clone;
    }

    @Override
    public int getMaxSonsNumber()
    {
        return MAX_NUMBER_OF_COMP_IN_GROUP;
    }

    @Override
    public SChanel getParent()
    {
        return (SChanel) _parent;
    }

    public SLogComponentPrimActuator getPrimActu()
    {
        // Null when the group has no true sons; otherwise the first true son is cast to the
        // primary actuator type, so a first son of another type throws ClassCastException.
        return getTrueSonsCount() == 0 ? null : (SLogComponentPrimActuator) getTrueSonAt(0);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        // Boolref is optional and is only passed to the compiler when it is set.
        FormatLogicals ref = getFLProperty("Boolref");
        if (ref != null)
        {
            lfc.action(ref);
        }
    }

    @Override
    public String getVariableName()
    {
        StringBuilder sb = new StringBuilder();
        SChanel parent = getParent();
        if (parent != null)
        {
            sb.append(parent.getVariableName());
            sb.append("_");
        }
        sb.append(ID_XML);
        // The stored id is zero-based and the name is one-based: in a channel named C, id 0 gives
        // C_GROUP1, and without a parent it is just GROUP1.
        sb.append(getLongProperty(PROP_GRPID).longValue() + 1);
        return sb.toString();
    }

    /**
     * The sub groups only hold the secondary actuators.
     */
    @Override
    public CCFGroupTypes[] getCCFGroupTypes()
    {
        return new CCFGroupTypes[] { CCFGroupTypes.CCF_GROUP_DU_SUB, CCFGroupTypes.CCF_GROUP_DU_SUB_PARTIAL,
            CCFGroupTypes.CCF_GROUP_DD_SUB, CCFGroupTypes.CCF_GROUP_DU_SUB_NEVER_DETECTED };
    }

    /**
     * Returns 0 when CCF is off or the group has less than two secondary actuators. Beta values are
     * stored as percentages.
     */
    public double getEffectiveBeta(boolean detected)
    {
        // CCF needs at least two secondary actuators, so a primary with one secondary (two true
        // sons) gives 0. With three sons, CCF on and beta 2.0, the undetected beta is 0.02.
        if (!((CvtBool) getTrueProperty(PROP_ACTIVATE_CCF)).Bool() || getTrueSonsCount() <= 2)
        {
            return 0;
        }
        return ((CvtFloat) getTrueProperty(detected ? PROP_BETA_DD : PROP_BETA)).Float() / 100;
    }

    /**
     * K of the secondary actuators followed by "oo" and their count, e.g. "1oo2".
     */
    @Override
    public String getConfiguration()
    {
        // The primary actuator is left out of N: three true sons with K 1 give 1oo2.
        return getTrueProperty(PROP_CONFIG_K) + "oo" + (getTrueSonsCount() - 1);
    }

    @Override
    protected int getK()
    {
        return ((CvtLong) getTrueProperty(PROP_CONFIG_K)).Int();
    }

    /** Failures of secondary actuators that fail the group: N-K+1. */
    private int getKDisfunctional()
    {
        // With 2 secondaries and K 1 both must fail (2 - 1 + 1 = 2); with K 2 a single failure
        // fails the group.
        return getTrueSonsCount() - 1 - getK() + 1;
    }

    private void printSecondaries(Appendable wrForm, int k, boolean spurious) throws IOException
    {
        int nbSec = getTrueSonsCount() - 1;
        // A single secondary is written as its plain variable rather than as an @ vote, whatever k
        // is.
        if (nbSec == 1)
        {
            wrForm.append(spurious ? getSpuriousValueAt(1) : getDagVariableAt(1).getVariableName());
            return;
        }
        // Writes @( k,[v1, v2] ); the index starts at 1 to skip the primary actuator at index 0.
        wrForm.append("@( ");
        wrForm.append(String.valueOf(k));
        wrForm.append(",[");
        for (int i = 1; i <= nbSec; i++)
        {
            if (i > 1)
            {
                wrForm.append(", ");
            }
            wrForm.append(spurious ? getSpuriousValueAt(i) : getDagVariableAt(i).getVariableName());
        }
        wrForm.append("] )");
    }

    @Override
    public void printDAG(Appendable wrForm, Appendable wrLaw, EvaluateHelper evaluator, boolean evaluate,
        EngineManager engine, OptionsToolsInterface opts) throws IOException
    {
        // Nothing is written to wrLaw; the formula is the same one that printDAGModeComponent
        // prints.
        printDAGModeComponent(wrForm);
    }

    @Override
    public void printDAGModeComponent(Appendable wrForm) throws IOException
    {
        wrForm.append(getVariableName());
        wrForm.append(" := ");
        wrForm.append(getDagVariableAt(0).getVariableName());
        // Without secondaries the group formula is the primary actuator's variable alone.
        if (getTrueSonsCount() > 1)
        {
            wrForm.append(" | ");
            printSecondaries(wrForm, getKDisfunctional(), false);
        }
        wrForm.append(";\n");
    }

    /**
     * The primary actuator trips alone; the secondary actuators trip it with their K vote, or
     * with a vote of 1 for a unique function.
     */
    @Override
    public void printSpuriousDag(Appendable formulaWriter, EvaluateHelper evaluator) throws IOException
    {
        formulaWriter.append(getSpuriousVarName());
        formulaWriter.append(" := ");
        formulaWriter.append(getSpuriousValueAt(0));
        if (getTrueSonsCount() > 1)
        {
            formulaWriter.append(" | ");
            // With PROP_UNIQUEFCT set, any one secondary trip trips the group, e.g. a vote of 1
            // instead of 2 for 2oo2.
            printSecondaries(formulaWriter, isBoolProperty(PROP_UNIQUEFCT) ? 1 : getK(), true);
        }
        formulaWriter.append(";\n");
    }

    @Override
    public String getIdXML()
    {
        return ID_XML;
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        // The id is read through SChanel.getIDFromMap, given this element's XML tag and the
        // property name.
        setProperty(PROP_GRPID, new CvtLong(SChanel.getIDFromMap(attMap, ID_XML, PROP_GRPID)));
        readBoolPropertyXML(attMap, helper, PROP_ACTIVATE_CCF, false);
        readFloatPropertyXML(attMap, helper, PROP_BETA);
        // The DD beta falls back to 0.0 when absent, like the constructor; the plain beta is read
        // without a default argument.
        readFloatPropertyXML(attMap, helper, PROP_BETA_DD, 0.0);
        readLongPropertyXML(attMap, helper, PROP_CONFIG_K);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        // Writes the same five properties that readExternalXML reads, in the same order.
        writePropertyXML(out, PROP_GRPID);
        writePropertyXML(out, PROP_ACTIVATE_CCF);
        writePropertyXML(out, PROP_BETA);
        writePropertyXML(out, PROP_BETA_DD);
        writePropertyXML(out, PROP_CONFIG_K);
    }

    @Override
    protected void writeXMLContent(IndentWriter out) throws IOException
    {
        // Boolref goes before the inherited content.
        writeFLRessource(out, "Boolref");
        super.writeXMLContent(out);
    }

    @Override
    public Icon getDisplayedIcon()
    {
        return null;
    }

    @Override
    public String getUserUnderstandableName()
    {
        StringBuilder sb = new StringBuilder();
        SChanel parent = getParent();
        if (parent != null)
        {
            sb.append(parent.getUserUnderstandableName());
            sb.append(" - ");
        }
        sb.append(getUserUnderstandableGroupID(getLongProperty(PROP_GRPID).longValue()));
        return sb.toString();
    }

    /**
     * The id is displayed one-based, so id 0 reads as group 1.
     */
    public static String getUserUnderstandableGroupID(long l)
    {
        return ResSIL.getString("GLOBAL_GROUP") + " " + (l + 1);
    }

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
}
