/*
 * Groups three menu actions that each build one CCF command over the current selection, run it
 * once and then hand it to the document's undo history. All three share a help identifier through
 * a common base class. The private constructor keeps the outer class from being instantiated, so
 * it serves only as a holder for the nested actions.
 */
package Bool.Action;

import Bool.Cmd.CmdAttachCCF;
import Bool.Cmd.CmdAttachNewCCF;
import Bool.Cmd.CmdDetachCCF;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Document;

import java.awt.event.ActionEvent;

public abstract class CCFActions {
  private CCFActions() {}

  public static abstract class CCFAction extends ContextualGrifAbstractAction {
    public CCFAction(String name) {
      super(name);
    }

    @Override
    public String getHelpId() {
      return "AideCCF";
    }
  }
  
  public static class ActionAttachNewCCF extends CCFAction {
    public ActionAttachNewCCF() {
      super("MENU_TOOLS_ATTACH_NEW_CCF");
    }

    @Override
    public void actionPerformed(Document doc, ActionEvent ae) {

      CmdAttachNewCCF cmd = new CmdAttachNewCCF(doc, _selection);
      // The command acts first and is registered for undo only afterwards, so undo always refers
      // to work already done.
      cmd.firstdo();
      doc.addCommandUndo(cmd);
    }
    
  }

  public static class ActionAttachCCF extends CCFAction {
    public ActionAttachCCF() {
      super("MENU_TOOLS_ATTACH_CCF");
    }

    @Override
    public void actionPerformed(Document doc, ActionEvent ae) {

      CmdAttachCCF cmd = new CmdAttachCCF(doc, _selection);
      cmd.firstdo();
      doc.addCommandUndo(cmd);
    }
    
  }

  public static class ActionDetachCCF extends CCFAction {
    public ActionDetachCCF() {
      super("MENU_TOOLS_DETACH_CCF");
    }

    @Override
    public void actionPerformed(Document doc, ActionEvent ae) {

      CmdDetachCCF cmd = new CmdDetachCCF(doc, _selection);
      cmd.firstdo();
      doc.addCommandUndo(cmd);
    }
    
  }

}
