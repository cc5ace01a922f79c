package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceSpare;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocRes;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * OLogBlocRessourceSpare class is a resource bloc holding a stock of spare parts.
 *
 * Supply : the stock can be supplied on demand, periodically (calendar) or from another
 * spare stock.
 *
 * @see OExpLogBlocRessourceSpare PetriExportation
 */
public class OLogBlocRessourceSpare extends OLogBlocRessource {
    /**
     * Property key for initial stock
     */
    public static final String PROPERTY_INIT_STOCK  = "InitStock";

    /**
     * Property key for cost a usage
     */
    public static final String PROPERTY_COST = "Cost";

    /**
     * Property key for cost for storage
     */
    public static final String PROPERTY_STORAGE_COST = "StorageCost";

    /**
     * Property key for ask supply callendar value.
     */
    public static final String PROPERTY_ASK_SUPPLY = "AskSupplyCal";

    /**
     * Property key for minimum part to be ask at each supply
     */
    public static final String PROPERTY_MIN_PARTS = "MinParts";

    /**
     * Property key for time to supply.
     */
    public static final String PROPERTY_SUPPLY_DELAY = "TimeToSupply";

    /*************** SUPPLY_PERIOD *********************/
    /**
     * Property key for supply period, tau value
     */
    public static final String PROPERTY_SUPPLY_PERIOD_TAU = "SupplyPeriod";

    /**
     * Property key for supply period, theta value
     */
    public static final String PROPERTY_SUPPLY_PERIOD_THETA = "SupplyPeriodTheta";

    /**************** SPARE_ON_STOCK *****************************************/
    /**
     * Property key for minimum number of part in an other spare tank before a send
     */
    public static final String PROPERTY_ONSTOCK_MINPARTS = "OnStockMinParts";

    /**
     * Property key for time to supply from the onstock tank
     */
    public static final String PROPERTY_ONSTOCK_DELAY = "OnStockDelay";

    /**
     * Property key for the spare tank on stock
     */
    public static final String PROPERTY_ONSTOCK_SPARE = "OnStockSpare";

    /**
     * default value for initial stock
     */
    public static final String DEFAULT_STRING_INIT_STOCK = "10";
    /**
     * default value for cost
     */
    public static final String DEFAULT_STRING_COST = "0";
    /**
     * default value for storage cost
     */
    public static final String DEFAULT_STRING_STORAGE_COST = "0";
    /**
     * default value for minimum parts
     */
    public static final String DEFAULT_STRING_MIN_PARTS = "2";
    /**
     * default value of supply delay
     */
    public static final String DEFAULT_STRING_SUPPLY_DELAY = "100.0"; // 100 units

    /**************** SUPPLY_PERIOD ******************************************/
    /**
     * default value for supply period
     */
    public static final String DEFAULT_STRING_SUPPLY_PERIOD_TAU = String.valueOf(TimeUnit.getHoursInAYear());

    /**
     * default value for supply by theta
     */
    public static final String DEFAULT_STRING_SUPPLY_PERIOD_THETA = DEFAULT_STRING_SUPPLY_PERIOD_TAU;

    /**
     * default value for minimum supply parts on stock
     */
    public static final String DEFAULT_STRING_ONSTOCK_MINPARTS = "2";

    /**
     * default value for minimum supply ondemand delay
     */
    public static final String DEFAULT_STRING_ONSTOCK_DELAY = "100.0"; // 100 units of time

    /**
     * public enum type to assign special comportement for supply.
     */
    public enum SupplyType implements EnumWithDesc{

        /**
         * The numeric codes are the values matched by getEnumFromVal, so changing them changes how
         * stored codes map back to modes.
         */
        NONE("DLG_BLOC_SPARE_ASK_SUPPLY_NONE", 0),
        CALENDAR("DLG_BLOC_SPARE_ASK_SUPPLY_CAL", 1),
        ONDEMAND("DLG_BLOC_SPARE_ASK_SUPPLY_ONDEMAND", 2),
        ONSTOCK("DLG_BLOC_SPARE_ASK_SUPPLY_ONSTOCK", 3);

        private int _val;
        private String _desc;

        SupplyType(final String desc, final int val)
        {
            _val = val;
            _desc = desc;
        }

        /**
         * return enum val
         * @return
         */
        public int getVal()
        {
            return _val;
        }

