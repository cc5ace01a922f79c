/*
 * Manages a document's safety-function data. It reads and writes its header attributes through
 * Moca12XMLUtility, and it treats a fixed set of data type codes as one namespace. It builds its
 * verify, compile and compute helpers only when first asked for them. verifyLogicals runs the
 * parent and boolean checks, then checks driven by the options, then the SRS check of each SSIF,
 * and combines every outcome into one flag. As a tree node it shows its SIF_SYS systems as
 * children. Static helpers look up a component by ID, find the chart tool on a page, and find the
 * nearest boolean reference in a variable's parent chain.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.WithBooleanReference;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Res.ResCvt;

import Moca.Moca12Manager;
import Moca.Moca12XMLUtility;

import SIL.Res.ResSIL;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class SManager extends DataManager implements Moca12Manager, CvtTreeUserObject, BooleanManager {
    public SManager() {
        // Same as the document constructor, with a null document.
        this(null);
    }

    public SManager(Document doc) {
        super(doc);
        // create() is called only after the parent constructor has finished with the document.
        create();
    }

    @Override
    public String getModelName() {
        return "MENU_NET_MODEL_SIF";
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attribMap, helper);
        // The parent reads its attributes first, then Moca12XMLUtility reads its own attributes
        // from the same map onto this manager.
        Moca12XMLUtility.readAttributXML(attribMap, helper, this);
    }

    @Override
    public void writeHeaderXML(IndentWriter out) throws IOException {
        // The parent's writeHeaderXML is not called, so the header holds only what
        // Moca12XMLUtility writes for this manager and its next index.
        Moca12XMLUtility.writeAttributXML(this, getNextIdx(), out);
    }

    @Override
    public boolean isLink(int type) {
        return false;
    }

    @Override
    public int getLinkDataType(int mngType) {
        return -1;
    }

    /**
     * These eight type codes form one namespace. The same HashSet instance is handed to every
     * caller.
     */
    private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet<>(Arrays.asList(
            501, 101, 505, 51, 53, 503, 502, 504
    ));

    @Override
    public Set<Integer> getDataTypesInDagVarNameSpace() {
        return DAGVAR_NAMESPACE;
    }

    @Override
    public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
        // For example, 502 yields the whole shared set, while a code outside it falls back to the
        // parent's grouping.
        if(DAGVAR_NAMESPACE.contains(dataType))return DAGVAR_NAMESPACE;
        return super.getDataTypesOfSameNamespace(dataType);
    }

    public static BooleanReference getBooleanReferenceIncludeParents(LogSILBDDVariable var) {
        // The parents are listed first, in the order getParentsDirect returns them, and the
        // variable itself comes last. The first entry giving a non-null reference wins, so a
        // parent's reference takes precedence over the variable's own, and the result is null when
        // none has one.
        List<SLogWithSons> parents = LogSILBDDVariable.getParentsDirect(var);
        List<LogSILBDDVariable> hierarchyDirect = new ArrayList<>(parents);
        hierarchyDirect.add(var);
        for (LogSILBDDVariable parent : hierarchyDirect) {
            if(parent instanceof WithBooleanReference){
                BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) parent);
                if(ref != null) return ref;
            }
        }
        return null;
    }

    @Override
    public boolean isEmptyManager() {
        // Only SSIFS entries count, so a manager holding other data types but no SSIFS is still
        // empty.
        return size(DataTypes.SSIFS)==0;
    }




    @Override
    public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
        // A manager that is not the document's own skips every check and reports success.
        if (!isManagerOfTheDoc()) {
            return true;
        }
        boolean result = true;
        // Using &= keeps every later check running after a failure, so all messages get collected.
        result &= super.verifyLogicals(logs, mess, opts);
        result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);
        if(opts != null){
            Object normeOpt = opts.getProperty("Aralia", "StandardIEC");
            if (normeOpt != null) {
                String normKey = normeOpt.toString();
                // valueOf throws IllegalArgumentException if the option text is not the name of an
                // enum constant.
                StandardIEC.IEC norme = StandardIEC.IEC.valueOf(normKey);
                // The older IEC_61511 setting adds only a warning that names both standards, yet
                // it still makes the verification fail.
                if(norme.equals(StandardIEC.IEC.IEC_61511)) {
                    mess.addWarning(ResSIL.msgFormat("DLG_SIF_SIL4_NOT_REACHABLE_OLD_STANDARD",
                            StandardIEC.IEC.IEC_61511, StandardIEC.IEC.IEC_61511_2016));
                    result &= false;
                }
            }

            boolean withShockModel = opts.isProperty("ComputeResults", "UseCCFWithShock");
            // Both shock-model errors can be reported in the same run, for example when CCF is
            // spread over types and SumBetaComps is also set.
            if(withShockModel && withMultipleCCF()) {
                mess.addError(ResSIL.getString("VERIFY_CCF_SHOCKMODEL_ONLY_ON_ONE_TYPE"));
                result &=false;
            }
            if(withShockModel && opts.isProperty("Bool", "SumBetaComps")) {
                mess.addError(ResSIL.getString("VERIFY_CCF_SHOCKMODEL_WITH_SUM"));
                result &=false;
            }

        }
        for(Logical log : logs) {
            // SSIFs without an SRS are skipped, and other logicals are never checked here.
            if(log instanceof SSIF && ((SSIF) log).getSRS() != null) {
                result &= ((SSIF) log).getSRS().isCorrect(mess, opts);
            }
        }
        return result;
    }

    private boolean withMultipleCCF() {
        // Returns true as soon as one SSIF has "ccfactivate" set on sons of at least two of the
        // types 502, 503 and 504. For example, active 502 and 504 sons give true. Activation
        // spread across different SSIFs does not count.
        for (Object obj: collect(DataTypes.SSIFS)) {
            SSIF sif = (SSIF) obj;
            boolean withCCFonParts = sif.getSons(502).stream().anyMatch(e -> e.getBoolProperty("ccfactivate"));
            boolean withCCFonChannel  =  sif.getSons(503).stream().anyMatch(e -> e.getBoolProperty("ccfactivate"));
            boolean withCCFonGroups = sif.getSons(504).stream().anyMatch(e -> e.getBoolProperty("ccfactivate"));
            if(withCCFonParts && withCCFonChannel || withCCFonParts && withCCFonGroups || withCCFonChannel && withCCFonGroups)
                return true;
        }
        return false;
    }

    @Override
    public EvaluateHelper getEvaluateHelper() {
        return ArlLawManager.getEvaluator(this);
    }

    /**
     * Created on the first request and then reused, with no synchronisation.
     */
    private FormatLogsVerifyHelper _verifyHelper = null;
    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
        if (_verifyHelper == null) {
            _verifyHelper = new BoolVerifyHelper();
        }
        return _verifyHelper;
    }

    private FormatLogsCompileHelper _compiler = null;

    @Override
    public FormatLogsCompileHelper getCompileHelper() {
        if (_compiler == null) {
            _compiler = new ParamCompiler();
        }
        return _compiler;
    }

    @Override
    public Icon getDisplayedIcon() {
        return null;
    }

    @Override
    public String getDisplayedName() {
        return ResCvt.getString("DLG_ARBO_SIFSYS");
    }

    @Override
    public String getToolTip(MouseEvent e) {
        return ResCvt.getString("DLG_ARBO_SIFSYS_TOOLTIP");
    }

    @Override
    public Collection<CvtTreeUserObject> getChilds() {
        Collection<CvtTreeUserObject> childNodes = new ArrayList<>();
        Iterator it = iterator(DataTypes.SIF_SYS);
        while (it.hasNext()) {
            // Every SIF_SYS item must be an SLogSys, otherwise the cast throws ClassCastException.
            SLogSys child = (SLogSys) it.next();
            childNodes.add(child);
        }
        return childNodes;
    }

    @Override
    public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
        // Only float constants are supported. The asserts check this only when assertions are
        // enabled, and a null value throws at doubleValue().
        assert cst;
        assert domain == CvtDomain.FLOAT;
        return new BoolLogCst(name, value.doubleValue(), dim);
    }

    private SComputeHelper _computeHelper;

    @Override
    public BoolComputeHelper getComputeHelper() {
        if(_computeHelper == null){
            // Built once and bound to this manager.
            _computeHelper = new SComputeHelper(this);
        }
        return _computeHelper;
    }

    // pour gérer le lien vers les composants dans les SIF
    public static  SLogComponent findComponentById(DataManager mng, Class<? extends SLogComponent> cl, long lVal) {
        // Sensors match only when cl is SLogComponentSensor, and solvers only when it is
        // SLogComponentSolver. Either actuator kind matches when cl is either actuator class, and
        // other kinds match whatever cl is. The first match with the same ID is returned,
        // otherwise null.
        Iterator<SLogComponent> it = (Iterator<SLogComponent>) mng.iterator(DataTypes.SIF_COMP);
        while (it.hasNext()) {
            SLogComponent comp = it.next();
            if(comp instanceof SLogComponentSensor && !cl.equals(SLogComponentSensor.class)) continue;
            if(comp instanceof SLogComponentSolver && !cl.equals(SLogComponentSolver.class)) continue;
            if((comp instanceof SLogComponentPrimActuator || comp instanceof SLogComponentSecActuator) &&
                    (!cl.equals(SLogComponentPrimActuator.class) && !cl.equals(SLogComponentSecActuator.class)) ) continue;
            if (comp.getLongProperty("ID").longValue() == lVal)
                return comp;
        }
        return null;
    }

    public static SToolCourbe getSToolCourbe(ToolSIF toolSif) {
        SToolCourbe toolChart = null;
        // Returns the first SToolCourbe on the tool's parent page, or null if there is none.
        for (ToolGraph tg : toolSif.getParentPage()) {
            if (tg instanceof SToolCourbe) {
                toolChart = (SToolCourbe) tg;
                break;
            }
        }
        return toolChart;
    }
    /**
     * Initializes the flag of all the Manager's data (including links...) by the given <var>flag</var>.
     */
    @Override
    public void setFlagLogicals(long flag) {
        // The two-argument overload runs first, then the loop sets the flag directly on every
        // logical from iterator().
        setFlagLogicals(flag, 0);

        for (Iterator<? extends Logical> it = iterator(); it.hasNext(); ) {
            Logical log = it.next();
            log.setFlag(flag);
        }
    }

    @Override
    public UnallowedKeys getUnallowedKeys() {
        UnallowedKeys keys = super.getUnallowedKeys();
        // Adds the reserved keywords to the parent's set before returning it.
        keys.addAll(getAlbiziaReservedKeyword());
        return keys;
    }

}
