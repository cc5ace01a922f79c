/*
 * Edit panel for generic connectors. It plugs UModelTableConnectorGeneric into the shared
 * logical-editing panel and uses the user-bloc tree icon.
 */
package Flex.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Res.Blocs.Misc.UserBloc;

/**
 * Panel d'edition des fleches generiques
 */
public class UPanelEditConnectorGeneric extends PanelEditLogWithUsers
{

	public UPanelEditConnectorGeneric(Appl appl)
	{
		super(appl);
		_icon = new UserBloc().configure(ToolIcon.IconConfiguration.TREENODE);
	}

	/**
	 * This variant forwards the button and selection flags and does not set _icon itself.
	 */
	public UPanelEditConnectorGeneric(Appl appl, boolean withButtons, boolean displaySelection)
	{
		super(appl, withButtons, displaySelection);
	}
	
	@Override
	protected void createModelLog()
	{
		m_modelLog = new UModelTableConnectorGeneric(m_appl);
	}

}
