/*
 * Edit panel with the torch tool's tree-node icon whose rows come from OModelTableBlocFlare; the
 * rest is inherited.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocTorch;

public class OPanelEditBlocFlares extends PanelEditLogWithUsers
{

	public OPanelEditBlocFlares(Appl appl)
  {
    super(appl);
    _icon = OToolBlocTorch.getIcon(ToolIcon.IconConfiguration.TREENODE);
	}
	
	@Override
	protected void createModelLog()
	{	m_modelLog = new OModelTableBlocFlare(m_appl);}


}
