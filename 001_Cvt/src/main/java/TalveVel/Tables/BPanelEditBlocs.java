/*
 * Edit panel for the block table. It uses BModelTableBloc as its model, edits the result column
 * through a script action, and shows no delete action.
 */
package TalveVel.Tables;

import Bool.Tables.EditScriptColumnAction;
import Bool.Tables.PanelEditFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

public class BPanelEditBlocs extends PanelEditFailureMode {
  public BPanelEditBlocs(Appl appl) {
    super(appl);
    _icon = new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TREENODE);
  }
  
  @Override
  protected void createModelLog() {
    m_modelLog = new BModelTableBloc(m_appl);
  }
  
  @Override
  protected GrifAbstractAction createResultColEditAction() {
    return new EditScriptColumnAction(this);
  }

  @Override
  protected boolean withDelAction() {
    // Returning false turns off the delete action for this panel.
    return false;
  }

  @Override
  protected String getObservedMenuKey() {
    // Key of the observed menu, here the variant that includes cuts.
    return "observed-withcuts";
  }
}
