/*
 * Results reach this case through addResult, which files each one by compute type into one of
 * three maps: importance factors by system and then by component, cut sets by target, and every
 * other type by target. Values the engine sends besides results go to the attribute map and the
 * CCF event links. The compute methods read stored results, derive new series such as reliability,
 * availability, margins, costs and shortest cut order, and store them back through addResult.
 * Table models for display and export are built from these maps, and every DAG file method is
 * passed to a CaseAnalysisWithDagsBool created on first use.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.BoolModelOptions;
import Bool.BoxAraliaData;
import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Computation.Cuts.Old.BDDCAPointCutOfSys;
import Bool.Computation.Ihm.BDDResultBox;
import Bool.Computation.Ihm.BoolCAParamsTableModel;
import Bool.Computation.Ihm.CutsUnionsTableModel;
import Bool.Computation.Ihm.TargetCutsOrderTableModel;
import Bool.Doc.BooleanManagerUtils;
import Bool.Options.BoolOptionsCreator;
import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTargetVal;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAParamsTableModel;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Document;

import Util.Collection.CvtCollections;
import Util.Export.TableWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.swing.table.TableModel;

/**
 * Case analysis of the BDD engine: holds the results read from the engine (values at times,
 * importance factors, cut sets), the attributes and parameters it sends back, and those derived
 * from them (reliability, availability, margins, costs, shortest cut per event).
 */
public class BDDDefaultCaseAnalysis extends DefaultCaseAnalysis implements CaseAnalysisWithDags
{
    /** Types whose results are values at times, of probability or frequency kind. */
    public static final BDDComputeTypes[] PR_FREQ_TYPES = { BDDComputeTypes.PR, BDDComputeTypes.AVAIL, BDDComputeTypes.UFI,
        BDDComputeTypes.LBDEQ, BDDComputeTypes.R, BDDComputeTypes.F };

    /** Importance factor types. */
    public static final BDDComputeTypes[] IF_TYPES = { BDDComputeTypes.MIF, BDDComputeTypes.CIF, BDDComputeTypes.DIF,
        BDDComputeTypes.RAW, BDDComputeTypes.RRW, BDDComputeTypes.BP };

    /** Cut set types, in the order of the generation modes of the engine. */
    private static final BDDComputeTypes[] CUTS_TYPES = { BDDComputeTypes.PRODUCTS, BDDComputeTypes.PRODUCTS_FOR_COMPS,
        BDDComputeTypes.PRODUCTS_FOR_SYS };

    /**
     * Engine ID of the target under which computeCost stores the costs summed over all nodes.
     */
    public static final String SUM_OF_COSTS = "Sum_of_Costs";

    /**
     * Type, then target, to one result; the inner maps are TreeMaps, so targets are kept in the
     * natural order of CATarget.
     */
    private final Map<BDDComputeTypes, Map<CATarget, BDDCAResult<CAPoint>>> _results = new HashMap<>();
    /**
     * Type, then system target, then component, to one importance factor.
     */
    private final Map<BDDComputeTypes, Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>>> _ifResults = new HashMap<>();
    private final Map<BDDComputeTypes, Map<CATarget, BDDCAResultCuts>> _cuts = new HashMap<>();
    /**
     * Attribute name, then target, to the raw text the engine sent.
     */
    private final Map<String, Map<CATarget, String>> _attributes = new HashMap<>();
    /**
     * Event name to the names of the failure modes it is linked to.
     */
    private final Map<String, Set<String>> _ccfEventLinks = new HashMap<>();

    /**
     * Created by getCaWithDagDelegate on first use; copy gives the copy its own clone of it.
     */
    private CaseAnalysisWithDags _caWithDags = null;

    public BDDDefaultCaseAnalysis(String engineID, String caType)
    {
        super();
        _engineID = engineID;
        _caseType = caType;
        // Option definitions are added at construction, so even a new case answers every option
        // query made by this class.
        AraliaOptions.addOptions(null, _params);
        BoolModelOptions.addOptions(null, _params);
        // the law factor option of the document, taken by the compute and shown in the case's settings
        _params.defineProperty("Laws", BoolOptionsCreator.OPTION_LAW_SHOW_FACTOR, false);
    }

