/*
 * Dialog box that also reports to a table cell editor how the dialog was closed: cancelling tells
 * the editor its edit was cancelled, and confirming tells it the edit stopped.
 */
package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;

import Util.Exception.DialogException;
import Util.Swing.Table.Editor.CvtDefaultCellEditor;

import java.awt.Window;

/**
 * Add some messages to notify the editor that the dialogbox have been edited
 */
public class DefaultBoxDialogExEditor extends DefaultBoxDialogEx
{
	private CvtDefaultCellEditor _editor;

	public DefaultBoxDialogExEditor(Window parent, IBoxDialogEXPanel panel, CvtDefaultCellEditor editor)
    {
	    super(parent, panel);
	    _editor = editor;
    }

	public DefaultBoxDialogExEditor(Window parent, IBoxDialogEXPanel panel, String title, CvtDefaultCellEditor editor)
    {
	    super(parent, panel, title);
	    _editor = editor;
    }

	@Override
	protected void onCancel()
	{
		super.onCancel();
		// The editor is told only after the dialog's own cancel handling has run.
		_editor.fireEditionCanceled();
	}

	@Override
    protected void copyFromCtrl() throws DialogException
    {
	    super.copyFromCtrl();
	    // If copying from the controls throws a DialogException, this line is skipped and the edit
	    // is not reported as stopped.
	    _editor.fireEditionStopped();
    }
}
