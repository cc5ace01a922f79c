package Plugins.DBCst;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Util.Compare.CvtDifferences;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Swing.WithToolTip;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Definition de la property d'un logique
 *
 */
public class DBLogProps extends PluginLogPropsValue implements WithToolTip {

	public static final String PROP_DATABASE = "database";
	public static final String PROP_ID = "id";
	public static final String PROP_LASTUPDATE = "lastupdate";

	/**
	 * Only these properties decide whether two props point to the same data; the last update time
	 * is left out so a refresh does not count as a change.
	 */
	private String[] PROPS_FOR_DATA_PATH_EQUALS = new String[] {
			"plugin-id",
			"plugin-version",
			PROP_DATABASE,
			PROP_ID};
	
	/**
	 * Constructeur
	 */
	public DBLogProps() {
		setProperty("plugin-id", "db-cst");
		setProperty("plugin-version", "1.1.0.0");

		setProperty(PROP_DATABASE,"");
		setProperty(PROP_ID, "");
		// -1 marks "never updated"; getToolTip shows a date only for positive values.
		setProperty(PROP_LASTUPDATE,new CvtLong(-1L));
	}
	
	public boolean equalsDataPath(PluginLogPropsValue obj, CvtDifferences diff) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!( obj instanceof DBLogProps )) return false;

		DBLogProps o = (DBLogProps)obj;

		// Vérifier que toutes les propriétés nécessaires sont identiques
		for(String prop : PROPS_FOR_DATA_PATH_EQUALS) {
			Object valuel = getProperty(prop);
			Object valuer = o.getProperty(prop);
			// Stops at the first differing property and records only that one in diff.
			if ( !equals(valuel, valuer, prop, null, null) ) {
				diff.add(prop, valuel, valuer);
				return false;
			}
		}
		return true;
	}
 	
	/**
	 * @return clone de cet objet
	 */
	public DBLogProps clone() {
		// FIXME à modifier quand on change la nature des données de cette propriété
		DBLogProps clone = new DBLogProps();
		// Starts from a fresh default object, then copies this one's properties over it.
		clone.copy(this);
		return clone;
	}

	@Override
	protected void writeContentsXML(IndentWriter out) throws IOException {
		XMLUtils.writeLogPropertyXML(out, PROP_DATABASE, getProperty(PROP_DATABASE), "");
		XMLUtils.writeLogPropertyXML(out, PROP_ID, getProperty(PROP_ID), "");
		// A last update of 0 is passed as the fourth argument, alongside "" for the two string
		// properties.
		XMLUtils.writeLogPropertyXML(out, PROP_LASTUPDATE, getProperty(PROP_LASTUPDATE), new CvtLong(0L));
	}

	/**
	 * Obtenir la base utilisée 
	 * @return
	 */
	public Database getBDD() {
		DBPlugin plugin = DBPlugin.getInstance();
		return plugin.getDataBase((String)getProperty(PROP_DATABASE), true);
	}
	
	/**
	 * Obtention de l'enregistrement de la base
	 * @return
	 */
	public BDDRecord getBDDRecord() {
		DBPlugin plugin = DBPlugin.getInstance();
		Database bdd = plugin.getDataBase((String)getProperty(PROP_DATABASE), false);
		if ((bdd != null) && (bdd.isReady())) {
			// Returns null while the database is missing or not ready, rather than waiting for it.
			return bdd.getRecordByStringID((String)getProperty(PROP_ID),null);
		} else {
			return null;
		}
	}
	
	/**
	 * True si l'enregistrement est bien défini
	 * @see Cvt.Plugin.Props.PluginLogPropsValue#isUsed(Cvt.Logical.Logical, String)
	 */
	public boolean isUsed(Logical log, String keyPlugin) {
		// Used as soon as both the database name and the id are non-empty, whether or not the
		// record exists.
		return isCorrectDefine();
	}

	/**
	 * Voir les conditions sur les différentes méthodes
	 * @see Cvt.Plugin.Props.PluginLogPropsValue#isCorrect(Util.Logging.GRIFMessages, Util.Appl.Option.OptionsToolsInterface, Cvt.Logical.Logical, java.lang.String)
	 */
	public boolean isCorrect(GRIFMessages messages, OptionsToolsInterface options, Logical log, String keyPlugin) {
		if (!isCorrectDefine()) {
			messages.addMessage(new GRIFMessageLog(log, ResDBPlugin.getString("DLG_MSG_BDD_INCORRECT_DEF")));
			return false;
		}
		return true;
	}
	
	/**
	 * @return true si l'enregistrement est bien défini
	 */
	private boolean isCorrectDefine() {
		String datbase = (String)getProperty(PROP_DATABASE);
		if ((datbase == null) || (datbase.isEmpty())) {
			return false;
		}
		String id = (String)getProperty(PROP_ID);
		if ((id == null) || (id.isEmpty())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Initialise les tableaux de valeurs définies par cette base de donnée
	 * @param properties Table des noms de propriétées à récupérer
	 * @return
	 */
	public Command updateValues(Logical log,GRIFMessages logMessages, String suffix, String[] properties, Object... params) {
		assert log != null;
		assert properties!=null : "properties null";
		// Callers must pass exactly four property names.
		assert properties.length==4: "properties:"+properties.length;
		Document doc = log.getDoc();
		if (doc == null) {
			return null;
		}
		
		GRIFMessages msgs = new GRIFMessages();
		
		// Obtenir les enregistrement de la BDD désignée par l'utilisateur
		DBPlugin plugin = DBPlugin.getInstance();
		// Messages are copied into logMessages after each step; msgs is shared, so earlier
		// messages are copied again at the next step.
		Database bdd = plugin.getDataBase((String)getProperty(PROP_DATABASE), msgs, true, true);
		logMessages.addMessages(msgs);
		if ((bdd != null) && (bdd.isReady())) {
			BDDRecord newValue = bdd.getRecordByStringID((String)getProperty(PROP_ID),msgs);
			logMessages.addMessages(msgs);
			if (newValue == null) {
				return null;
			}
			// Errors while reading the record cancel the whole update, even when a record was
			// returned.
			if (msgs.containsErrors()) {
				return null;
			}

			// Without unit support in the module, the stored unit is dropped and the initial value
			// is converted to the standard unit instead.
			boolean convertUnit = !plugin.moduleWithUnit();
			
			CmdArray cmds = new CmdArray(doc);
			for(int i=0;i<properties.length;i++){
				if (convertUnit && "Unit".equals(properties[i])) {
					// Ne pas prendre en compte l'unité depuis la BDD
				} else if (convertUnit && "Init".equals(properties[i])) {
					// récupérer l'unité de la table
					CvtNumber dbValue = (CvtNumber)plugin.getDBValue(newValue, log, "Init");
					CvtUnit dbUnit = (CvtUnit)plugin.getDBValue(newValue, log, "Unit");
					if ((dbValue != null) && (dbUnit != null) && (dbUnit != NoUnit.NO_UNIT)) {
						// The value is replaced by its standard-unit equivalent, so the unit
						// dropped above is not needed to read it.
						dbValue = new CvtFloat(dbUnit.toStandardValue(dbValue.Float()));
					}
					// Changer le domain pour être sur de pouvoir attribuer la valeur
					CmdLogChgDataProperty cmdDomainForced = new CmdLogChgDataProperty(doc, log, "Domain", CvtDomain.FLOAT, false);
					cmds.add(cmdDomainForced);
					CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, properties[i],dbValue, true);
					cmds.add(cmd);
				} else {
					CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, properties[i],plugin.getDBValue(newValue, log, properties[i]), true);
					cmds.add(cmd);
				}
			}
			DBLogProps modifiedProps = clone();
			// The refresh time goes on a clone so it lands in the same undoable command array as
			// the value changes.
			modifiedProps.setProperty(PROP_LASTUPDATE, new CvtLong(new Date().getTime()));
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, LogicalDefinePlugin.getLogPropKeyPlugin(log.getDataType(), "db-cst", suffix), modifiedProps);
			cmds.add(cmd);
			return cmds;
		} else {
			return null;
		}
	}

	/**
	 * @return une chaine résumant cette propriété
	 * @see Cvt.Plugin.Props.PluginLogPropsValue#getUserDisplayInformation(Util.Appl.Option.OptionsToolsInterface, Cvt.Document)
	 */
	public String getUserDisplayInformation(OptionsToolsInterface options, Document doc) {
		StringBuilder sb = new StringBuilder();
		String db = (String)getProperty(DBLogProps.PROP_DATABASE);
		if ((db != null) && (!db.isEmpty())) {
			sb.append(db);
			String id = (String)getProperty(DBLogProps.PROP_ID);
			if ((id != null) && (!id.isEmpty())) {
				sb.append(" (id: ");
				try {
					// A numeric id is shown through parseLong, so "007" displays as "7"; any other
					// id is shown unchanged.
					long uid = Long.parseLong(id);
					sb.append(String.valueOf(uid));
				} catch (NumberFormatException ex) {
					// ignore
					sb.append(id);
				}
				sb.append(")");
			}
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see Util.Swing.WithToolTip#getToolTip()
	 */
	public String getToolTip() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		String db = (String)getProperty(DBLogProps.PROP_DATABASE);
		if ((db != null) && (!db.isEmpty())) {
			sb.append(ResDBPlugin.getString("DB_EDIT_NAME"));
			sb.append(": ");
			sb.append(db);
			sb.append("<br/>");
			String id = (String)getProperty(DBLogProps.PROP_ID);
			if ((id != null) && (!id.isEmpty())) {
				sb.append(ResDBPlugin.getString("DB_COL_ID"));
				sb.append(": ");
				try {
					long uid = Long.parseLong(id);
					sb.append(String.valueOf(uid));
				} catch (NumberFormatException ex) {
					// ignore
					sb.append(id);
				}
				sb.append("<br/>");
			}
			long date = getLongProperty(DBLogProps.PROP_LASTUPDATE);
			if (date > 0) {
				sb.append(ResDBPlugin.getString("DB_COL_LASTUPDATE"));
				sb.append(": ");
				sb.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
				sb.append("<br/>");
			}
		}
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * @return le nombre de propriétées stockées dans les chaines d'échange HTML.
	 */
	protected int getPropHTMLCount() {
		// Two more fields than the parent: database and id. fromHTML and toHTML must keep this
		// same count and order.
		return super.getPropHTMLCount()+2;
	}
	
	/**
	 * Add this object values to the string builder.
	 * @param sb
	 */
	protected void toHTML(StringBuilder sb){
		super.toHTML(sb);
		sb.append("!-!");sb.append(getProperty(PROP_DATABASE).toString());
		sb.append("!-!");sb.append(getProperty(PROP_ID).toString());
	}
	
	/**
	 * Set this object values from an existing string array.
	 * Inverse function of toHTML().
	 * @param strs
	 */
	protected void fromHTML(String[] strs){
		// The parent's fields come first in the array, so reading starts right after them.
		int idx = super.getPropHTMLCount();
		// Les informations de base sont déjà affectée
		setProperty(PROP_DATABASE, strs[idx++]);
		setProperty(PROP_ID, strs[idx++]);
	}
}
