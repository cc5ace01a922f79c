/*
 * Defines one period of a cost planning: a period with a cost type, either capital or operating,
 * and a cost amount held as a formatted expression. New periods start as operating, with a length
 * and cost of 0.0. Validation checks the start time and the cost expression. The XML methods
 * extend the inherited ones, so the type is written as an attribute and the cost as content.
 */
package Petro.Planning.Impl.Cost;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriod;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OPeriodCost extends CvtPeriod{
    public static final String PROP_TYPE = "Type";
    public static final String PROP_COST = "Cost";
    public static final String ID_XML = "periodcost";

    /**
     * Cost category shown to users through localized descriptions and tooltips.
     */
    public static enum CostType implements EnumWithDesc, WithToolTip {
        CAPEX("PERIOD_TYPE_CAPEX", "PERIOD_TYPE_CAPEX_TOOLTIP"),
        OPEX("PERIOD_TYPE_OPEX", "PERIOD_TYPE_OPEX_TOOLTIP");

        String _key;
        String _tipKey;
        CostType(String key, String tipKey) {
            _key = key;
            _tipKey = tipKey;
        }
        @Override
        public String getDesc() {
            return ResCvt.getString(_key);
        }

        @Override
        public String getToolTip() {
            return ResCvt.getString(_tipKey);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }

        @Override
        public String toString() {
            return getDesc();
        }

        /**
         * The numeric value is the declaration position, so CAPEX is 0 and OPEX is 1; reordering
         * the constants changes these values.
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * The export form is the constant name with a leading underscore, for example _CAPEX.
         */
        public String getGlobalExport() {
            return "_" + name();
        }
    }

    public OPeriodCost() {
        // Defaults: length and cost are 0.0 expressions and the type is OPEX.
        setProperty("length", new FormatLogicals("0.0"));
        setProperty(PROP_TYPE, CostType.OPEX);
        setProperty(PROP_COST, new FormatLogicals("0.0"));
    }

    @Override
    public Object clone() {
        // Built through the constructor so the defaults exist before copy overwrites them from
        // this period.
        OPeriodCost clone = new OPeriodCost();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getBaseName() {
        return "PeriodCost";
    }

    @Override
    public String getUserUnderstandableName() {
        String propName = (String) getProperty("Name");
        // A null or empty Name falls back to the literal Date.
        if (propName != null && !propName.isEmpty()) {
            return propName;
        }
        return "Date";
    }

    @Override
    public String toString() {
        // For an unnamed period this gives text such as Date [t0=<start>, sum=0.0], with the cost
        // shown as sum.
        StringBuilder sb = new StringBuilder();
        sb.append(getUserUnderstandableName());
        sb.append(" [t0=");
        sb.append(getFLProperty("t0").toString());
        sb.append(", sum=");
        sb.append(getFLProperty(PROP_COST).toString());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // The cost expression is compiled in addition to the inherited properties.
        lfc.action(getFLProperty(PROP_COST));
    }

    @Override
    public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String propertyDesc) {
        EvaluateHelper helper = log.getDoc().getLogicalManager().getEvaluateHelper();

        // check t0
        __t0Checker.check(helper, getT0(helper), log, mess, propertyDesc);

        // check sum
        boolean result = OComponentUtils.isCorrectExpression(log, mess, opts, getFLProperty(PROP_COST), 
                propertyDesc + " " + ResPetro.getString("DLG_EDIT_TAB_PM_COST"), false);
        
        // The period passes only if the cost expression is correct and mess holds no messages. A
        // start-time problem reported by the t0 check, or any message already in mess, therefore
        // also makes it fail.
        return  result && mess.isEmpty();
    }

    @Override
    public String getXMLId() {
        return ID_XML;
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // The cost type is written as an attribute next to the inherited ones.
        writeEnumPropertyXML(out, PROP_TYPE);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        // The cost is written as content, with 0.0 as the default value.
        writeFLRessource(out, PROP_COST, "0.0");
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // The type attribute is read back into a CostType constant.
        readEnumPropertyXML(attMap, helper, PROP_TYPE, OPeriodCost.CostType.class);
    }
    
}
