package Plugins.DBCst;

import Cvt.Res.ResCvt;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Connecteur JDBC pour les tables de constantes
 */
public class DatabaseConnectorOther extends DatabaseConnector {
	
	// Les pilotes possibles
	public static final String DRIVERS_ODBC 	= "sun.jdbc.odbc.JdbcOdbcDriver"; 
	/**
	 * Each row's constants are built from the columns named by the cst.* options. The SQL text
	 * itself comes from cst.request.
	 */
	public static final String DRIVERS_ORACLE 	= "oracle.jdbc.driver.OracleDriver";
	
	protected Connection _connection;
	protected Statement _statement;
	
	public DatabaseConnectorOther(Properties props) {
		super(props);
	}
	
	protected String getURL()
	{
		return _options.getProperty("url");
	}
	
	protected Properties getBDDProps(String props)
	{
	    return DBPluginOptionsCreator.getBDDProps(props);
	}
	
	  /////////////////////////////////////
	 /// Connexion et fermeture
	/////////////////////////////////////
	
	@Override
	public void connect() throws Exception 
	{
		// Fermeture d'une connexion précédente
		if (_connection!=null){
			try {
				_connection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		
		//Chargement du driver
		// -------------------------------------------------
		String driver = _options.getProperty("driver");
		String url = getURL();
		String login = _options.getProperty("login");
		String pass = _options.getProperty("pass");
		String props = _options.getProperty("options");
		
		// Loading the class registers the driver with DriverManager before getConnection. An
		// unknown driver name makes connect throw ClassNotFoundException.
		Class.forName(driver);
		// With an empty "options" string, login and pass go straight to getConnection. Otherwise
		// they are added to the parsed properties as "user" and "password", replacing any such
		// keys, but only when non-empty.
		if (props.trim().isEmpty()) {
			_connection = DriverManager.getConnection(url, login, pass);
		} else {
			Properties info = getBDDProps(props);
			if (login!=null && !login.isEmpty())
				info.put("user", login);
			if (pass!=null && !pass.isEmpty())
				info.put("password", pass);
			_connection = DriverManager.getConnection(url, info);
		}
		
		// One Statement is created per connection and reused by every populate call. isReady needs
		// it to be non-null.
		_statement = _connection.createStatement();		
	}
	
	@Override
	public void closeConnection()
	{
		if (_connection!=null){
			try {
				_connection.close();
				// The reference is cleared only after a successful close, so a close that throws
				// leaves _connection non-null.
				_connection=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isReady() {
		return (_connection!=null && _statement!=null);
	}
	
	  /////////////////////////////////////
	 /// Lecture des constantes
	/////////////////////////////////////
	@Override
	public BDDRecords populate(GRIFMessages msgs) {
		assert (_connection!=null)	: "il n'y avait pas de connection";		
		
		// On réalise la requete
		// --------------------------------------------------
		String request = _options.getProperty("cst.request");
		// The request is logged before it runs, so a failing query can still be found in the log.
		Loggeur.log(Level.INFO, request);
		
		try {
			// Any SQLException, from the query or from row validation, is reported through msgs
			// and turns into a null result. With msgs null the cause is lost.
			ResultSet resultSet = _statement.executeQuery(request);
			return getTableCst(resultSet);
		} catch (SQLException e) {
			if (msgs!=null) {
				msgs.addError(ResCvt.getString("DLG_MSG_BDD_INIT_ERROR"));
				msgs.addException(e);
			}
			return null;
		}
	}
	
	/**
	 * Transforme le résultat d'une requête SQL en enregistrements de constantes
	 * @param resultSet résultat de la requête
	 * @return les enregistrements lus
	 * @throws SQLException si une valeur est invalide, si un identifiant ou un nom est en double, ou si aucun enregistrement n'est lu
	 */
	private BDDRecords getTableCst(ResultSet resultSet) throws SQLException
	{
		//Chargement des noms des champs à récupérer sur la base de données
		// -----------------------------------------------------------------
	    String idField = _options.getProperty("cst.identifier");
	    String nameField = _options.getProperty("cst.name");
	    String valField = _options.getProperty("cst.value");
	    String descField = _options.getProperty("cst.desc");
	    String dimField = _options.getProperty("cst.dim");
	    String unitField = _options.getProperty("cst.unit");
	    
		// The description column is the only optional field here. The others must be configured.
		assert idField!=null && nameField!=null && valField!=null && dimField!=null && unitField!=null;
		
		// Initialisation de la map de constantes
		// --------------------------------------------------
		BDDRecords records = new BDDRecords();
		Map<Object, BDDRecord> id2Record = new HashMap<>();
		Map<String, BDDRecord> name2Record = new HashMap<>();
		
		BDDRecord existingWithSameID;
		BDDRecord newRecord;
		CvtDimension dim;
		CvtUnit unit;
		
		int recordIdx = 0;
		
		while (resultSet.next()) {
			// The counter is 1-based and also counts rows skipped below. Conflict messages
			// therefore give the row's position in the result set.
			recordIdx++;
			
			// --- On lit la ligne
			String name 	= resultSet.getString(nameField);
			// A row without a name is skipped silently, without checking its id or value.
			if (name==null)
				continue;
			
			Object id 	= resultSet.getObject(idField);
			
			String valStr = resultSet.getString(valField);
			double val = Double.NaN;
			try {
				val = CvtNumber.createNumber(valStr).Float();
			} catch (Exception e) {
				// One unparsable value aborts the whole read. No partial record set is returned.
				throw new SQLException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + "->" + valStr);
			}
			
			String desc = "";
			// An absent or empty cst.desc option leaves every description as "".
			if (descField!=null && !descField.equals(""))
				desc = resultSet.getString(descField);
			
			// Création de la dimension
			dim = null;
			try {
				// A missing, null or unknown dimension falls back to OTHER instead of failing. The
				// NullPointerException from toUpperCase is caught here too.
				dim = CvtDimension.valueOf(resultSet.getString(dimField).toUpperCase());
			} catch (Exception e) {
				dim = CvtDimension.OTHER;
			}
			// Création de l'unité
			unit = null;
			try {
				// An unknown unit falls back to NO_UNIT. Unlike the XLS connector, the text is
				// passed without upper-casing.
				unit = CvtUnitUtils.getTimeOrRateUnit(resultSet.getString(unitField));
			} catch (Exception e) {
				unit = NoUnit.NO_UNIT;
			}
			
			// --- On souhaite ajouter un enregistrement dans la base de données
			newRecord = new BDDRecord(id, name, val, desc, dim, unit);
			
			// --- On vérifie que l'identifiant n'est pas redondant
			existingWithSameID = id2Record.put(id, newRecord);
			if (existingWithSameID != null) {
				throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_ID_CONFLICT", recordIdx, newRecord, existingWithSameID));
			}
			
			// --- On vérifie que le nom n'est pas redondant
			existingWithSameID = name2Record.put(name, newRecord);
			if (existingWithSameID != null) {
				throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_NAME_CONFLICT", recordIdx, newRecord, existingWithSameID));
			}
			
			// --- Tout est OK, on crée une nouvelle entrée dans les enregistrements
			records.addRecord(newRecord);
		}
		// fin du parcours de la table SQL
		
		if (records.getRecordsCount()==0) {
			throw new SQLException( ResDBPlugin.getString("DLG_MSG_BDD_RESULT_ERROR") );
		}
		
		return records;
	}

}
