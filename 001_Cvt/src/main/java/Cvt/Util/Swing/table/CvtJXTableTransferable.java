package Cvt.Util.Swing.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Cells of a table copied to the clipboard: as an html table of the values in the GRIF form (read
 * back exactly by a paste in a table of the application), as an html table of the texts shown, and
 * as text (tabs between the cells, a line per row).
 */
public class CvtJXTableTransferable implements Transferable {

	/**
	 * The class parameter is String, so getTransferData gives a String for this flavor. The same
	 * holds for the other two flavors.
	 */
	public static final DataFlavor grifFlavor = new DataFlavor("text/grif;class=java.lang.String", "GRIF table");
	public static final DataFlavor htmlFlavor = new DataFlavor("text/html;class=java.lang.String", "HTML table");
	public static final DataFlavor txtFlavor = DataFlavor.stringFlavor;

	private final String _grif;
	private final String _html;
	private final String _txt;

	public CvtJXTableTransferable(String grif, String html, String txt) {
		_grif = grif;
		_html = html;
		_txt = txt;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Flavors are listed by preference, richest first, so a receiver that takes the first
		// supported flavor gets the GRIF form.
		return new DataFlavor[] { grifFlavor, htmlFlavor, txtFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return grifFlavor.equals(flavor) || htmlFlavor.equals(flavor) || txtFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (grifFlavor.equals(flavor))
			return _grif;
		if (htmlFlavor.equals(flavor))
			return _html;
		if (txtFlavor.equals(flavor))
			return _txt;
		// Any other flavor is refused, including null, which none of the equals calls above match.
		throw new UnsupportedFlavorException(flavor);
	}
}