    @Override
    public BDDDefaultCaseAnalysis clone()
    {
        // Built through the constructor so that the options are defined before copy overwrites
        // them.
        BDDDefaultCaseAnalysis clone = new BDDDefaultCaseAnalysis(_engineID, _caseType);
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(CaseAnalysis src)
    {
        super.copy(src);
        // The source must be a BDDDefaultCaseAnalysis.
        BDDDefaultCaseAnalysis Src = (BDDDefaultCaseAnalysis) src;
        CvtCollections.shallowCopy(Src._results, _results);
        CvtCollections.shallowCopy(Src._ifResults, _ifResults);
        CvtCollections.shallowCopy(Src._cuts, _cuts);
        CvtCollections.shallowCopy(Src._attributes, _attributes);
        CvtCollections.shallowCopy(Src._ccfEventLinks, _ccfEventLinks);
        if (Src._caWithDags != null)
        {
            _caWithDags = Src._caWithDags.clone();
            ((CaseAnalysisWithDagsBool) _caWithDags).setCaseAnalysisWithDags(this);
        }
    }

    // ------------------------------------------------------------------ options

    public boolean withMean()
    {
        return getParams().isProperty("Aralia", "Mean");
    }

    public boolean withSum()
    {
        return getParams().isProperty("Aralia", "Sum");
    }

    public boolean withTriesProba()
    {
        return getParams().isProperty("Aralia", "Activatepropag");
    }

    /** True when the engine sent back cost attributes. */
    public boolean withCost()
    {
        // The presence of any one of the three cost attributes is enough, whatever its values.
        return _attributes.containsKey(BooleanManagerUtils.ATTR_COST_OCCURENCE)
            || _attributes.containsKey(BooleanManagerUtils.ATTR_COST_HOURLY)
            || _attributes.containsKey(BooleanManagerUtils.ATTR_COST_TEST);
    }

    /** A new point of a value-at-time result, with the columns the options ask for. */
    public CAPointTimeValue createPoint(boolean withMean, boolean withSum, boolean withTries, int nbQuantiles)
    {
        // With tries, the full point is used, and its flag is true only when neither mean nor sum
        // is asked; mean or sum alone give the average-and-sum point; otherwise the point is a
        // bare value at a time.
        if (withTries)
            return new BDDCAPointTimeFull(nbQuantiles, !(withMean || withSum));
        if (withMean || withSum)
            return new CAPointTimeWithAvgSum();
        return new CAPointTimeValue();
    }

    @Override
    public boolean editOptions(Window wnd, Document doc)
    {
        BoxAraliaData box = new BoxAraliaData(wnd);
        // The dialog edits a clone; the case's options change only when the dialog is confirmed,
        // and the return value tells whether they did.
        box.setOptAralia(getParams().cloneoption());
        box.setMng(doc.getLogicalManager());
        box.setTargetList(((BoolComputeHelper) doc.getLogicalManager().getComputeHelper()).getTargets());
        if (box.DoModal())
        {
            getParams().copy(box.getOptAralia(), true);
            return true;
        }
        return false;
    }

    @Override
    public void removePersonnalOptions()
    {
        // no personal option for this engine
    }

    @Override
    public CAParamsTableModel getCAParamsTableModel()
    {
        return new BoolCAParamsTableModel();
    }

    /** In scripts, all the targets are nodes. */
    @Override
    public int getShortNametype(String shortName)
    {
        // 100 is the data type this class passes first to getCAResult.
        return 100;
    }

    @Override
    public String getTypeShortName(int type)
    {
        return "nodes";
    }

    // ------------------------------------------------------------------ compute modes

    public static BDDComputeTypes convertComputeModeToComputeType(long mode)
    {
        // Out-of-range modes fall back to PRODUCTS: 1 gives PRODUCTS_FOR_COMPS, 2 gives
        // PRODUCTS_FOR_SYS, and 7 gives PRODUCTS.
        if (mode < 0 || mode >= CUTS_TYPES.length)
            return BDDComputeTypes.PRODUCTS;
        return CUTS_TYPES[(int) mode];
    }

    public static long convertComputeTypeToComputeMode(BDDComputeTypes type)
    {
        // The inverse of convertComputeModeToComputeType; a type that is not a cut set type gives
        // 0.
        for (int i = 0; i < CUTS_TYPES.length; i++)
            if (CUTS_TYPES[i] == type) return i;
        return 0;
    }

    private static boolean isCutsType(Object type)
    {
        // Compared by identity, so a value that is no BDDComputeTypes is never a cut set type.
        for (BDDComputeTypes t : CUTS_TYPES)
            if (t == type) return true;
        return false;
    }

    // ------------------------------------------------------------------ results

    /** Whether results of this type are kept by target, one result for each. */
    protected boolean isStoredAsSimpleBDDCAResult(BDDComputeTypes type)
    {
        return !type.isIFType() && !isCutsType(type);
    }

    @Override
    public void addResult(CAResult caResult)
    {
        // The result must carry a BDDComputeTypes as its compute type.
        BDDComputeTypes type = (BDDComputeTypes) caResult.getComputeType();
        CATarget target = caResult.getTarget();
        if (type.isIFType())
        {
            BDDCAResultImportanceFactor ifResult = (BDDCAResultImportanceFactor) caResult;
            // A later factor for the same type, system and component replaces the earlier one; the
            // same holds by target in the other two maps.
            _ifResults.computeIfAbsent(type, k -> new TreeMap<>())
                      .computeIfAbsent(target, k -> new TreeMap<>())
                      .put(ifResult.getComponent(), ifResult);
        }
        else if (isCutsType(type))
        {
            _cuts.computeIfAbsent(type, k -> new TreeMap<>()).put(target, (BDDCAResultCuts) caResult);
        }
        else if (isStoredAsSimpleBDDCAResult(type))
        {
            _results.computeIfAbsent(type, k -> new TreeMap<>()).put(target, (BDDCAResult<CAPoint>) caResult);
        }
        else
        {
            Loggeur.log(Loggeur.SEVERE, "result of type " + type + " not stored");
        }
    }

    /**
     * Parameters: data type, compute type, target, then for importance factors the component.
     */
    @Override
    public CAResult getCAResult(Object... params)
    {
        // Fewer than three parameters, or no target, gives null; the data type at index 0 is not
        // used.
        if (params.length < 3 || params[2] == null)
            return null;
        Object type = params[1];
        CATarget target = (CATarget) params[2];
        if (type instanceof BDDComputeTypes && ((BDDComputeTypes) type).isIFType())
        {
            // An importance factor also needs the component at index 3.
            if (params.length < 4) return null;
            Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> bySys = _ifResults.get(type);
            Map<CATarget, BDDCAResultImportanceFactor> byComp = bySys == null ? null : bySys.get(target);
            return byComp == null ? null : byComp.get(params[3]);
        }
        if (isCutsType(type))
        {
            Map<CATarget, BDDCAResultCuts> map = _cuts.get(type);
            return map == null ? null : map.get(target);
        }
        // Any type that is neither an importance factor nor a cut set, including one that is no
        // BDDComputeTypes, is looked up here and gives null when absent.
        Map<CATarget, BDDCAResult<CAPoint>> map = _results.get(type);
        return map == null ? null : map.get(target);
    }

    /** All the results of a type, kept by target. */
    public Collection<BDDCAResult<CAPoint>> getCAResults(BDDComputeTypes type)
    {
        // A new list in target order; changing it leaves the stored results alone.
        return new ArrayList<>(getCAResultsMap(type).values());
    }

    public Map<CATarget, BDDCAResult<CAPoint>> getCAResultsMap(BDDComputeTypes type)
    {
        Map<CATarget, BDDCAResult<CAPoint>> map = _results.get(type);
        // A missing type gives a fresh empty map that is not stored, so additions to it are lost;
        // a stored map is returned live.
        return map == null ? new TreeMap<>() : map;
    }

    /** Importance factors of a type, by system then by component. */
    public Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> getImportanceFactorMap(BDDComputeTypes type)
    {
        Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> map = _ifResults.get(type);
        return map == null ? new TreeMap<>() : map;
    }

    public Map<CATarget, BDDCAResultCuts> getCutMap(BDDComputeTypes type)
    {
        Map<CATarget, BDDCAResultCuts> map = _cuts.get(type);
        return map == null ? new TreeMap<>() : map;
    }

    /** Mean over the time of the last point of the result of the target, or NaN. */
    public double getAvgResult(EngineComputeHelper helper, String engineId, BDDComputeTypes type)
    {
        try
        {
            // The target is looked up by engine ID; a lookup failure is logged and gives NaN, as
            // do a missing or empty result and a last point without a mean.
            CAResult result = getCAResult(100, type, getTarget(helper, engineId));
            if (result != null && !result.isEmpty() && result.getLast() instanceof CAPointTimeWithAvgSum)
                return ((CAPointTimeWithAvgSum) result.getLast()).getTimeMean();
        }
        catch (WrongResultsComputationException e)
        {
            Loggeur.log(e);
        }
        return Double.NaN;
    }

    @Override
    public void removeTarget(int dataType, CATarget target)
    {
        super.removeTarget(dataType, target);
        // The target is removed from every type; for importance factors it is removed as a system
        // key.
        for (Map<CATarget, BDDCAResult<CAPoint>> map : _results.values()) map.remove(target);
        for (Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> map : _ifResults.values()) map.remove(target);
        for (Map<CATarget, BDDCAResultCuts> map : _cuts.values()) map.remove(target);
    }

    @Override
    public void clearResults()
    {
        super.clearResults();
        _results.clear();
        _ifResults.clear();
        _cuts.clear();
        // Attributes and CCF links are cleared too, since they came with the results.
        _attributes.clear();
        _ccfEventLinks.clear();
    }

    // ------------------------------------------------------------------ attributes and CCF events

    public void addAttributValue(CATarget target, String name, String value)
    {
        // A later value for the same name and target replaces the earlier one.
        _attributes.computeIfAbsent(name, k -> new TreeMap<>()).put(target, value);
    }

    public String getAttributValue(CATarget target, String name)
    {
        Map<CATarget, String> values = _attributes.get(name);
        return values == null ? null : values.get(target);
    }

    /** The attributes sent back by the engine, by name then by target. */
    public Map<String, Map<CATarget, String>> getAttributes()
    {
        return _attributes;
    }

    public void changeAttributName(String oldName, String newName)
    {
        // All values move to the new name, replacing any already held there; an unknown old name
        // changes nothing.
        Map<CATarget, String> values = _attributes.remove(oldName);
        if (values != null)
            _attributes.put(newName, values);
    }

    /** Registers an event the engine created for the given CCF. */
    public void addCCFEvent(String ccf, String eventName)
    {
        // Only the event is registered, with an empty set if it is new, so getCCFEventLinks
        // returns an empty set rather than null; existing links are kept.
        _ccfEventLinks.computeIfAbsent(eventName, k -> new HashSet<>());
    }

    public void addCCFEventLink(String eventName, String linkName)
    {
        // Creates the event's set if needed; a repeated link is kept once.
        _ccfEventLinks.computeIfAbsent(eventName, k -> new HashSet<>()).add(linkName);
    }

    /** The failure modes an event of a CCF is linked to, or null for an unknown event. */
    public Set<String> getCCFEventLinks(String eventName)
    {
        return _ccfEventLinks.get(eventName);
    }

    // ------------------------------------------------------------------ derived results

    private BDDCAResult<CAPoint> newResult(BDDComputeTypes type, CATarget target)
    {
        BDDCAResult<CAPoint> result = new BDDCAResult<>();
        result.setComputeType(type);
        result.setTarget(target);
        return result;
    }

    /** R(t) = exp(-integral of the equivalent failure rate), or F(t) = 1 - R(t). */
    public void computeReliability(boolean unreliability)
    {
        BDDComputeTypes type = unreliability ? BDDComputeTypes.F : BDDComputeTypes.R;
        for (BDDCAResult<CAPoint> lbdEq : getCAResults(BDDComputeTypes.LBDEQ))
        {
            BDDCAResult<CAPoint> result = newResult(type, lbdEq.getTarget());
            // Trapezoid rule over consecutive points, assumed to be in time order: λ of 0.001 at
            // t=0 and 0.003 at t=100 add 100 × 0.004 / 2 = 0.2, so R = exp(-0.2) ≈ 0.819 and F ≈
            // 0.181; the first point gives R = 1.
            double integral = 0;
            CAPointTimeValue previous = null;
            for (CAPoint p : lbdEq)
            {
                CAPointTimeValue pt = (CAPointTimeValue) p;
                if (previous != null)
                    integral += (pt.getTimeInDouble() - previous.getTimeInDouble()) * (pt.getValue() + previous.getValue()) / 2;
                double r = Math.exp(-integral);
                result.add(new CAPointTimeValue(pt.getTime(), unreliability ? 1 - r : r));
                previous = pt;
            }
            // Stored as a new R or F result for the target, replacing any earlier one.
            addResult(result);
        }
    }

    /** A(t) = 1 - U(t). */
    public void computeAvailability()
    {
        for (BDDCAResult<CAPoint> pr : getCAResults(BDDComputeTypes.PR))
        {
            BDDCAResult<CAPoint> result = newResult(BDDComputeTypes.AVAIL, pr.getTarget());
            for (CAPoint p : pr)
            {
                CAPointTimeValue pt = (CAPointTimeValue) p;
                // An unavailability of 0.02 gives an availability of 0.98.
                result.add(new CAPointTimeValue(pt.getTime(), 1 - pt.getValue()));
            }
            addResult(result);
        }
    }

    /** For each system, the order of the shortest cut set holding each event. */
    public void computeCutOrderByEvent()
    {
        // Only failure mode cut sets are used, not those of components or systems.
        for (BDDCAResultCuts cuts : getCutMap(BDDComputeTypes.PRODUCTS).values())
        {
            Map<CATarget, Integer> minOrders = new TreeMap<>();
            for (BDDCAPointCut cut : cuts)
                for (CATarget evt : cut.getEvents())
                    minOrders.merge(evt, cut.getOrder(), Math::min);
            BDDCAResult<CAPoint> result = newResult(BDDComputeTypes.MIN_ORDER, cuts.getTarget());
            for (Map.Entry<CATarget, Integer> entry : minOrders.entrySet())
                result.add(new CAPointTargetVal(entry.getKey(), entry.getValue()));
            addResult(result);
        }
    }

    /** Margin between the allocated value and the computed probability, at each time. */
    public void computeMargin()
    {
        for (BDDCAResult<CAPoint> alloc : getCAResults(BDDComputeTypes.ALLOC))
        {
            CAResult pr = getCAResult(100, BDDComputeTypes.PR, alloc.getTarget());
            // Targets without a probability result give no margin.
            if (pr == null) continue;
            BDDCAResult<CAPoint> result = newResult(BDDComputeTypes.ALLOCMARGIN, alloc.getTarget());
            // Points are paired by index, not by time, up to the shorter series; an allocation of
            // 1e-4 against a probability of 4e-5 leaves 6e-5.
            for (int i = 0; i < alloc.size() && i < pr.size(); i++)
            {
                CAPointTimeValue ptAlloc = (CAPointTimeValue) alloc.get(i);
                CAPointTimeValue ptPr = (CAPointTimeValue) pr.get(i);
                result.add(new CAPointTimeValue(ptAlloc.getTime(), ptAlloc.getValue() - ptPr.getValue()));
            }
            addResult(result);
        }
    }

    private static double parseCost(String value)
    {
        // A missing or non-numeric cost counts as 0.
        if (value == null) return 0;
        try
        {
            return Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Costs of each node at the times of its probability: occurrence cost times its frequency,
     * hourly cost times its probability, test cost; their sum, and the sum over the nodes.
     */
    public void computeCost(EngineComputeHelper helper)
    {
        BDDCAResult<CAPoint> sumAll = null;
        for (BDDCAResult<CAPoint> pr : getCAResults(BDDComputeTypes.PR))
        {
            CATarget tgt = pr.getTarget();
            double occ = parseCost(getAttributValue(tgt, BooleanManagerUtils.ATTR_COST_OCCURENCE));
            double hourly = parseCost(getAttributValue(tgt, BooleanManagerUtils.ATTR_COST_HOURLY));
            double test = parseCost(getAttributValue(tgt, BooleanManagerUtils.ATTR_COST_TEST));
            // UFI serves as the frequency; without it, or past its last point, the occurrence cost
            // is 0.
            CAResult w = getCAResult(100, BDDComputeTypes.UFI, tgt);
            BDDCAResult<CAPoint> rOcc = newResult(BDDComputeTypes.COST_OCCURENCE, tgt);
            BDDCAResult<CAPoint> rHourly = newResult(BDDComputeTypes.COST_HOURLY, tgt);
            BDDCAResult<CAPoint> rTest = newResult(BDDComputeTypes.COST_TEST, tgt);
            BDDCAResult<CAPoint> rAll = newResult(BDDComputeTypes.COST_ALL, tgt);
            for (int i = 0; i < pr.size(); i++)
            {
                CAPointTimeValue pt = (CAPointTimeValue) pr.get(i);
                double wValue = w != null && i < w.size() ? ((CAPointTimeValue) w.get(i)).getValue() : 0;
                // An occurrence cost of 1000 with a frequency of 2e-4 gives 0.2; an hourly cost of
                // 50 with a probability of 0.01 gives 0.5; with a test cost of 10, the total is
                // 10.7.
                double cOcc = occ * wValue, cHourly = hourly * pt.getValue();
                rOcc.add(new CAPointTimeValue(pt.getTime(), cOcc));
                rHourly.add(new CAPointTimeValue(pt.getTime(), cHourly));
                rTest.add(new CAPointTimeValue(pt.getTime(), test));
                rAll.add(new CAPointTimeValue(pt.getTime(), cOcc + cHourly + test));
            }
            addResult(rOcc);
            addResult(rHourly);
            addResult(rTest);
            addResult(rAll);
            if (sumAll == null)
            {
                try
                {
                    sumAll = newResult(BDDComputeTypes.COST_ALL, getTarget(helper, SUM_OF_COSTS));
                }
                catch (WrongResultsComputationException e)
                {
                    Loggeur.log(e);
                    return;
                }
                for (CAPoint p : rAll)
                    sumAll.add(new CAPointTimeValue(((CAPointTimeValue) p).getTime(), 0));
            }
            // Added by index, up to the shorter series.
            for (int i = 0; i < sumAll.size() && i < rAll.size(); i++)
            {
                CAPointTimeValue pt = (CAPointTimeValue) sumAll.get(i);
                pt.setValue(pt.getValue() + ((CAPointTimeValue) rAll.get(i)).getValue());
            }
        }
        // Stored only when at least one probability result exists.
        if (sumAll != null)
            addResult(sumAll);
    }

    // ------------------------------------------------------------------ paths

    /** "/dataType/type/target[/component]" */
    @Override
    public String toXMLResultPath(Object... params)
    {
        // Null or fewer than two parameters give "/"; (100, PR, t) gives "/100/PR/" followed by
        // the escaped engine ID of t; a null target ends the path, and a fourth parameter is the
        // last one written.
        if (params == null || params.length < 2)
            return "/";
        StringBuilder sb = new StringBuilder();
        sb.append("/").append(params[0]);
        sb.append("/").append(((BDDComputeTypes) params[1]).name());
        for (int i = 2; i < params.length && i < 4; i++)
        {
            if (params[i] == null) break;
            sb.append("/").append(XMLEscape.toXML(((CATarget) params[i]).getEngineID()));
        }
        return sb.toString();
    }

    @Override
    public Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper)
    {
        // The reverse of toXMLResultPath; a bad number, an unknown type name, a missing token or a
        // target lookup failure gives null, as does "/" alone.
        if (xmlPath == null || xmlPath.length() < 2 || !xmlPath.startsWith("/"))
            return null;
        StringTokenizer st = new StringTokenizer(xmlPath.substring(1), "/");
        try
        {
            List<Object> path = new ArrayList<>();
            path.add(Integer.parseInt(st.nextToken()));
            path.add(BDDComputeTypes.valueOf(st.nextToken()));
            while (st.hasMoreTokens())
                path.add(getTarget(helper, XMLEscape.fromXML(st.nextToken())));
            return path.toArray();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // ------------------------------------------------------------------ display and export

    /** Number of tries of the propagation of the uncertainties. */
    public long getNumberOfStories()
    {
        return getParams().getLongProperty("Aralia", "Nbhisto");
    }

    public double getICPercentProba()
    {
        return getParams().getFloatProperty("Aralia", "ConfPercent");
    }

    public long getPosition()
    {
        // The option must hold a Long; anything else throws.
        return (Long) getParams().getProperty("Aralia", "ConfRangePosition");
    }

    /** The values at times of all the targets, for all the probability and frequency types. */
    public TableModel getProbaTableModel()
    {
        List<CAResult> results = new ArrayList<>();
        // Columns follow the options: tries add quantiles, and mean and sum add their own columns.
        for (BDDComputeTypes type : PR_FREQ_TYPES)
            results.addAll(getCAResults(type));
        // Allocation and margin series come after the probability and frequency types.
        results.addAll(getCAResults(BDDComputeTypes.ALLOC));
        results.addAll(getCAResults(BDDComputeTypes.ALLOCMARGIN));
        TargetTypePointTableModel model = new TargetTypePointTableModel(this, createPoint(withMean(), withSum(), withTriesProba(),
            withTriesProba() ? QuantilisableResultUtil.getNbOfItvQuantilesProba(getParams()) : 0), true);
        model.setResult(results);
        return model;
    }

    /** All the importance factors. */
    public TableModel getImportanceFactorTableModel()
    {
        List<CAResult> results = new ArrayList<>();
        // Flattened in the order of IF_TYPES, then by system, then by component.
        for (BDDComputeTypes type : IF_TYPES)
            for (Map<CATarget, BDDCAResultImportanceFactor> comps : getImportanceFactorMap(type).values())
                results.addAll(comps.values());
        return getImportanceFactorTableModel(results);
    }

    /** The importance factors given, by system then by component. */
    public TableModel getImportanceFactorTableModel(Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> factors)
    {
        List<CAResult> results = new ArrayList<>();
        for (Map<CATarget, BDDCAResultImportanceFactor> comps : factors.values())
            results.addAll(comps.values());
        return getImportanceFactorTableModel(results);
    }

    private TableModel getImportanceFactorTableModel(List<CAResult> results)
    {
        // Tries for importance factors follow their own option, and mean and sum columns are never
        // shown.
        boolean withTries = getParams().isProperty("Aralia", "ActivatepropagIF");
        TargetTypePointTableModel model = new TargetTypePointTableModel(this, createPoint(false, false, withTries,
            withTries ? QuantilisableResultUtil.getNbOfItvQuantilesIF(getParams()) : 0), true)
        {
            // The component of each factor, in a column after its system and its type.
            @Override
            protected int getBaseSize()
            {
                return super.getBaseSize() + 1;
            }

            @Override
            protected Object getValueAt(CAResult result, CAPoint pt, int columnIndex)
            {
                // That column gives the component of the factor; the base model handles every
                // other column.
                return columnIndex == TYPE_IDX + 1 ? ((BDDCAResultImportanceFactor) result).getComponent()
                    : super.getValueAt(result, pt, columnIndex);
            }

            @Override
            public Class<?> getColumnClass(int columnIndex)
            {
                return columnIndex == TYPE_IDX + 1 ? CATarget.class : super.getColumnClass(columnIndex);
            }

            @Override
            public String getColumnName(int column)
            {
                return column == TYPE_IDX + 1 ? ResAralia.getString("DLG_RESULT_NODE_SECONDTARGET") : super.getColumnName(column);
            }
        };
        model.setResult(results);
        return model;
    }

    private List<BDDCAResultCuts> getCuts(long mode, Predicate<CAResult> predicate)
    {
        List<BDDCAResultCuts> cuts = new ArrayList<>();
        // A null predicate keeps every cut set result of the mode.
        for (BDDCAResultCuts res : getCutMap(convertComputeModeToComputeType(mode)).values())
            if (predicate == null || predicate.test(res))
                cuts.add(res);
        return cuts;
    }

    /** Number of cut sets by order, for the cut sets of the generation mode. */
    public TableModel getCutsSyntheseTableModel(long mode)
    {
        return getCutsSyntheseTableModel(mode, null);
    }

    public TableModel getCutsSyntheseTableModel(long mode, Predicate<CAResult> predicate)
    {
        return new CutsUnionsTableModel(this, getCuts(mode, predicate));
    }

    /** The cut sets of the generation mode. */
    public TableModel getCutsTableModel(long mode, Predicate<CAResult> predicate)
    {
        TargetTypePointTableModel model = new TargetTypePointTableModel(this, new BDDCAPointCutOfSys(), true);
        model.setResult(new ArrayList<CAResult>(getCuts(mode, predicate)));
        return model;
    }

    /** Shortest cut set holding each event, for the first system. */
    public TableModel getMinOrderByEvtTableModel()
    {
        TargetCutsOrderTableModel model = new TargetCutsOrderTableModel();
        Collection<BDDCAResult<CAPoint>> results = getCAResults(BDDComputeTypes.MIN_ORDER);
        // Only the first MIN_ORDER result in target order is shown; with none, the model stays
        // empty.
        if (!results.isEmpty())
            model.setResult((CAResult) results.iterator().next());
        return model;
    }

    @Override
    public CAResultBox getResultBox(Window parent, Document doc)
    {
        return new BDDResultBox(parent, doc, this);
    }

    @Override
    public ResultProvider createResultProvider()
    {
        return new BDDResultProvider(this);
    }

    @Override
    public CmdExportCA getCmdExportCA(Document doc, TableWriter writer)
    {
        return new CmdExportBDDCA(doc, this, writer);
    }

    @Override
    public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CaseAnalysis> cas, CATarget target,
                                           ComputeType ptType)
    {
        return new CmdExportBDDMultiCA(doc, cas, writer, target);
    }

    // ------------------------------------------------------------------ DAG files

    public CaseAnalysisWithDags getCaWithDagDelegate()
    {
        // Created once and kept, so every DAG method below shares it.
        if (_caWithDags == null)
            _caWithDags = new CaseAnalysisWithDagsBool(this);
        return _caWithDags;
    }

    @Override
    public void mergeDagPartsToFullDag() throws IOException
    {
        getCaWithDagDelegate().mergeDagPartsToFullDag();
    }

    @Override
    public void mergeDagParts(Appendable wr) throws IOException
    {
        getCaWithDagDelegate().mergeDagParts(wr);
    }

    @Override
    public File getFileOfGenModeFormula() throws IOException
    {
        return getCaWithDagDelegate().getFileOfGenModeFormula();
    }

    @Override
    public File getFileOfGenModeFormula(long typeOfgeneration) throws IOException
    {
        return getCaWithDagDelegate().getFileOfGenModeFormula(typeOfgeneration);
    }

    @Override
    public File getFileOfGenModeLawsAndParams() throws IOException
    {
        return getCaWithDagDelegate().getFileOfGenModeLawsAndParams();
    }

    @Override
    public File getFileOfGenModeLawsAndParams(long typeOfgeneration) throws IOException
    {
        return getCaWithDagDelegate().getFileOfGenModeLawsAndParams(typeOfgeneration);
    }

    @Override
    public File getFileOfGenModeFull() throws IOException
    {
        return getCaWithDagDelegate().getFileOfGenModeFull();
    }

    @Override
    public File getFileOfGenModeFull(long typeOfgeneration) throws IOException
    {
        return getCaWithDagDelegate().getFileOfGenModeFull(typeOfgeneration);
    }

    @Override
    public String getFileCRC(File file)
    {
        return getCaWithDagDelegate().getFileCRC(file);
    }

    @Override
    public void setFileCRC(File file, String crc)
    {
        getCaWithDagDelegate().setFileCRC(file, crc);
    }

    @Override
    public boolean isComputedWithCachedBDD()
    {
        return getCaWithDagDelegate().isComputedWithCachedBDD();
    }

    @Override
    public void setComputedWithCachedBDD(boolean computedWithCachedBDD)
    {
        getCaWithDagDelegate().setComputedWithCachedBDD(computedWithCachedBDD);
    }
}
