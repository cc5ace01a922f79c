package Plugins.DBCst;

import Cvt.Plugin.Plugins.GRIFPlugin;

import java.io.File;
import java.util.Properties;

/**Connector des bases basées sur des fichiers CSV
 */
public class DatabaseConnectorCSV extends DatabaseConnectorOther{
	/**Préfixe d'URL pour les bdd csv */
	public static final String CSV_URL_BASE = "jdbc:relique:csv:"; 
	
	/**Classe du driver associé aux BDD csv */
    public static final String DRIVERS_CSV         = "org.relique.jdbc.csv.CsvDriver";	
	
	/** Constructeur */
	public DatabaseConnectorCSV(Properties props) {
		super(props);
	}
		
	/**On fait pointer l'url vers le répertoire du fichier CSV s'il est trouvé*/
	@Override
	protected String getURL() {		
		String url = _options.getProperty(DBPluginOptionsCreator.DB_URL);		
		String name = _options.getProperty(DBPluginOptionsCreator.DB_NAME);
		// Looks for the file through GRIFPlugin.getFile and, when found, uses its absolute parent
		// directory. Otherwise the configured URL is returned unchanged.
		String path = url.substring(DatabaseConnectorCSV.CSV_URL_BASE.length()) + File.separator + name;
		File file = GRIFPlugin.getFile(path, false);
		if (file != null) {
			return DatabaseConnectorCSV.CSV_URL_BASE + file.getParentFile().getAbsolutePath();
		} 
		
		return url;
	}
 
	
}
