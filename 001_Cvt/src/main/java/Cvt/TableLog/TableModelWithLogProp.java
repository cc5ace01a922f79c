package Cvt.TableLog;

/**
 * Model où il y a des éventuelles colonnes qui représentent une propriété
 */
public interface TableModelWithLogProp
{
	/** Renvoie la propriété associée à une colonne, null si aucune */
	String		getProperty(int col);
	/** Recherche la colonne associée à une propriété, -1 si inexistante */
	int			getColumnIdxForProp(String prop);
	
	
}
