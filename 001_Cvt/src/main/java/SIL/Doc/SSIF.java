/*
 * Models a SIF node at the top of the document tree whose sons are SPart objects, each found by
 * its "partid" property and capped at three. The achieved SIL is the lower of two limits: an
 * architecture limit taken as the minimum over parts, and a limit from the SIF's PFD or PFH. Which
 * measure is used comes from the request mode of the attached LogSRS, and PFD is the default when
 * none is attached. That same SRS supplies SRS-owned properties and is checked against its
 * requirement type in isCorrect. getProperty computes the "acquired" keys on every call, and the
 * DAG writers output the SIF as an OR of its sons.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.LogProp.Requirement;
import Bool.SRS.LogSRS;
import Bool.SRS.PropSRS;
import Bool.SRS.WithSRS;
import Bool.Utils.SILUtils;

import Computation.EngineManager;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import SIL.Res.ToolSIFIcon;
import SIL.Util.SILComputationUtils;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Logical "SIF" directly under the document
 */

@SuppressWarnings("serial")
public class SSIF extends SLogWithSons implements BooleanReference, CvtTreeUserObject, WithReportProp, WithSRS, WithSIL
{
    /**
     * Property key of the validity flag. The constructor sets it to false, files older than DTD 12
     * force it to false, and isInvalidate returns its negation.
     */
    public static final String PROP_VALID = "isValid";
    public static final String BASE_NAME = "SIF";
    public static final String SIFROOT = "SIF";

    // script de calcul
    public static final String SCRIPT_ACHIEVED_SIL = "sil";
    public static final String SCRIPT_ACHIEVED_RRF = "rrf";
    public static final String SCRIPT_ACHIEVED_PFH = "pfh";
    public static final String SCRIPT_ACHIEVED_PFD = "pfd";

    public static final String ID_XML = "SIF";

    /**
     * Constructor
     */
    public SSIF()
    {
        // Add properties
        
        setProperty("AutoName", new CvtBool(true));
        // A new SIF starts not valid, so isInvalidate reports true until this flag is set.
        setProperty(PROP_VALID, new CvtBool(false));
        setProperty("ObservedTimeSpent", new CvtBool(true));
    }

    @Override
    public SSIF clone()
    {
        // The constructor installs the default properties first, then copy overwrites them with
        // this object's values.
        SSIF clone = new SSIF();
        clone.copy(this);
        return clone;
    }

