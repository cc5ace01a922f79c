package Cvt.Util;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Obtention de noms à partir des logicals, selon une regle 
 */

public class LogicalRenamer {
	
	public static enum RenamerType {
		AUTO,
		PREFIX,
		SUFFIX,
		REGEXPR,
		NORENAME;
	}
	
	
	private RenamerType _renamerType = null;
	protected String _findRegExp = null;
	protected String _replaceRegExp = null;
	protected Pattern _pattern = null;
	protected boolean _autoRenameIfNoMatch = false;
	
	
	public LogicalRenamer(RenamerType type, String find, String replace)
	{
		this(type, find, replace, false);
	}
	
	/** Création d'un renommeur logiques */
	public LogicalRenamer(RenamerType type, String find, String replace, boolean autoRenameIfNoMatch)
	{
		_renamerType = type;
		_findRegExp = find;
		_replaceRegExp = replace;
		_pattern = Pattern.compile(_findRegExp);
		_autoRenameIfNoMatch = autoRenameIfNoMatch;
	}
	
	/**
	 * Leaves the pattern null; only types that return before using the pattern suit this
	 * constructor.
	 */
	public LogicalRenamer(RenamerType type) {
		_renamerType = type;
	}
	

	public RenamerType getType() {
		return _renamerType;
	}
	
	/**
	 * 
	 * @param dstMng logical manager de destination
	 * @param oldLog logical dont on doit trouver un nouveau si possible
	 * @param forbiddenNames noms interdits
	 * @return le nouveau nom, ou le nom actuel si aucun renommage ne s'applique
	 */
	public String getNewName(DataManager dstMng, Logical oldLog, Collection<String> forbiddenNames) {
		
		String currentName = (String) oldLog.getProperty("Name");
		
		if(_renamerType == RenamerType.AUTO)
			return dstMng.getNewName(currentName, oldLog.getDataType(), forbiddenNames);
		
		if(_renamerType == RenamerType.NORENAME)
			return currentName;
		
		
		// An empty find expression means no renaming, and the pattern is never used.
		if(_findRegExp == null || _findRegExp.isEmpty())
			return currentName;
		
		
		final Matcher matcher = _pattern.matcher(currentName);
		
		// find() moves the matcher, but replaceAll resets it, so the replacement still covers the
		// whole name.
		if(_autoRenameIfNoMatch && !matcher.find())
			return dstMng.getNewName(currentName, oldLog.getDataType(), forbiddenNames);
		
		String newName = null;
		
		// A bad replacement string, such as a missing group reference, is logged and the current
		// name is kept.
		try {
			newName = matcher.replaceAll(_replaceRegExp);
		} catch (Exception e) {
			Loggeur.log(e);
			return currentName;
		}
		
		
		return newName;
	}
	
	/**
	 * Returns null when nothing changes: empty text, a type other than REGEXPR, or no match.
	 */
	public String getNewDesc(String txt) {
		
		if(txt == null || txt.isEmpty())
			return null;
		
		if(_renamerType == RenamerType.REGEXPR) {
		
			if(_findRegExp == null || _findRegExp.isEmpty())
				return null;
			
			
			final Matcher matcher = _pattern.matcher(txt);
			if(!matcher.find())
				return null;
			return matcher.replaceAll(_replaceRegExp);
		}
		return null;
	}
	
	/** Renommage qui ne modifie rien */
	public static final LogicalRenamer NO_RENAME = new LogicalRenamer(RenamerType.NORENAME);
	
	/** Renommage automatique suivant les règles du module */
	public static final LogicalRenamer AUTO_RENAME = new LogicalRenamer(RenamerType.AUTO);
	
	
}
