/*
 * Edit panel for the connector table. It uses BModelTableConnectors as its model and a small
 * circle connector icon in tree-node style. It edits results through a script action and has no
 * delete action.
 */
package TalveVel.Tables;

import Bool.Tables.EditScriptColumnAction;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLog;

public class BPanelEditConnectors extends PanelEditLog {
  public BPanelEditConnectors(Appl appl) {
    super(appl);
    _icon = new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TREENODE);
  }

  @Override
  protected void createModelLog() {
    m_modelLog = new BModelTableConnectors(m_appl);
  }

  @Override
  protected GrifAbstractAction createResultColEditAction() {
    return new EditScriptColumnAction(this);
  }

  @Override
  protected boolean withDelAction() {
    // Returning false means the panel offers no delete action.
    return false;
  }
}
