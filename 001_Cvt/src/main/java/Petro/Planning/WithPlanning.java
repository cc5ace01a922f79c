package Petro.Planning;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtList;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Attach overriding methods to objects (freeing class hierarchy)<br>
 * Default implementation calling getters, setters.
 * enable to obtain a value through its string key in {@link #getProperty}
 */
public interface WithPlanning extends CvtPeriodsProvider {

    /** {@link #getProperty} return {@link CvtPeriodSet } */
    public static final String PROP_PERIODS_DETAILED = "detailed";

    /** {@link #getProperty} return list of {@link CvtPeriodSet } for periods */
    public static final String PROP_PERIODS_PERIODIC = "periodic";

    /** XML id prefix for periodic period sets */
    public static final String XML_ID_PERIODS_PERIODIC = "periodics_";

    /**
     * The string key is one of the PROP_ constants; default methods rely on the stored values
     * having the matching types.
     */
    Object getProperty(String key);
    Object setProperty(String key, Object value);

    /** Called in the object creation to initialize Planning properties.
     * Default implementation does instantiation of
     * the detailed and periodic properties.
     * Specialize class overriding with super-type(s) is possible. */
    default void createInstancePlanning() {
        // Both properties must be set before any default method below runs, since those cast and
        // dereference them without a null check.
        setProperty(PROP_PERIODS_DETAILED, new CvtPeriodSet(this));
        // Periodic sets start as an empty mutable list; entries are added later.
        setProperty(PROP_PERIODS_PERIODIC, new ArrayList<CvtPeriodSet>());
    }

    /** Compiles the format of the detailed and periodic period sets. */
    default void compilFormatPlanning(FormatLogsCompiler lfc){
        CvtPeriodSet periods = (CvtPeriodSet) getProperty(WithPlanning.PROP_PERIODS_DETAILED);
        periods.compilFormat(lfc);
        List<CvtPeriodSet> lst = getPlanningPeriodic();
        // The detailed set is compiled first, then every periodic set in the list.
        CvtList.compilFormat(lst, lfc);
    }

    void writeEnumPropertyXML(IndentWriter out, String key) throws IOException;
    void readEnumPropertyXML(Map attMap, XMLHelperReader helper, String prop, Class enumClass, Enum defVal) throws SAXParseException;

    /** Write additional attributes of this object */
    default void writeAttributXMLPlanning(IndentWriter out) throws IOException {}
    /** Construct attributes and associated panels from reading additional attributes and external xml tags */
    default void readExternalXMLPlanning(Map attMap, XMLHelperReader helper) throws SAXParseException {}
    /** Write child tags of this object */
    default void writeContentXMLPlanning(IndentWriter out) throws IOException {
        CvtPeriodSet pm = (CvtPeriodSet) getProperty(PROP_PERIODS_DETAILED);
        pm.writeExternalXML(out, PROP_PERIODS_DETAILED);
        List<CvtPeriodSet> lst = getPlanningPeriodic();
        for (int i = 0; i < lst.size(); i++) {
            CvtPeriodSet cf = lst.get(i);
            // Periodic sets are written with their list index in the tag id, so for example the
            // third one becomes "periodics_2"; reading back therefore depends on list order.
            cf.writeExternalXML(out, WithPlanning.XML_ID_PERIODS_PERIODIC+i);
        }
    }

    /** Check that the detailed and all periodic period sets are correct */
    default boolean isCorrectPlanning(WithPlanning log, GRIFMessages mess, OptionsToolsInterface opts, String desc) {
        CvtPeriodSet pm = (CvtPeriodSet) getProperty(PROP_PERIODS_DETAILED);
        // log must also be a Logical, otherwise this cast throws.
        boolean result = pm.isCorrect((Logical)log, mess, opts, desc);
        List<CvtPeriodSet> lst = getPlanningPeriodic();
        for (int i = 0; i < lst.size(); i++) {
            CvtPeriodSet cf = lst.get(i);
            // The &= operator does not short-circuit, so every set is checked and reports its
            // messages even after one fails.
            result &= cf.isCorrect((Logical)log, mess, opts, desc);
        }
        return result;
    }

    /** set this as periods provider of its {@link CvtPeriodSet} */
    default void setPeriodsProvider() {
        CvtPeriodSet set = (CvtPeriodSet)getProperty(WithPlanning.PROP_PERIODS_DETAILED);
        // Only the detailed set is null-checked; the periodic list is assumed to exist.
        if (set != null) set.setPeriodsProvider(this);
        List<CvtPeriodSet> lst = getPlanningPeriodic();
        for(CvtPeriodSet s: lst) {
            s.setPeriodsProvider(this);
        }
    }

    /** convenient method doing protected cast */
    default CvtPeriodSet getPlanningDetailed() {
        return (CvtPeriodSet) getProperty(WithPlanning.PROP_PERIODS_DETAILED);
    }

    /** convenient method doing protected cast */
    default List<CvtPeriodSet> getPlanningPeriodic() {
        // Unchecked cast; the list elements are not verified, so a wrong type only fails when an
        // element is used.
        return (List<CvtPeriodSet>) getProperty(WithPlanning.PROP_PERIODS_PERIODIC);
    }

    /** Default implementation gets the periods of the set stored under the given key */
    @Override
    default Collection<CvtPeriod> getPeriods(String key) {
        CvtPeriodSet set = (CvtPeriodSet) getProperty(key);
        // With assertions disabled, a missing set yields an empty list instead of failing.
        assert set != null;
        if (set == null) return new ArrayList<>();
        return set.getPeriods();
    }

    /** Default implementation tests if caller(origin) is periodic, else is {@link #PROP_PERIODS_DETAILED} */
    @Override
    default String getProperty(CvtPeriodSet set) {
        assert set != null;
        // Sets flagged as periodic map to the periodic key; any other set, including an unflagged
        // one, maps to the detailed key.
        if (set.isBoolProperty(PROP_PERIODS_PERIODIC)) return PROP_PERIODS_PERIODIC;
        return PROP_PERIODS_DETAILED;
    }

    CvtPeriodSet getAllPeriodsInOne();

    /** Whether the detailed and all periodic period sets are empty */
    default boolean isEmptyPlanning() {
        CvtPeriodSet pm = (CvtPeriodSet) getProperty(PROP_PERIODS_DETAILED);
        // Returns false as soon as any set has periods; an empty periodic list counts as empty.
        if (!pm.isEmpty()) return false;
        List<CvtPeriodSet> lst = getPlanningPeriodic();
        for (int i = 0; i < lst.size(); i++) {
            CvtPeriodSet cf = lst.get(i);
            if (!cf.isEmpty()) return false;
        }
        return true;
    }
}
