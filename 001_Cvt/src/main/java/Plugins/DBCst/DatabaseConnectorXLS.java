/*
 * Reads a table of constants from one worksheet of a spreadsheet file, addressed by a URL of the
 * form xls:file:<path>:sheet:<name>. connect splits that URL with getPathAndSheet and opens a
 * BDDTablePOI on the file and sheet, and populate must come after it. populate reads the sheet
 * into a TableModel, and getTableCst turns each row into a BDDRecord, checking cell types and
 * rejecting duplicate identifiers or names. Any SQLException raised while converting rows is added
 * to the given messages, and populate then returns null.
 */
package Plugins.DBCst;

import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.Export.Excel.BDDTablePOI;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * Connecteur pour les tables de constantes inscrites dans un fichier XLS 
 */
public class DatabaseConnectorXLS extends DatabaseConnector { 

	public static final String 	XLS_URL_BASE	= "xls:file:";
	public static final String 	XLS_URL_SHEET	= ":sheet:";
	/**
	 * The first group is greedy, so the path ends at the last ":sheet:"; for
	 * "xls:file:C:/d/t.xls:sheet:Cst" the path is "C:/d/t.xls" and the sheet is "Cst".
	 */
	private static final Pattern XLS_URL_PATTERN = Pattern.compile("^" + XLS_URL_BASE + "(.*)" + XLS_URL_SHEET + "(.*)$");
	
	private BDDTablePOI _connection;
	
	
	public DatabaseConnectorXLS(Properties props) {
		super(props);
	}
	
	/**
	 * With check set, returns null when GRIFPlugin.getFile finds no file or the sheet name is
	 * empty; without it, the raw path is kept when no file is found, otherwise the file's absolute
	 * path is used.
	 */
	public static String[] getPathAndSheet(String url, boolean check) {
		Matcher matcher = XLS_URL_PATTERN.matcher(url);
		if (matcher.find()) {
			String path = matcher.group(1);
			String sheetname = matcher.group(2);
			File file = GRIFPlugin.getFile(path);
			if (check && file==null) return null;
			if (check && sheetname.isEmpty()) return null;
			String[] ret = new String[2];
			ret[0] = (file==null)? path : file.getAbsolutePath();
			ret[1] = sheetname;
			return ret;
		}
		else return null;
	}
	
	/**
	 * Builds the reverse of getPathAndSheet: createURL("t.xls", "Cst") gives
	 * "xls:file:t.xls:sheet:Cst".
	 */
	public static String createURL(String path, String sheet) {
		StringBuilder sb = new StringBuilder();
		sb.append(XLS_URL_BASE);
		sb.append(path);
		sb.append(XLS_URL_SHEET);
		sb.append(sheet);
		return sb.toString();
	}

	
	  /////////////////////////////////////
	 /// Connexion et fermeture
	/////////////////////////////////////
	
	@Override
	public void connect() throws Exception {
		// Fermeture d'une connexion précédente
		if (_connection!=null){
			// Releases the previously opened workbook so that reconnecting does not leave it open.
			closeConnection();
		}
		
		// On récupère le path et la sheet
		String url = _options.getProperty("url");
		// A missing file and an empty sheet name both end up as a FileNotFoundException carrying
		// the URL.
		String[] split = getPathAndSheet(url, true);
		if (split==null) {
			throw new FileNotFoundException(url);
		} else {	
			_connection = new BDDTablePOI(new File(split[0]), split[1]);
			// The first row is read as column titles, which getColumnIndex relies on to find the
			// configured fields.
			_connection.setWithColumnNames(true);
			_connection.connect();
		}
	}
	
	@Override
	public void closeConnection()
	{
		if (_connection!=null){
			_connection.closeConnection();
			_connection=null;
		}
	}
	
	@Override
	public boolean isReady() {
		return (_connection!=null && _connection.isReady());
	}

	  /////////////////////////////////////
	 /// Lecture des constantes
	/////////////////////////////////////
	
