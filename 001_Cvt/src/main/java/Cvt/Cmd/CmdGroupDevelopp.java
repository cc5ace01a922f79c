/*
 * Ungroups the first graphic of the contextual list: its members move onto the current page and
 * the group graphic is removed, as an undoable command. firstdo shows an error and has no effect
 * when that graphic is not a group, or when the group's page and manager types differ from the
 * current page. Otherwise it records the page size and the group's index, then calls redo. undo
 * puts the group back at that index, sets each member's parent back to the group's page and trims
 * the page to the recorded size.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.Iterator;

import javax.swing.JOptionPane;

public class CmdGroupDevelopp extends AbstractContextualCommand implements ContextualCommand
  {
  ToolGroup		_group	= null;
  /**
   * Position of the group on the page, used to remove it in redo and to reinsert it in undo.
   */
  int				_idx;
  /**
   * Page size before the members were appended, which lets undo remove exactly what redo added.
   */
  int				_size;

  public CmdGroupDevelopp( Document doc )
    {
    super( doc );
    }
	
  public boolean isUndoable()
    {
    return true;
    }
	
  public void firstdo()
    {
    populateGraphListIfEmpty();
    if( _graphsList.size() == 0 )
      {
      withoutEffect = true;
      return;
      }
    ToolGraph toolGraph = _graphsList.get(0);

    if( toolGraph instanceof ToolGroup )	_group = (ToolGroup)toolGraph;

    if( _group == null )
      {
      CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                      ResCvt.getString( "DLG_MSG_VIEW_NO_GROUP" ),
                                      ResCvt.getString( "GLOBAL_WARNING" ),
                                      JOptionPane.ERROR_MESSAGE );
      withoutEffect = true;
      return;
      }
    if( _group.getGroup().getPageType() == _page.getPageType() &&
        _group.getGroup().getMngType() == _page.getMngType() )
      {
      _size     = _page.size();
      _group    = (ToolGroup)toolGraph;
      _idx      = _page.indexOf( _group );
      redo();
      }
    else
      {
      CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                      ResCvt.getString( "DLG_ARBO_CAN_NOT_MOVE_TO_GRAPH" ),
                                      ResCvt.getString( "GLOBAL_WARNING" ),
                                      JOptionPane.ERROR_MESSAGE );
      withoutEffect = true;
      }
    }

  public void redo()
    {
    Iterator				i;
    ToolGraph	grf;
		
    i			= _group.getGroup().iterator();
    while( i.hasNext() )
      {
      grf = (ToolGraph)i.next();
      grf.setParentPage( _page );
      // Members are appended after everything on the page in the group's iteration order, and this
      // loop does not take them out of the group's page.
      _page.add( grf );
      addClipArea( grf.getBounds() );
      }
    addClipArea( _group.getBounds() );		
    // Appending only adds at the end, so _idx still points at the group when it is removed.
    _page.remove( _idx );
    _doc.setModified( true );
    refresh();
    }
		
  public void undo()
    {
    Iterator	i;
    Page		pgGroup;
    ToolGraph	grf;
		
    // With 4 graphics and a 3-member group at index 1, redo leaves 6. Reinserting the group makes
    // 7, and trimming to 4 removes the 3 members.
    _page.add( _idx, _group );
    addClipArea( _group.getBounds() );
    pgGroup = _group.getGroup();
    i = pgGroup.iterator();
    while( i.hasNext() )
      {
      grf = (ToolGraph)i.next();
      addClipArea( grf.getBounds() );
      grf.setParentPage( pgGroup );
      }		
    while( _page.size() > _size )	_page.remove( _page.size() - 1 );
    _doc.setModified( true );
    refresh();
    }
  }
