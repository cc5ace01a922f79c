package Cvt.Bloc;

import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** 
 * Groupe de node pour le diagramme fonctionnel.
 */
public class BlocToolGroup extends ToolGroup
{
  /** Constructeur */
  public BlocToolGroup()
  {
    super();
    _displayPage = true; //attention si le hierarchique change sur un diagramme fonctionnel.
  }
  /** Constructeur */
  public BlocToolGroup(Group grp)
  {
    super( grp);
    _displayPage = true;
  }
 
  
  /**
   * Clone le groupe.
   */
  @Override
  public Object clone()
  {
    // A tool group with no group is cloned without one instead of failing on the null.
    if (_group == null) return cloneWithoutGroup();

    ToolGroup clone = new BlocToolGroup( (Group)_group.clone());
    clone.copy( this);
    // After copy, the cloned Group must point back at the new tool group, not at this one.
    clone.getGroup().setToolGroup( clone);
    return clone; 
  }
  
  
  /**
   * Clone le groupe sans créer le group.
   */
  @Override
  public ToolGroup cloneWithoutGroup() 
  {
    ToolGroup clone = new BlocToolGroup();
    clone.copy( this);
    return clone; 
  }
  
  /**
   * Il y a un nom si le groupe est en glue intélligent et affiche la page,
   * sinon selon le cas général.
   */
  @Override
  protected boolean drawName( Graphics2D g)
  {
    // Inside a ToolGlueGroup glue with page display on, the name is always drawn, whatever the
    // base rule says.
    if (isInGlue() && getGlue() instanceof ToolGlueGroup && _displayPage) return true;
    return super.drawName( g);
  }
  
  @Override
  public void updateRessources( Graphics2D g)
  {
    // The first argument is the negation of drawName's forcing condition, so it is false exactly
    // when the name is forced.
    updateRessource( g, !isInGlue() || !(getGlue() instanceof ToolGlueGroup) || !_displayPage,
                        false /* pas de bouton collapse pour les fonctionnels */);
  }

  /** retourne les nexts du group
   * Si le group est intélligent retourne les outputs du group. */
  @Override
  public List<ToolNode> getNexts()
  {
    // A new list is built from the glue's output tags, so the caller gets a separate list.
    if (isInGlue() && getGlue() instanceof ToolGlueGroup)
    {
      ToolGlueGroup grp = (ToolGlueGroup)getGlue();
      List<ToolNode> nexts = new ArrayList<ToolNode>();
      for (ToolTagInput tooltag :grp.getOutPuts())
        nexts.add(tooltag);
      return nexts;
    }
    return super.getNexts();
  }
  /** retourne les prevs du group
   * Si le group est intélligent retourne les inputs du group. */
  @Override
  public List<ToolNode> getPrevs()
  {
    // As in getNexts: a new list is built from the glue's input tags.
    if (isInGlue() && getGlue() instanceof ToolGlueGroup)
    {
      ToolGlueGroup grp = (ToolGlueGroup)getGlue();
      List<ToolNode> prevs = new ArrayList<ToolNode>();
      for (ToolTagOutput tooltag :grp.getInputs())
        prevs.add(tooltag);
      return prevs;
    }
    return super.getPrevs();
  }
  
}