	@Override
	public BDDRecords populate(GRIFMessages msgs) {
		assert (_connection!=null)	: "il n'y avait pas de connection";		
		
		// On lit la feuille
		// --------------------------------------------------
		String idField = _options.getProperty("cst.identifier");
		assert idField!=null;
		// The identifier column name is passed as the row title mark before the sheet is read.
		_connection.setWithColumnNames(true);
		_connection.setRowTitleMark(idField);
		TableModel model = _connection.populate( msgs );
		
		// On failure the error goes to msgs when it is given, and callers get null instead of a
		// partial record set.
		try {
			return getTableCst(model);
		} catch (SQLException e) {
			if (msgs!=null) {
				msgs.addError(ResCvt.getString("DLG_MSG_BDD_INIT_ERROR"));
				msgs.addException(e);
			}
			return null;
		}
	}
	
	/**
	 * Keys are lowercased headers; if two headers match after lowercasing, the later column's
	 * index wins.
	 */
	private Map<String, Integer> getColumnIndex(TableModel model) {
		Map<String, Integer> map = new HashMap<>();
		int c = model.getColumnCount();
		for (int i=0 ; i<c ; i++) {
			map.put(model.getColumnName(i).toLowerCase(), i);
		}
		return map;
	}
	
    /**
     * A null cell is accepted only when canBeNull is set, and the type test accepts subclasses; a
     * text cell "3.5" checked against Double.class fails. Row is the zero-based model row.
     */
    @SuppressWarnings("unchecked")
	private <T> T check(String field, int row, Object o, Class<T> cl, boolean canBeNull) throws SQLException {
    	if (!canBeNull && o==null)
    		throw new SQLException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")+" row "+String.valueOf(row)+" : "+field+" is null");
    	if (o==null)
    		return null;
    	else if (cl.isAssignableFrom(o.getClass()))
    		return (T) o;
    	else
    		throw new SQLException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")+" row "+String.valueOf(row)+" : "+field+" : "+ o.toString());
    }
	
