package Cvt.Bloc;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;

/**
 * Commande qui crée un objet ToolBlocId sur une page du document.
 */
public class CmdCreateBlocId extends CmdCreateGraph
{
  /** Référence sur l'objet. */
  protected NodeObservable _source;
  /** Logical associé. */
  protected LogBlocRep _logical;
  
  /** Constructeur 
   */
  public CmdCreateBlocId(Document doc, ToolBlocId report)
  {
    super(doc, report);
    // The observed source is kept here because undo clears it and redo must restore it.
    _source = report.getObserved();
  }
  
  /** retourne le report. */
  protected ToolBlocId getNode()
  {
    return (ToolBlocId)_graf;
  }

  /** 
   * initialise la reférence et le logical.
   */
  @Override
  public void firstdo()
  {
    // The logical is created and attached before the base command runs.
    _logical = (LogBlocRep) _doc.getMediator().addLogical( getNode());
    _logical.attach(); 
    super.firstdo();
  }
  
  @Override
  public void undo()
  {
    // The logical is removed and the observer reference cleared before the base undo.
    _doc.getMediator().removeLogical( getNode());
    getNode().setObserved(null);  
    super.undo();
  }

  @Override
  public void redo()
  {
    getNode().setObserved(_source);  
    // Redo puts back the same logical instance made in firstdo instead of creating a new one.
    _doc.getMediator().addLogical( getNode(), _logical);
    super.redo();
  }
}
