package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocRessourceTimer;

/**
 * For Resources input, block input or output
 * creates a tercn with simulated n dialog box
 * then opens an editDialog and add to log container
 */
public class OCmdCreateTimer extends OCmdCreateToolNode {
  
  public OCmdCreateTimer(Document doc) {
    super(doc);
  }

  @Override
  protected ToolNode newInstanceToolNode() {
    // Supplies the blank timer node that the base command places, creates and then hands to the
    // edit command.
    return new OToolBlocRessourceTimer();
  }

  @Override
  protected Command getEditCommand(ToolNode node) {
    // The cast holds because the node passed here is the one made by newInstanceToolNode.
    return new OCmdEditTimer(_doc, (OToolBlocRessourceTimer)node);
  }

}
