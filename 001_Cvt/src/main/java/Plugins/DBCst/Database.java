package Plugins.DBCst;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.EnumWithDesc;
import Util.Logging.GRIFMessages;

import java.util.Properties;

/**
 * One configured database: picks a connector from the URL prefix and holds the records loaded by
 * the last successful population.
 */
public class Database {
 	// Temps minimum avant lequel une seconde demande de connection n'est pas prise en compte
    private static final long MIN_ELAPSED_TIME_REQUEST = 3000;
    
    /**Propriétés property de cet objet */
    private final Properties _options;
    
    /**Gestionnaire des connections */
    private final DatabaseConnector _connector;
    
	/**Enregistrements de la BDD */
	private BDDRecords _records;
	
	/**Indicateur de validité de la bdd */
	private boolean _isReady;
	
	/** date de la dernière recherche d'enregistrements */
	private long _lastUpdateTime = 0;
	
	public Database(Properties props) {
		_options = props;
		String url = _options.getProperty(DBPluginOptionsCreator.DB_URL);
		ConnectorType type = getConnectorType(url);
		switch (type) {
		case CSV:   _connector = new DatabaseConnectorCSV(props); break;
		case XLS:   _connector = new DatabaseConnectorXLS(props); break;
		default:    _connector = new DatabaseConnectorOther(props);  break;
		}
	}
	
	public String getDBIdentifier() {
		return _options.getProperty(DBPluginOptionsCreator.DB_IDENTIFIER);
	}
	
	public String getDBUrl() {
		return _options.getProperty(DBPluginOptionsCreator.DB_URL);
	}
	
	public static enum ConnectorType implements EnumWithDesc {
		CSV ("DB_EDIT_TYPE_CSV"),
		XLS ("DB_EDIT_TYPE_XLS"),
		OTHER("DB_EDIT_TYPE_OTHER");
		
		/**Clé de la description de ce type */
		private String _descKey;
		
		/** Constructeur */
		ConnectorType(String descKey) {
			_descKey = descKey;
		}
		
		/** Description localisée du type de base */
		@Override
		public String getDesc() {
			return ResDBPlugin.getString(_descKey);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return ConnectorType.values();
		}
	};
	
	/**
	 * A null url throws NullPointerException. Unknown prefixes fall back to the generic connector.
	 */
	public static ConnectorType getConnectorType(String url) {
		if (url.startsWith (DatabaseConnectorCSV.CSV_URL_BASE))
			return ConnectorType.CSV;
		else  if (url.startsWith ("xls:file:"))
			return ConnectorType.XLS;
		return ConnectorType.OTHER;
	}
	
	/**Accesseur des paramètres de BDD */
	public Properties getOptions() {
		return _options;
	}
	
	/**
	 * Remplissage de la BDD
	 */
	public void connectAndpopulateBDD( GRIFMessages msgs) {
		
		// Exécution uniquement si le délai minimum est respecté
        if (System.currentTimeMillis() - _lastUpdateTime < MIN_ELAPSED_TIME_REQUEST)
        {
            // _lastUpdateTime only changes on success, so failed attempts can be retried at once.
            return;
        }
        
		// Cleared first, so any early return leaves the database marked not ready.
		_isReady = false;
		
		try {
			try {
				_connector.connect();
			} catch (Exception e1) {
				if (msgs != null) {
					msgs.addError(e1.getMessage());
				}
				return;
			}
			
			//on s'assure que la connection est prète
			if (!_connector.isReady()) {
				return;
			}
			
			// populate
			try {
				_records = _connector.populate(msgs);
			} catch (Exception e1) {
				if (msgs != null){
					msgs.addError( e1.getMessage());
				}
				return;
			}
		} finally {
			// The connection is closed on every path, including connect failures and early
			// returns.
			_connector.closeConnection();
		}
		
		// An empty result never sets _isReady. The first record's id is checked against the
		// declared id type so a type mismatch is caught at load time.
		if (_records != null && _records.getRecordsCount() > 0) {
			//on récupère un identifiant de la bdd pour valider son type correspond au type déclaré dans les propriétés
			try {
				String firstData = getRecords().getRecord(0).getID().toString();
				if (getIDFromString(firstData, msgs) == null) {
					return;
				}
			} catch (Exception e1) {
				if (msgs != null) {
					msgs.addError( e1.getMessage());
				}
				return;
			}
						
			//Enfin on constate le succes
			_isReady = true;
			
			//mise à jour de la date de dernière mise à jour
			_lastUpdateTime = System.currentTimeMillis();
		}							
	}

