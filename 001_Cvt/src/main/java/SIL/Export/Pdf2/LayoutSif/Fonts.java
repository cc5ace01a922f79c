/*
 * Lazily builds and caches the iText fonts for the SIF layout tables, each made from the shared
 * base font given by SDocExport, so after its first call each getter keeps returning the same Font
 * instance.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Export.Pdf2.SDocExport;

import com.lowagie.text.Font;

import java.awt.Color;

public class Fonts {

	private static Font FONT_CELL = null;

	/**
	 * The font is created on the first call, so SDocExport's base font must be available by then;
	 * later calls reuse this instance.
	 */
	public static Font getFontCell() {
		if (FONT_CELL == null) {
			FONT_CELL = new Font(SDocExport.getBaseFont(), 7);
		}
		return FONT_CELL;
	}

	private static Font FONT_TITLE_BLUE = null;

	public static Font getFontTitleBlue() {
		if (FONT_TITLE_BLUE == null) {
			FONT_TITLE_BLUE = new Font(SDocExport.getBaseFont(), 9, Font.BOLD, Color.WHITE);
		}
		return FONT_TITLE_BLUE;
	}

	private static Font FONT_TITLE1 = null;

	public static Font getFontTitle1() {
		if (FONT_TITLE1 == null) {
			FONT_TITLE1 = new Font(SDocExport.getBaseFont(), 7, Font.BOLD);
		}
		return FONT_TITLE1;
	}

	private static Font FONT_TITLE1_CONF = null;

	public static Font getFontTitle1Conf() {
		if (FONT_TITLE1_CONF == null) {
			FONT_TITLE1_CONF = new Font(SDocExport.getBaseFont(), 7);
		}
		return FONT_TITLE1_CONF;
	}

	private static Font FONT_CELL_REF = null;

	public static Font getFontCellRef() {
		if (FONT_CELL_REF == null) {
			FONT_CELL_REF = new Font(SDocExport.getBaseFont(), 6, Font.ITALIC);
		}
		return FONT_CELL_REF;
	}

}
