/*
 * A variant of the image list command that skips the dialog. The old and new lists are passed in
 * directly, or the new one is built by cloneUpdatedImages from a single image, and firstdo
 * compares them and calls redo at once.
 */
package Cvt.Images;

import Cvt.Document;

import javax.swing.JFrame;

public class CmdImagesListChangeNoGUI extends CmdImagesListChange {

	public CmdImagesListChangeNoGUI(Document doc, DocImagesList oldList, DocImagesList newList) {
		super(doc, (JFrame) null);
		_oldList = oldList;
		_newList = newList;

		assert _oldList != _newList;
	}

	public CmdImagesListChangeNoGUI(Document doc, DocImagesList newList) {
		this(doc, doc.getGenInfo().getImages(), newList);
	}

	public CmdImagesListChangeNoGUI(Document doc, DocImage docImage) {
		this(doc, doc.getGenInfo().getImages(), doc.getGenInfo().cloneUpdatedImages(docImage));
	}

	@Override
	public void firstdo() {
		computeRemoved();
		computeAdded();
		computeModified();
		redo();
	}
}
