/*
 * Edit panel with the profiled process tool's tree-node icon whose rows come from
 * OModelTableBlocProfilage; the rest is inherited.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocProcessProfiled;

public class OPanelEditBlocProfilage extends PanelEditLogWithUsers
{
  public OPanelEditBlocProfilage(Appl appl)
  {
    super(appl);
    _icon = OToolBlocProcessProfiled.getIcon(ToolIcon.IconConfiguration.TREENODE);
	}
  
  @Override
  protected void createModelLog()
  {m_modelLog = new OModelTableBlocProfilage(m_appl);}
}