    @Override
    public SLogWithSons getParent()
    {
        // The SIF hangs directly under the document, so there is no logical parent; code walking
        // upwards stops here.
        return null;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<SPart> getSons()
    {
        // The raw cast only retypes the inherited list; an element that is not an SPart fails with
        // ClassCastException when read.
        return (List) super.getSons();
    }

    @Override
    public int getMaxSonsNumber()
    {
        // One son per part.
        return 3;
    }

    /**
     * To test if the tree of the SIF is buildede.
     *
     * @return True if the tree is builded.
     */
    public boolean isBuilded()
    {
        // The tree counts as built only when exactly three sons are listed, one per part.
        return (getSons(false).size() == 3);
    }


    @Override
    public int getDataType()
    {
        return DataTypes.SSIFS;
    }

    @Override
    public Object getKey()
    {
        // The same ID property also forms the variable name.
        return getProperty("ID");
    }

    @Override
    public String getBaseName()
    {
        return BASE_NAME;
    }

    public SPart getPart(SPart.PartID part)
    {
        return getPart(part, true);
    }

    /**
     * Get SPart corresponding to part ID.
     * @param partID  ID of the part.
     * @return SPart.
     */
    @SuppressWarnings("unchecked")
	public SPart getPart(SPart.PartID partID, boolean withRef)
    {
        // withRef selects the list: getSons(), or the logicals attached to the "sons" property
        // read directly.
        List<SPart> parts = withRef ? getSons() :
                (List<SPart>) getFLProperty("sons").getAttachedLogicals();
        // Any count other than three returns null, so a partially built tree yields no part
        // instead of a wrong one.
        if (parts.size() != 3)
            return null;
        for (SPart p : parts)
        {
            // Calls equals on each part's "partid" value, so every part must carry a non-null
            // partid.
            if (p.getProperty("partid").equals(partID))
                return p;
        }
        return null;
    }

    @Override
    public String getVariableName()
    {
        StringBuilder name = new StringBuilder();
        name.append(SIFROOT);
        // For example, ID 7 gives "SIF7".
        name.append(getProperty("ID"));
        return name.toString();
    }

    @Override
    public String getUserUnderstandableName()
    {
        return (String) getProperty("Name");
    }

    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> visitedInThisExploration)
    {
        // Adds this node to the shared visit list before any test, so the list includes it even
        // when the method returns true at once.
        visitedInThisExploration.add(this);
        if (this == possibleParent)
            return true;
        return BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, visitedInThisExploration);
    }

    /**
     * Writes one assignment line. With sons A, B and C under SIF7 it gives "SIF7 := (A | B | C);".
     */
    private void printDAG(Appendable wrForm) throws IOException
    {
        int nb = getSonsCount();
        wrForm.append(getVariableName());
        wrForm.append(" := (");
        for (int i = 0; i < nb; i++)
        {
            // The separator goes only between sons; with no sons the line is "SIF7 := ();".
            if (i > 0)
                wrForm.append(" | ");
            wrForm.append(getSonAt(i).getVariableName());
        }
        wrForm.append(");\n");
    }

    // WithSpurious
    @Override
    public void printSpuriousDag(Appendable wrForm, EvaluateHelper evaluator) throws IOException
    {
        // Same shape as printDAG, but it uses the spurious variable name and the spurious value of
        // each son.
        int nb = getSonsCount();
        wrForm.append(getSpuriousVarName());
        wrForm.append(" := (");
        for (int i = 0; i < nb; i++)
        {
            if (i > 0)
                wrForm.append(" | ");
            wrForm.append(getSpuriousValueAt(i));
        }
        wrForm.append(");\n");
    }

    // WithCptReportDAG
    @Override
    public void printDAG(Appendable wrForm, Appendable wrLaw, EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException
    {
        // Both report modes write the same plain OR line through the private printDAG.
        printDAG(wrForm);
    }

    // WithCptReportDAG
    @Override
    public void printDAGModeComponent(Appendable wrForm) throws IOException
    {
        printDAG(wrForm);
    }

    /**
     * get component for the given code
     * @param code   code of the component.
     * @return the component or null if inexistant
     */
    public SLogComponent getComponent(SComponentCode code)
    {
        // The part is chosen by the position of the code's part in PartID.values(), so the sons
        // must be stored in enum declaration order.
        List<SPart.PartID> partIds = Arrays.asList(SPart.PartID.values());
        SPart part = (SPart) getTrueSonAt(partIds.indexOf(code.getPart()));
        long chanelIdx = code.getChanelID();
        // Out-of-range indices return null rather than throwing. For example, a part with 2
        // channels and chanelID 2 gives null.
        if (part.getTrueSonsCount() <= chanelIdx)
            return null;
        SChanel chanel = (SChanel) part.getTrueSonAt((int) chanelIdx);
        int idxInChanel = (int) code.getIndexInChanel();
        if (chanel.getTrueSonsCount() <= idxInChanel)
            return null;
        LogSILBDDVariable grpOrComp = chanel.getTrueSonAt(idxInChanel);
        // Sensor and solver channels hold components directly. Any other part holds groups, which
        // adds one more index level.
        if (part.getProperty("partid") == SPart.PartID.SENSORS || part.getProperty("partid") == SPart.PartID.SOLVERS) // pas de groupes
        {
            return (SLogComponent) grpOrComp;
        }
        else
        {
            SLogWithSons grp = (SLogWithSons) grpOrComp;
            // The index in the group picks the component, with the same bounds check giving null
            // when out of range.
            int idxInGrp = (int) code.getIndexInGroup();
            if (grp.getTrueSonsCount() <= idxInGrp)
                return null;
            return (SLogComponent) grp.getTrueSonAt(idxInGrp);
        }
    }

    /**
     * Test si l'objet est correct
     *
     * @return true if correct
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        // Uses &= so the base checks and the norm checks all add their messages before the SRS
        // checks run.
        boolean result = super.isCorrect(mess, opts);
        String normKey = _doc.getDocOptions().getProperty("Aralia", "StandardIEC").toString();
        // The standard is chosen by name from the "Aralia"/"StandardIEC" document option. valueOf
        // throws IllegalArgumentException if the name matches no IEC constant.
        StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
        result &= norm.isCorrect(this, mess);

        // SRS can be null
        LogSRS srs = getSRS();
        // Without an SRS the method adds a severe message and returns false, whatever the earlier
        // checks returned.
        if (srs == null)
        {
            mess.addMessage(new GRIFMessageLog(this, Loggeur.SEVERE, ResCvt.msgFormat("SRS_ERROR_NO_SRS_ON_SIF_MF", getUserUnderstandableName())));
            return false;
        }
        RequestModeType type = (RequestModeType) srs.getProperty("request");
        Requirement req = srs.getRequirement();
        Requirement.RequirementType reqType = (Requirement.RequirementType) req.getProperty("type");
        // && binds tighter than ||. The mismatch is a PFH mode (CONT or HIGH) with a PFDAVG or RRF
        // requirement, or PFD_LOW with PFHAVG. PFD_LOW with RRF passes.
        if ((type == RequestModeType.PFH_CONT || type == RequestModeType.PFH_HIGH)
                && (reqType == Requirement.RequirementType.PFDAVG || reqType == Requirement.RequirementType.RRF)
                || type == RequestModeType.PFD_LOW && reqType == Requirement.RequirementType.PFHAVG)
        {
            mess.addMessage(new GRIFMessageLog(this, Loggeur.SEVERE, ResCvt.msgFormat("SRS_ERROR_SOLLICITATION_MODE_DIFFERENT_OF_REQ_MF", type, reqType)));
            return false;
        }
        return result;
    }

    @Override
    public int getComputedSil()
    {
        // The SRS request mode picks the measure, and the matching SILUtils conversion turns it
        // into a SIL.
        if (isPFD())
        {
            double pfd = SILComputationUtils.getPFD(_doc, this);
            return SILUtils.getSILfromPFD(pfd);
        }
        else
        {
            double pfh = SILComputationUtils.getPFH(_doc, this);
            return SILUtils.getSILfromPFH(pfh);
        }
    }

    @Override
    public double getComputedRRF()
    {
        // The assert only runs with -ea; without it, PFH mode still divides by PFD. For example,
        // PFD 0.001 gives RRF 1000, and PFD 0 gives Infinity.
        assert (isPFD());
        return 1 / SILComputationUtils.getPFD(_doc, this);
    }

    public int getMaxSILOfArchitecture(boolean withSolver)
    {
        List<SPart> parts = getSons();
        // 4 is the ceiling, and each part can only lower it.
        int sil = 4;
        for (SPart part : parts)
        {
            // With withSolver false, solver parts are skipped, so only the other parts limit the
            // result.
            if (!withSolver && part.isForSolver())
                continue;
            int maxArchiPart = part.getMaxSILOfArchitecture();
            // -1 means no architecture limit on this part
            sil = Math.min(sil, maxArchiPart != -1 ? maxArchiPart : 4);
        }
        return sil;
    }

    @Override
    public int getMaxSILOfArchitecture()
    {
        return getMaxSILOfArchitecture(true);
    }

    /**
     * @return the max SIL according the PFD and the architecture of its parts.
     */
    @Override
    public int getMaxSILFromPFD()
    {
        List<SPart> parts = getSons();
        double pfd = SILComputationUtils.getPFD(_doc, this);
        // Starts from the SIL of the whole SIF's PFD, then lowers it to each part's own PFD-based
        // limit.
        int sil = SILUtils.getSILfromPFD(pfd);

        for (SPart part : parts)
            sil = Math.min(sil, part.getMaxSILFromPFD());

        return sil;
    }

    /**
     * @return the max SIL according the PFH and the architecture of its parts.
     */
    @Override
    public int getMaxSILFromPFH()
    {
        List<SPart> parts = getSons();
        double pfh = SILComputationUtils.getPFH(_doc, this);
        // Same as getMaxSILFromPFD, using PFH and the parts' PFH-based limits.
        int sil = SILUtils.getSILfromPFH(pfh);

        for (SPart part : parts)
            sil = Math.min(sil, part.getMaxSILFromPFH());

        return sil;
    }

    @Override
    public int getAchievedSIL()
    {
        // Elements that are not instrument will not be computed
        if (containsNonInstrumComp())
            return 0;
        // For example, an architecture limit of 3 and a PFD limit of 2 give an achieved SIL of 2.
        return isPFD() ? getAchievedSILPFD() : getAchievedSILPFH();
    }

    /**
     * @return the minimum of max SIL between SIL according PFD and architecture SIL.
     */
    private int getAchievedSILPFD()
    {
        return Math.min(getMaxSILOfArchitecture(), getMaxSILFromPFD());
    }

    /**
     * @return the minimum of max SIL between SIL according PFH and architecture SIL.
     */
    private int getAchievedSILPFH()
    {
        return Math.min(getMaxSILOfArchitecture(), getMaxSILFromPFH());
    }

    /**
     * @return true if the computation mode is PFD.
     */
    @Override
    public boolean isPFD()
    {
        LogSRS srs = getSRS();
        // With no SRS, the SIF is treated as PFD mode.
        if (srs == null)
            return true;

        // Only PFD_LOW means PFD. Any other request value, including null, selects PFH.
        return RequestModeType.PFD_LOW == srs.getProperty("request");
    }

    /**
     * @param dagVar
     * @return PFD or PFH of the provided object.
     */
    @Override
    public double getPFDorPFH(DagVariable dagVar)
    {
        // The SIF's own mode decides the measure for any variable passed in, including parts and
        // components.
        return isPFD() ? SILComputationUtils.getPFD(_doc, dagVar) : SILComputationUtils.getPFH(_doc, dagVar);
    }

    // WithSIL
    @Override
    public double getPFDorPFH()
    {
        return getPFDorPFH(this);
    }

    /**
     * @return the sum of parts PFD or provided PFH.
     */
    public double getPFDorPFHSumOfParts()
    {
        // Adds the three part measures, fetched through getPart with references.
        double sumPFDorPFH = 0;
        sumPFDorPFH += getPFDorPFH(getPart(SPart.PartID.SENSORS));
        sumPFDorPFH += getPFDorPFH(getPart(SPart.PartID.SOLVERS));
        sumPFDorPFH += getPFDorPFH(getPart(SPart.PartID.ACTUATORS));
        return sumPFDorPFH;
    }

    /**
     * @return the RRH of the given object.
     */
    public double getRRH(SBDDVariable dagVar)
    {
        // Computed as (1 / value), then divided by 10000 in PFH mode. PFD 0.01 gives 100, and PFH
        // 1e-6 gives 1e6 / 1e4 = 100.
        return 1 / getPFDorPFH(dagVar) / (isPFD() ? 1 : 10000); // convert in RRH
    }

    /**
     * @return the RRH of the SIF.
     */
    public double getRRH()
    {
        return getRRH(this);
    }

    /**
     * @return the SIL of the given object.
     */
    public int getSIL(SBDDVariable dagVar)
    {
        // Uses the same mode test as getPFDorPFH, so the measure and the conversion always agree.
        return isPFD() ? SILUtils.getSILfromPFD(getPFDorPFH(dagVar)) : SILUtils.getSILfromPFH(getPFDorPFH(dagVar));
    }

    /**
     * @return the SIL of the SIF.
     */
    public int getSIL()
    {
        return getSIL(this);
    }

    /**
     * @param dagVar
     * @return contribution of the given SIL object at the SIF.
     */
    public double getContribution(SBDDVariable dagVar)
    {
        if (dagVar == this)
            return getContribution();
        // The share is taken of the sum of the three parts, not of the SIF's own value. For
        // example, sensors 2e-4, solvers 1e-4 and actuators 7e-4 sum to 1e-3, so sensors give 0.2.
        return getPFDorPFH(dagVar) / getPFDorPFHSumOfParts();
    }

    /**
     * @return the contribution of the SIF on itself (=100%).
     */
    public double getContribution()
    {
        // 1 stands for 100%.
        return 1;
    }

    @Override
    public String getConclusion()
    {
        return SILComputationUtils.createConclusion(this);
    }

    @Override
    public String getRemark()
    {
        return SILComputationUtils.createComment(this);
    }

    @Override
    public Object getProperty(String key)
    {
        // Computed keys are checked before stored ones and are recomputed on every call.
        // "acquiredRRF" calls getComputedRRF whatever the mode.
        if ("acquiredSil".equals(key))
            return new CvtLong(getAchievedSIL());
        if ("acquiredRRF".equals(key))
            return new CvtFloat(getComputedRRF());
        if ("acquiredPFH".equals(key))
            return new CvtFloat(SILComputationUtils.getPFH(_doc, this));
        if ("acquiredPFD".equals(key))
            return new CvtFloat(SILComputationUtils.getPFD(_doc, this));
        // Keys listed in PropSRS come from the attached SRS. Without an SRS they fall through to
        // the stored properties.
        LogSRS srs = getSRS();
        if (srs != null && PropSRS.contains(key))
            return srs.getProperty(key);
        return super.getProperty(key);
    }

    // WithSRS
    @Override
    public final LogSRS getSRS()
    {
        // The SRS is the first user of this SIF that is of type LogSRS; the result is null when no
        // such user exists.
        return getFirstUsers(LogSRS.class);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        // For files with base DTD version below 10, both Aralia probability options are switched
        // on in the document options.
        if (helper.getBaseDtdVersion() < 10)
        {
            _doc.getDocOptions().setProperty("Aralia", "Probaw", Boolean.TRUE);
            _doc.getDocOptions().setProperty("Aralia", "Probability", Boolean.TRUE);
        }
        // Before DTD 12 the file holds no validity flag, so it is reset to false; from 12 on it is
        // read from the attributes.
        if (helper.getBaseDtdVersion() < 12)
            setProperty(PROP_VALID, new CvtBool(false));
        else readBoolPropertyXML(attMap, helper, PROP_VALID, true);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        // Writes the validity flag with the base attributes so that readExternalXML can restore it
        // for DTD 12 and later.
        writePropertyXML(out, PROP_VALID, CvtBool.True);
    }

    @Override
    public String getIdXML()
    {
        return ID_XML;
    }

    /**
     * One static icon instance is shared by every SIF.
     */
    private static final ToolSIFIcon _icon = new ToolSIFIcon(false);

    /**
     * @return the displayed icon for Tool
     */
    @Override
    public Icon getDisplayedIcon()
    {
        return _icon;
    }

    /**
     * @return the tooltip, which is the user-understandable name of the SIF.
     */
    @Override
    public String getToolTip(MouseEvent e)
    {
        return getUserUnderstandableName();
    }

    @Override
    public String getCode()
    {
        return null;
    }

    @Override
    public boolean isInvalidate()
    {
        // The SIF counts as invalidated whenever its validity flag is false.
        return !getBoolProperty(PROP_VALID);
    }
}
