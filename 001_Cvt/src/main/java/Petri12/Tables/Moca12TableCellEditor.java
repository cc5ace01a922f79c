/*
 * Base for table cell editors that edit a Law in a dialog box. createBox builds the box with a law
 * panel for the delay or fire manager. initialiseDialogBox fills it with the cell's law, its
 * logical and the document's logical manager, and the edited law comes back through the shared
 * LawTableCellEditor helper. Subclasses only supply the logical that a cell belongs to.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Law.BoxEditLawEditor;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.LawTableCellEditor;
import Cvt.Logical.Logical;

import Petri12.MoK12LawPanel;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;

import javax.swing.JTable;

public abstract class Moca12TableCellEditor extends DialogTableCellEditor
{
	private int _lawType;
	
	public Moca12TableCellEditor()
	{
		super();
		// Defaults to the delay law; setType changes it.
		_lawType = Moca12TableCellEditorForTableLog.DELAYLAW;
	}

    protected abstract Logical getLogical(JTable table, Object value, int row, int column);
    
    public void setType(int type)
    {
    	_lawType = type;
    }

	@Override
	final protected void initialiseDialogBox(JTable table, Object value, int row, int column)
	{
		final Law law = (Law)value;
		// A null cell value skips initialisation of the box.
		if (law!=null)
		{
			Logical log = getLogical(table, value, row,column);
			// Without a logical, the application's current document supplies the logical manager.
			Document doc =  (log!=null) ? log.getDoc() : Appl.getAppl().getDocument();
			getDlg().init(doc.getLogicalManager(), log, law);
		}
	}

	
	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		return LawTableCellEditor.retrieveObjectFromDialogBox(getDlg());
	}

	@Override
	public BoxEditLawEditor getDlg()
	{
		return (BoxEditLawEditor)super.getDlg();
	}

	@Override
	protected BoxEditLawEditor createBox(Window win)
	{
		// The type is read only here, so setType affects only boxes created after it. Any value
		// other than DELAYLAW, FIRELAW included, selects "Fire12".
		String lawMngID = (_lawType == Moca12TableCellEditorForTableLog.DELAYLAW ? "Delay12" : "Fire12"); //$NON-NLS-1$ //$NON-NLS-2$
		return new BoxEditLawEditor(win, new MoK12LawPanel(LawManager.getManager(lawMngID)), this);
	}

}
