/*
 * Holds a target for safety results: a kind (average PFD, average PFH, risk reduction factor, or
 * SIL 1 to 4) paired with a value kept as formula text. Editors read and change the two parts by
 * the keys "type" and "value", and they are saved either as a self-closing XML element or as a
 * braced text form. Each check first evaluates the value through the document's EvaluateHelper,
 * then compares it with results for a single SIF or a list of LOPAs. For the SIL kinds the value
 * is not a threshold but a required share of time spent at or above that SIL.
 */
package Bool.LogProp;

import Bool.Computation.BDDScaleInterval;
import Bool.Doc.DagVariable;
import Bool.Utils.SILUtils;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;

import SIL.Util.SILComputationUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.WithToolTip;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class Requirement implements LogPropParent, CvtCloneable,
        Comparable, CompilFormater, CloneableLogProperty, HTMLExportable {

    /**
     * Sorts by the text from toString, so requirements with equal text order as equal even if
     * their values are written differently.
     */
    private static final Comparator ALPHA_COMPARATOR = AlphaNumComparator.getInstance(true);
    
    //==========================================================================
    // CONSTANTE
    public static final String ID_XML = "requirement";
    public static final String PROP_TYPE = "type";
    
    //==========================================================================
    public enum RequirementType implements EnumWithDesc, WithToolTip {

        PFDAVG("REQUIREMENT_PFD", "REQUIREMENT_PFD_TOOLTIP"),
        PFHAVG("REQUIREMENT_PFH", "REQUIREMENT_PFH_TOOLTIP"),
        RRF("REQUIREMENT_RRF", "REQUIREMENT_RRF_TOOLTIP"),
        SIL1("REQUIREMENT_SIL", "REQUIREMENT_SIL_TOOLTIP"),
        SIL2("REQUIREMENT_SIL", "REQUIREMENT_SIL_TOOLTIP"),
        SIL3("REQUIREMENT_SIL", "REQUIREMENT_SIL_TOOLTIP"),
        SIL4("REQUIREMENT_SIL", "REQUIREMENT_SIL_TOOLTIP");

        private String _descKey;
        private String _tooltipKey;

        RequirementType(String descKey, String toolTipKey) {
            this._descKey = descKey;
            this._tooltipKey = toolTipKey;
        }

        @Override
        public String getDesc() {
            return ResRisk.getString(_descKey);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }

        @Override
        public String getToolTip() {
            return _tooltipKey;
        }
        
        public boolean isSIL(){
            return this==SIL1 ||
                this==SIL2||
                this==SIL3||
                this==SIL4;
            
        }
        
        /**
         * Any number outside 1 to 4, including 0 or a negative one, falls through to SIL4, so this
         * never returns null or a non-SIL kind.
         */
        public static RequirementType getSilType(int sil){
            switch(sil){
                case 1:
                    return SIL1;
                case 2:
                    return SIL2;
                case 3:
                    return SIL3;
                case 4:
                    return SIL4;
                default:
                    return SIL4;
            }
        }
        
        /**
         * Returns 0 for PFDAVG, PFHAVG and RRF, so callers can test the result against 1 to 4 to
         * tell the SIL kinds apart.
         */
        public static int getSilValue(RequirementType type){
            switch(type){
                case SIL1:
                    return 1;
                case SIL2:
                    return 2;
                case SIL3:
                    return 3;
                case SIL4:
                    return 4;
                default:
                    return 0;
            }
        }
    }

    //==========================================================================
    //Type
    private RequirementType _type = RequirementType.RRF;

    //==========================================================================
    //Value
    public final static String PROP_VALUE = "value";
    
    /**
     * A new requirement starts as RRF with value "1E4", meaning a required risk reduction factor
     * of 10,000.
     */
    protected FormatLogicals _value = new FormatLogicals("1E4");
    
    
    @Override
    public Requirement clone() {
        Requirement clone = new Requirement();
        clone.copy(this);
        return clone;
    }

    /**
     * The value is cloned rather than shared, so editing the clone's formula leaves the source
     * unchanged.
     */
    protected void copy(Requirement src) {
        this._type = src._type;
        this._value = src._value.clone();
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        lfc.action(_value);
    }

    @Override
    public Set<String> getPropertiesKeys() {
        Set<String> props = new HashSet<String>();
        props.add(PROP_TYPE);
        props.add(PROP_VALUE);
        return props;
    }

    /**
     * Two requirements are equal only when both the kind and the value match, the same two fields
     * hashCode uses, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Requirement)) {
            return false;
        }
        Requirement o = (Requirement) obj;
        if (_type != o._type) {
            return false;
        }
        if (_value.equals(o._value) == false) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_type,_value);
    }

    /**
     * Only the two keys from getPropertiesKeys are handled; any other key trips the assert when
     * assertions are on, and otherwise returns null.
     */
    @Override
    public Object getProperty(String propName) {
        if (PROP_TYPE.equals(propName)) {
            return _type;
        }
        if (PROP_VALUE.equals(propName)) {
            return _value;
        }
        assert false;
        return null;
    }

    /**
     * Returns the previous value so the caller can undo the change. The argument is cast without a
     * check, so a wrong type for the key throws ClassCastException.
     */
    @Override
    public Object setProperty(String propName, Object value) {
        if (PROP_TYPE.equals(propName)) {
            RequirementType ret = _type;
            _type = (RequirementType) value;
            return ret;
        }
        if (PROP_VALUE.equals(propName)) {
            FormatLogicals ret = _value;
            _value = (FormatLogicals) value;
            return ret;
        }
        assert false;
        return null;
    }

    //==========================================================================
    //XML
    protected String getXMLKey() {
        return ID_XML;
    }

    /**
     * Writes one self-closing element whose attributes are name, type and value, for example
     * <requirement name="req" type="RRF" value="1E4" />.
     */
    public final void writeExternalXML(IndentWriter out,String propName) throws IOException {
        out.append("<" + getXMLKey());
        writeAttributtXML(out,propName);
        out.append(" />\n");
    }

    protected void writeAttributtXML(IndentWriter out,String propName) throws IOException {
        XMLUtils.writePropertyXML(out, "name", propName);
        XMLUtils.writeEnumPropertyXML(out, PROP_TYPE, _type);
        XMLUtils.writePropertyXML(out, PROP_VALUE, _value.toString());
    }

    public void readExternalXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
        // RRF is passed as the fallback kind for when the type attribute cannot be read.
        _type = (RequirementType) XMLUtils.readEnumPropertyXML(attMap, helper, PROP_TYPE, RequirementType.class, RequirementType.RRF);
        _value = new FormatLogicals(XMLUtils.readStringPropertyXML(attMap, helper, PROP_VALUE, false));
    }

    @Override
    public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
        readExternalXML(atts, helper);
        return this;
    }

    @Override
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
        writeExternalXML(out,propName);
    }

    @Override
    public boolean isComplexProperty() {
        return true;
    }

    //==========================================================================
    // LOADING & SAVING
    private final static String SEPARATOR = "!-!";

    /**
     * Produces the form that fromHTML reads back, for example "{RRF!-!1E4}" for the default
     * requirement.
     */
    @Override
    public String toHTML() {
        StringBuilder sb=new StringBuilder();
        sb.append("{");
        sb.append(_type.name());
        sb.append(SEPARATOR);
        sb.append(_value.toString());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        try{
            // Drops the first and last characters, assumed to be the braces, then splits on the
            // separator. The limit of -1 keeps a trailing empty part, so "{RRF!-!}" still gives
            // two parts.
            String[] strs=s.substring(1,s.length()-1).split(SEPARATOR,-1);
            if (strs!=null&&strs.length==2){
                _type=RequirementType.valueOf(strs[0]);
                _value=new FormatLogicals(strs[1]);
                return this;
            }
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        } catch (Exception e){
            Loggeur.log(e);
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }

    //==========================================================================
    // MISC
    public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = true;
        result &= FormatLogicals.isCorrect(log, mess, opts, _value, null, false, true);
        return result;
    }

    @Override
    public String toString() {
        return getFormatedText(null);
    }

    /**
     * Gives text such as "RRF 1E4". A value that parses as a number is rewritten by the formatter.
     * A formula that does not parse is kept as written instead of failing.
     */
    public String getFormatedText(DigitsFormater df) {
        StringBuilder sb=new StringBuilder();
        sb.append(_type.name());
        sb.append(" ");
        String v=_value.toString();
        if (df!=null){
            try{
                double value=Double.parseDouble(v);
                sb.append(df.formatValue(value));
            } catch (NumberFormatException e){
                sb.append(v);
            }
        } else {
            sb.append(v);
        }
        return sb.toString();
    }

    @Override
    public int compareTo(Object o) {
        // A null or a non-Requirement argument always gets -1.
        int res = -1;
        if (o != null && o instanceof Requirement) {
            Requirement setA = this;
            Requirement setB = (Requirement) o;
            String sa = setA.toString();
            String sb = setB.toString();
            return ALPHA_COMPARATOR.compare(sa, sb);
        }
        return res;
    }

    /**
     * An evaluation error becomes NaN rather than an exception. Every later comparison with NaN is
     * false, and any ratio built from it is NaN.
     */
    private double getDoubleValue(EvaluateHelper helper){
        try{
            return helper.evaluate(_value.getFormatedText());
        } catch (GrifException ex){
            Loggeur.log(ex);
            return Double.NaN;
        }
    }
    
    /**
     * Returns how much margin the LOPAs have over the requirement, as a ratio where values above 1
     * mean the requirement is met. Example: a required PFD of 1E-3 with a minimum achieved PFD of
     * 1E-4 gives 10. For RRF the ratio is inverted, so an achieved RRF of 2E4 against a required
     * 1E4 gives 2. SIL kinds have no single number to divide, so they give NaN.
     */
    public double getRate(Document doc, CaseAnalysis ca, List<ILopa> lopas){
        EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();
        double val=getDoubleValue(helper);
        switch(_type){
            case PFDAVG :
                double pfd=DResultsHelper.getPFDMin(doc, ca, lopas);
                return (val/pfd);
            case PFHAVG :
                double pfh=DResultsHelper.getPFHMin(doc, ca, lopas);
                return (val/pfh);
            case RRF :
                double rrf=DResultsHelper.getRRFMax(doc, ca, lopas);
                return (rrf/val);
            case SIL1:
            case SIL2:
            case SIL3:
            case SIL4:
            default :
                return Double.NaN;
        }
    }

    /**
     * Returns true if sif PFH or PFD value is valid with SIL level of requirement.
     * @param sif : Sif to verify
     * @param lowDemand : True if demand mode is low, else false.
     * @return true if PFD or PFH value of SIF is valid with SIL level.
     */
    public boolean isValid(DagVariable sif, boolean lowDemand) {
        // The SIF must also be a Logical, since the document comes from that cast.
        Document doc = ((Logical) sif).getDoc();
        EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();
        try {
            switch (_type) {
                case SIL1:
                case SIL2:
                case SIL3:
                case SIL4: {
                    int expectedSIL = RequirementType.getSilValue(_type);
                    boolean result = true;
                    int achievedSIL = -1;
                    // Low demand mode rates the SIF by its PFD, and high demand mode by its PFH.
                    if(lowDemand){
                        achievedSIL = SILUtils.getSILfromPFD(SILComputationUtils.getPFD(doc, sif));
                    } else{
                        achievedSIL = SILUtils.getSILfromPFH(SILComputationUtils.getPFH(doc, sif));
                    }
                    result &= achievedSIL >= expectedSIL;
                    // --- Time spent verification ---
                    String timeSpentText = _value.getFormatedText();
                    if (timeSpentText == null || timeSpentText.trim().isEmpty()) {
                        return result;
                    } else {
                        double requiredTimeSpent = Double.parseDouble(timeSpentText);
                        // Sorting is done on a new list, so the list returned by
                        // SILComputationUtils keeps its order.
                        List<BDDScaleInterval> sojournTime = new ArrayList<>(SILComputationUtils.getSojournTimeList(doc, sif, lowDemand));
                        if(!sojournTime.isEmpty()){
                            Collections.sort(sojournTime, Collections.reverseOrder());
                            // Special case : 100% required, no time may be spent below the expected SIL
                            if(requiredTimeSpent == 100){
                                // Sums the time spent in levels 0 up to one below the target; for
                                // SIL3 that is levels 0 to 2, and any time there fails the check.
                                // Only an exact 100 takes this branch.
                                double timeSpentOutOfSIL = SILComputationUtils.getSojournTime(sojournTime, 0, expectedSIL-1);
                                result &= timeSpentOutOfSIL == 0;
                            } else{
                                // For SIL2 and a value of 90, the time spent in SIL 2 to 4 must be
                                // at least 90. The value is compared directly with
                                // getSojournTime's result, so both must use the same unit.
                                double timeSpentAcquired = SILComputationUtils.getSojournTime(sojournTime, expectedSIL, 4);
                                result &= requiredTimeSpent <= timeSpentAcquired;
                            }
                        }else{
                            // A value is present but there is no sojourn data to check it against,
                            // so the requirement counts as unmet even when the level alone would
                            // pass.
                            return false;
                        }
                    }
                    return result;
                }
                case PFDAVG:
                    return SILComputationUtils.getPFD(doc, sif) <= getRequiredPFD(helper);
                case PFHAVG:
                    return SILComputationUtils.getPFH(doc, sif) <= getRequiredPFH(helper);
                case RRF:
                    // The achieved RRF is taken as 1/PFD. With a PFD of 2E-4 that is 5000, which
                    // fails a required RRF of 1E4.
                    return (1 / SILComputationUtils.getPFD(doc, sif)) >= getRequiredRRF(helper);
                default:
                    return false;
            }
        } catch (GrifException | NumberFormatException err) {
            Loggeur.log(Level.WARNING, err.getMessage());
            return false;
        }
    }
    
    /**
     * Returns true if lopa PFH or PFD value is valid with SIL level of requirement.
     * @param doc : Document which contains the lopa.
     * @param ca : CaseAnalysis which contains the lopa.
     * @param lopas : List of lopas to verify.
     * @return true if PFD or PFH value of LOPA is valid with SIL level.
     */
    public boolean isValid(Document doc, CaseAnalysis ca, List<ILopa> lopas) {
        EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();
        // A value that cannot be evaluated gives NaN here, so the PFD, PFH and RRF comparisons
        // below all return false.
        double val=getDoubleValue(helper);
        switch(_type){
            case PFDAVG :
                double pfd=DResultsHelper.getPFDMin(doc, ca, lopas);
                return (pfd<=val);
            case PFHAVG :
                double pfh=DResultsHelper.getPFHMin(doc, ca, lopas);
                return (pfh<=val);
            case RRF :
                double rrf=DResultsHelper.getRRFMax(doc, ca, lopas);
                return (rrf>=val);
            // Only the four SIL kinds reach this branch, so silUser is always set to 1 to 4 below.
            // This branch reads lopas.get(0), so the list must not be empty for SIL kinds.
            default :
                int silReached;
                // The first LOPA decides whether the SIL comes from the minimum PFD or the minimum
                // PFH, for the whole list.
                boolean isPFD=DResultsHelper.isPFD(doc, ca, lopas.get(0),ELogBarrierLaw.BarrierType.TOSTUDY,"");
                if (isPFD){
                    double pfd2=DResultsHelper.getPFDMin(doc, ca, lopas);
                    silReached=SILUtils.getSILfromPFD(pfd2);
                } else{
                    double pfh2=DResultsHelper.getPFHMin(doc, ca, lopas);
                    silReached=SILUtils.getSILfromPFH(pfh2);
                }
                int silUser=-1;
                switch (_type) {
                    case SIL1: {
                        silUser=1;
                        break;
                    }
                    case SIL2: {
                        silUser=2;
                        break;
                    }
                    case SIL3: {
                        silUser=3;
                        break;
                    }
                    case SIL4: {
                        silUser=4;
                        break;
                    }
                }
                // The time check runs only after the reached SIL is at least the required one.
                if (silReached<silUser){
                    return false;
                }
                double time=DResultsHelper.getTimeInZone(doc, ca, lopas.get(0), silUser);
                // The value is a percentage, while getTimeInZone is compared as a fraction: 90
                // becomes 0.9.
                double prc=val/100.;
                return (time>=prc);
        }
    }

    /**
     * The value is evaluated before the kind is checked, so even SIL kinds throw GrifException
     * when the formula cannot be evaluated.
     */
    public int getRequiredSIL(EvaluateHelper helper) throws GrifException {
        double value = helper.evaluate(_value);
        switch (_type) {
            case PFDAVG:
                return SILUtils.getSILfromPFD(value);
            case PFHAVG:
                return SILUtils.getSILfromPFH(value);
            case RRF:
                // An RRF is turned into a PFD first; 1E4 becomes 1E-4, which is then mapped to a
                // SIL.
                return SILUtils.getSILfromPFD(1. / value);
            default:
                if (_type.isSIL()) {
                    return RequirementType.getSilValue(_type);
                }
                // With only seven kinds, all handled above, this -1 is returned only if a new kind
                // is added.
                return -1;
        }
    }

    /**
     * Turns any kind into a PFD limit. A PFDAVG value is returned as is, an RRF is inverted (1E4
     * gives 1E-4), a PFH is converted by SILUtils, and a SIL level gives that level's PFD from
     * SILUtils.
     */
    public double getRequiredPFD(EvaluateHelper helper) throws GrifException {
        double value = helper.evaluate(_value);
        switch (_type) {
            case PFDAVG:
                return value;
            case PFHAVG:
                return SILUtils.getPFDfromPFH(value);
            case RRF:
                return 1. / value;
            default:
                if (_type.isSIL()) {
                    return SILUtils.getPFDfromSIL(RequirementType.getSilValue(_type));
                }
                return Double.NaN;
        }
    }

    /**
     * Same mapping as getRequiredPFD, but to a PFH limit. An RRF is inverted to a PFD before being
     * converted to a PFH.
     */
    public double getRequiredPFH(EvaluateHelper helper) throws GrifException {
        double value = helper.evaluate(_value);
        switch (_type) {
            case PFDAVG:
                return SILUtils.getPFHfromPFD(value);
            case PFHAVG:
                return value;
            case RRF:
                return SILUtils.getPFHfromPFD(1. / value);
            default:
                if (_type.isSIL()) {
                    return SILUtils.getPFHfromSIL(RequirementType.getSilValue(_type));
                }
                return Double.NaN;
        }
    }

    /**
     * An RRF value is returned as is, and a PFDAVG value is inverted (1E-3 gives 1000). A SIL
     * level gives the inverse of that level's PFD from SILUtils.
     */
    public double getRequiredRRF(EvaluateHelper helper) throws GrifException {
        double value = helper.evaluate(_value);
        switch (_type) {
            case PFDAVG:
                return 1. / value;
            case PFHAVG:
                return SILUtils.getPFHfromPFD(1. / value);
            case RRF:
                return value;
            default:
                if (_type.isSIL()) {
                    return 1. / SILUtils.getPFDfromSIL(RequirementType.getSilValue(_type));
                }
                return Double.NaN;
        }
    }
}
