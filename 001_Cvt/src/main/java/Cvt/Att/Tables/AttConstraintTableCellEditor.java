package Cvt.Att.Tables;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Box.PanelAttConstraints;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import java.awt.Window;

import javax.swing.JDialog;

public class AttConstraintTableCellEditor extends DialogLogTableCellEditor
{
	/**
	 * Constructor.
	 * @param tablemodel
	 */
	public AttConstraintTableCellEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	/**
	 * Method to be override to initialise the dialog box.
	 * @param value
	 */
	@Override
	protected void initialiseDialogBox(Object value, Logical logical)
	{
		// _dlg is the box built by createBox, so these casts hold.
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final PanelAttConstraints panel = (PanelAttConstraints) box.getPanel();

		final AttDomain domain = (AttDomain) logical.getProperty("Domain");
		// Commands are gathered in a fresh array for this logical's document and read back in
		// retrieveObjectFromDialogBox.
		final CmdArray cmds = new CmdArray(logical.getDoc());
		panel.init(_tablemodel.getDataManager(), (Attribut) logical, (AttConstraint) value, domain, cmds);
	}

	/**
	 * Method to be override to create the box for the dialog.
	 */
	@Override
	protected JDialog createBox(Window win)
	{
		return new DefaultBoxDialogExEditor(win, new PanelAttConstraints(), this);
	}

	/**
	 * Method to be override to retrieve the object from the dialog box.
	 */
	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final PanelAttConstraints panel = (PanelAttConstraints) box.getPanel();
		// Flags the editor as used and stores the panel's commands against the returned
		// constraint.
		TableCellEditorHelper.getInstance().flagEditorUsed();
		final AttConstraint cst = panel.getConstraint();
		TableCellEditorHelper.getInstance().storeCommands(cst, panel._editorsCmd);
		return cst;
	}


}