        @Override
        /**
         * return enum desc
         */
        public String getDesc()
        {
            // The description is resolved through ResCvt at each call, so the displayed text
            // follows the current resources; getDescKey gives the raw key.
            return ResCvt.getString(_desc);
        }

        /** give back the key desc of this operator. */
        public String getDescKey() { return _desc;}

        /**
         * get an enum from the val in parameter
         * @param val value of the needed enum
         * @return corresponding enum from its val
         */
        public static SupplyType getEnumFromVal(String val)
        {
            // Matches on the decimal string of the numeric code, so "2" gives ONDEMAND. Any other
            // text, including null, gives null.
            if(String.valueOf(NONE._val).equals(val))
            {
                return NONE;
            }
            else if(String.valueOf(CALENDAR._val).equals(val))
            {
                return CALENDAR;
            }
            else if(String.valueOf(ONDEMAND._val).equals(val))
            {
                return ONDEMAND;
            }
            else if(String.valueOf(ONSTOCK._val).equals(val))
            {
                return ONSTOCK;
            }
            // Callers must handle null for an unknown code.
            return null;
        }

        /** @see EnumWithDesc */
        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }

        /** @see Object */
        @Override
        public String toString()
        {
            // The localized text is returned so the enum displays directly in user interface
            // lists.
            return getDesc();
        }
    }

    /**
     * public constructor
     */
    public OLogBlocRessourceSpare()
    {
        // All properties get a default whatever the supply mode, so switching modes always finds a
        // value to edit or check.
        setProperty(PROPERTY_INIT_STOCK, new FormatLogicals(DEFAULT_STRING_INIT_STOCK));

        // COST
        setProperty(PROPERTY_COST, new FormatLogicals(DEFAULT_STRING_COST));
        setProperty(PROPERTY_STORAGE_COST, new FormatLogicals(DEFAULT_STRING_STORAGE_COST));

        // ASK SUPPLY
        setProperty(PROPERTY_ASK_SUPPLY, SupplyType.ONDEMAND);

        setProperty(PROPERTY_MIN_PARTS, new FormatLogicals(DEFAULT_STRING_MIN_PARTS));
        setProperty(PROPERTY_SUPPLY_DELAY, new FormatLogicals(DEFAULT_STRING_SUPPLY_DELAY));

        // The default period is the number of hours in a year, taken from TimeUnit, and theta uses
        // the same default.
        setProperty(PROPERTY_SUPPLY_PERIOD_TAU, new FormatLogicals(DEFAULT_STRING_SUPPLY_PERIOD_TAU));
        setProperty(PROPERTY_SUPPLY_PERIOD_THETA, new FormatLogicals(DEFAULT_STRING_SUPPLY_PERIOD_THETA));

        setProperty(PROPERTY_ONSTOCK_MINPARTS, new FormatLogicals(DEFAULT_STRING_ONSTOCK_MINPARTS));
        setProperty(PROPERTY_ONSTOCK_DELAY, new FormatLogicals(DEFAULT_STRING_ONSTOCK_DELAY));
        // The on-stock target spare starts empty and is filled in when the on-stock mode is
        // configured.
        setProperty(PROPERTY_ONSTOCK_SPARE, new FormatLogicals(""));
    }

    /**
     * Construct a clone of an OLogBlocRessourceSpare and return it
     */
    @Override
    public Logical clone()
    {
        // Builds a fresh instance with defaults, then copy overwrites them with this bloc's
        // values.
        OLogBlocRessourceSpare clone = new OLogBlocRessourceSpare();
        clone.copy(this);

        return clone;
    }

    /** Return naming base for bloc spare. */
    @Override
    public String getBaseName() {
        return "Spare";
    }

    /** @see OLogBlocRessource#getToolClass() */
    @Override
    public Class getToolClass()
    {
        return OToolBlocRessourceSpare.class;
    }

    /** @see OLogBlocRessource#getXMLKey() */
    @Override
    public String getXMLKey()
    {
        // XML element key for this bloc; changing it stops files that use the old key from being
        // read.
        return "blocr-spare";
    }

    /** @see Logical#getDataType() */
    @Override
    public int getDataType()
    {
        // Data type code for this bloc; it should stay stable for existing stored data.
        return 83;
    }

    /** @see OLogBlocRessource#getComponentTypeKeyName() */
    @Override
    public String getComponentTypeKeyName()
    {
        return "MENU_NET_BLOC_SPARE";
    }

    /** @see OLogBlocRessource#compilFormat(FormatLogsCompiler) */
    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        // Compiles every property whatever the supply mode, unlike the XML writing, which keeps
        // only the fields of the active mode.
        super.compilFormat(lfc);

        lfc.action(getFLProperty(PROPERTY_COST));
        lfc.action(getFLProperty(PROPERTY_STORAGE_COST));
        lfc.action(getFLProperty(PROPERTY_INIT_STOCK));

        lfc.action(getFLProperty(PROPERTY_MIN_PARTS));
        lfc.action(getFLProperty(PROPERTY_SUPPLY_DELAY));
        lfc.action(getFLProperty(PROPERTY_SUPPLY_PERIOD_TAU));
        lfc.action(getFLProperty(PROPERTY_SUPPLY_PERIOD_THETA));

        lfc.action(getFLProperty(PROPERTY_ONSTOCK_DELAY));
        lfc.action(getFLProperty(PROPERTY_ONSTOCK_SPARE));
        lfc.action(getFLProperty(PROPERTY_ONSTOCK_MINPARTS));
    }

    /** @see OLogBlocRessource#writeAttributXML(IndentWriter) */
    @Override
    public void writeAttributXML(IndentWriter out)
            throws IOException
    {
        super.writeAttributXML(out);
        // The supply mode is saved as an XML attribute, not as content, and is read back by
        // readExternalXML through readEnumPropertyXML.
        writeEnumPropertyXML(out, PROPERTY_ASK_SUPPLY);
    }

    /** @see OLogBlocRessource#writeContentXML(IndentWriter) */
    @Override
    public void writeContentXML(IndentWriter out)
            throws IOException
    {
        super.writeContentXML(out);

        writeFLRessource(out, PROPERTY_COST);
        writeFLRessource(out, PROPERTY_STORAGE_COST);
        writeFLRessource(out, PROPERTY_INIT_STOCK);

        // Only the fields of the selected supply mode are written; the other mode values stay in
        // memory but are not saved. With NONE, no supply field is written.
        SupplyType type = (SupplyType) getProperty(PROPERTY_ASK_SUPPLY);

        if (type == SupplyType.ONDEMAND)
        {
            writeFLRessource(out, PROPERTY_MIN_PARTS);
            writeFLRessource(out, PROPERTY_SUPPLY_DELAY);
        }
        else if (type == SupplyType.CALENDAR)
        {
            writeFLRessource(out, PROPERTY_SUPPLY_PERIOD_TAU);
            writeFLRessource(out, PROPERTY_SUPPLY_PERIOD_THETA);
        }
        else if (type == SupplyType.ONSTOCK) // SupplyOnStock format Writting
        {
            writeFLRessource(out, PROPERTY_ONSTOCK_DELAY);
            writeFLRessource(out, PROPERTY_ONSTOCK_SPARE);
            writeFLRessource(out, PROPERTY_ONSTOCK_MINPARTS);
        }
    }

    /** @see OLogBlocRessource#readExternalXML(Map, XMLHelperReader) */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper)
            throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        // The supply mode is read from the attributes only; the formula content is handled by the
        // superclass reading.
        readEnumPropertyXML(attMap, helper, PROPERTY_ASK_SUPPLY, SupplyType.class);
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean isCorrect = super.isCorrect(mess, opts);

        // &= keeps running every check so that all errors are reported, instead of stopping at the
        // first failure.
        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts,
                getFLProperty(PROPERTY_INIT_STOCK),
                ResPetro.getString("DLG_BLOC_SPARE_INIT_STOCK"));

        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROPERTY_COST),
                ResPetro.getString("DLG_BLOC_SPARE_COST"));

        // The storage cost is reported under the same label as the usage cost.
        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROPERTY_STORAGE_COST),
                ResPetro.getString("DLG_BLOC_SPARE_COST"));

        // Test Asked Supply
        SupplyType type = (SupplyType) getProperty(PROPERTY_ASK_SUPPLY);
        // Only the fields of the active supply mode are checked, matching what writeContentXML
        // saves.
        if(type == SupplyType.ONDEMAND)
        {
            isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts,
                    getFLProperty(PROPERTY_SUPPLY_DELAY), ResPetro.getString("DLG_BLOC_SPARE_TIME_TO_SUPPLY"));
            isCorrect &= isCorrectMinParts(mess, PROPERTY_MIN_PARTS, "DLG_BLOC_SPARE_MIN_PARTS");
        }
        else if (type == SupplyType.CALENDAR)
        {
            isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROPERTY_SUPPLY_PERIOD_TAU),
                    ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD_TAU"));
            isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROPERTY_SUPPLY_PERIOD_THETA),
                    ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD"));
        }
        else if (type == SupplyType.ONSTOCK)
        {
            isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts,
                    getFLProperty(PROPERTY_ONSTOCK_DELAY),
                    ResPetro.getString("DLG_BLOC_SPARE_TIME_TO_SUPPLY"));

            // The final false argument is passed through to isWithoutDetach for the target spare
            // reference.
            isCorrect &= OComponentUtils.isWithoutDetach(this, mess, opts,
                    getFLProperty(PROPERTY_ONSTOCK_SPARE),
                    ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"), false);

            // The on-stock minimum is also compared with this bloc's own initial stock.
            isCorrect &= isCorrectMinParts(mess, PROPERTY_ONSTOCK_MINPARTS, "DLG_BLOC_SPARE_ONSTOCK_MINPARTS");
        }

        return isCorrect;
    }

    /**
     * test if minimum parts for supply is correct
     * @param mess             msg log
     * @param minPartsKeyProp  key of the property for the minimum parts number
     * @param propKey          key of message mess description
     * @return if minimum parts is briefly correct
     */
    private boolean isCorrectMinParts(GRIFMessages mess, final String minPartsKeyProp, final String propKey)
    {
        // Both properties are read as constants through the document's logical manager, so the
        // comparison against init stock is shared by the on-demand and on-stock modes.
        DataManager mng = _doc.getLogicalManager();
        Double initStockValue = OComponentUtils.getCstValueIfPossible(mng, this, mess,
                getFLProperty(PROPERTY_INIT_STOCK).getFormatedText(),
                ResPetro.getString("DLG_BLOC_SPARE_INIT_STOCK"));
        Double minPartsValue  = OComponentUtils.getCstValueIfPossible(mng, this, mess,
                getFLProperty(minPartsKeyProp).getFormatedText(),
                ResPetro.getString(propKey));

        // A null from either lookup means getCstValueIfPossible could not evaluate the text; no
        // extra message is added here and the check fails.
        if(initStockValue == null || minPartsValue == null)
        {
            return false;
        }
        else if (!Double.isNaN(initStockValue) && !Double.isNaN(minPartsValue) && minPartsValue >= initStockValue)
        {
            mess.addMessage(new GRIFMessageLog(this, Loggeur.SEVERE, ResPetro.getString("DLG_MSG_BLOC_SPARE_MIN_PARTS_INVALID")));
            return false;
        }
        return true;
    }

    /** @see OLogBlocRessource#getPetri12Exporter() */
    @Override
    public OComponentExportPetri12 getPetri12Exporter()
    {
        return new OExpLogBlocRessourceSpare();
    }

    /** @see OLogBlocRessource#getPetriFilePath() */
    @Override
    public String getPetriFilePath() throws GrifException
    {
        // The Petri file path is taken from the option named "Spare", the same name as
        // getBaseName.
        return getPetriFilePathFromOption("Spare");
    }

    @Override
    public boolean withModelVar() { return true; }

    @Override
    public List<OModelVar> getModelVar()
    {
        List<OModelVar> res = new ArrayList<>();

        // The names given here are the model variable names exposed for this bloc; each is paired
        // with its display resource key.
        res.add(new OModelVarBlocRes("supply", "DLG_SIMUL_SPARE_SUPPLY"));
        res.add(new OModelVarBlocRes("Spare_stock_r", "DLG_SIMUL_SPARE_STOCK_R"));
        res.add(new OModelVarBlocRes("Spare_stock_p", "DLG_SIMUL_SPARE_STOCK_P"));
        res.add(new OModelVarBlocRes("Spare_waiting_comp", "DLG_SIMUL_SPARE_WAITING_COMP"));

        return res;
    }
}
