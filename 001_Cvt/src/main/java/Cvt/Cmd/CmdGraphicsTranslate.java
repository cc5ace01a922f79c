/*
 * Moves graphics by a fixed offset as an undoable command, and enlarges the page when the moved
 * content reaches past its size. firstdo works on the given collection or, when that is empty, on
 * the page's selected, draggable, non-glued graphics. It translates each one and builds the union
 * of bounds before and after the move for repainting. undo and redo reapply the offset with sign
 * -1 or +1, reselect, then undo or redo any page resize kept in the command array.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

public class CmdGraphicsTranslate extends Command
	{
	/**
	 * The list passed to the constructor is used directly, and firstdo adds to it when it is
	 * empty.
	 */
	private final Collection<ToolGraph> _grafs;
	private final double			                      _dx;
	private final double			                      _dy;
	/**
	 * Union of all bounds before and after the move, reused by execute as the repaint area.
	 */
	private Rectangle2D	                              _rLim = null;
  private final CmdArray _cmds;
	
	public CmdGraphicsTranslate( Document doc, double dx, double dy )
		{
		this( doc, new ArrayList<ToolGraph>(), dx, dy );
		}
	
	public CmdGraphicsTranslate( Document doc, Collection<ToolGraph> graph, double dx, double dy )
		{
		super( doc );
		_grafs   = graph;
		_dx      = dx;
		_dy      = dy;
    _cmds = new CmdArray(doc);
		}
	
	public CmdGraphicsTranslate( Document doc, ToolGraph graph, double dx, double dy )
		{
		this( doc, new ArrayList<ToolGraph>(), dx, dy );
    _grafs.add(graph);
		}

	public boolean isUndoable()
		{
		return true;
		}
	
	public void firstdo()
		{
    // The command counts as having no effect until at least one graphic has moved, so a zero
    // offset leaves it marked that way.
    withoutEffect = true;
		if( _dx == 0 && _dy == 0 )
      {
			return;
      }

    // An empty collection means the move applies to the page selection, restricted to draggable
    // graphics outside glue.
    if (_grafs.isEmpty())
      {
      for( int i = 0; i < _page.size(); i++ )
		  	{
		  	final ToolGraph graf = _page.graphAt( i );
		  	if( graf.isSelected() && graf.isDraggable() && !graf.isInGlue() )
          {
          _grafs.add(graf);
          }
        }
      }

		for( final ToolGraph graf : _grafs )
			{
			if( _rLim == null )
        {
				_rLim = graf.getBounds();
        }
			else
        {
				_rLim = _rLim.createUnion( graf.getBounds() );
        }
			graf.translate( _dx, _dy , false ); 
			// The after-move bounds join the union: a 10x10 box at (0,0) moved by (5,0) gives
			// (0,0)-(15,10).
			_rLim = _rLim.createUnion( graf.getBounds() );
			}
		if (!_grafs.isEmpty())
      {
      withoutEffect = false;
      addClipArea( _rLim );
      // Check si la taille de la page est correcte
      final Rectangle2D pageRect = _page.getBoundsOfPage( false );
      // The page only grows: each side takes the larger of the current size and the extent of the
      // page content, truncated to int.
      final int maxX     = (int)Math.max( _page.getSize().width, pageRect.getMaxX() );
      final int maxY     = (int)Math.max( _page.getSize().height, pageRect.getMaxY() );
      final Dimension newPageSize = new Dimension( maxX, maxY );
      if( !newPageSize.equals(_page.getSize()))
        {
        // The resize runs at once and is stored so undo and redo can revert and replay it with the
        // move.
        final CmdPageResize resize = new CmdPageResize(_doc, _page, newPageSize);
        resize.firstdo();
        _cmds.add(resize);
        }
		  _doc.setModified(true);
		  refresh(false);
      }
		}

	private void execute( int signe )
		{
		addClipArea( _grfManager.clearSelectionPage( _page ) );
		for( final ToolGraph graf : _grafs )
			{
			addClipArea( graf.getBounds(true) );
			// signe is -1 to undo and 1 to redo, so the same loop serves both.
			graf.translate(signe*_dx, signe*_dy, false);
			_grfManager.setSelected( graf, true );
			}
		addClipArea( _rLim );
		_doc.setModified(true);
		refresh();
		}
	
	public void undo()
		{
		execute(-1);
    _cmds.undo();
		}
	
	public void redo()
		{
		execute(1);
    _cmds.redo();
		}
	
	}
