/*
 * Edit panel for profiled blocks. It shows them with the profiled-bloc tree icon, in a block
 * profiling table whose model reports that it is not a utility.
 */
package Flex.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Res.Blocs.Misc.Profiled;
import Petro.Tables.OModelTableBlocProfilage;

public class UPanelEditBlocProfilage extends PanelEditLogWithUsers
{
	public UPanelEditBlocProfilage(Appl appl)
	{	
		super (appl);
		_icon = new Profiled().configure(ToolIcon.IconConfiguration.TREENODE);
	}
	
	@Override
	protected void createModelLog()
	{
		// The anonymous subclass only overrides isUtility to return false; everything else comes
		// from OModelTableBlocProfilage.
		m_modelLog = new OModelTableBlocProfilage(m_appl)
		{
			@Override
			protected boolean isUtility()
			{
				return false;
			}
		};
	}
	
}
