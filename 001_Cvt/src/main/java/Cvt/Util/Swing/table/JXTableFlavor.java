package Cvt.Util.Swing.table;

/**
 * Form of the text of a table's cells: GRIF as the values can be read back, HTML and TXT as shown.
 */
public enum JXTableFlavor {
	/**
	 * The transfer handler converts the GRIF form for the grif flavor and the TXT form for both
	 * the html and the text flavors.
	 */
	GRIF, HTML, TXT
}
