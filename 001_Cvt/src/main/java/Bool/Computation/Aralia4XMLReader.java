/*
 * Reads a result file from an XML engine, event by event, and loads its measures, cut sets,
 * parameters, common-cause events and node attributes into a BDDDefaultCaseAnalysis. Each opening
 * element first goes through startPhase, which switches a single _phase field when a container
 * element such as measures or products-part starts. startEntity and endEntity then route the
 * element to the start and end handlers for that part. The handlers pass objects between nesting
 * levels by storing them in an element's attribute map under keys starting with "@" and reading
 * them back from child elements through getFatherAttribut. Results are handed to the case analysis
 * only when their element closes, so child elements must arrive between the start and end of their
 * parent.
 */
package Bool.Computation;

import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.Old.BDDCAPointCutOfSys;
import Bool.Computation.Cuts.Old.BDDCAResultCutsOfSys;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.GRIFVersions;

import Util.Math.WithNamedIntervals;
import Util.Xml.CvtXMLDefaultHandler;

import java.util.Arrays;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Aralia4XMLReader extends CvtXMLDefaultHandler {

    private static final String RESULTS = "results";
    private static final String MEASURES = "measures";
    private static final String MEASURE = "measure";
    private static final String MEASURE_TARGET2 = "component";
    private static final String SIL_SOJOURN_TIMES_PFD = "sojourn-times-pfd";
    private static final String SIL_SOJOURN_TIMES_PFH = "sojourn-times-pfh";
    private static final String SOJOURN_TIME = "sojourn-time";
    private static final String POINT = "pt";
    private static final String PARAMETERS = "parameters";
    private static final String PARAMETER = "parameter";
    private static final String PARAMETER_NAME = "name";
    private static final String PARAMETER_VALUE = "value";
    private static final String CCF_EVENTS = "ccf-events";
    private static final String CCF_EVENT = "ccf-event";
    private static final String CCF_EVENT_NAME = "name";
    private static final String CCF_EVENT_CCF = "ccf";
    private static final String CCF_EVENT_LINK = "ccf-event-link";
    private static final String CCF_EVENT_LINK_NAME = "name";
    private static final String GENERIC_ENTITY = "generic";

    public static final String CUTS_PART_ENTITY = "products-part";
    public static final String CUTS_CUTS_ENTITY = "products";
    public static final String CUTS_SYS_ATT = "sys";
    public static final String CUTS_GENERATION_MODE_ATT = "mode";
    public static final String CUTS_CUT_ENTITY = "product";
    public static final String CUTS_CUT_ENTITY_V2 = "product-bytes";
    public static final String CUTS_CUT_FREQUENCY = "product-w";
    public static final String CUTS_CUT_PROBA = "product-q";
    protected static final String CUTS_VAR_ENTITY = "variable";
    protected static final String CUTS_VAR_NAME_ATT = "name";
    protected static final String CUTS_VAR_POLARITY_ATT = "polarity";
    public static final String CUTS_CUTS_COUNT_ENTITY = "all-products";
    public static final String CUTS_CUTS_COUNT_NB_ATT = "count";
    public static final String CUTS_CUTS_COUNT_FILTER = "count-filter";
    public static final String CUTS_CUTS_COUNT_ORDERS_ATT = "order";

    protected static final String ATTRIBUTS = "attributs";
    protected static final String ATTRIBUT = "attribut";
    protected static final String ATTRIBUT_NODE_ATT = "node";
    protected static final String ATTRIBUT_NAME_ATT = "name";
    protected static final String ATTRIBUT_VALUE_ATT = "value";

    /**
     * Part codes held in _phase; startEntity and endEntity use them to choose which start and end
     * handlers receive each element.
     */
    protected static final int ROOT_PART = 0;
    protected static final int MEASURE_PART = 1;
    protected static final int PRODUCTS_PART = 4;
    protected static final int PARAMETERS_PART = 5;
    protected static final int CCF_EVENTS_PART = 6;
    protected static final int ATTRIBUTS_PART = 7;

    /**
     * Case analysis that receives every result, parameter, CCF event and attribute read from the
     * file; it also supplies the parameters read in the constructor.
     */
    protected final BDDDefaultCaseAnalysis _ca;
    protected final EngineComputeHelper _helper;

    protected int _phase;
    private final boolean _withTriesProba;
    private final boolean _withTriesIF;
    private final boolean _withSum;
    private final boolean _withMean;
    private final boolean _cutsWithProba;
    private final boolean _cutsWithFreq;
    private final int _nbQuantileProba;
    private final int _nbQuantileIF;

    /**
     * True when cuts inside the current products-part are plain XML elements, false when its bytes
     * attribute is "true"; set each time a products-part element starts.
     */
    protected boolean _cutsXML;
    /**
     * Set once any measure carries back="true"; read when measures closes to decide whether to
     * record the pBDD warning.
     */
    private boolean _withBackComputation = false;

    /**
     * All option flags are read once here from the "Aralia" parameter group, so parameter changes
     * made after construction do not affect this reader.
     */
    public Aralia4XMLReader(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper) {

	_ca = ca;
	_helper = helper;
	_phase = ROOT_PART;

	_withTriesProba = _ca.getParams().isProperty("Aralia",	"Activatepropag");
	// The quantile count is fetched only when propagation is active and stays 0 otherwise, which
	// is the size later given to points and generic values.
	_nbQuantileProba = _withTriesProba ? QuantilisableResultUtil.getNbOfItvQuantilesProba(_ca.getParams()) : 0;
	_withSum = _ca.getParams().isProperty("Aralia",	"Sum");
	_withMean = _ca.getParams().isProperty("Aralia", "Mean");
	_withTriesIF = _ca.getParams().isProperty("Aralia",	"ActivatepropagIF");
	_nbQuantileIF = _withTriesIF ? QuantilisableResultUtil.getNbOfItvQuantilesIF(_ca.getParams()) : 0;
	_cutsWithProba = _ca.getParams().isProperty("Aralia","CutsProba");
	_cutsWithFreq = _ca.getParams().isProperty("Aralia", "CutsW");

    }

    /**
     * startPhase runs before the switch, so the container element that opens a part is itself
     * passed to that part's handler, which ignores it because its name matches none of the handled
     * child names.
     */
    @Override
    protected void startEntity(String name, Map attribMap)
	throws SAXException {

	startPhase(name, attribMap);

	switch(_phase) {

	case MEASURE_PART:
	    startMeasures(name, attribMap);
	    break;

	case PRODUCTS_PART:
	    startCuts(name, attribMap);
	    break;

	case PARAMETERS_PART:
	    startParameters(name, attribMap);
	    break;

	case CCF_EVENTS_PART:
	    startCCFEvents(name, attribMap);
	    break;

	case ATTRIBUTS_PART:
	    startAttributsPart(name, attribMap);
	    break;

        default:

	}

    }

    /**
     * Part names are matched without regard to case, while the part handlers compare child names
     * case-sensitively. A results element does not change the phase; it only records engine
     * metadata on the case analysis.
     */
    protected void startPhase(String name, Map attribMap) throws SAXParseException {

	if (name.equalsIgnoreCase(MEASURES))
	    _phase = MEASURE_PART;
	else
	    if (name.equalsIgnoreCase(CUTS_PART_ENTITY)) {
		_phase = PRODUCTS_PART;
		// Cuts are written as XML unless the "bytes" attribute is true
		Object obj = attribMap.get("bytes");
		if (obj != null)
		    _cutsXML = ! Boolean.parseBoolean(obj.toString());
		else
		    _cutsXML = true;
	    }
	    else
		if (name.equalsIgnoreCase(PARAMETERS))
		    _phase = PARAMETERS_PART;
		else
		    if (name.equalsIgnoreCase(CCF_EVENTS))
			_phase = CCF_EVENTS_PART;
		    else
			if (name.equalsIgnoreCase(ATTRIBUTS))
			    _phase = ATTRIBUTS_PART;
			else
			    if (name.equalsIgnoreCase(RESULTS)) {
				// Older files carry the start time in "date" rather than "startDate"; the fallback
				// keeps both readable, and null is stored when neither is present.
				Long startDate = getLongAttribut(attribMap,"startDate", null);
				if (startDate == null)
					startDate = getLongAttribut(attribMap,"date", null);
				_ca.addInfo("Info-Start-Date", startDate);
				_ca.addInfo("Info-End-Date", getLongAttribut(attribMap,"endDate", null));
				_ca.addInfo("Info-Engine-Version", getAttribut(attribMap,"albizia", null));
				_ca.addInfo("Info-Appl-Version", getAttribut(attribMap,"version", null));
			    }

    }

    protected void startMeasures(String name, Map attribMap) throws SAXException {

	if (name.equals(POINT)) {

	    // The result comes from the enclosing measure element, so a pt outside a measure fails
	    // here.
	    CAResult result = (CAResult) getFatherAttribut("@measure");
	    double time = getFloatAttribut(attribMap, "t");
	    CAPointTimeValue pt;
	    // Importance-factor points never carry mean or sum; they take the IF propagation settings,
	    // while other types take the probability settings.
	    if(((BDDComputeTypes) result.getComputeType()).isIFType()) {
		pt = _ca.createPoint(false,false, _withTriesIF, _nbQuantileIF);

		if(_withTriesIF) {
			((BDDCAPointTimeFull) pt).setStdDev(getFloatAttribut(attribMap, "std"));
		}

	    }

	    else {
		pt = _ca.createPoint(_withMean, _withSum, _withTriesProba, _nbQuantileProba);
		if(_withMean) {
			((CAPointTimeWithAvgSum ) pt).setTimeMean(getFloatAttribut(attribMap, "mean",0D));
		}
		if(_withSum) {
			((CAPointTimeWithAvgSum ) pt).setTimeSum(getFloatAttribut(attribMap, "sum",0D));
		}
		if(_withTriesProba) {
			((BDDCAPointTimeFull) pt).setStdDev(getFloatAttribut(attribMap, "std"));

		}
	    }
	    pt.setValue(getFloatAttribut(attribMap, "v"));

	    pt.setTime(time);

	    // Stored so that q children can fill quantiles and so that endMeasures can read the point
	    // back when pt closes.
	    attribMap.put("@quantilizable", pt);
	    
	    result.add(pt);

	}	else if (name.equals("q")) {
	    // A q with no quantilizable parent is silently skipped, whereas quantiles below has no
	    // null check and fails in that case.
	    QuantilisableResult pt = (QuantilisableResult) getFatherAttribut("@quantilizable");
	    if (pt != null) {
        	// The num attribute indexes the quantile array, whose size must already be set, either
        	// by createPoint from the configured count or by a preceding quantiles element.
        	int quantileIdx = getLongAttribut(attribMap,"num").intValue();
        	pt.setQuantile(quantileIdx, getFloatAttribut(attribMap, "v"));
	    }

	} else if (name.equals("quantiles")) {
    		    QuantilisableResult pt = (QuantilisableResult) getFatherAttribut("@quantilizable");
    		    pt.setQuantilesSize(getLongAttribut(attribMap,"number").intValue());

	} else if (name.equals(SOJOURN_TIME)) {

	    BDDCAResult result =
		(BDDCAResult) getFatherAttribut("@measure");
	    BDDScaleInterval interval =
		new BDDScaleInterval(
				     getAttribut(attribMap, "name"),
				     getFloatAttribut(attribMap, "min-borne"),
				     getFloatAttribut(attribMap, "max-borne"),
				     getBoolAttribut(attribMap, "min-include"),
				     getBoolAttribut(attribMap, "max-include"),
				     getFloatAttribut(attribMap, "pc")
				     );

	    if(_withTriesProba) {
	    	interval.setStdDev(getFloatAttribut(attribMap, "std"));
	    }
	    result.addInterval(interval);

	    attribMap.put("@quantilizable", interval);


	} else if (name.equals(SIL_SOJOURN_TIMES_PFD) || name.equals(SIL_SOJOURN_TIMES_PFH)) {

	    // SIL intervals carry no standard deviation, so this path is expected only when
	    // probability propagation is off.
	    assert !_withTriesProba;

	    BDDCAResult result =
		(BDDCAResult) getFatherAttribut("@measure");


	    // PFH or PFD reference intervals are chosen from the element name; each interval's value
	    // is read from the attribute named after it.
	    WithNamedIntervals refIntervals = name.equals(SIL_SOJOURN_TIMES_PFH)? BDDScaleInterval.getPFHIntervals().clone():BDDScaleInterval.getPFDIntervals().clone();


	    // Reads exactly five intervals, indices 0 to 4; an interval whose attribute is missing
	    // gets the value 0.
	    for(int i=0; i <= 4; i++) {
		BDDScaleInterval silInterval = (BDDScaleInterval) refIntervals.getInterval(i);
		silInterval.setValue(getFloatAttribut(attribMap, silInterval.getName(), 0D));
		result.addInterval(silInterval);
	    }


	} else
	    if (name.equals(GENERIC_ENTITY)) {
		BDDCAResult result = (BDDCAResult) getFatherAttribut("@measure");
		DefaultQuantilisableResult generic = new DefaultQuantilisableResult();
		// Standard deviation and quantile size are read only when the propagation flag matches the
		// measure's type, for example IF propagation for an IF measure.
		BDDComputeTypes type = (BDDComputeTypes) result.getComputeType();
		if(_withTriesIF && type.isIFType()) {
			generic.setQuantilesSize(_nbQuantileIF);
			generic.setStdDev(getFloatAttribut(attribMap, "std"));
		} else
			if(_withTriesProba && !type.isIFType()) {
				generic.setQuantilesSize(_nbQuantileProba);
				generic.setStdDev(getFloatAttribut(attribMap, "std"));
			}

		generic.setValue(getFloatAttribut(attribMap, "v"));

		String geneName = getAttribut(attribMap, "name");

		// Names are compared exactly; "sum" and "mean" are exclusive, while "max" and "min" are
		// tested separately, and any other name leaves the value unattached to the result.
		if (geneName.equals("sum"))
		    result.setTimeSum(generic);

		else

		if (geneName.equals("mean"))
		    result.setTimeMean(generic);

		if (geneName.equals("max"))
		    result.setTimeMax(generic);

		if (geneName.equals("min"))
		    result.setTimeMin(generic);

		// Stored so that q and quantiles children can fill in this generic value's quantiles.
		attribMap.put("@quantilizable", generic);

	    } else	if (name.equals(MEASURE)) {

	    String sys = getAttribut(attribMap, "system");
	    BDDComputeTypes type = BDDComputeTypes.getAraliaComputeType(getAttribut(attribMap,"type"));
	    // Only the exact text "true", ignoring case, marks a back computation; an absent attribute
	    // means false.
	    String backAtt= (String)attribMap.get("back");
	    boolean back =(backAtt!=null && backAtt.equalsIgnoreCase("true"));
	    assert(!back || type==BDDComputeTypes.PR);
	    if(back) _withBackComputation=true;
	    // A system whose unquoted name starts with GRIF.ALLOC_ is read as an allocation measure:
	    // for GRIF.ALLOC_PUMP the prefix is removed, PUMP is quoted again, and the type becomes
	    // ALLOC in place of PR.
	    boolean allocVariable = AlbiziaEngineManager.unQuote(sys).startsWith(
			"GRIF.ALLOC_");

	    if (allocVariable) {
		assert type == BDDComputeTypes.PR;
		sys =
		    AlbiziaEngineManager.quote(
					       AlbiziaEngineManager.unQuote(sys).substring(
			"GRIF.ALLOC_".length()));
		type = BDDComputeTypes.ALLOC;
	    }
            CAResult result = null;

	    try {

		CATarget tgt = _ca.getTarget(_helper, sys);

	    	// With a scale attribute, an existing result for the same type and target is reused,
	    	// so intervals from several scale measures gather on one result; without it a new
	    	// result is always built.
	    	if (attribMap.get("scale") != null) {
	    	    result = _ca.getCAResult(-1, type, tgt);
	    	}
	    	if(result == null) {
	    	    if (type.isIFType())
	    		result = new BDDCAResultImportanceFactor();
	    	    else
	    		result = new BDDCAResult();
	    	    result.setComputeType(type);
	    	    result.setTarget(tgt);

	    	    // Importance-factor measures also name a component, resolved through the same
	    	    // target lookup as the system.
	    	    if (type.isIFType()) {
	    		String comp = getAttribut(attribMap, MEASURE_TARGET2);
	    		CATarget tgt2 = _ca.getTarget(_helper, comp);
	    		((BDDCAResultImportanceFactor) result).setComponent(tgt2);
	    	    }
	    	}


		attribMap.put("@measure", result);

	    } catch (WrongResultsComputationException e) {
		// Lookup failures become SAXException with only the message, which stops the parse.
		throw new SAXException(e.getMessage());
	    }

	}


    }

    /**
     * Closes what startMeasures opened: a finished measure goes to the case analysis, closing
     * measures returns to the root part, and a closing pt gets its quantiles completed.
     */
    protected void endMeasures(String name, Map attribMap) {

	if (name.equals(MEASURE)) {

	    CAResult result = (CAResult) attribMap.get("@measure");

	    if (attribMap.get("scale") != null)
		 {
			// Intervals are sorted when the measure closes, after every sojourn-time child has
			// been added.
			if (result instanceof BDDCAResult) {
			    ((BDDCAResult) result).sortInterval();
			}
			// A reused scale result is already registered, so it is added only when no result
			// exists yet for this type and target; this prevents duplicates.
			CAResult existingRes = _ca.getCAResult(-1, result.getComputeType(), result.getTarget());
			if (existingRes == null)
			    _ca.addResult(result);

	    } else

		_ca.addResult(result);

	} else if (name.equals(MEASURES)) {

	    _phase = ROOT_PART;
	    String applVersion = (String) _ca.getInfo("Info-Appl-Version");
	    if(GRIFVersions.compareTo(applVersion, "16.0.0.4")<0	) {
		boolean backComputation = _ca.getParams().getLongProperty(
			"Aralia", "BDDTruncatedOrder") > 0;
		boolean withBackComputation = _withBackComputation;
		boolean withMeasureBDD = true;
		if (withMeasureBDD && backComputation && !withBackComputation)
		    _ca.addInfo("Info-Warn-pBDD",	Boolean.toString(true));
	    }

	} else if (name.equals(POINT)) {
	    CAPointTimeValue pt = (CAPointTimeValue) attribMap.get("@quantilizable");
	    if(pt instanceof QuantilisableResult) {
	    	QuantilisableResult result = (QuantilisableResult) pt;
	    	double stdDev = result.getStdDev();
	    	 // A standard deviation of exactly +0.0 means a deterministic value, so every quantile
	    	 // becomes the point value; Double.compare treats -0.0 as different, so -0.0 leaves
	    	 // the quantiles unchanged.
	    	 if (Double.compare(0D,stdDev) == 0) {
	    	     double deterministicValue = pt.getValue();
	    	     double[] quantiles = result.getQuantiles();
	    	     Arrays.fill(quantiles, deterministicValue);
	    	}
	    }
	}

    }

    /**
     * Builds cut-set results: products creates the result for one system, product creates one cut
     * filled by variable children, and all-products records cut counts.
     */
    protected void startCuts(String name, Map attribMap)
	throws SAXException {

	if (name.equals(CUTS_CUTS_ENTITY)) {
	    BDDCAResultCutsOfSys cutsResults = new BDDCAResultCutsOfSys();
	    String cutsType = (String) attribMap.get(CUTS_GENERATION_MODE_ATT);
	    // An absent mode attribute defaults to mode 0; a value that is not a number makes
	    // Long.parseLong throw NumberFormatException.
	    if (cutsType == null)
		cutsType = "0";
	    long mode = Long.parseLong(cutsType);
	    BDDComputeTypes type = BDDDefaultCaseAnalysis.convertComputeModeToComputeType(mode);

	    cutsResults.setComputeType(type);
	    attribMap.put("@products", cutsResults);

	    String sys = getAttribut(attribMap, CUTS_SYS_ATT);

	    try {

		CATarget tgt = _ca.getTarget(_helper, sys);
		cutsResults.setTarget(tgt);

	    } catch (WrongResultsComputationException e) {

		throw new SAXException(e.getMessage());

	    }

	} else if (name.equals(CUTS_CUT_ENTITY)) {

	    BDDCAPointCutOfSys cut = new BDDCAPointCutOfSys();
	    attribMap.put("@product", cut);
	    String proba;
	    String w;

	    // Probability and frequency are read only when the CutsProba or CutsW parameters are set;
	    // a missing attribute leaves the cut's value unset.
	    if (_cutsWithProba) {
		proba = (String) attribMap.get("probability");
		if (proba != null)
		    cut.setProba(Double.parseDouble(proba));
	    }

	    if (_cutsWithFreq) {
		w = (String) attribMap.get("frequency");
		if (w != null)
		    cut.setFrequency(Double.parseDouble(w));
	    }

	} else if (name.equals(CUTS_VAR_ENTITY)) {

	    String evt = getAttribut(attribMap, CUTS_VAR_NAME_ATT);
	    String polarity = (String) attribMap.get(CUTS_VAR_POLARITY_ATT);
	    BDDCAPointCutOfSys cut = (BDDCAPointCutOfSys) getFatherAttribut("@product");

	    try {

		CATarget tgt = _ca.getTarget(_helper, evt);

		// The second argument is true only when polarity is exactly "0"; a missing polarity gives
		// false.
		cut.addEvent(tgt, polarity != null && polarity.equals("0"));

	    } catch (WrongResultsComputationException e) {

		throw new SAXException(e.getMessage());

	    }

	} else if (name.equals(CUTS_CUTS_COUNT_ENTITY)) {

	    BDDCAResultCutsOfSys caResult = (BDDCAResultCutsOfSys) getFatherAttribut("@products");

	    // Order -1 carries the total counts; any other order carries the counts for cuts of that
	    // order.
	    int order = getLongAttribut(attribMap, CUTS_CUTS_COUNT_ORDERS_ATT).intValue();
	    // Counts are read as floating-point values and truncated, so "1.5E3" gives 1500; the
	    // filtered count defaults to the unfiltered one.
	    long count = getFloatAttribut(attribMap, CUTS_CUTS_COUNT_NB_ATT).longValue();
	    long countWithFilter = getFloatAttribut(attribMap, CUTS_CUTS_COUNT_FILTER, Double.valueOf(count)).longValue();

	    if (order == -1) {

		caResult.setCutCount(count, false);
		caResult.setCutCount(countWithFilter, true);

	    } else {

		caResult.setNbCuts(order, false, count);
		caResult.setNbCuts(order, true, countWithFilter);

	    }

	}

    }

    /**
     * Cuts join their products result when the product element closes, and the products result
     * joins the case analysis when products closes, so each is added only after all of its
     * children are read.
     */
    protected void endCuts(String name, Map attribMap) {

	if (name.equals(CUTS_PART_ENTITY))

	    _phase = ROOT_PART;

        else if (name.equals(CUTS_CUTS_ENTITY)) {

	    BDDCAResultCutsOfSys cutsResults =
		(BDDCAResultCutsOfSys) attribMap.get("@products");

	    _ca.addResult(cutsResults);

	}

        else if (name.equals(CUTS_CUT_ENTITY)) {

	    BDDCAPointCut cut = (BDDCAPointCut) attribMap.get("@product");

	    BDDCAResultCutsOfSys caResult =
		(BDDCAResultCutsOfSys) getFatherAttribut("@products");

	    caResult.add(cut);

	}

    }

    /**
     * Each parameter element adds a named numeric parameter to the case analysis; a value that is
     * not a number makes getFloatAttribut fail.
     */
    protected void startParameters(String name, Map attribMap)
	throws SAXException {

	if (name.equals(PARAMETER)) {

	    String parameterName = getAttribut(attribMap, PARAMETER_NAME);
	    double parameterValue =
		getFloatAttribut(attribMap, PARAMETER_VALUE);

	    _ca.addParameter(parameterName, parameterValue);

	}

    }

    protected void endParameters(String name, Map attribMap) {

	if (name.equals(PARAMETERS))
	    _phase = ROOT_PART;

    }

    protected void startCCFEvents(String name, Map attribMap)
	throws SAXException {

	if (name.equals(CCF_EVENT)) {

	    String eventName = getAttribut(attribMap, CCF_EVENT_NAME);
	    String ccf = getAttribut(attribMap, CCF_EVENT_CCF);
	    _ca.addCCFEvent(ccf, eventName);
	    attribMap.put("@name", eventName);

	}

	if (name.equals(CCF_EVENT_LINK)) {

	    String eventName = (String) getFatherAttribut("@name");
	    String linkName = getAttribut(attribMap, CCF_EVENT_LINK_NAME);
	    _ca.addCCFEventLink(eventName, linkName);

	}

    }

    protected void endCCFEvents(String name, Map attribMap) {

	if (name.equals(CCF_EVENTS))
	    _phase = ROOT_PART;

    }

    /**
     * Each attribut element resolves its node to a target and records a name-value pair on it;
     * lookup failures stop the parse as SAXException.
     */
    protected void startAttributsPart(String name, Map attribMap)
	throws SAXException {

	if (name.equals(ATTRIBUT)) {

	    String nodeName = getAttribut(attribMap, ATTRIBUT_NODE_ATT);
	    String attName = getAttribut(attribMap, ATTRIBUT_NAME_ATT);
	    String attValue = getAttribut(attribMap, ATTRIBUT_VALUE_ATT);

	    try {

		CATarget tgt = _ca.getTarget(_helper, nodeName);
		_ca.addAttributValue(tgt, attName, attValue);

	    } catch (WrongResultsComputationException e) {

		throw new SAXException(e.getMessage());

	    }

	}

    }

    protected void endAttributsPart(String name, Map attribMap) {


    }

    /**
     * Uses the phase as it stands before the closing element is handled, so the end handler that
     * resets _phase still receives the closing element of its own part.
     */
    @Override
    protected void endEntity(String name, Map attribMap)
    throws SAXException {

	switch (_phase) {

	case ROOT_PART:
	    break;

	case MEASURE_PART:
	    endMeasures(name, attribMap);
	    break;

	case PRODUCTS_PART:
	    endCuts(name, attribMap);
	    break;

	case PARAMETERS_PART:
	    endParameters(name, attribMap);
	    break;

	case CCF_EVENTS_PART:
	    endCCFEvents(name, attribMap);
	    break;

	case ATTRIBUTS_PART:
	    endAttributsPart(name, attribMap);
	    break;

	// Every value _phase can take is listed above, so this branch is reached only if _phase is set
	// to some other value.
	default:
	    assert false;

	}

    }

}
