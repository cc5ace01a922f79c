/*
 * Shows or hides the description part of remarks on the selected graphics, or on the whole page
 * when nothing is selected, as one undoable command. firstdo records each remark's current state,
 * applies the requested state to all of them, resizes the affected shapes, and may run a
 * TCmdOrganisePage layout. undo and redo replay the saved maps and the layout in mirrored order.
 */
package Tree.Cmd;

import Bool.Doc.RmkPartRect;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;

import Tree.Doc.ToolGlueSubTree;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TCmdEditShowRmk extends AbstractContextualCommand
{
  /**
   * Description state of each tool before and after the command; both maps have the same keys.
   */
  private Map<WithRmk, Boolean> _oldShow=new HashMap<WithRmk, Boolean>();
  private Map<WithRmk, Boolean> _newShow=new HashMap<WithRmk, Boolean>();
  private TCmdOrganisePage _layoutCmd=null;

  private boolean _show;

  public TCmdEditShowRmk(Document doc, boolean show)
  {
    super(doc);
    _show=show;
  }

  @Override
  public void firstdo()
  {
    populateGraphListIfEmpty();
    if (_graphsList.size()==0)
    {
      _graphsList.addAll(_page);
    }

    //mise à jour info de l'état de la remarque
    for (ToolGraph toolGraph : _graphsList)
      if (toolGraph instanceof WithRmk)
      {
        WithRmk toolWithRmk = (WithRmk) toolGraph;
        _oldShow.put(toolWithRmk, toolWithRmk.getRmk().withDesc());
      }

    // No graphic carries a remark, so there is nothing to change and the command is flagged as
    // having no effect.
    if (_oldShow.size()==0)
    {
      withoutEffect=true;
      return;
    }

    Set<WithRmk> oldTools=_oldShow.keySet();
    for (WithRmk tToolWithRmk : oldTools)
      _newShow.put(tToolWithRmk, _show);
    resizeTools(_newShow);

    //AutoLayoutOption
    boolean autoLayoutOption=_doc.getDocOptions().isProperty("AutoLayout","AfterResize");
    boolean onlyOneLeaf=false;
    if (_newShow.size()==1)
    {
      ToolNode first=(ToolNode) _newShow.keySet().iterator().next();
      // A single node with no prevs is a lone leaf, and relayout is skipped for it.
      onlyOneLeaf=(first.getPrevs().size()==0);
    }
    if (autoLayoutOption && !onlyOneLeaf)
    {
      _layoutCmd=new TCmdOrganisePage(getDoc());
      _layoutCmd.setSelected(_graphsList);
      _layoutCmd.setCurrentPage(_page);
      _layoutCmd.firstdo();
    }
  }

  public void undo()
  {
    // The layout is undone before the sizes are restored, the reverse of the order in redo.
    if (_layoutCmd!=null)
      _layoutCmd.undo();
    resizeTools(_oldShow);
  }

  public void redo()
  {
    resizeTools(_newShow);
    if (_layoutCmd!=null)
      _layoutCmd.redo();
  }

  private void resizeTools(Map<WithRmk, Boolean> map)
  {
    Graphics2D g=getView().getGraphics();
    Set<Map.Entry<WithRmk, Boolean>> entries=map.entrySet();
    for (Map.Entry<WithRmk, Boolean> entry : entries)
    {
      WithRmk rmkTool=entry.getKey();
      Boolean show=entry.getValue();
      if (rmkTool.getRmk() instanceof RmkPartRect)
        ((RmkPartRect) rmkTool.getRmk()).setDisplayDesc(show);

      ToolGraph tg=(ToolGraph) rmkTool;

      ToolGlue glue=tg.getGlue();
      if (glue!=null)
      {
        // The clip area is taken before and after the update so both the old and the new extents
        // are repainted.
        addClipArea(glue);
        if (glue instanceof ToolGlueSubTree)
          ((ToolGlueSubTree) glue).relocateGroup(g);
        glue.updateRessources(g);
        addClipArea(glue);
      }
      else
      {
        addClipArea(tg);
        tg.updateRessources(g);
        addClipArea(tg);
      }
    }
    refresh(false);
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

}
