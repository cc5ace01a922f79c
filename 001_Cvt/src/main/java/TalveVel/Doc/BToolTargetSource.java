package TalveVel.Doc;

import Bool.Doc.ToolTargetSource;

import Cvt.Appl;
import Cvt.Bloc.ToolBloc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;

/** graphic element for target or source */
//==============================================================================
public class BToolTargetSource extends ToolTargetSource {

  
  //============================================================================
  /** Constructor
  @param     appl application giving the bloc tool
  @param     id   key of the element */
  /*namespace BToolTargetSource (Appl, String)*/
  public BToolTargetSource(Appl appl, String id) {
    super(id);
    // Uses the "Bloc" tool of create mode 3 as the template for source and target nodes; the
    // assert requires that it exists.
    _toolsBarNode = (ToolBloc)appl.getModes().getCreateMode(DataManagerTypes.TALVEVEL, -1).getTool("Bloc");
    assert(_toolsBarNode != null);
  }/*process BToolTargetSource (Appl, String) */


  //============================================================================
  /** Reset the properties of the node incompatible with the properties than the node must have when it 
  is source or target. The node change in no negatif<br>
  For a target node, the node is no Tgt <br>
  For a source node, the node is no Src  <br>
  It add a command CmdLogChgDataProperty for the specifics properties <br>
  @param   cmds    Array of command to complete
  @param   log     logical to reset */
  /*namespace void resetIncompatiblePRoperty(CmdArray AllCommands, LogNode log) {*/
  protected void resetIncompatiblePRoperty(CmdArray cmds, LogNode log) {
    // The general reset runs first; then the negation is cleared, because a source or target node
    // must not be negated.
    super.resetIncompatiblePRoperty(cmds, log); // Appel le traitement general du noeud est des CCF
    
    // reset the negation
    Command cmdNeg = new CmdLogChgDataProperty(cmds.getDoc(), log, "Neg", CvtBool.False);
    // firstdo applies the change now; adding it to cmds lets it be undone together with the other
    // reset commands.
    cmdNeg.firstdo(); 
    cmds.add(cmdNeg);
  }/* fin process resetIncompatiblePRoperty(CmdArray, LogNode) @Override*/


} /*# BToolTargetSource*/
