package Cvt.Util;

/**
 * Nom et type de données associés à un conflit de renommage.
 */
public class ConflictRename {
	/**
	 * Pairs a name with its data type; both fields are public, mutable and may be null.
	 */
	public String name;
	public Integer dataType;
	
	public ConflictRename(String name, Integer dataType) {
		this.name = name;
		this.dataType = dataType;
	}
	
}
