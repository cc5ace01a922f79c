package Cvt.Graphic;

import Bool.Doc.RmkPartRect;

import Cvt.Import.XMLHelperReader;

import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Noeud portant un rectangle de remarque.
 */
abstract public class ToolNodeAbstract extends ToolNode {
	
	/** The attached remark rect */
	protected RmkPartRect _rmkRect;

	/**
	 * Creation. Initialise le rectangle de remarque et le texte.
	 *
	 */
	public ToolNodeAbstract() {
		super();
		// The remark rectangle is created before any copy or XML read, which both use it without a
		// null check.
		_rmkRect = new RmkPartRect(this);
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1.0);
	}


	/**
	 * Copies the given node into this one.
	 *
	 * @param src
	 *            item to be copied
	 */
	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		ToolNodeAbstract Src = (ToolNodeAbstract) src;
			// Assumes the source is a ToolNodeAbstract; any other ToolGraph makes the cast throw
			// ClassCastException.
			_rmkRect.copy(Src._rmkRect);

	}
	
	

	/**
	 * Give the text configuration used at construction time. This method gives
	 * a default text config used for creating fontcfg with
	 * {@link #getFontCfg(int)}. Identifiers 1 and 2 give the remark rectangle
	 * fonts.
	 *
	 * @param cfgID
	 *            the identifier of fontcfg destination
	 * @return the configuration used as default, don't use returned reference.
	 */
	@Override
	protected TextPaintConfiguration getDefaultFontCfg(int cfgID) {
		// Identifiers 1 and 2 read the remark-rectangle fonts from the document options; any other
		// identifier uses the default of the parent class.
		if (cfgID == 1) {
			return (TextPaintConfiguration) getParentDoc().getDocOptions()
					.getProperty(getOptionKey(), "RemarkRectTxtPaintCvt");

		} else if (cfgID == 2) {
			return (TextPaintConfiguration) getParentDoc().getDocOptions()
					.getProperty(getOptionKey(), "Rmk2RectTxtPaintCvt");
		} else {
			return super.getDefaultFontCfg(cfgID);

		}
	}


	/**
	 * Writes all attributes specific datas in XML format. When called by
	 * extended objects, first called extended object method.
	 *
	 * @param out
	 *            the output stream
	 */
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);

		// The remark rectangle attributes are written after those of the parent classes;
		// readExternalXML reads them in that same order.
		_rmkRect.writeAttributXML(out);

	}

	
	/**
	 * Read external XML datas for attributes specific of current class. When
	 * called by extended objects, first super method is called.
	 */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper)
			throws SAXParseException {
		super.readExternalXML(attMap, helper);

		_rmkRect.readExternalXML(attMap, helper);
		
	}
}
