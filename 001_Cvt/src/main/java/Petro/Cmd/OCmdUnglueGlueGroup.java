/*
 * Glue and unglue group command that creates this module's link type and updates topology with
 * OCmdUpdateTopology.
 */
package Petro.Cmd;

import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Petro.Doc.OToolLink;

public class OCmdUnglueGlueGroup extends CmdUnglueGlueGroup {

  public OCmdUnglueGlueGroup(Document doc) {
    super(doc);
  }

  protected ToolLink createToolLink(){
    return new OToolLink();
  }

  protected void updateTopology(ToolNode src, ToolNode oldNode, ToolNode newNode){
    OCmdUpdateTopology cmd = new OCmdUpdateTopology(_doc, src, oldNode, newNode);
    cmd.firstdo();
    // An update that changes nothing is still run but is not kept, so undo and redo never replay
    // it.
    if (!cmd.noEffect()) {
      _cmds.add(cmd);
    }
  }
}
