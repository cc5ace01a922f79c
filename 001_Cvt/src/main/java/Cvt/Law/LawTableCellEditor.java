package Cvt.Law;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import java.awt.Window;

/**
 * Base cell editor for law cells: edits a clone of the law in a BoxEditLawEditor dialog and
 * returns the edited law with its commands attached.
 */
public abstract class LawTableCellEditor extends DialogLogTableCellEditor
{
	public LawTableCellEditor(TableModelWithDataManager tableWithManager)
	{
		super(tableWithManager);
	}

	/**
	 * Initialises the dialog box with a clone of the edited law and sets its title.
	 * {@inheritDoc}
	 */
	@Override
	protected final void initialiseDialogBox(Object value, Logical logical)
	{
		Law law = (Law) value;
		Document doc = _tablemodel.getDataManager().getDoc();
		// The dialog gets a clone, so edits made in it leave the table's law untouched until the
		// edited law is retrieved; a null law is passed on as null.
		getDlg().init(doc.getLogicalManager(), logical, law != null ? law.clone() : null);

		if (logical != null)
			getDlg().setTitle(ResCvt.getString("DLG_LAW_CHOICE") + " : " + logical.toString());
		else
			getDlg().setTitle(ResCvt.getString("DLG_LAW_CHOICE"));

		// Packed after the title is set so the window is sized for the final title and panel.
		_dlg.pack();
	}

	@Override
	protected final Object retrieveObjectFromDialogBox()
	{
		// The cast holds because createBox is the only place the dialog is made and it always
		// builds a BoxEditLawEditor.
		return retrieveObjectFromDialogBox((BoxEditLawEditor) _dlg);
	}


	@Override
	public BoxEditLawEditor getDlg()
	{
		return (BoxEditLawEditor) super.getDlg();
	}

	/**
	 * Creates DialogBox (only Box containing this cell editor is used)
	 * @param win frame or dialog to display box
	 * @return dialogbox not yet initialized
	 */
	@Override
	protected final BoxEditLawEditor createBox(Window win)
	{
		return new BoxEditLawEditor(win, createLawPanel(), this);
	}

	/**
	 * @return new instance of LawPanel
	 */
	protected abstract JLawPanel createLawPanel();
	
	/**
	 * Gets the law edited in the dialog and stores the dialog's commands for it.
	 * @param dlg dialog box, may be {@code null}
	 * @return the new law, or {@code null} if {@code dlg} is {@code null}
	 */
	public static Object retrieveObjectFromDialogBox(BoxEditLawEditor dlg)
	{
		if (dlg != null)
		{
			Law newLaw = dlg.getPanel().getLaw();
			CmdArray cmds = dlg.getCommands();

			// Commands are stored against the new law object before it is returned, so whoever
			// receives this law can look them up by the same instance.
			TableCellEditorHelper.getInstance().storeCommands(newLaw, cmds);

			return newLaw;
		}
		return null;
	}
}
