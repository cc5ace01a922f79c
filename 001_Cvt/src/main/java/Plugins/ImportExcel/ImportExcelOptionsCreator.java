package Plugins.ImportExcel;

import Cvt.ApplProperties;
import Cvt.Plugin.PluginOptionsCreator;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Logging.Loggeur;

import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Excel configurations are stored flat in the plugin options as "excel.<idx>.<key>", with idx
 * counting from 0.
 */
public class ImportExcelOptionsCreator implements PluginOptionsCreator {

	public static final String CONFIG_COUNT = "excel.count";// Nbre de fichiers excel configurés
	public static final String OPT_FILE_PATH = "FILE_PATH";//Chemin du fichier
	public static final String OPT_FILE_NAME = "FILE_NAME";//Nom du fichier
	public static final String OPT_NBR_PROF = "NBR_PROF";//Nbre de profils à importer
	public static final String OPT_FIRST_POS_PROF = "FIRST_POS_PROF";//premiere cellule pour chaque profil (separer par des points virgule)
	public static final String OPT_PROFILE_TYPE = "PROFILE_TYPE"; //Type de onglet (cellule donne, nom dans onglet,...)
	public static final String OPT_OFFSET_TYPE = "OFFSET_TYPE";// Type de decalage (ligne, colonne)
	public static final String OPT_OFFSET_VALUE = "OFFSET_VALUE";//valeur de décalage
	public static final String OPT_PROFILE_TABLE = "PROFILE_TABLE";//decalage des cellulles pour la table
	public static final String OPT_PROFILE_SUFF = "PROFILE_SUFF";//|
	public static final String OPT_PROFILE_SUFF_VAL = "PROFILE_SUFF_VAL";//| Suffixe si present et sa valeur
	public static final String OPT_COMMON_TIME = "COMMON_TIMES";//temps commun
	public static final String OPT_VERTICAL_WAY_TIME = "VERTICAL_WAY_TIMES";// temps dans le sens vertical
	public static final String OPT_FIRST_POS_TIME = "FIRST_POS_TIME";// Postion de la PTE
	public static final String OPT_UNIT_TIME = "UNIT_TIME";//Unité de temps
	public static final String OPT_TYPE_TIME = "TYPE_TIME";//Type de temps
	public static final String OPT_TIME_TABLE = "TIME_TABLE";//profils de temps
	public static final String OPT_DATE_T0_VALUE = "DATE_T0_VALUE";
	public static final String OPT_VERTICAL_WAY_FLOW = "VERTICAL_WAY_FLOW";
	public static final String OPT_NUMBER_FLOW = "NUMBER_FLOW";
	public static final String OPT_FACT_FLOW_N = "FACT_FLOW_N";
	public static final String OPT_FIRST_POS_FLOW_N = "FIRST_POS_FLOW_N";
	public static final String OPT_TYPE_FLOW_N = "TYPE_FLOW_N";
	public static final String OPT_FLOW_TABLE_N = "FLOW_TABLE_N";
	public static final String OPT_OFFSET_TYPE_LIGNE = "OFFSET_TYPE_LIGNE";
	public static final String OPT_OFFSET_TYPE_COLONNE = "OFFSET_TYPE_COLONNE";
	public static final String OPT_OFFSET_TYPE_ONGLET = "OFFSET_TYPE_ONGLET";
	public static final String OPT_PROFILE_TYPE_CELL_GIVEN = "OPT_PROFILE_TYPE_CELL_GIVEN";
	public static final String OPT_PROFILE_TYPE_FROM_ONGL = "OPT_PROFILE_TYPE_FROM_ONGL";
	public static final String OPT_TYPE_TIME_DATE = "TYPE_TIME_DATE";
	public static final String OPT_TYPE_TIME_DURATION = "TYPE_TIME_DURATION";
	public static final String OPT_UNIT_TIME_YEAR = "UNIT_TIME_YEAR";
	public static final String OPT_UNIT_TIME_MONTH = "UNIT_TIME_MONTH";
	public static final String OPT_UNIT_TIME_DAY = "UNIT_TIME_DAY";
	public static final String OPT_DATE_T0_VALUE_EXCEL = "DATE_T0_VALUE_EXCEL";
	public static final String OPT_DATE_T0_VALUE_DOC = "DATE_T0_VALUE_DOC";
	

	@Override
	public void createOptions(Properties options) {
		// Starts with no Excel configuration.
		options.setProperty(CONFIG_COUNT, "0");
	}

	/**
	 * Copies every dbProps key under the prefix, e.g. idx "2" and FILE_NAME give
	 * "excel.2.FILE_NAME". Existing keys with the same name are overwritten.
	 */
	public static void addExcelOptions(Properties gloabalProps, Properties dbProps, String idx) {

		String pref = "excel." + idx + ".";
		
		for(Object keyO : dbProps.keySet()) {
			String key = keyO.toString();
			gloabalProps.put(pref + key, dbProps.getProperty(key));
		}
		
	}

	public static ApplProperties getIndexedOptions(Properties glbProps, String idx, boolean withPref) {
		ApplProperties indexedProps = new ApplProperties();
		// The trailing dot keeps "excel.1." from matching "excel.10." keys.
		String pref = "excel." + idx + ".";
		int prefLen = pref.length();
		
		for(Object keyO : glbProps.keySet()) {
			String key = keyO.toString();
			if( key.startsWith( pref)) {
				// With withPref false the prefix is stripped: "excel.2.FILE_NAME" becomes
				// "FILE_NAME".
				indexedProps.put( withPref ? key : key.substring(prefLen), glbProps.get(key));
			}
		}
		
		return indexedProps;
	}
	
	
	/**
	 * Retourne le sous-ensemble de property lié a l'id "id". Null si id inconnu.
	 * 
	 * @param property
	 * @param id
	 * @return properties
	 */
	public static ApplProperties getSubProperty(Properties property,String id) {
		ApplProperties indexedProps = new ApplProperties();
		int i = 0;
		
		Set<Object> keys = property.keySet();
		
		// Scans indices from 0 upward. Indices must be contiguous, since the first index without
		// FILE_NAME ends the search and returns null.
		while (true) {
			String key = "excel." +i+"." + OPT_FILE_NAME;
			
			if(!keys.contains(key)) {
				Loggeur.log( Loggeur.SEVERE, ResImportExcel.getString( 
						"IMPORT_EXCEL_LOGGEUR_NO_CONFIGURATION"));
				return null;
			}
			
			// The first index whose FILE_NAME equals id is used.
			if (property.get(key).equals(id)) {
				final String newID = "excel." +i+"." ;
				
				// Keeps every key containing the prefix anywhere. replace removes each occurrence,
				// e.g. "excel.0.FILE_PATH" becomes "FILE_PATH".
				Set<String> setKeys = keys.stream().filter(e -> ((String) e).contains(newID))
								.map(e -> String.valueOf(e))
								.collect(Collectors.toSet());
				
				for(String key1 : setKeys) {
					String val = property.getProperty(key1);
					indexedProps.setProperty(key1.replace(newID, ""), val);
				}
				
				return indexedProps;
			}
			i += 1;
		}
	}
}
