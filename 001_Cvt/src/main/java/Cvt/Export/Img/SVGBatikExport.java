package Cvt.Export.Img;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Images.ImageUtilities;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

/**
 * Utilise la libraire Batik pour écrire un SVG
 * @see ImageUtilities#toSVG(File, Page, boolean, boolean, boolean)
 */
public class SVGBatikExport extends VectorialImgExport{

	public SVGBatikExport(Cvt.Document doc) {
		// Defaults to exporting only the selection, with a margin of 10.
		this(doc, true,10);
	}

	public SVGBatikExport(Cvt.Document doc, boolean selectedOnly, int marge) {
		super(doc, selectedOnly, marge);
	}

	@Override
	protected String getFileExtension() {
		return "svg";
	}

	@Override
	protected void saveToFile(File file, Page pg, Rectangle2D clip)	throws IOException {
		// vector export: the page is written as SVG
		ImageUtilities.toSVG(file, pg, _selectedOnly, false, true);
	}
}
