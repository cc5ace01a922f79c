/*
 * SAX handler that turns the engine's result XML into info entries, parameters, seeds and
 * per-history lists on a MocaCaseAnalysis. startEntity dispatches on the element name, and each
 * handled branch returns straight after storing its data. endEntity acts only on the closing seeds
 * element, where it checks the gathered seeds for duplicates. Nested elements such as hst and
 * point are interpreted by looking up their enclosing element with getFatherEntity or
 * getFatherAttribut, so the same tag feeds different lists depending on its parent. A lots element
 * must come before its lot children, because it registers the list they append to. The element and
 * attribute names are public constants shared with subclasses.
 */
package Moca.Computation;

import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;

import Cvt.Plugin.PluginManager;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MocaXMLReader extends CvtXMLDefaultHandler {
    public static final String GRIF="grif";

    public static final String MOCA="moca";
    public static final String MOCA_VERSION="version";	// version of computing engine
    public static final String GRIF_VERSION="grif-version";	// version of appli
    static public final String START_DATE="date";
    static public final String END_DATE="endDate";

    public static final String TRANSITION="tr";
    static public final String TRANSITION_ID_ATT="id";
    static public final String TRANSITION_NAME_ATT="name";
    static public final String TRANSITION_FREQ_ATT="frequence";

    public static final String PLACE="pl";
    static public final String PLACE_ID_ATT="id";
    static public final String PLACE_NAME_ATT="name";
    static public final String PLACE_TIME_MEAN_ATT="time-mean";
    static public final String PLACE_TIME_SD_ATT="time-SD";
    static public final String PLACE_MARK_MEAN_ATT="mark-mean";
    static public final String PLACE_MARK_SD_ATT="mark-SD";
    static public final String PLACE_MARK_END_MEAN_ATT="end-mark-mean";
    static public final String PLACE_MARK_END_SD_ATT="end-mark-SD";

    public static final String PARAMETER="parameter";
    static public final String PARAMETER_NAME_ATT="name";
    static public final String PARAMETER_VALUE_ATT="value";

    public static final String STATES_TYPE_ATT = "type";
    public static final String STATE="state";
    static public final String STATE_NAME_ATT = "name";

    public static final String POINT="point";
    static public final String POINT_TIME_ATT = "time";
    static public final String POINT_VALUE_ATT = "value";
    static public final String POINT_STDDEV_ATT = "sd";

    public static final String CHRO="chronogram";
    static public final String CHRO_NAME_ATT = "name";

    public static final String CONVERG="convergence";
    static public final String CONVERG_NAME_ATT = "name";
    static public final String CONVERG_TYPE_ATT = "type";
    static public final String POINT_STORY_ATT = "story";

    public static final String OPTION="option";
    static public final String OPTION_NAME_ATT = "name";
    static public final String OPTION_VALUE_ATT = "value";

    public static final String TIMER="timer";
    static public final String TIMER_TOTAL_ATT = "total";
    static public final String TIMER_USER_ATT = "user";

    public static final String LOTS="lots";
    static public final String LOTS_TYPE_ATT="type";
    public static final String LOT="lot";
    static public final String LOT_NAME_ATT="name";
    static public final String LOT_HST_NB="hst-nb";
    static public final String LOT_SEED_FIRST="seed-first";
    static public final String LOT_SEED_CURRENT="seed-current";
    static public final String LOT_TIME="time";
    static public final String LOT_DATA_LOAD_TIME="data-load-time";
    static public final String LOT_RESULTS_LOAD_TIME="results-load-time";
    static public final String LOT_MERGE_TIME="merge-time";
    static public final String LOT_PRECOMPIL_TIME="precompil-time";
    static public final String LOT_SIMUL_TIME="simul-time";

    /**
     * Names for per-history histogram data: each data child carries a history number and the value
     * observed in that history.
     */
    public static final String HISTODATA = "histogram-data";
    public static final String HISTODATA_TYPE_ATT = "type";
    public static final String HISTODATA_NAME_ATT = "name";
    public static final String HISTODATA_ID_ATT = "id";
    public static final String HISTODATA_DATA = "data";
    public static final String HISTODATA_DATA_HISTORY_ATT = "history";
    public static final String HISTODATA_DATA_VALUE_ATT = "value";
    public static final String HISTOGRAM = "histogram";
    public static final String HISTOGRAM_TYPEHISTO_ATT = "typehst";
    /**
     * Possible values of the typehst attribute, each selecting a different histogram compute type
     * in subclasses.
     */
    public static final String HISTOGRAM_TYPEHISTO_FIX = "fixstep";
    public static final String HISTOGRAM_TYPEHISTO_EQUI = "eqproba";
    public static final String HISTOGRAM_TYPEHISTO_DEF = "defineborne";

    public static final String HISTOGRAM_TYPESTAT_ATT = "type";
    public static final String HISTOGRAM_NAME_ATT = "name";
    public static final String HISTOGRAM_ID_ATT = "id";
    public static final String HISTOGRAM_SIZE_ATT = "size";
    public static final String HISTOGRAM_MIN_ATT = "minimum";
    public static final String HISTOGRAM_MAX_ATT = "maximum";
    public static final String INTERVAL="interval";
    public static final String INTERVAL_NB_HISTO_ATT = "number";
    public static final String INTERVAL_RATIO_ATT = "ratio";
    public static final String INTERVAL_BEGIN_ATT = "beg";
    public static final String INTERVAL_BEGIN_INCLUDED_ATT = "include-beg";
    public static final String INTERVAL_END_ATT = "end";
    public static final String INTERVAL_END_INCLUDED_ATT = "include-end";

    public static final String SEEDS="seeds";
    /**
     * Parent element names that route hst and point children into the per-history maximum list and
     * the chronogram list of the case analysis.
     */
    public static final String HISTO_MAX_INST = "histogram_max_instantaneous_loop";
    public static final String CHRONO_NBR_INST = "chronogram_nbr_instantaneous_loop";

    /**
     * An hst element carries a 1-based history number and a value, and its meaning depends on
     * whether it sits under seeds or under the maximum loop element.
     */
    public static final String HST="hst";
    public static final String HST_NUM_ATT="num";
    public static final String HST_VAL_ATT="value";

    public static final String ATTRIBUTS="attributs";
    public static final String ATTRIBUT="attribut";
    public static final String ATTRIBUT_NAME = "name";
    public static final String ATTRIBUT_DEFAULT_VALUE = "default-value";
    public static final String ATTRIBUT_VALUE = "att-value";
    public static final String ATTRIBUT_VALUE_TYPE = "type";
    public static final String ATTRIBUT_VALUE_ID = "id";
    public static final String ATTRIBUT_VALUE_VALUE = "value";

    // seqgen options
    public static final String SEQGEN="seqgen";
    public static final String SEQGEN_NUMBER_ATT="number";
    public static final String SEQ="seq";
    public static final String SEQ_ORDER_ATT="order";
    public static final String SEQ_COUNT_ATT="count";
    public static final String SEQ_SIMUL="simul";
    public static final String SEQ_SIMUL_NUM ="n";
    public static final String SEQ_SIMUL_SEED = "seed";
    public static final String SEQ_SIMUL_DATE = "date";

    //------------------------------------------------------
    // Attributs
    //------------------------------------------------------

    protected MocaCaseAnalysis _ca;
    /**
     * Passed on to subclasses, which hand it to the case analysis when resolving target names.
     */
    protected EngineComputeHelper _helper;


    //------------------------------------------------------
    // Constructeur
    //------------------------------------------------------
    public MocaXMLReader(MocaCaseAnalysis ca, EngineComputeHelper helper) {
        _ca=ca;
        _helper=helper;
    }

    /**
     * When seeds closes, each seed that was already seen is counted once per repeat; for example,
     * seeds 5, 7, 5, 5 give a count of 2 and the warning "2 histories with identical seed".
     */
    @Override
	protected  void endEntity(String name, Map attribMap)throws SAXException {
        if (name.equals(SEEDS)) {
            TreeSet<Long> testing=new TreeSet<Long>();
            List<Long> seeds=_ca.getSeeds();
            int count=0;
            for (Long seed : seeds) {
                // TreeSet.add returns false when the value is already present, which is how a
                // repeat is detected.
                if (!testing.add(seed))
                    count++;
            }
            if (count>0)
                _ca.addWarning(String.valueOf(count)+" histories with identical seed");
        }
    }


    protected void startEntity(String name, Map attribMap) throws SAXException {
        if (name.equals(MOCA)) {
            try {
                String mocaVersion=getAttribut(attribMap,MOCA_VERSION,null);
                String applVersion=getAttribut(attribMap,GRIF_VERSION,null);
                // With both version attributes present, both are stored. Otherwise the engine
                // version attribute alone is stored as the application version, and it may be
                // null.
                if ((mocaVersion!=null) && (applVersion!=null)) {
                    _ca.addInfo("Info-Engine-Version", mocaVersion);
                    _ca.addInfo("Info-Appl-Version", applVersion);
                } else {
                    _ca.addInfo("Info-Appl-Version", mocaVersion);
                }
                // The start date defaults to null, so the info entry is added even when the
                // attribute is absent.
                _ca.addInfo("Info-Start-Date", getLongAttribut(attribMap,START_DATE,null));
                Long endDate = getLongAttribut(attribMap, END_DATE, null);
                // The end date is stored only when present, and a later lot element may overwrite
                // it.
                if (endDate!=null) {
                    _ca.addInfo("Info-End-Date", endDate);
                }
            } catch (SAXParseException e) {
                Loggeur.log(e);
            }
            return;
        }
        if (name.equals(LOTS)) {
            // An empty list is registered here, and each following lot element appends to it
            // through getInfo, so a lot outside a lots element would find no list.
            List<MocaLot> lots=new ArrayList<MocaLot>();
            _ca.addInfo("Info-Lots", lots);
            return;
        }
        if (name.equals(LOT)) {
            // The lot type is read from the enclosing lots element. Only "dist" goes through the
            // plugin factory, and if creation fails there a plain MocaLot is used.
            String type = (String) getFatherAttribut(LOTS_TYPE_ATT);
            MocaLot lot= null;
            if ("dist".equals(type)) {
                try {
                    lot = (MocaLot) PluginManager.getInstance().getObjectFactory().create(MocaLot.class, "dist");
                } catch (GrifException e)  {
                    Loggeur.log(Loggeur.SEVERE, e.getMessage());
                    lot = new MocaLot();
                }
            } else {
                lot = new MocaLot();
            }
            // The lot reads its own attributes, using this reader for attribute access.
            lot.readXML(this,attribMap);
            ((List<MocaLot>)(_ca.getInfo("Info-Lots"))).add(lot);
            // Each lot carrying an end date overwrites Info-End-Date, so the last such lot in the
            // document wins.
            Long endTime=getLongAttribut(attribMap, END_DATE, null);
            if (endTime!=null) {
                _ca.addInfo("Info-End-Date", endTime);
            }
            return;
        }

        if (name.equals(TIMER)) {
            // Timer values are stored exactly as they appear in the attribute map, with no
            // parsing, and are null when the attribute is absent. The load, precompilation and
            // simulation entries reuse the lot attribute names.
            _ca.addInfo("Timer-Total", attribMap.get(TIMER_TOTAL_ATT));
            _ca.addInfo("Timer-User", attribMap.get(TIMER_USER_ATT));
            _ca.addInfo("Timer-Load", attribMap.get(LOT_DATA_LOAD_TIME));
            _ca.addInfo("Timer-Precompil", attribMap.get(LOT_PRECOMPIL_TIME));
            _ca.addInfo("Timer-Simul", attribMap.get(LOT_SIMUL_TIME));
            return;
        }
        if (name.equals(OPTION)) {
            String optName= getAttribut(attribMap, OPTION_NAME_ATT);
            String optValue= getAttribut(attribMap, OPTION_VALUE_ATT);
            // A Histo-Done option also sets the NbHstDone parameter. A value that cannot be parsed
            // as a Long, including null, stores -1 instead.
            if ((optName!=null) && optName.equals("Histo-Done")) {
                try {
                    Long nbHstDone=new Long(optValue);
                    _ca.getParams().setProperty("Moca", "NbHstDone", nbHstDone);
                } catch (Exception e) {
                    _ca.getParams().setProperty("Moca", "NbHstDone", new Long(-1));
                }
            }
            // Every option, Histo-Done included, is also kept as an info entry keyed by its name.
            _ca.addInfo(optName,optValue);
            return;
        }
        if (name.equals(HST)) {
            // An hst under seeds appends a seed. Its num attribute is expected to equal the new
            // list length, which is checked only when assertions are enabled.
            if (getFatherEntity(SEEDS)!=null) {
                assert (getLongAttribut(attribMap, HST_NUM_ATT)==(_ca.getSeeds().size()+1));
                // The value is read as a floating-point attribute and truncated to a long before
                // it is stored.
                _ca.getSeeds().add(getFloatAttribut(attribMap,HST_VAL_ATT).longValue());
                return;}
            // An hst under the maximum-loop element appends to that list, with the same 1-based
            // position check.
            if (getFatherEntity(HISTO_MAX_INST)!=null) {
                assert (getLongAttribut(attribMap, HST_NUM_ATT)==(_ca.getHistoMaxInst().size()+1));
                _ca.getHistoMaxInst().add(getFloatAttribut(attribMap,HST_VAL_ATT).longValue());
                return;
            }
            // An hst under any other parent fails the assertion when assertions are enabled and is
            // otherwise ignored.
            assert(false);
            return;
        }

        if (POINT.equals(name)) {
            // Only points under the chronogram loop element are handled here; other points fall
            // through and are ignored by this class.
            if (getFatherEntity(CHRONO_NBR_INST)!=null) {
                double t=getFloatAttribut(attribMap,POINT_TIME_ATT);
                double v=getFloatAttribut(attribMap,POINT_VALUE_ATT);
                _ca.getChronoNbrInst().add(new CAPointTimeValue(t,v));
                return;
            }
        }
        if (name.equals(SEEDS)) {
            // An opening seeds element expects no seeds yet, which is what makes the duplicate
            // count in endEntity cover exactly this element's hst children.
            assert (_ca.getSeeds().size()==0);
            return;
        }
    }
}
