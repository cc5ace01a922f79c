/*
 * Models a branching connector whose behaviour comes from properties kept in the inherited
 * property map: a K-of-N value, a convergence type, a divergence type, an automatic-optimisation
 * flag, a component-order formula and an N-of-K maximum. The constructor seeds each of these, and
 * clone copies them into a fresh instance. The XML write and read methods round-trip them, and
 * readExternalXML also maps attributes from older DTD versions onto the current keys. isCorrect
 * checks the K-of-N value against the upstream count. When withComponentsOrder says an order
 * applies, it also uses isCorrectOrder to check that the order formula names exactly the
 * neighbouring components.
 */
package Petro.Doc.Connector;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.ComponentCheck;

import Petro.Doc.OLogConnect;
import Petro.Doc.PetroManager;
import Petro.Export.Connector.OExpLogConnectConvDivImpl;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Représente un branchement (confluence ou divergence selon l'arc entrant)
 *
 */
public class OLogConnectConvDiv extends OLogConnect
{
    public static final String PROP_CONNECTOR_CONV_TYPE = "ConnectConvType";
    public static final String PROP_OPTIM_AUTO = "OptimAuto";

    public static final String PROP_CONNECTOR_DIV_TYPE = "ConnectDivType";
    public static final String PROP_CONNECTOR_ORDER = "CompOrder";// Ordre
    /**
     * While this stays false, readExternalXML forces WithNkMax back to false after reading it, so
     * loaded connectors never enable the N-of-K maximum and isCorrect skips its check.
     */
    public static final boolean ACTIVATE_NK_MAX = false;
    public static final String PROP_CONNECTOR_WITH_NK_MAX = "WithNkMax"; // seulement N parmi K
    public static final String PROP_CONNECTOR_NK_MAX = "NkMax"; // seulement N parmi K

    /**
     * The constant order matters: for DTD version 9 or lower, readExternalXML turns the numeric
     * ConnectType into values()[id], so id 0 gives CLASSIC and 3 gives PRIORITY.
     */
    public static enum ConnectorConvType implements EnumWithDesc
    {
        CLASSIC("DLG_EDIT_CONNECTOR_TYPE_CLASSIC", "TABLEMODEL_CONNECTOR_TYPE_CLASSIC", "DLG_EDIT_CONNECTOR_TYPE_CLASSIC_TOOLTIP"),
        SUBSEA_INDEPENDANT("DLG_EDIT_CONNECTOR_TYPE_SUBSEA_INDEPENDANT", "TABLEMODEL_CONNECTOR_TYPE_SUBSEA_INDEPENDANT",
            "DLG_EDIT_CONNECTOR_TYPE_SUBSEA_INDEPENDANT_TOOLTIP"),
        SUBSEA_LINKED("DLG_EDIT_CONNECTOR_TYPE_SUBSEA_LINKED", "TABLEMODEL_CONNECTOR_TYPE_SUBSEA_LINKED", "DLG_EDIT_CONNECTOR_TYPE_SUBSEA_LINKED_TOOLTIP"),
        PRIORITY("DLG_EDIT_CONNECTOR_TYPE_PRIORITY", "TABLEMODEL_CONNECTOR_TYPE_PRIORITY", "DLG_EDIT_CONNECTOR_TYPE_PRIORITY_TOOLTIP");

        private String _descKey;
        private String _descShortKey;
        private String _toolTipKey;

        private ConnectorConvType(String descKey, String descShortKey, String toolTipKey)
        {
            _descKey = descKey;
            _descShortKey = descShortKey;
            _toolTipKey = toolTipKey;
        }

        /**
         * The key is resolved through ResPetro on each call, so the text follows the current
         * resource bundle rather than being fixed when the constant is built.
         */
        @Override
        public String getDesc()
        {
            return ResPetro.getString(_descKey);
        }

        public String getToolTip()
        {
            return ResPetro.getString(_toolTipKey);
        }

        public String getShortLabel()
        {
            return ResPetro.getString(_descShortKey);
        }

        /**
         * Uses the short table label, so any list or cell that renders the enum with toString
         * shows the compact form.
         */
        @Override
        public String toString()
        {
            return getShortLabel();
        }

        /**
         * Returns every constant so code that only holds an EnumWithDesc can still offer the full
         * set of choices.
         */
        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }

    /**
     * Only PRIORITY_ORDERED makes withComponentsOrder require an order when convergence is 1.
     * PRIORITY_NOT_ORDERED with convergence 1 is reported by isCorrect.
     */
    public static enum ConnectorDivType implements EnumWithDesc
    {
        EQUI("DLG_EDIT_CONNECTOR_TYPE_EQUI", "TABLEMODEL_CONNECTOR_TYPE_EQUI", "DLG_EDIT_CONNECTOR_TYPE_EQUI_TOOLTIP"),
        PRIORITY_ORDERED("DLG_EDIT_CONNECTOR_TYPE_PRIORITY_ORDERED", "TABLEMODEL_CONNECTOR_TYPE_PRIORITY_ORDERED", "DLG_EDIT_CONNECTOR_TYPE_PRIORITY_ORDERED_TOOLTIP"),
        PRIORITY_NOT_ORDERED("DLG_EDIT_CONNECTOR_TYPE_PRIORITY_NOT_ORDERED", "TABLEMODEL_CONNECTOR_TYPE_PRIORITY_NOT_ORDERED", "DLG_EDIT_CONNECTOR_TYPE_PRIORITY_NOT_ORDERED_TOOLTIP");

        private String _descKey;
        private String _descShortKey;
        private String _toolTipKey;

        private ConnectorDivType(String descKey, String descShortKey, String toolTipKey)
        {
            _descKey = descKey;
            _descShortKey = descShortKey;
            _toolTipKey = toolTipKey;
        }

        @Override
        public String getDesc()
        {
            return ResPetro.getString(_descKey);
        }

        public String getToolTip()
        {
            return ResPetro.getString(_toolTipKey);
        }

        public String getShortLabel()
        {
            return ResPetro.getString(_descShortKey);
        }

        @Override
        public String toString()
        {
            return getShortLabel();
        }

        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }

    /**
     * Defaults: K of N is "1", the maximum is "100", the order formula is empty, both flags are
     * false, and the types are CLASSIC and EQUI.
     */
    public OLogConnectConvDiv()
    {
        setProperty("KofN", new FormatLogicals("1"));
        setProperty(PROP_CONNECTOR_CONV_TYPE, ConnectorConvType.CLASSIC);
        setProperty(PROP_CONNECTOR_DIV_TYPE, ConnectorDivType.EQUI);
        setProperty(PROP_OPTIM_AUTO, new CvtBool(false));
        setProperty(PROP_CONNECTOR_ORDER, new FormatLogicals(""));
        setProperty(PROP_CONNECTOR_WITH_NK_MAX, new CvtBool(false));
        setProperty(PROP_CONNECTOR_NK_MAX, new FormatLogicals("100"));
    }

    /**
     * A new instance is built first so that every property exists with its default, then copy
     * overwrites them from this connector.
     */
    @Override
    public OLogConnectConvDiv clone()
    {
        OLogConnectConvDiv clone = new OLogConnectConvDiv();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getXMLKey()
    {
        return "conex";
    }

    /**
     * Resolves the K-of-N formula text against this connector's own document.
     */
    public int getKoon()
    {
        return getKoon(_doc, getFLProperty("KofN").toString());
    }

    /**
     * A plain integer such as "2" returns 2. Otherwise, when doc is not null, the text is checked
     * as a constant of the document's PetroManager and its value is cast to int, so 2.9 gives 2. A
     * null doc or any exception in that path yields -1.
     */
    public static int getKoon(Document doc, String code)
    {
        try
        {
            return Integer.parseInt(code);
        }
        catch (Exception e)
        {
            int k = -1;
            if (doc != null)
                try
                {
                    PetroManager mng = (PetroManager) doc.getLogicalManager();
                    ComponentCheck.checkConstant(mng, null, null, code);
                    double kVal = ComponentCheck.getCstValue(mng, code);
                    k = (int) kVal;
                }
                catch (Exception e1)
                {
                }
            return k;
        }
    }

    /**
     * Built from the export name, so an export of "C1" gives "C1_Koon". getVarNameNkMax likewise
     * gives "C1_NkMax".
     */
    public String getVarNameKoon()
    {
        return getExport() + "_Koon";
    }

    public String getVarNameNkMax()
    {
        return getExport() + "_NkMax";
    }

    @Override
    public Class getToolClass()
    {
        return OToolConnectConvDiv.class;
    }

    @Override
    public int getDataType()
    {
        return DataTypes.PETRO_CONNECTOR;
    }

    /**
     * Passes the three formula properties to the compiler after the inherited ones, so the K-of-N,
     * order and maximum formulas are handled alongside them.
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        lfc.action(getFLProperty("KofN"));
        lfc.action(getFLProperty(PROP_CONNECTOR_ORDER));
        lfc.action(getFLProperty(PROP_CONNECTOR_NK_MAX));
    }

    /**
     * A null formula counts as correct. Otherwise the detach check sets the starting result, and
     * the attached components are then compared with the neighbours chosen by convergence:
     * downstream for 1, upstream for 0, and both for 3. For example, three downstream nodes but
     * only two attached components is a count mismatch and returns false. The loop does not stop
     * at the first miss, so each missing component adds its own message.
     */
    public static boolean isCorrectOrder(GRIFMessages mess, OptionsToolsInterface opts, OLogConnect log, int convergence, FormatLogicals fl)
    {
        if (fl == null)
            return true;
        boolean result = OComponentUtils.isWithoutDetach(log, mess, opts, fl, ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));

        List<? extends Logical> attachedLogs = fl.getAttachedLogicals();
        int count = attachedLogs.size();

        // Membership is only tested when the counts agree; a mismatched count already reports the
        // error once.
        if (convergence == 1 || convergence == 3)
        {
            // on vérifie que tous les composants du format font bien partie des composants aval
            if (count != log.getCountNext())
            {
                GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
                result = false;
            }
            else
            {
                List<LogNode> nexts = log.getNextNodes();
                for (Logical attach : attachedLogs)
                {
                    if (!nexts.contains(attach))
                    {
                        GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
                        result = false;
                    }
                }
            }
        }
        if (convergence == 0 || convergence == 3)
        {
            // on vérifie que tous les composants du format font bien partie des composants amont
            if (count != log.getCountPrev())
            {
                GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
                result = false;
            }
            else
            {
                List<LogNode> prevs = log.getPreviousNodes();
                for (Logical attach : attachedLogs)
                {
                    if (!prevs.contains(attach))
                    {
                        GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each check combines with &= or sets false, so every check runs and records its messages even
     * after an earlier one has failed.
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean result = super.isCorrect(mess, opts);

        int convergence = getConvergence();
        // The order formula is only validated when the current types require an ordering. For a
        // CLASSIC convergence without OptimAuto it is ignored.
        if (withComponentsOrder(convergence))
            result &= isCorrectOrder(mess, opts, this, getConvergence(), getFLProperty(PROP_CONNECTOR_ORDER));

        // This case is logged as a warning but still makes the connector incorrect.
        if (convergence == 1 && getProperty(PROP_CONNECTOR_DIV_TYPE) == ConnectorDivType.PRIORITY_NOT_ORDERED)
        {
            GRIFMessageLog.addLogicalWarning(mess, this, ResPetro.getString("VERIFY_CONNECTOR_PRIO_NOT_ORDERED"));
            result = false;
        }

        FormatLogicals kFL = getFLProperty("KofN");
        result &= OComponentUtils.isWithoutDetach(this, mess, opts, kFL, ResCvt.getString("VERIFY_CONNECTOR_KOFN"), false);

        PetroManager mng = (PetroManager) _doc.getLogicalManager();
        // A K that cannot be reduced to a constant comes back null or NaN, and the range check
        // below is skipped.
        Double kVal = OComponentUtils.getCstValueIfPossible(mng, this, mess, kFL.toString(), ResCvt.getString("VERIFY_CONNECTOR_KOFN"));
        if (kVal != null && !Double.isNaN(kVal.doubleValue()))
        {
            int K = kVal.intValue();
            int N = getCountPrev();
            // Example: K=3 with two upstream nodes is an error. With zero or one upstream node, K
            // is never range-checked.
            if (N > 1 && K > N)
            {
                GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_CONNECTOR_KOFN"));
                result = false;
            }
        }
        // The maximum formula is validated only when the option is on, which readExternalXML keeps
        // off while ACTIVATE_NK_MAX is false.
        if (getBoolProperty(PROP_CONNECTOR_WITH_NK_MAX))
            result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_CONNECTOR_NK_MAX), ResPetro.getString("DLG_EDIT_CONNECTOR_NK_MAX"));
        return result;
    }

    /**
     * Enum and boolean settings go out as attributes, while the three formulas are written as
     * content by writeContentXML.
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        writeEnumPropertyXML(out, PROP_CONNECTOR_CONV_TYPE);
        writeEnumPropertyXML(out, PROP_CONNECTOR_DIV_TYPE);
        writePropertyXML(out, PROP_OPTIM_AUTO);
        writePropertyXML(out, PROP_CONNECTOR_WITH_NK_MAX);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException
    {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_CONNECTOR_ORDER);
        writeFLRessource(out, "KofN", "1");
        writeFLRessource(out, PROP_CONNECTOR_NK_MAX);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        // Files at DTD version 9 or lower store the convergence type as the numeric ConnectType
        // attribute. A missing attribute reads as 0, which is CLASSIC.
        if (helper.getBaseDtdVersion() <= 9)
        {
            Long prop = XMLUtils.readLongPropertyXML(attMap, helper, "ConnectType");
            int id = (prop == null ? 0 : prop.intValue());
            setProperty(PROP_CONNECTOR_CONV_TYPE, ConnectorConvType.values()[id]);
        }
        else
        {
            // The lookup uses the lowercase name, the form in which attribute keys are looked up
            // here. Only when the new convergence attribute is present is the divergence type
            // read. Otherwise the convergence type is read from ConnectType and the divergence
            // type keeps its current value.
            Object obj = attMap.get(PROP_CONNECTOR_CONV_TYPE.toLowerCase());
            if (obj != null)
            {
                readEnumPropertyXML(attMap, helper, PROP_CONNECTOR_CONV_TYPE, ConnectorConvType.class);
                readEnumPropertyXML(attMap, helper, PROP_CONNECTOR_DIV_TYPE, ConnectorDivType.class);
            }
            else
                readEnumPropertyXML(attMap, helper, "ConnectType", ConnectorConvType.class);
        }

        // Before DTD version 11, K of N was stored as attribute "k". If that attribute is absent,
        // K falls back to "1".
        if (helper.getBaseDtdVersion() < 11)
        {
            Object k = attMap.get("k");
            if (k != null)
                setProperty("KofN", new FormatLogicals(k.toString()));
            else
                setProperty("KofN", new FormatLogicals("1"));
        }
        // Both flags default to false when their attributes are missing.
        readBoolPropertyXML(attMap, helper, PROP_OPTIM_AUTO, false);
        readBoolPropertyXML(attMap, helper, PROP_CONNECTOR_WITH_NK_MAX, false);
        if (!ACTIVATE_NK_MAX)
            setProperty(PROP_CONNECTOR_WITH_NK_MAX, new CvtBool(false));
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter()
    {
        return new OExpLogConnectConvDivImpl();
    }

    /**
     * For convergence 1, an order is required only for PRIORITY_ORDERED. For 0 it is required
     * unless the type is CLASSIC with OptimAuto off, so SUBSEA_LINKED with OptimAuto off still
     * requires one. Any other value, including 3, returns false.
     */
    public boolean withComponentsOrder(int convergence)
    {
        if (convergence == 1)
        {
            return (getProperty(PROP_CONNECTOR_DIV_TYPE) == ConnectorDivType.PRIORITY_ORDERED);
        }
        else if (convergence == 0)
        {
            boolean noOrder = (getProperty(PROP_CONNECTOR_CONV_TYPE) == ConnectorConvType.CLASSIC && !getBoolProperty(PROP_OPTIM_AUTO));
            return !noOrder;
        }
        return false;
    }

    /**
     * This connector may be switched to both utility and process.
     */
    @Override
    public boolean changeToUtilityAllowed()
    {
        return true;
    }

    @Override
    public boolean changeToProcessAllowed()
    {
        return true;
    }
}
