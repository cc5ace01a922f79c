package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdSwitchLinkOrder;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

import Petro.Cmd.OCmdUpdateTopology;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;

/** 
 * Casse un link en 2 et crée une connexion de sortie et sa référence d'entrée.
 */
public abstract class CmdBreakLink extends AbstractContextualCommand
{
  /** Link à couper. */
  private ToolLink _toolLink;
  /** Node source. */
  protected ToolNode _toolNodeSrc = null;
  /** Node destination. */
  protected ToolNode _toolNodeDst = null;
  /** Commandes */
  protected final CmdArray _cmds;
  /** coordonnée du centre. */
  private final int _x, _y;
  
  /** Constructeur 
   */
  public CmdBreakLink(Document doc, int x, int y)
  {
    super(doc);
    _x = x;
    _y = y;
    _cmds = new CmdArray( _doc);
  }
  

  @Override
  public void firstdo()
  {
    // Sélection d'un link.
    populateGraphListIfEmpty();
    // Exactly one selected graph, and it must be a link; anything else leaves the command without
    // effect.
    if ((_graphsList.size() != 1) ||!(getFirst() instanceof ToolLink))
    {
      withoutEffect = true;
      return;
    }    
    _toolLink = (ToolLink) getFirst();
    _toolNodeSrc = _toolLink.getSource();
    _toolNodeDst = _toolLink.getDestination();
    if (_toolNodeSrc == null || _toolNodeDst == null)
    {
      // A link missing an end fails the assertion when assertions are enabled; otherwise the
      // command is only marked without effect.
      assert false;
      withoutEffect = true;
      return;
    }
      
    doBreakLine();
  }

	protected void doBreakLine()
  {
    // récup des Logical du link, des nodes et index dans les nodes
    LogNode src = (LogNode)_doc.getMediator().getLogical( _toolNodeSrc.getSource());
    LogNode dst = (LogNode)_doc.getMediator().getLogical( _toolNodeDst.getSource());
    LogLink link = (LogLink) _doc.getMediator().getLogical(_toolLink);
    // The indexes are read before the delete below removes the link from both nodes.
    int oldIdxSrc = src.indexOfLink( link);
    int oldIdxDst = dst.indexOfLink( link);
    
    // suppression du link
    CmdClipboardDelete del = new CmdClipboardDeleteTools( _doc, _toolLink);
    // Each sub-command is run, then added to _cmds, so undo and redo replay them in order.
    del.firstdo();
    _cmds.add( del);
    
    // création d'une connection à gauche du point cliqué
    ToolTagOutput tagOutput = createOuput();
    // Both tags are centred vertically on _y, with a 7.5 gap each side of the click. With a click
    // at (100, 50), an output 20 by 10 goes to (72.5, 45) and an input 10 high to (107.5, 45).
    tagOutput.setCoord(_x - 7.5 - tagOutput.getWidth(), _y - tagOutput.getHeight() / 2.0);
    CmdCreateNode cmdCreateNode = new CmdCreateNode(_doc, tagOutput);
    cmdCreateNode.firstdo();
    _cmds.add( cmdCreateNode);
    // création d'une input à droite du point cliqué
    ToolTagInput tagInput = createInput();
    tagInput.setCoord(_x + 7.5, _y -tagInput.getHeight() / 2.0);
    // The input observes the new output before it is created, so the report points at it.
    tagInput.setObserved( tagOutput);
    CmdCreateToolReport cmdCreateReport = new CmdCreateToolReport( _doc, tagInput);
    cmdCreateReport.firstdo();
    _cmds.add( cmdCreateReport);
    
    // Creation d'un nouveau link de la  source à l'output.
    ToolLink newToolLinkSrc = createLink();
    newToolLinkSrc.setParentDoc(_doc);
    newToolLinkSrc.setParentPage(_doc.getCurrentPage());
    newToolLinkSrc.setConnectAndAttach(_toolNodeSrc, tagOutput);
    CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, newToolLinkSrc);
    cmdCreateLink.firstdo();
    _cmds.add(cmdCreateLink);
    LogLink newLinkSrc = cmdCreateLink.getCreatedLink();

    
    // Creation d'un nouveau link de l'input vers la destination.
    ToolLink newToolLinkDst = createLink();
    newToolLinkDst.setParentDoc(_doc);
    newToolLinkDst.setParentPage(_doc.getCurrentPage());
    newToolLinkDst.setConnectAndAttach(tagInput, _toolNodeDst);
    cmdCreateLink = new CmdCreateLink(_doc, newToolLinkDst);
    cmdCreateLink.firstdo();
    _cmds.add(cmdCreateLink);
    LogLink newLinkDst = cmdCreateLink.getCreatedLink();
        
    // pour la source test si il faut changer l'ordre des links dans le node source.
    int newIdxSrc = src.indexOfLink(newLinkSrc);
    // The new link keeps the old link's place in the source's list. For example, old index 0 and
    // new index 2 gives a switch from 2 to 0.
    if (oldIdxSrc != newIdxSrc)
    {
      CmdSwitchLinkOrder cmdOrder = new CmdSwitchLinkOrder( _doc, src, newIdxSrc, oldIdxSrc);
      cmdOrder.firstdo();
      _cmds.add( cmdOrder);
    }
    
    // pour la destination test si il faut changer l'ordre des links.
    int newIdxDst = dst.indexOfLink(newLinkDst);
    if (oldIdxDst != newIdxDst)
    {
      CmdSwitchLinkOrder cmdOrder = new CmdSwitchLinkOrder( _doc, dst, newIdxDst, oldIdxDst);
      cmdOrder.firstdo();
      _cmds.add( cmdOrder);            
    }

    // Mise à jour de la topologie
    updateTopology(_toolNodeSrc, _toolNodeDst, tagOutput);
    updateTopology(_toolNodeDst, _toolNodeSrc, tagInput);
  }

  /**
   * Mise à jour de la topologie, la commande n'est gardée que si elle a un effet.
   */
  protected void updateTopology( ToolNode src, ToolNode oldNode, ToolNode newNode)
  {
    // A topology command with no effect is still executed but not kept for undo.
    OCmdUpdateTopology cmd =new OCmdUpdateTopology( _doc, src, oldNode, newNode);
    cmd.firstdo();
    if (!cmd.noEffect()) _cmds.add( cmd);    
  }

  @Override
  public void undo()
  {
    _cmds.undo();
  }

  @Override
  public void redo()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  /** création du link. */
  protected ToolLink createLink()
  {
    // The defaults build Petro.Doc link and tag classes.
    return new OToolLink();
  }
  /** création de l'output of node. */
  protected ToolTagOutput createOuput()
  {
    return new OToolTagOutput();
  }
  /** création de l'input of node. */
  protected ToolTagInput createInput()
  {
    return new OToolTagInput();
  }
  
}
