/*
 * Keeps database option sets in one flat Properties object as "db.<index>.<key>" entries, with
 * "db.count" giving how many sets exist. Default CSV sets are built here and copied into or out of
 * the global properties under an index. A set can be repointed at another CSV file, and old-style
 * parameter maps are migrated into a new indexed set unless an equal set already exists. A table
 * model is also exported to a CSV file using the configured separator. Every method but
 * createOptions is static and no state is kept between calls.
 */
package Plugins.DBCst;

import Cvt.ApplFrame;
import Cvt.ApplProperties;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Res.ResCvt;
import Cvt.TableLog.BDDExportableTableModel;

import Util.Action.ProgressDisplayer;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.NameGenerator;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class DBPluginOptionsCreator implements PluginOptionsCreator {
	
	//Ne pas modifier les noms de ces options, il y a la compatibilité avec les choix des utilisateurs
	// exemple : db.0.identifier 
	public static final String CONFIG_COUNT      		= "db.count";
	/**
	 * These keys are relative to the "db.<idx>." prefix, which addDatabaseOptions adds and
	 * getIndexedOptions can strip.
	 */
	public static final String DB_IDENTIFIER 			= "identifier";
	public static final String DB_NAME       			= "name";
	public static final String DB_DRIVER     			= "driver";
	public static final String DB_URL        			= "url";
	public static final String DB_OPTIONS    			= "options";
	public static final String DB_LOGIN      			= "login";
	public static final String DB_PASS       			= "pass";
	public static final String DB_SEPARATOR  			= "-separator=";
	public static final String TABLE_CST_REQUEST     	= "cst.request";
	public static final String TABLE_CST_ID          	= "cst.identifier";
	public static final String TABLE_CST_ID_TYPE     	= "cst.identifier.type";
	public static final String TABLE_CST_NAME        	= "cst.name";
	public static final String TABLE_CST_VALUE       	= "cst.value";
	public static final String TABLE_CST_DESC        	= "cst.desc";
    public static final String TABLE_CST_DIM         	= "cst.dim";
    public static final String TABLE_CST_UNIT       	= "cst.unit";
    /**
     * Database.getIDFromString compares the configured identifier type against these names
     * case-insensitively.
     */
    public static final String TYPE_INTEGER          	= "INTEGER";
    public static final String TYPE_FLOAT            	= "FLOAT";
    public static final String TYPE_VARCHAR          	= "VARCHAR(32)";
    public static final String TYPE_LONG				= "LONG";
    public static final String TYPE_DOUBLE				= "DOUBLE";
   	public static final String TYPE_STRING				= "STRING";	
	
    /**
     * Keys of the older parameter map read by createNewPropsFromOld2018CSV.
     */
    public static final String OPTION_BDD_USE        	= "Use"; 
    public static final String OPTION_BDD_NAME       	= "Name"; 
    public static final String OPTION_BDD_DRIVER     	= "Driver"; 
    public static final String OPTION_BDD_URL        	= "Url"; 
    public static final String OPTION_BDD_PROPS      	= "Props"; 
    public static final String OPTION_BDD_REQUEST    	= "Request"; 
    public static final String OPTION_BDD_IDFIELD    	= "Idfield"; 
    public static final String OPTION_BDD_VALUEFIELD 	= "Valuefield"; 
    public static final String OPTION_BDD_DESCFIELD  	= "Descfield"; 
    public static final String OPTION_BDD_DIMFIELD   	= "Dimfield"; 
    public static final String OPTION_BDD_UNITFIELD  	= "Unitfield";
	
	public DBPluginOptionsCreator() {}

	@Override
	public void createOptions(Properties glbProps) {
		// Sets db.count to 1 whatever it was and writes the default set at index 0, overwriting
		// any keys already stored there.
		Properties dbProps  = createCSVDefaultOptions();
		glbProps.setProperty(CONFIG_COUNT, "1");
		addDatabaseOptions(glbProps, dbProps,"0");
	}
	
	public static ApplProperties createDefaultOptions() {
		return createCSVDefaultOptions();
	}	
	
	public static int getCount(Properties glbProps) {
		// A missing count reads as 0; a non-numeric value makes parseInt throw
		// NumberFormatException.
		String count = glbProps.getProperty(CONFIG_COUNT, "0");
		return Integer.parseInt(count);		
	}

	public static ApplProperties createCSVDefaultOptions() {
		ApplProperties dbProps = new ApplProperties();
		dbProps.setProperty(DB_IDENTIFIER, "rex");
		dbProps.setProperty(DB_NAME, "rex.csv");
		dbProps.setProperty(DB_DRIVER, "org.relique.jdbc.csv.CsvDriver");
		dbProps.setProperty(DB_URL, "jdbc:relique:csv:../Tools/Database/");
		dbProps.setProperty(DB_OPTIONS, "-separator=;");
		// The selected column names match the field keys set below, so the default request and
		// field mapping agree.
		dbProps.setProperty(TABLE_CST_REQUEST, "SELECT id,name,value,description,dimension,unit FROM REX");
		dbProps.setProperty(TABLE_CST_ID, "id");
		dbProps.setProperty(TABLE_CST_ID_TYPE,TYPE_VARCHAR );
		dbProps.setProperty(TABLE_CST_NAME, "name");
		dbProps.setProperty(TABLE_CST_VALUE, "value");
		dbProps.setProperty(TABLE_CST_DESC, "description");
		dbProps.setProperty(TABLE_CST_DIM, "dimension");
		dbProps.setProperty(TABLE_CST_UNIT, "unit");
		return dbProps;
	}	

	/**
	 * The trailing dot in the prefix keeps index 1 from matching "db.10.url"; with withPref false,
	 * "db.0.url" becomes "url".
	 */
	public static ApplProperties getIndexedOptions(Properties glbProps, String idx, boolean withPref) {
		ApplProperties indexedProps = new ApplProperties();
		String pref = "db." + idx  + ".";
		for (Object keyO : glbProps.keySet()) {
			String key = keyO.toString();
			if(key.startsWith(pref))  {
				indexedProps.put(withPref ? key: key.substring(pref.length()), glbProps.get(key));
			}
		}
		return indexedProps;
	}		
	
	/**
	 * Only keys present in dbProps are written; other keys already under this index are left as
	 * they were.
	 */
	public static void addDatabaseOptions(Properties gloabalProps, Properties dbProps, String idx) {
		String pref = "db." + idx  + ".";
		for (Object keyO : dbProps.keySet()) {
			String key = keyO.toString();
			gloabalProps.put(pref + key, dbProps.getProperty(key));
		}
	}

	public static File getCSVDirFromURL(Properties props) {
		String url = props.getProperty(DB_URL);
		// L'url : jdbc:relique:csv:../Tools/Database/
		// pointe le répertoire contenant les fichiers CSV, ici ../Tools/Database/rex.csv
		url = url.replace("jdbc:relique:csv:", ""); // on supprime le préfixe de l'url
		try {
			return new File(url);
		} catch (Exception e) {
			Loggeur.log(e);
		}
		return null;
	}
	
	/**
	 * Parses strings like "-separator=;" by splitting on '-' and then on '='; that example gives
	 * separator=";". A token without '=' throws in nextToken, which is logged, and the pairs read
	 * so far are returned.
	 */
	public static Properties getBDDProps(String props)	{
		Properties info = new Properties();
		try {
			StringTokenizer st = new StringTokenizer(props, "-");
			while (st.hasMoreElements())
			{
				String prop = (String)st.nextElement();
				StringTokenizer propSt = new StringTokenizer(prop, "=");
				String key = propSt.nextToken();
				String val = propSt.nextToken();
				info.put(key, val);
			}
		} catch (Exception e) {
			Loggeur.log(e);
		}
		return info;
	}		

	/**
	 * Example: fields id, name, value with blank desc, dim and unit, and file /data/consts.csv,
	 * give "SELECT id,name,value FROM consts", name "consts.csv" and url "jdbc:relique:csv:/data".
	 */
	public static void changeCSVFile(Properties options, File csvFile) {
		String idField     = options.getProperty(TABLE_CST_ID);
		String nameField   = options.getProperty(TABLE_CST_NAME);
		String valueFiels  = options.getProperty(TABLE_CST_VALUE);
		String descField   = options.getProperty(TABLE_CST_DESC, "");
		String dimField    = options.getProperty(TABLE_CST_DIM, "");
		String unitField   = options.getProperty(TABLE_CST_UNIT, "");
		StringBuilder request = new StringBuilder();
		request.append("SELECT ");
		request.append(idField);
		request.append(",");
		request.append(nameField);
		request.append(",");
		request.append(valueFiels);
		// Optional fields with a blank column name are left out of the select list.
		if(!descField.isBlank()) {
			request.append(",");
			request.append(descField);			
		}
		if(!dimField.isBlank()) {
			request.append(",");
			request.append(dimField);			
		}
		if(!unitField.isBlank()) {
			request.append(",");
			request.append(unitField);			
		}
		request.append(" FROM ");
		request.append(csvFile.getName().replace(".csv", ""));
		options.setProperty(TABLE_CST_REQUEST, request.toString());	
		
		options.setProperty(DB_NAME, csvFile.getName());
		// getAbsoluteFile comes first so that a bare relative file name still has a parent
		// directory.
		options.setProperty(DB_URL, "jdbc:relique:csv:" + csvFile.getAbsoluteFile().getParentFile().getAbsolutePath());
	}

	/**
	 * Returns the identifier of an existing equal set, or of a newly appended one, or null when
	 * "Use" is absent or false. The asserts only run with assertions enabled.
	 */
	public static String importOldOptions(DBPlugin plugin, Map<String,String> bddParams, int baseDtdVersion) {
		assert plugin != null;
		assert bddParams != null && !bddParams.isEmpty();
		assert baseDtdVersion <= 14;
		if(bddParams.containsKey(OPTION_BDD_USE) && Boolean.parseBoolean(bddParams.get(OPTION_BDD_USE))) {
			assert bddParams.get(OPTION_BDD_DRIVER).equals("org.relique.jdbc.csv.CsvDriver"); // CSV
			Properties oldOpts = createNewPropsFromOld2018CSV(bddParams);
			ApplProperties glbProps =  plugin.getOptions();
			int count = getCount(glbProps);
			List<String> nameUsed = new ArrayList<String>();
			for(int i = 0; i < count; i++) {
				Properties opt = getIndexedOptions(glbProps, String.valueOf(i), false);
				// The first stored set equal to the migrated one is reused, so repeated imports do
				// not pile up duplicates.
				if(equals(opt, oldOpts)) {
					return opt.getProperty(DB_IDENTIFIER); // oldOpt existe déjà dans les options
				} else {
					// Used names are kept without the ".csv" suffix, the same form the new name is
					// generated from.
					nameUsed.add(getUserDbPrefixName(opt.getProperty(DB_IDENTIFIER)));
				}
			}
			// findByName reports a candidate as taken when it is already in nameUsed, which is how
			// the generator learns the existing identifiers.
			NameGenerator gen = new NameGenerator() {
				@Override
				public Object findByName(String newName) {
					return (nameUsed.contains(newName)) ? newName : null;
				}
			};
			String newName = gen.getNewName(getUserDbPrefixName(oldOpts.getProperty(DB_IDENTIFIER))); // on crée que les noms unique
			oldOpts.setProperty(DB_IDENTIFIER, newName);
			// The set is appended at the current count before the count is raised, then all global
			// properties are written back through the plugin.
			addDatabaseOptions(glbProps, oldOpts, String.valueOf(count));
			glbProps.setProperty(CONFIG_COUNT, String.valueOf(count + 1));
			plugin.writeProperties(glbProps);
			return newName;
		}
		return null;
	}
	
	public static String getUserDbPrefixName(String name) {
		// Example: "rex.csv" gives "rex"; only the lowercase suffix is removed, and a null name
		// throws.
		if(name.endsWith(".csv")) { /// on ne prènd que le préfixe
			return name.substring(0, name.length()-".csv".length());
		}
		return name;
	}
	
	/**
	 * The identifier is the old file name without ".csv". The Idfield value fills both the id and
	 * the name columns, and the id type becomes VARCHAR(32) whenever Idfield is given.
	 */
	private static Properties createNewPropsFromOld2018CSV(Map<String,String> bddParams) {
		Properties dbProps = new Properties();
		dbProps.setProperty(DB_IDENTIFIER, getUserDbPrefixName(bddParams.get(OPTION_BDD_NAME)));
		dbProps.setProperty(DB_NAME, bddParams.get(OPTION_BDD_NAME));
		dbProps.setProperty(DB_DRIVER, bddParams.get(OPTION_BDD_DRIVER));
		dbProps.setProperty(DB_URL, bddParams.get(OPTION_BDD_URL));
		if(bddParams.containsKey(OPTION_BDD_PROPS)) {
			// The separator is picked by the first of ';', ',' or tab found in that order; when
			// none is present DB_OPTIONS stays unset.
			if(bddParams.get(OPTION_BDD_PROPS).contains(";")) {
				dbProps.setProperty(DB_OPTIONS, "-separator=;");
			} else if(bddParams.get(OPTION_BDD_PROPS).contains(",")){
				dbProps.setProperty(DB_OPTIONS, "-separator=,");
			} else if(bddParams.get(OPTION_BDD_PROPS).contains("\t")){
				dbProps.setProperty(DB_OPTIONS, "-separator=\t");
			} else {
				assert false; // on ne doit jamais se trouver ici
			}
		}
		dbProps.setProperty(TABLE_CST_REQUEST, bddParams.get(OPTION_BDD_REQUEST));
		if(bddParams.containsKey(OPTION_BDD_IDFIELD)) {
			dbProps.setProperty(TABLE_CST_ID, bddParams.get(OPTION_BDD_IDFIELD));
		}
		if(bddParams.containsKey(OPTION_BDD_IDFIELD)) {
			dbProps.setProperty(TABLE_CST_ID_TYPE, TYPE_VARCHAR);
		}
		if(bddParams.containsKey(OPTION_BDD_IDFIELD)) {
			dbProps.setProperty(TABLE_CST_NAME, bddParams.get(OPTION_BDD_IDFIELD));
		}
		if(bddParams.containsKey(OPTION_BDD_VALUEFIELD)) {
			dbProps.setProperty(TABLE_CST_VALUE, bddParams.get(OPTION_BDD_VALUEFIELD));
		}
		if(bddParams.containsKey(OPTION_BDD_DESCFIELD)) {
			dbProps.setProperty(TABLE_CST_DESC, bddParams.get(OPTION_BDD_DESCFIELD));
		}
		if(bddParams.containsKey(OPTION_BDD_DIMFIELD)) {
			dbProps.setProperty(TABLE_CST_DIM, bddParams.get(OPTION_BDD_DIMFIELD));
		}
		if(bddParams.containsKey(OPTION_BDD_UNITFIELD)) {
			dbProps.setProperty(TABLE_CST_UNIT, bddParams.get(OPTION_BDD_UNITFIELD));
		}
		return dbProps;
	}
	
	/**
	 * Missing keys count as empty strings. The identifier is not compared, so sets that differ
	 * only in identifier are treated as equal.
	 */
	private static boolean equals(Properties opt1, Properties opt2) {
		boolean eq = true;
		eq &= opt1.getProperty(DB_NAME, "").equals(opt2.getProperty(DB_NAME, ""));
		eq &= opt1.getProperty(DB_DRIVER, "").equals(opt2.getProperty(DB_DRIVER, ""));
		eq &= opt1.getProperty(DB_URL, "").equals(opt2.getProperty(DB_URL, ""));
		eq &= opt1.getProperty(DB_OPTIONS, "").equals(opt2.getProperty(DB_OPTIONS, ""));
		eq &= opt1.getProperty(DB_LOGIN, "").equals(opt2.getProperty(DB_LOGIN, ""));
		eq &= opt1.getProperty(DB_PASS, "").equals(opt2.getProperty(DB_PASS, ""));
		eq &= opt1.getProperty(TABLE_CST_REQUEST, "").equals(opt2.getProperty(TABLE_CST_REQUEST, ""));
		eq &= opt1.getProperty(TABLE_CST_ID, "").equals(opt2.getProperty(TABLE_CST_ID, ""));
		eq &= opt1.getProperty(TABLE_CST_ID_TYPE, "").equals(opt2.getProperty(TABLE_CST_ID_TYPE, ""));
		eq &= opt1.getProperty(TABLE_CST_NAME, "").equals(opt2.getProperty(TABLE_CST_NAME, ""));
		eq &= opt1.getProperty(TABLE_CST_VALUE, "").equals(opt2.getProperty(TABLE_CST_VALUE, ""));
		eq &= opt1.getProperty(TABLE_CST_DESC, "").equals(opt2.getProperty(TABLE_CST_DESC, ""));
		eq &= opt1.getProperty(TABLE_CST_DIM, "").equals(opt2.getProperty(TABLE_CST_DIM, ""));
		eq &= opt1.getProperty(TABLE_CST_UNIT, "").equals(opt2.getProperty(TABLE_CST_UNIT, ""));
		return eq;
	}

	public static void exportToCSVFile(ApplFrame frame, BDDExportableTableModel bddModel, Properties options, File csvFile) throws IOException {
		int nameIdx  = bddModel.getNameIdx();
		int valueIdx = bddModel.getValueIdx();
		int descIdx  = bddModel.getDescIdx();
		int dimIdx   = bddModel.getDimIdx();
		int unitIdx  = bddModel.getUnitIdx();
		// Column headers come from the configured field names, in the order id, name, value,
		// description, dimension, unit.
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.addColumn(options.getProperty(DBPluginOptionsCreator.TABLE_CST_ID), null);
		model.addColumn(options.getProperty(DBPluginOptionsCreator.TABLE_CST_NAME), null);
		model.addColumn(options.getProperty(DBPluginOptionsCreator.TABLE_CST_VALUE), null);
		model.addColumn(options.getProperty(DBPluginOptionsCreator.TABLE_CST_DESC), null);
		model.addColumn(options.getProperty(DBPluginOptionsCreator.TABLE_CST_DIM), null);
		model.addColumn(options.getProperty(DBPluginOptionsCreator.TABLE_CST_UNIT), null);
		String delimitorOpts = options.getProperty(DBPluginOptionsCreator.DB_OPTIONS); 
    	// Reads the character just after "-separator="; for "-separator=;" that is index 0 + 11,
    	// giving ';'.
    	char delimitor = delimitorOpts.charAt(delimitorOpts.indexOf("-separator=") + "-separator=".length());
    	boolean warnUser = false;
		for (int i = 0; i< bddModel.getRowCount(); i++) {
			List<Object> row = new ArrayList<Object>();
			// The id column is the 1-based row number, not a value taken from the model.
			row.add(String.valueOf(i+1));
			row.add(bddModel.getValueAt(i,nameIdx));
			row.add(bddModel.getValueAt(i, valueIdx));
    		Object descr = bddModel.getValueAt(i, descIdx);
    		String descrStr = (descr == null) ? "": String.valueOf(descr);
    		// Newlines and the delimiter are both replaced by spaces so that a description stays
    		// inside one CSV cell.
    		descrStr = descrStr.replace('\n', ' '); // les retours à la ligne sont remplacés par des espaces
    		if(descrStr.contains(String.valueOf(delimitor))) {
    			descrStr = descrStr.replace(delimitor, ' '); // on remplace le délimiteur par un espace
    			// The warning is shown once per export; later rows are cleaned without another
    			// dialog.
    			if(!warnUser) { // on informe qu'une fois l'utilisateur, pas un message par ligne!
		    		CvtOptionPane.showMessageDialog(frame, 
							ResCvt.msgFormat("DLG_MSG_DB_DELIMITOR_IN_DESCRIPTIONS_MF", delimitor), 
							ResCvt.getString("GLOBAL_WARNING"), 
							JOptionPane.INFORMATION_MESSAGE);
    				warnUser = true;
    				// pas de return, l'export continue
    			}
    		} 
    		row.add(descrStr);
    		Object dimension = bddModel.getValueAt(i, dimIdx);
    		// A non-null dimension must be a CvtDimension, otherwise the cast throws
    		// ClassCastException.
    		row.add(dimension != null ? ((CvtDimension) dimension).name() : null);
    		// A unit index of -1 means the model has no unit column, so every row gets the NO_UNIT
    		// name.
    		if(unitIdx != -1) {
        		Object unit = bddModel.getValueAt(i, unitIdx);
        		row.add(unit != null ? ((CvtUnit) unit).name() : null);    			
    		} else {
    			row.add(NoUnit.NO_UNIT.name());
    		}
    		model.addRow(row);
		}
		// exportation CSV de la table
		String props = options.getProperty(DB_OPTIONS);
		// The separator is parsed again from the options, falling back to ';' when no separator
		// pair is found.
		String sep = getBDDProps(props).getProperty("separator", ";");
		// The separator reaches the export as a JVM-wide system property, so it stays set after
		// this call returns.
		System.setProperty("export.csv.cell.sep", sep);
		CsvUtils.exportCsv(model, csvFile, ProgressDisplayer.NULLDISPLAYER);
	}
}
