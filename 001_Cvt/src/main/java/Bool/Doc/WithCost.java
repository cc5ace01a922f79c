/*
 * Reads and writes three costs of a logical (occurrence, hourly and test), kept as float
 * properties under the names in COST_PROPS_LIST. Zero costs are never stored or written, so a
 * missing attribute and a zero cost mean the same thing.
 */
package Bool.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public interface WithCost {

    final String PROP_COST_OCCURENCE = "CostOccurence";
    final String PROP_COST_HOURLY = "CostHourly";
    final String PROP_COST_TEST = "CostTest";

    static List<String> COST_PROPS_LIST = Arrays.asList(PROP_COST_OCCURENCE,PROP_COST_HOURLY,PROP_COST_TEST);

    enum Cost {
        /**
         * Each cost pairs its property name with the same name plus a _GRIF suffix. ALL carries
         * empty names.
         */
        OCCURENCE(PROP_COST_OCCURENCE, PROP_COST_OCCURENCE + "_GRIF"), HOURLY(PROP_COST_HOURLY, PROP_COST_HOURLY + "_GRIF"), TEST(PROP_COST_TEST, PROP_COST_TEST + "_GRIF"),
        ALL("","");
        private String _property;

        private String _albiAttr;

        Cost(String prop, String albiAttr) {
            this._property = prop;
            this._albiAttr = albiAttr;
        }

        public String getProperty() {
            return _property;
        }

        public String getGRIFAttr() {
            return _albiAttr;
        }

        public static final boolean isAttrCost(String attrCost) {
            // Matches only the three _GRIF names, not ALL's empty one. A null argument makes the
            // string switch throw NullPointerException.
            switch (attrCost) {
                case "CostOccurence_GRIF":
                case "CostHourly_GRIF":
                case "CostTest_GRIF":
                    return true;
            }
            return false;
        }
    }


    default void readCostProperties(Logical log, Map attMap, XMLHelperReader helper) {

        for (String propName : COST_PROPS_LIST) {
            Double prop = XMLUtils.readFloatPropertyXML(attMap, helper, propName, 0.0);
            // Absent attributes default to 0.0 and are not set, so reading never overwrites an
            // existing property with zero.
            if(prop!= null && prop.doubleValue()!= 0.0){
                log.setProperty(propName,new CvtFloat(prop));
            }
        }
    }

    default void writeCostProperties(Logical log,IndentWriter out) throws IOException {
        for (String propName : COST_PROPS_LIST) {
            double val = log.getFloatProperty(propName, 0.0);
            // Zero and NaN are skipped: a CostHourly of 2.5 is written, while a CostTest of 0 is
            // left out.
            if (val != 0.0 && !Double.isNaN(val)) {
                XMLUtils.writePropertyXML(out, propName, new CvtFloat(Double.NaN), val);
            }
        }
    }

}
