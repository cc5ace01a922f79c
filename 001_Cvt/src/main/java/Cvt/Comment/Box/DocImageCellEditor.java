/*
 * Provides a table cell editor that edits a comment's picture through a dialog. createBox builds a
 * DefaultBoxDialogExEditor around a new DocImageSelectorPanel. initialiseDialogBox fills that
 * panel with the document's images and preselects the cell value. retrieveObjectFromDialogBox
 * returns the panel's selected image as the new cell value.
 */
package Cvt.Comment.Box;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Images.DocImage;
import Cvt.Images.DocImageSelectorPanel;
import Cvt.Logical.DataManager;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;

public class DocImageCellEditor extends DialogTableCellEditor {
	/**
	 * Source of the DataManager, and through it the Document whose GeneralInfo lists the images
	 * offered in the dialog.
	 */
	private final TableModelWithDataManager tableModel;
	
	public DocImageCellEditor(TableModelWithDataManager tableModel) {
		this.tableModel = tableModel;
	}

	/* (non-Javadoc)
	 * @see Util.Swing.Table.Editor.DialogTableCellEditor#initialiseDialogBox(javax.swing.JTable, java.lang.Object, int, int)
	 */
	@SuppressWarnings("boxing")
	@Override
	final protected void initialiseDialogBox(final JTable table, final Object value, final int row, final int column) {
		// The casts assume _dlg is the dialog built by createBox, so its panel is a
		// DocImageSelectorPanel.
		DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		DocImageSelectorPanel panel = (DocImageSelectorPanel) box.getPanel();
		DataManager manager = tableModel.getDataManager();
		// If the manager, document or general info is null, the panel is left unfilled and nothing
		// is preselected.
		if(manager != null) {
			Document doc = manager.getDoc();
			if(doc != null) {
				GeneralInfo info = doc.getGenInfo();
				if(info != null) {
					panel.setDocImageList(info.getImages());
					// The current cell value becomes the dialog's initial selection.
					panel.setSelectedImage((DocImage)value);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see Util.Swing.Table.Editor.DialogTableCellEditor#retrieveObjectFromDialogBox()
	 */
	@Override
	protected Object retrieveObjectFromDialogBox() {
		DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		DocImageSelectorPanel panel = (DocImageSelectorPanel) box.getPanel();
		// Whatever the panel has selected when the dialog closes becomes the new cell value.
		return panel.getSelectedImage();
	}

	/* (non-Javadoc)
	 * @see Util.Swing.Table.Editor.DialogTableCellEditor#createBox(java.awt.Window)
	 */
	@Override
	protected JDialog createBox(final Window win) {
		return new DefaultBoxDialogExEditor(win, new DocImageSelectorPanel(), this);
	}
}
