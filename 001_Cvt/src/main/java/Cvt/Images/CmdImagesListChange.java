/*
 * An undoable command that lets the user edit a document's image list in a modal selector dialog
 * that works on a clone, then puts the clone in place of the original. firstdo copies the current
 * list and its listeners and shows the dialog. On confirm it compares the old and new lists by
 * image id into removed, added and modified sets and calls redo; on cancel it marks itself as
 * having no effect. redo and undo choose which list the document holds, fire listener events for
 * the compared images, then refresh and mark the document modified.
 */
package Cvt.Images;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;

import java.awt.Window;
import java.util.ArrayList;

public class CmdImagesListChange extends Command {

	protected DocImage _img;
	protected DocImagesList _oldList;
	protected DocImagesList _newList;
	protected ArrayList<DocImage> _removed;
	protected ArrayList<DocImage> _added;
	protected ArrayList<DocImage> _modified;
	protected Window _parent;

	protected DocImage _specificImage;

	public CmdImagesListChange(Document doc, Window parent) {
		super(doc);
		_parent = parent;
	}

	@Override
	public void firstdo() {
		_oldList = _doc.getGenInfo().getImages();
		_newList = _oldList.clone();
		// Listeners are copied so that the events redo and undo fire on _newList reach the
		// observers registered on the original list.
		_newList.copyListeners(_oldList);

		DocImageSelectorPanel panel = new DocImageSelectorPanel(_newList, _doc);
		DefaultBoxDialogEx selectorBox = new DefaultBoxDialogEx(_parent, panel);

		// Preselects the image passed to setSelectedImage, which may be null.
		panel.setSelectedImage(_specificImage);

		if (selectorBox.DoModal()) {
			computeRemoved();
			computeAdded();
			computeModified();
			// After confirmation, this holds the dialog's final choice, which callers read with
			// getSelectedImage.
			_specificImage = panel.getSelectedImage();
			redo();
		} else {
			withoutEffect = true;
		}
	}

	protected void computeRemoved() {
		_removed = new ArrayList<DocImage>();

		for (DocImage oldImg : _oldList) {
			if (_newList.getWithId(oldImg.getId()) == null) {
				_removed.add(oldImg);
			}
		}
	}

	protected void computeAdded() {
		_added = new ArrayList<DocImage>();

		for (DocImage oldImg : _newList) {
			if (_oldList.getWithId(oldImg.getId()) == null) {
				_added.add(oldImg);
			}
		}
	}

	/**
	 * An image counts as modified when both lists hold its id and either its user key or its
	 * encoded data differ; two null encodings count as equal.
	 */
	protected void computeModified() {
		_modified = new ArrayList<DocImage>();

		for (DocImage newImage : _newList) {
			DocImage oldImage = _oldList.getWithId(newImage.getId());
			if (oldImage != null) {


				if (!oldImage.getUserKey().equals(newImage.getUserKey())) {
					_modified.add(newImage);
				}

				String oldEncoded = newImage.getEncodedImage();
				String newEncoded = oldImage.getEncodedImage();

				if (oldEncoded == null && newEncoded == null) {
					// no image data on either side: nothing changed
				} else if (oldEncoded == null && newEncoded != null
						|| oldEncoded != null && newEncoded == null) {
					_modified.add(newImage);
				} else if (!oldEncoded.equals(newEncoded)) {
					_modified.add(newImage);
				} 
			}
		}
	}

	public void setSelectedImage(DocImage img) {
		_specificImage = img;
	}

	public DocImage getSelectedImage() {
		return _specificImage;
	}

	public boolean isUndoable() {
		return true;
	}

	public void redo() {
		_doc.getGenInfo().setImages(_newList);

		for (DocImage img : _removed) {
			_newList.fireImageRemove(img);
		}
		for (DocImage img : _added) {
			_newList.fireImageAdded(img);
		}
		for (DocImage img : _modified) {
			_newList.fireImageChanged(img);
		}
		
		refresh();
		_doc.setModified(true);
	}

	public void undo() {
		_doc.getGenInfo().setImages(_oldList);

		for (DocImage img : _removed) {
			_newList.fireImageAdded(img);
		}
		for (DocImage img : _added) {
			_newList.fireImageRemove(img);
		}
		for (DocImage img : _modified) {
			_newList.fireImageChanged(_oldList.getWithId(img.getId()));
		}
		
		refresh();
		_doc.setModified(true);
	}
}
