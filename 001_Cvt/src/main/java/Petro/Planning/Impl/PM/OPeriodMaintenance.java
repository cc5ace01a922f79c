/*
 * Models one maintenance period in a planning, adding a maintenance type, a cost expression, an
 * efficiency model and a repair-effectiveness expression to the inherited period properties. These
 * values are compiled and validated with the other expressions, and written to and read from XML.
 * The enums go in as attributes and the expressions as content. toString and getInfo build the
 * HTML text shown for the period. getShapeConfiguration picks its drawing style from the Display
 * option keyed by the period's type.
 */
package Petro.Planning.Impl.PM;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Moca.MocaOptions;

import Petro.Doc.EfficiencyModel;
import Petro.Planning.CvtPeriod;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.WithToolTip;
import Util.Time.DateUtility;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class OPeriodMaintenance extends CvtPeriod {

    /**
     * Each constant holds a resource key for its name, a resource key for its tooltip, and the
     * Display option key for its shape style. The ordinal is used as an array index by the edit
     * panel's filters and as a tie-breaker by the comparator, so reordering the constants changes
     * both.
     */
    public enum MaintenanceType implements EnumWithDesc, WithToolTip {

        TYPE_0("PERIOD_TYPE_0", "PERIOD_TYPE_0_TOOLTIP", "PM.Type1"),
        TYPE_1("PERIOD_TYPE_1", "PERIOD_TYPE_1_TOOLTIP", "PM.Type2"),
        TYPE_2("PERIOD_TYPE_2", "PERIOD_TYPE_2_TOOLTIP", "PM.Type3"),
        TYPE_3("PERIOD_TYPE_3", "PERIOD_TYPE_3_TOOLTIP", "PM.Type4"),
        TYPE_4("PERIOD_TYPE_4", "PERIOD_TYPE_4_TOOLTIP", "PM.Type5");

        private String _key;
        private String _tip;
        private String _optionKey;

        MaintenanceType(String key, String tip, String optKey) {
            _key = key;
            _tip = tip;
            _optionKey = optKey;
        }

        @Override
        public String getDesc() {
            return ResCvt.getString(_key);
        }

        public String getDescKey() {
            return _key;
        }

        public String getTipKey() {
            return _tip;
        }
        
        public String getOptionKey() {
            return _optionKey;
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
         * Returns the ordinal, so the value depends on the declaration order above.
         */
        public int getValue() {
            return ordinal();
        }
        
        @Override
        public String getToolTip() {
            return ResCvt.getString(_tip);
        }
    }

    public static final String PROP_TYPE = "Type";
    public static final String PROP_COST = "Cost";
    public static final String PROP_EFF_MODEL = "efficiencymodel";
    public static final String PROP_REP_EFF = "AganPM";
    public static final String DEFAULT_NO_COST = "0.0";
    public static final String DEFAULT_PERFECT_AGAN = "1.0";    
    
    public static final String ID_XML = "periodmaintenance";

    /**
     * New periods start as TYPE_0 with zero cost, the default efficiency model and a repair
     * effectiveness of 1.0, all held as expression text.
     */
    public OPeriodMaintenance() {
        setProperty(PROP_TYPE, MaintenanceType.TYPE_0);
        setProperty(PROP_COST, new FormatLogicals(DEFAULT_NO_COST));
        setProperty(PROP_EFF_MODEL, EfficiencyModel.DEFAULT_MODEL);
        setProperty(PROP_REP_EFF, new FormatLogicals(DEFAULT_PERFECT_AGAN));
    }

    @Override
    public Object clone() {
        // The defaults set by the constructor are then overwritten by the source's properties
        // through copy.
        OPeriodMaintenance clone = new OPeriodMaintenance();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getBaseName() {
        return "PeriodMaintenance";
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // The cost and repair expressions are registered after the inherited ones so they are
        // compiled together with them.
        super.compilFormat(lfc);

        lfc.action(getFLProperty(PROP_COST));
        lfc.action(getFLProperty(PROP_REP_EFF));
    }

    @Override
    public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts,
            String propertyDesc) {
        // The &= chain runs every check even after one fails, so all error messages are collected
        // in mess.
        boolean result = super.isCorrect(log, mess, opts, propertyDesc);
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, getFLProperty(
                PROP_COST), propertyDesc + " " + ResPetro.getString("DLG_EDIT_TAB_PM_COST"), false);
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, getFLProperty(
                PROP_REP_EFF), propertyDesc + " " + ResPetro.getString(
                        "DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"), false);
        return result;
    }

    @Override
    public String getXMLId() {
        return ID_XML;
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // The enum values are written as attributes and the expressions as element content, and
        // readExternalXML reads the attributes back in the same way.
        writeEnumPropertyXML(out, PROP_TYPE);
        writeEnumPropertyXML(out, PROP_EFF_MODEL);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_COST, DEFAULT_NO_COST);
        writeFLRessource(out, PROP_REP_EFF, DEFAULT_PERFECT_AGAN);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        readEnumPropertyXML(attMap, helper, PROP_TYPE, MaintenanceType.class);
        // DEFAULT_MODEL is passed as the fallback for the efficiency model attribute.
        readEnumPropertyXML(attMap, helper, PROP_EFF_MODEL, EfficiencyModel.class,
                EfficiencyModel.DEFAULT_MODEL);
    }

    public MaintenanceType getType() {
        return (MaintenanceType) getProperty(PROP_TYPE);
    }

    public void setType(MaintenanceType type) {
        setProperty(PROP_TYPE, type);
    }

    @Override
    public String getUserUnderstandableName() {
        // A non-empty Name property wins; otherwise the inherited name is used.
        String propName = (String) getProperty("Name");
        if (propName != null && !propName.isEmpty()) {
            return propName;
        }
        return super.getUserUnderstandableName();
    }
    
    /**
     * In calendar mode, replaces the start expression in toString's text with a real date, using
     * the first calendar value as the start date. Otherwise, or when that value can't be parsed,
     * it returns toString unchanged.
     */
    public String getInfo(Document doc) {
        OptionsTools opts = doc.getDocOptions();
        String info = toString();

        if (!MocaOptions.isCalendarMode(opts)) {
            return info;
        }

        String beginDateStr = MocaOptions.getCalendarValues(opts).get(0);
        if (!DateUtility.canBeParsed(beginDateStr)) {
            return info;
        }
        Date beginDate = DateUtility.getDateFromStr(beginDateStr);

        long time;
        try {
            // t0 is evaluated as a number of hours and the cast drops any fraction. On an
            // evaluation error the offset becomes 0, so the start date itself is shown, and the
            // error is logged.
            time = (long) doc.getLogicalManager().getEvaluateHelper().evaluate(getFLProperty("t0"));
        } catch (GrifException e) {
            time = 0;
            Loggeur.log(Level.SEVERE, e.getMessage());
        }
        // Hours are converted to milliseconds: for example t0 = 36 gives 36 * 1000 * 3600 =
        // 129,600,000 ms, which is one and a half days after the start date.
        Date currentDate = new Date(beginDate.getTime() + time * 1000 * 3600);

        // Relies on toString writing "[" + t0 + "," exactly, so changing that format breaks the
        // replacement.
        return info.replace("[" + getFLProperty("t0") + ",", "["
                + DateUtility.getStrFromDate(currentDate) + ",");
    }
    
    @Override
    public String toString() {
        // The HTML has three lines: the name with [t0, length], then whether the time is
        // operational or calendar, then the type's tooltip.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append(getUserUnderstandableName());
        sb.append(" [");
        sb.append(getFLProperty("t0"));
        sb.append(", ");
        sb.append(getFLProperty("length"));
        sb.append("]");
        sb.append("<br/>");
        sb.append(isOperationalTime() 
                ? ResPetro.getString("DLG_EDIT_TAB_PM_OPERATIONAL_TIME")
                : ResPetro.getString("DLG_EDIT_TAB_PM_CALENDAR_TIME"));
        sb.append("<br/>");
        sb.append(getType().getToolTip());
        sb.append("</html>");
        return sb.toString();
    }
    
    @Override
    public ShapePaintConfiguration getShapeConfiguration(OptionsToolsInterface opts) {
        MaintenanceType type = getType();
        return (ShapePaintConfiguration)opts.getProperty("Display", type.getOptionKey());
    }
    
    @Override
    public boolean needFusion() {
        return true;
    }    
}
