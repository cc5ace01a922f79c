package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocRessourceTeam;

/**
 * For Resources input, block input or output
 * creates a tercn with simulated in dialog box
 * then opens an editDialog and add to log container
 */
public class OCmdCreateTeam extends OCmdCreateToolNode {

  public OCmdCreateTeam(Document doc) {
    super(doc);
  }

  @Override
  protected ToolNode newInstanceToolNode() {
    // Supplies the blank resource node that the base command places, creates and then hands to the
    // edit command.
    return new OToolBlocRessourceTeam();
  }

  @Override
  protected Command getEditCommand(ToolNode node) {
    // The cast holds because the node passed here is the one made by newInstanceToolNode.
    return new OCmdEditTeam(_doc, (OToolBlocRessourceTeam)node);
  }

}
