/*
 * Plugin properties that link a logical to one row of a SIL components database, identified by
 * database path, row id, SIL family and value column code. updateValues loads the database if
 * needed and warns when another constant already uses the same link. It then finds the row by id
 * in the family's table model and builds commands that set Init to the parsed value and Desc to
 * text taken from fixed columns. The properties are also written to XML and summarised for
 * display.
 */
package Plugins.DBSilComponents;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;

import Plugins.DBSilComponents.Res.ResDBSilCompsPlugin;

import SIL.BDD.BDDProvider;
import SIL.BDD.BDDTableModel;
import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDD;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.function.BiFunction;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Props for logical, with reference on BDD and updated value created/read with the SIL plugin.
 */
public class DBSilCompsLogProps extends PluginLogPropsValue {

    public static final String OPT_DBSILCOMPS = "DBSilComps";

    public final static String PROP_DATABASE = "database";

    public final static String PROP_ID = "id";

    public final static String PROP_SILFAMILY = "silFamily";

    public final static String PROP_LASTUPDATE = "lastupdate";

    public final static String PROP_CODE = "code";

    public DBSilCompsLogProps() {
        super();

        // The plugin-id is read back in updateValues to pick the matching connection manager.
        setProperty("plugin-id", "db-SilComps");
        setProperty("plugin-version", "1.0.0.0");

        setProperty(PROP_DATABASE, "");
        // -1 marks that no row is linked; getUserDisplayInformation shows a blank for it.
        setProperty(PROP_ID, new CvtLong(-1L));
        setProperty(PROP_LASTUPDATE, new CvtLong(-1L));
        setProperty(PROP_SILFAMILY, "");
        setProperty(PROP_CODE, "");
    }

    @Override
    public DBSilCompsLogProps clone() {
        // Starts from a new instance with the constructor defaults, then calls copy(this) on it.
        final DBSilCompsLogProps clone = new DBSilCompsLogProps();
        clone.copy(this);

        return clone;
    }

    @Override
    public Command updateValues(final Logical log, final GRIFMessages msgs, final String propKeyDefined,
            final String[] properties, final Object... params) {
        final Document doc = log.getDoc();
        // All commands are gathered in one CmdArray on the logical's document and returned
        // together.
        final CmdArray cmds = new CmdArray(doc);

        final String pluginID= (String) getProperty("plugin-id");
        final SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(pluginID);
        final BDDProvider provider = mngBDD.getProvider();
        final String database = (String) getProperty(PROP_DATABASE);
        final CvtLong id = (CvtLong) getProperty(PROP_ID);
        final String silFamily = (String) getProperty(PROP_SILFAMILY);
        final String code = (String) getProperty(PROP_CODE);

        // The path is set on every call, but the manager loads only if it is not loaded yet, so a
        // manager that is already loaded is used as it is.
        provider.setBDDCurrentPath(database);
        if (!mngBDD.isLoaded()) {
            mngBDD.updateBDDManager(doc.getAppl().getFrame(), msgs);
        }

        // Declining the duplicate warning returns null, not an empty command array.
        if (!checkExistingCst(msgs, doc, log)) { return null; }

        // The SIL family selects the panel whose table model holds the rows to search.
        final SPanelBDD panel = provider.getBDDPanel(Appl.getAppl(), silFamily);
        final BDDTableModel model = (BDDTableModel) panel.getTable().getModel();

        //Retrieve row from id
        int row = -1;
        // Linear search on column 0 comparing text forms; for example, id 42 matches a cell whose
        // toString is "42". The first match wins.
        for (int i = 0; i < model.getRowCount(); i++) {
            final Object idInModel = model.getValueAt(i, 0);
            if ((idInModel != null) && idInModel.toString().equals(id.toString())) {
                row = i;
                break;
            }
        }
        // A missing row gives an error and an empty command array, so nothing is changed.
        if (row == -1) {
            msgs.addError(ResDBSilCompsPlugin.msgFormat("DB_SIL_ERROR_NO_DATA_WITH_ID_MF", id.toString()));
            return cmds;
        }
        final String desc = generateDesc(model, row);
        // NaN stays when the cell is null, empty or not numeric. The error is recorded, but an
        // "Init" request below still sets NaN.
        double value = Double.NaN;
        final Object val = model.getValueAt(row, model.getColumnIndex(code));
        final String valStr = val == null ? "" : val.toString();
        try {
            value = CvtNumber.parseDouble(valStr);
        } catch (final NumberFormatException error) {
            msgs.addError(ResDBSilCompsPlugin.msgFormat("DB_SIL_ERROR_NOT_A_NUMBER_MF", valStr));
        }

        // Only "Init" and "Desc" are handled; any other name is logged as SEVERE and skipped.
        for (final String prop : properties) {
            switch (prop) {
            case "Init":
                final CmdLogChgDataProperty cmdVal = new CmdLogChgDataProperty(doc, log, "Init",
                        new CvtFloat(value), false);
                cmds.add(cmdVal);
                break;
            case "Desc":
                final CmdLogChgDataProperty cmdDesc = new CmdLogChgDataProperty(doc, log, "Desc", desc,
                        false);
                cmds.add(cmdDesc);
                break;
            default:
                Loggeur.log(Level.SEVERE, "Unknown prop : " + prop);
            }
        }

        return cmds;
    }

