package Cvt.Util.Templates.Tree;

import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Images.ImageUtilities;

import java.awt.image.BufferedImage;

/**
 * Writes images of the current page into the document's general information.
 */
public class TemplateUtils {
	
	/**
	 * Generate the prototype preview and adds it in GeneralInfo's
	 * @param doc document
	 * @return {@code true} if the preview has been generated
	 */
	public static boolean generatePreview(Document doc) {
		// The preview is stored under a fixed id so that later previews go to the same image
		// entry.
		return generateDocImage(doc,DocImage.PROTOTYPE_PREVIEW_ID, "Preview","TemplatePreview", true);
	}
	
	/**
	 * Generate a doc image and adds it in GeneralInfo's
	 * @param doc document
	 * @param id docimage id
	 * @param filename file name 
	 * @param userKey user key
	 * @param svg must use svg or not
	 * @return {@code true} if the preview has been generated
	 */
	public static boolean generateDocImage(Document doc, long id, String filename , String userKey , boolean svg) {
		GeneralInfo infos =doc.getGenInfo();
		DocImagesList images = infos.getImages();
		String image;
		if (svg) {
			GraphManager grphManager = doc.getGraphicManager();
			Page page = grphManager.getCurrentPage();
			image = ImageUtilities.toSVG64(page, false, true, false);
		} else {
			// Selects everything on the page before rendering, and the selection is not cleared
			// afterwards.
			doc.getGraphicManager().setSelectAllGraph(doc.getGraphicManager().getCurrentPage(),true);
			// Rendered at twice the scale for a sharper image.
			BufferedImage imageBuf = doc.getGraphicManager().getCurrentPage().getImage(true, 2.0);
			image = ImageUtilities.encodeBufferedImage(imageBuf);
		}
		// Nothing is added when encoding returns null.
		if(image == null) return false;
		DocImage docImage = new DocImage(filename,userKey,image);
		docImage.setId(id);
		// Keeps the id set just above, so the image can be found again by that id.
		images.addImageKeepingID(docImage);
		return true;

	}

}
