/*
 * Edit panel with a list icon whose rows come from OModelTableBloc; it claims data types 70 and 92
 * as handled only by itself.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

public class OPanelEditBloc extends PanelEditLogWithUsers
{
  public OPanelEditBloc(Appl appl)
  {
    super(appl);
    _icon = ResIcon.getIcon("icon-list.gif");
  }
  
  public OPanelEditBloc(Appl appl, boolean withButtons, boolean displaySelection)
  {
    super(appl, withButtons, displaySelection);
    _icon = ResIcon.getIcon("icon-list.gif");
  }
  

  @Override
  public boolean isTypeForOnlyMe(int dataType)
  { return dataType == 70 || dataType == 92; }
  
  @Override
  protected void createModelLog()
  { m_modelLog = new OModelTableBloc(m_appl); }
}