	/**
	 * Transforme le contenu de la feuille en enregistrements de constantes
	 * @param model contenu de la feuille
	 * @return les enregistrements lus
	 * @throws SQLException si une colonne obligatoire manque, si une valeur est invalide, si un identifiant ou un nom est en double, ou si aucun enregistrement n'est lu
	 */
	private BDDRecords getTableCst(TableModel model) throws SQLException
	{
		//Chargement des noms des champs à récupérer dans la feuille
		// -----------------------------------------------------------------
	    String idField = _options.getProperty("cst.identifier");
	    String nameField = _options.getProperty("cst.name");
	    String valField = _options.getProperty("cst.value");
	    String descField = _options.getProperty("cst.desc");
	    String dimField = _options.getProperty("cst.dim");
	    String unitField = _options.getProperty("cst.unit");
	    
		assert idField!=null && nameField!=null && valField!=null && descField!=null && dimField!=null && unitField!=null;
		// Lowercasing matches the keys built by getColumnIndex, so a configured "Name" finds a
		// header "NAME".
		idField = (idField == null)? null : idField.toLowerCase();
		nameField = (nameField == null)? null : nameField.toLowerCase();
		valField = (valField == null)? null : valField.toLowerCase();
		descField = (descField == null)? null : descField.toLowerCase();
		dimField = (dimField == null)? null : dimField.toLowerCase();
		unitField = (unitField == null)? null : unitField.toLowerCase();
		
		Map<String, Integer> fields2Idx = getColumnIndex(model);
		// A configured column that is absent from the sheet gets -1.
		int idIdx 		= fields2Idx.containsKey(idField) ? fields2Idx.get(idField) : -1;
		int nameIdx 	= fields2Idx.containsKey(nameField) ? fields2Idx.get(nameField) : -1;
		int valIdx 		= fields2Idx.containsKey(valField) ? fields2Idx.get(valField) : -1;
		int descIdx 	= fields2Idx.containsKey(descField) ? fields2Idx.get(descField) : -1;
		int dimIdx 		= fields2Idx.containsKey(dimField) ? fields2Idx.get(dimField) : -1;
		int unitIdx 	= fields2Idx.containsKey(unitField) ? fields2Idx.get(unitField) : -1;
		
		// Only identifier, name and value are mandatory; description, dimension and unit fall back
		// to the defaults below.
		if (idIdx < 0 || nameIdx < 0 || valIdx < 0)
			throw new SQLException( ResDBPlugin.getString("DLG_MSG_BDD_RESULT_ERROR") );
		
		String defaultDesc = "";
		CvtDimension defaultDim = CvtDimension.OTHER;
		CvtUnit defaultUnit = NoUnit.NO_UNIT;
		// Initialisation de la map de constantes
		// --------------------------------------------------
		BDDRecords records = new BDDRecords();
		Map<Object, BDDRecord> id2Record = new HashMap<>();
		Map<String, BDDRecord> name2Record = new HashMap<>();
		
		BDDRecord existingWithSameID;
		BDDRecord newRecord;
		CvtDimension dim;
		CvtUnit unit;
		String desc;
		
		for (int i=0 ; i<model.getRowCount() ; ++i) {
			// --- On lit la ligne
			String name 	= check(nameField, i, model.getValueAt(i, nameIdx), String.class, false);
			Object id = check(idField, i, model.getValueAt(i, idIdx), Object.class, false);
			// The identifier is keyed by its text form, so a numeric cell 1.0 and a text cell
			// "1.0" count as the same identifier.
			id = String.valueOf(id); 
			
			// The value cell must already hold a Double; text is not parsed.
			Double val = check(valField, i, model.getValueAt(i, valIdx), Double.class, false);			
			
			desc = defaultDesc;
			if (descIdx>=0) {
				// An empty description cell gives "".
				desc = check(descField, i, model.getValueAt(i, descIdx), String.class, true);
				if (desc==null) desc = defaultDesc;
			}
			
			// Création de la dimension
			dim = defaultDim;
			if (dimIdx>=0) {
				String dimStr = check(dimField, i, model.getValueAt(i, dimIdx), String.class, true);
				if (dimStr!=null) {
					try {
						// The dimension is matched by enum constant name after uppercasing; an
						// unknown name such as "xyz" falls back to OTHER.
						dim = CvtDimension.valueOf(dimStr.toUpperCase());
					} catch (Exception e) {
						dim = defaultDim;
					}
				}
			}
			
			// Création de l'unité
			unit = defaultUnit;
			if (unitIdx>=0) {
				String unitStr = check(unitField, i, model.getValueAt(i, unitIdx), String.class, true);
				if (unitStr!=null) {
					try {
						// The unit text is uppercased before lookup, and any failure of the lookup
						// gives NO_UNIT.
						unit = CvtUnitUtils.getTimeOrRateUnit(unitStr.toUpperCase());
					} catch (Exception e) {
						unit = defaultUnit;
					}
				}
			}
			
			// --- On souhaite ajouter un enregistrement dans la base de données
			newRecord = new BDDRecord(id, name, val, desc, dim, unit);
			
			// --- On vérifie que l'identifiant n'est pas redondant
			existingWithSameID = id2Record.put(id, newRecord);
			// put returns the record previously stored under the same identifier, so the first
			// duplicate aborts the whole read and reports both records with the zero-based row
			// index.
			if (existingWithSameID != null) {
				throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_ID_CONFLICT", i, newRecord, existingWithSameID));
			}
			
			// --- On vérifie que le nom n'est pas redondant
			existingWithSameID = name2Record.put(name, newRecord);
			// Names must also be unique, checked the same way as identifiers.
			if (existingWithSameID != null) {
				throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_NAME_CONFLICT", i, newRecord, existingWithSameID));
			}
			
			// --- Tout est OK, on crée une nouvelle entrée dans les enregistrements
			records.addRecord(newRecord);
		}
		// fin du parcours de la feuille
		
		if (records.getRecordsCount()==0) {
			// A sheet with no data rows is an error rather than an empty result.
			throw new SQLException( ResDBPlugin.getString("DLG_MSG_BDD_RESULT_ERROR") );
		}
		
		return records;
	}

}
