/*
 * Table cell editor that edits a string value in a text dialog built by createBox for a given
 * window. initialiseDialogBox puts the cell value into the dialog, and retrieveObjectFromDialogBox
 * reads the text back.
 */
package Cvt.Util.Swing;

import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Swing.Table.Editor.TxtDialog;

import java.awt.Window;

import javax.swing.JDialog;

public class DialogLogTxtTableCellEditor extends DialogLogTableCellEditor {

	private String _title;

	private boolean _autoComplete = false;

	public DialogLogTxtTableCellEditor(TableModelWithDataManager tablemodel, String title) {
		this(tablemodel, title, false);
	}

	public DialogLogTxtTableCellEditor(TableModelWithDataManager tablemodel, String title, boolean autoComplete) {
		super(tablemodel);
		_title = title;
		_autoComplete = autoComplete;
	}

	@Override
	public TxtDialog getDlg() {
		// This cast relies on createBox returning a TxtDialog subclass.
		return (TxtDialog) super.getDlg();
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		// Expects the cell value to be a String or null.
		getDlg().setText((String) value);
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		// Returns null while no dialog has been created.
		if (_dlg != null)
			return getDlg().getText();
		else
			return null;
	}

	@Override
	protected JDialog createBox(Window win) {
		return new TxtDialog(win, this, _title) {
			@Override
			protected void copyToCtrl() {
				super.copyToCtrl();
				// With auto-completion on, completion is attached to the text area after the text
				// is copied in, using the table model's data manager.
				if (_autoComplete) {
					CvtTextComponentFactory.init(_textArea, _tablemodel.getDataManager());
				}
			}
		};
	}
}
