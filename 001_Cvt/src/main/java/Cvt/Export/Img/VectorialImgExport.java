/*
 * Exports the document's current page as a vector image: firstdo takes the page bounds (selected
 * items only or the whole page), widens them by the margin, asks where to save using the
 * subclass's extension, has the subclass write the file, then opens it. Save errors are shown in a
 * message box.
 */
package Cvt.Export.Img;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessagesBox;

import Util.CvtDesktop;
import Util.File.FileChooserUtility;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

public abstract class VectorialImgExport {
	
	protected Document _doc;
	protected boolean _selectedOnly;
	protected int _marge;
	
	public VectorialImgExport(Document doc) {
		this(doc, true, 10);
	}
	public VectorialImgExport(Cvt.Document doc, boolean selectedOnly, int marge){
		_doc = doc;
		_selectedOnly = selectedOnly;
		_marge = marge;
	}
	
	public void firstdo() {
		Page _page = _doc.getCurrentPage();
		Rectangle2D clip = _page.getBoundsOfPage(_selectedOnly);
		if(clip == null)return;
		// Only width and height grow, so the origin stays put; 100x50 with a margin of 10 becomes
		// 110x60.
		clip.setFrame(clip.getX(), clip.getY(),clip.getWidth()+_marge , clip.getHeight()+_marge);
		
		
		File file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), getFileExtension(), null);
		if (file == null) {
			return;
		}
		try {
			saveToFile(file, _page, clip);
		} catch (Exception e) {
			GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), e);
		}
		CvtDesktop.open(file);
	}
	
	protected abstract String getFileExtension();
	
	
	protected abstract void saveToFile(File file, Page pg, Rectangle2D clip) throws IOException;
}