	public BDDRecords getRecords() {
		return _records;
	}		
	
	/**
	 * Récupération du {@link BDDRecord} associé à la clé
	 * Renvoi null si aucun associé à cette clé
	 */
	public BDDRecord getRecordByStringID(String idString , GRIFMessages msgs) {
		
		// on récupère l'identifiant (donnée issue de la base) dans son type (String,Entier,etc...)
		// à partir du String saisi par l'utilisateur et contenu dans le composant
		Object trueID = getIDFromString(idString, msgs);
		
		//si aucun trouvée (pas de chaine à tester)
		if (trueID == null)
			return null;
		
		//La table des records peut être nulle
		if (_records == null)
			return null;
		
		//recherche de la valeur associée à cette clé (qui peut être absente)
		BDDRecord rec = _records.getRecord(trueID);
		
		//Si rien n'a été trouvé
		if (rec == null)
		{
			//Avec rapport d'erreur
			if (msgs != null)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(ResDBPlugin.getString("DLG_MSG_BDD_ID_NOT_FOUND"));
				sb.append(" ");
				sb.append(idString);
				msgs.addError(sb);
			}
		}
		
		return rec;
	}
	
	/**
	 * Renvoi l'identifiant correspondant à la chaine passée
	 * en interprètant son type si possible.
	 * Renvoi null si la chaine est vide
	 */
	public Object getIDFromString(String idString, GRIFMessages msgs) {
		// Returns null for a null or empty string, so callers treat it as "nothing to look up".
		if (idString == null || idString.equals("")) {
			return null;
		}
		
		String idType = _options.getProperty(DBPluginOptionsCreator.TABLE_CST_ID_TYPE);
		
		// Without a declared type the id is kept as a String; an unknown type also ends up a
		// String below.
		if (idType == null || idType.isEmpty()) {
			return (new String(idString));
		}
			
		try {
			// Type names are compared ignoring case; for example with INTEGER, "42" gives Integer
			// 42 and "4.2" fails.
			if (idType.equalsIgnoreCase(DBPluginOptionsCreator.TYPE_INTEGER)) {
				return (new Integer(idString));
			}
			if (idType.equalsIgnoreCase(DBPluginOptionsCreator.TYPE_FLOAT)) {
				return (new Float(idString));
			}
			if (idType.equalsIgnoreCase(DBPluginOptionsCreator.TYPE_VARCHAR)) {
				return (new String(idString));
			}
			if (idType.equalsIgnoreCase(DBPluginOptionsCreator.TYPE_LONG)) {
				return (new Long(idString));
			}
			if (idType.equalsIgnoreCase(DBPluginOptionsCreator.TYPE_DOUBLE)) {
				return (new Double(idString));
			}
			if (idType.equalsIgnoreCase(DBPluginOptionsCreator.TYPE_STRING)) {
				return (new String(idString));
			}			
		} catch (NumberFormatException e) {
			if (msgs != null) {
				StringBuffer sb = new StringBuffer();
				sb.append(ResDBPlugin.getString("DLG_MSG_BDD_ID_TYPE_ERROR"));
				sb.append(" ");
				sb.append(idType);
				msgs.addError(sb);
			}
			//Il y a une donnée bizarre dans la bdd
			
			return null;
		}
	    // par defaut on assimile l'id à un string.
	    return (new String(idString));
	}	
	
	/**
	 * Renvoi si la bdd a été correctement chargée
	 */
	public boolean isReady() {
		return _isReady;
	}
}
