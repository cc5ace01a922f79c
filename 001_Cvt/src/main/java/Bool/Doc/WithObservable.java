/*
 * Reads and writes three boolean observation properties of a Logical to and from XML. Both
 * directions loop over one shared name list, so they always cover the same set. getAttributeStr
 * maps each of those names to its attribute string.
 */
package Bool.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public interface WithObservable
{
    String PROP_OBSERVED = "Observed";
    String PROP_OBSERVED_TIME_SPENT = "ObservedTimeSpent";
    String PROP_OBSERVED_CUTS = "ObservedCuts";


    public static final List<String> OBSERVABLE_PROPS_LIST =
            Arrays.asList(PROP_OBSERVED, PROP_OBSERVED_TIME_SPENT, PROP_OBSERVED_CUTS);

    default void readObservableProperties(Logical log, Map attMap, XMLHelperReader helper)
    {
        // A property missing from the XML yields null and is left untouched, so reading never
        // clears an existing value.
        for (String propName : OBSERVABLE_PROPS_LIST)
        {
            Boolean prop = XMLUtils.readBoolPropertyXML(attMap, helper, propName, false);
            if (prop != null)
                log.setProperty(propName, new CvtBool(prop.booleanValue()));
        }
    }

    default void writeObservableProperties(Logical log, IndentWriter out)
        throws IOException
    {
        for (String propName : OBSERVABLE_PROPS_LIST)
        {
            Object val = log.getProperty(propName);
            // The current value may be null if the property was never set; CvtBool.False goes
            // along as the default.
            XMLUtils.writePropertyXML(out, propName, CvtBool.False, val);
        }
    }

    /**
     * An unlisted name trips the assertion when assertions are enabled and otherwise returns null.
     */
    static String getAttributeStr(String propName)
    {
        switch (propName)
        {
            case PROP_OBSERVED:
                return "Observed_GRIF";
            case PROP_OBSERVED_TIME_SPENT:
                return "ObservedTimeSpent_GRIF";
            case PROP_OBSERVED_CUTS:
                return "ObservedCuts_GRIF";
        }
        assert false: "The property " + propName + " does not have any "
            + "equivalent in ComputeAttribute";
        return null;
    }
}
