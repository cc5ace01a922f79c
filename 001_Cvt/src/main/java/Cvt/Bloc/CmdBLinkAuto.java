package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;
import Cvt.ToolsMode.ToolsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Commande pour basculer des blinks entre le mode automatique et le mode "ortho"
 */
public class CmdBLinkAuto extends AbstractContextualCommand
{
  /** dernière valeur de auto */
  private Map<ToolBLink,Boolean> _oldAutos = new HashMap<ToolBLink,Boolean>();
  /** positions des points de link avant commande */
  private Map<ToolBLink,List<LinkPoint>> _oldPoints = new HashMap<ToolBLink,List<LinkPoint>>();
  /** positions des points de link après commande */
  private Map<ToolBLink,List<LinkPoint>> _newPoints = new HashMap<ToolBLink,List<LinkPoint>>();
  /** Nouvelle valeur de auto */
  private boolean _auto;
  
  /** Constructeur.
   */
  public CmdBLinkAuto(Document doc, boolean auto)
  {
    super(doc);
    _auto = auto;
  }
  
  @Override
  public void firstdo()
  {
    List<ToolGraph> graph = getSelectedGraph();
    for (ToolGraph toolGraph : graph)
    {
      if (toolGraph instanceof ToolBLink)
      {
        ToolBLink blink = (ToolBLink)toolGraph;
        boolean linkAuto = blink.isAutoPoint();
        // Links already in the requested mode are not recorded, so undo and redo leave them alone.
        if (_auto == linkAuto)
          continue;
        _oldAutos.put(blink,linkAuto);
        // The old points are copied before the mode is changed, so undo can restore them.
        _oldPoints.put(blink,blink.createCopyOfInsidePts());
      }
    }
    // All three maps share the keys of _oldAutos. The loop order is that of the HashMap.
    Set<ToolBLink> links = _oldAutos.keySet();
    for (ToolBLink toolBLink : links)
    {
      // The clip area is added before and after the change so that both the old and the new shapes
      // are repainted.
      addClipArea(toolBLink);
      toolBLink.setAutoPoints(_auto);
      if (_auto)
      {
        // pour forcer le recalcul des points sans toucher aux sources et destination.
        toolBLink.updateRessources(null);
      }
      else
      {
        // pour nettoyer les points et revenir à un orthogonal partant des connecteurs.
        toolBLink.setLinkPoints(null, false);
        toolBLink.update(toolBLink.getSource() ,1);
        toolBLink.update(toolBLink.getDestination(),1);
        toolBLink.updateRessources(null);
      }
      // The recomputed points are stored so redo restores these exact positions instead of
      // recomputing.
      _newPoints.put(toolBLink,toolBLink.createCopyOfInsidePts());
      addClipArea(toolBLink);
    }
    refresh();
    ToolsMode mode = _doc.getAppl().getCurrentMode();
    // Only the first execution switches to the Select tool; undo and redo leave the mode
    // unchanged.
    mode.setCurrentTool("Select");
  }
  
  @Override
  public void undo()
  {
    Set<ToolBLink> links = _oldAutos.keySet();
    for (ToolBLink toolBLink : links)
    {
      addClipArea(toolBLink);
      // !_auto is each recorded link's old value, because only links whose mode differed from
      // _auto were recorded.
      toolBLink.setAutoPoints(!_auto);
      toolBLink.setLinkPoints(_oldPoints.get(toolBLink), false);
      toolBLink.update(toolBLink.getSource(), 1);
      toolBLink.update(toolBLink.getDestination(),1);
      toolBLink.updateRessources(null);
      addClipArea(toolBLink);
    }
    refresh();
  }
  
  @Override
  public boolean isUndoable()
  {
    return true;
  }
  
  
  /** redo. */
  @Override
  public void redo()
  {
    Set<ToolBLink> links = _oldAutos.keySet();
    for (ToolBLink toolBLink : links)
    {
      addClipArea(toolBLink);
      toolBLink.setAutoPoints(_auto);
      toolBLink.setLinkPoints(_newPoints.get(toolBLink), false);
      toolBLink.update(toolBLink.getSource(), 1);
      toolBLink.update(toolBLink.getDestination(),1);
      toolBLink.updateRessources(null);
      addClipArea(toolBLink);
    }
    refresh();
  }
}