    @Override
    public String getUserDisplayInformation(final OptionsToolsInterface options, final Document doc) {
        final StringBuilder sb = new StringBuilder();

        // Gives "<database label> : path", a newline, then "ID : 12" for id 12. A null database or
        // an id of -1 shows a single space instead.
        final Object dataBase = getProperty(PROP_DATABASE);
        final Object id = getProperty(PROP_ID);
        sb.append(ResDBSilCompsPlugin.getString("DB_SIL_DATABASE"));
        sb.append(" : ");
        sb.append(dataBase != null ? dataBase : " ");
        sb.append('\n');
        sb.append("ID : ");
        final String idStr = ((id instanceof CvtLong) && ((CvtLong) id).Long() != -1L) ? id.toString() : " ";
        sb.append(idStr);

        return sb.toString();
    }

    private final String generateDesc(final BDDTableModel model, final int row) {
        // Fixed column positions are read, then appended in the order description, instrument
        // type, source, manufacturer.
        final Object desc = model.getValueAt(row, 4);
        final Object instru = model.getValueAt(row, 6);
        final Object source = model.getValueAt(row, 8);
        final Object manufacturer = model.getValueAt(row, 7);

        // Writes "Label : value" and a newline only for a non-null, non-empty value. A row with
        // all four cells empty therefore gives an empty description.
        final BiFunction<String, Object, String> func = (res, val) -> {
            final StringBuilder localSb = new StringBuilder();
            if ((val != null) && !val.toString().isEmpty()) {
                localSb.append(ResCvt.getString(res));
                localSb.append(" : ");
                localSb.append(val);
                localSb.append('\n');
            }
            return localSb.toString();
        };

        final StringBuilder sb = new StringBuilder();
        sb.append(func.apply("GLOBAL_DESCRIPTION", desc));
        sb.append(func.apply("DB_SIL_TYPE_INSTRU", instru));
        sb.append(func.apply("GLOBAL_SOURCE", source));
        sb.append(func.apply("DB_SIL_MANUFACTURER", manufacturer));

        return sb.toString();
    }

    @Override
    protected void writeContentsXML(final IndentWriter out) throws IOException {
        // Each property is written together with a default value passed to writeLogPropertyXML.
        XMLUtils.writeLogPropertyXML(out, PROP_DATABASE, getProperty(PROP_DATABASE), "");
        XMLUtils.writeLogPropertyXML(out, PROP_ID, getProperty(PROP_ID), new CvtLong(-1L));
        XMLUtils.writeLogPropertyXML(out, PROP_LASTUPDATE, getProperty(PROP_LASTUPDATE), new CvtLong(0L));
        XMLUtils.writeLogPropertyXML(out, PROP_SILFAMILY, getProperty(PROP_SILFAMILY), "");
        XMLUtils.writeLogPropertyXML(out, PROP_CODE, getProperty(PROP_CODE), "");
    }

    /**
     * Scans every constant in the document except log itself for one whose SIL properties match
     * all four fields of this object. On a match, the user gets a yes/no dialog. NO_OPTION adds an
     * error and returns false; any other answer stops the scan and returns true, so the dialog
     * appears at most once.
     */
    private boolean checkExistingCst(final GRIFMessages msgs, final Document doc, final Logical log) {
        final String database = (String) getProperty(PROP_DATABASE);
        final CvtLong id = (CvtLong) getProperty(PROP_ID);
        final String silFamily = (String) getProperty(PROP_SILFAMILY);
        final String code = (String) getProperty(PROP_CODE);

        for (final Object obj : doc.getLogicalManager().collect(DataTypes.CSTS)) {
            final LogCst cst = (LogCst) obj;
            if (log == cst) {
                continue;
            }
            // The key is the same on each pass and is built from the constants type, "db-SilComps"
            // and "Init".
            final String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(DataTypes.CSTS, "db-SilComps",
                    "Init");
            final Object props = cst.getProperty(propKeyPlugin);
            // Constants without SIL properties under that key are skipped.
            if (props instanceof final DBSilCompsLogProps cstSilProps) {
                final String cstDB = (String) cstSilProps.getProperty(DBSilCompsLogProps.PROP_DATABASE);
                final CvtLong cstID = (CvtLong) cstSilProps.getProperty(DBSilCompsLogProps.PROP_ID);
                final String cstSilFamily = (String) cstSilProps.getProperty(DBSilCompsLogProps.PROP_SILFAMILY);
                final String cstCode = (String) cstSilProps.getProperty(DBSilCompsLogProps.PROP_CODE);
                if (cstDB.equals(database) && cstID.equals(id) && cstSilFamily.equals(silFamily) && cstCode.equals(code)) {
                    final int res = CvtOptionPane.showConfirmDialog(doc.getAppl().getFrame(), ResDBSilCompsPlugin
                            .msgFormat("DB_SIL_WARNING_EXISTING_CST_MF", cst.getUserUnderstandableName()), ResCvt.getString("GLOBAL_WARNING"),
                            JOptionPane.YES_NO_OPTION);
                    if (res == JOptionPane.NO_OPTION) {
                        msgs.addError(ResDBSilCompsPlugin.getString("DB_SIL_ERROR_EXISTING_CST"));
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

}
