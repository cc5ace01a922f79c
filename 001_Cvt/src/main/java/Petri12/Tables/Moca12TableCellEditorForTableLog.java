/*
 * Cell editor for law columns in the logical table. It builds its law panel for the delay or the
 * fire law manager according to _type, which setType changes and which defaults to DELAYLAW.
 */
package Petri12.Tables;

import Cvt.Law.JLawPanel;
import Cvt.Law.LawManager;
import Cvt.Law.LawTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.MoK12LawPanel;

@SuppressWarnings("serial")
public class Moca12TableCellEditorForTableLog extends LawTableCellEditor
{
	public static final int DELAYLAW = 5;
	public static final int FIRELAW = 6;

	private int _type;

	public Moca12TableCellEditorForTableLog(TableModelWithDataManager tableWithManager)
	{
		super(tableWithManager);
		_type = DELAYLAW;
	}

	public void setType(int type)
	{
		_type = type;
	}

	@Override
	protected JLawPanel createLawPanel()
	{
		// Any type other than DELAYLAW maps to "Fire12".
		String lawMngID = (_type == DELAYLAW ? "Delay12" : "Fire12"); //$NON-NLS-1$ //$NON-NLS-2$
		return new MoK12LawPanel(LawManager.getManager(lawMngID));
	}
}
