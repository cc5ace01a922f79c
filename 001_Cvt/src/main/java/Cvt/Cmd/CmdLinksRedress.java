/*
 * Resets the point lists of the selected polyline links on the current page, as an undoable
 * command. firstdo hands each link null through setLinkPoints and keeps what the call returns,
 * then updates both ends. undo and redo share one swap: reverse gives back the stored points and
 * keeps what setLinkPoints returns in their place, so calls alternate the two states.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLinkPoly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdLinksRedress extends Command
	{
	class DataLink
		{
		ToolLinkPoly	_link;
		/**
		 * Points exchanged with the link on each swap.
		 */
		List			_points;

		DataLink( ToolLinkPoly link )
			{
			_link = link;
			}
		}


	protected ArrayList m_datum;

	public CmdLinksRedress( Document doc )
		{
		super( doc );
		}

	public boolean isUndoable()
		{
		return true;
		}

	public void firstdo()
		{
		ToolLinkPoly	  lk;
		ToolGraph		    graph;
		DataLink		    data;
		int            i;
		m_datum = new ArrayList();
		for( i = _page.size()-1; i >= 0; i-- ) 
			{
			graph = _page.graphAt( i );
			if( graph.isSelected() && graph instanceof ToolLinkPoly )
				{
				lk = (ToolLinkPoly)graph;
				// Bounds are added before and after the change so that both the old and new shapes
				// are repainted.
				addClipArea( lk.getBounds() );
				data = new DataLink( lk );
				data._points = lk.setLinkPoints( null, false );
				m_datum.add( data );
				// Both ends are updated after the points change, destination first.
				lk.update( lk.getDestination(), 1 );
				lk.update( lk.getSource(), 1 );
				addClipArea( lk.getBounds() );
				}
			}
		// Without a selected polyline link the command has no effect.
		if( m_datum.size() == 0 )
			{
			withoutEffect = true;
			return;
			}
		_doc.setModified( true );
		refresh();
		}
	
	protected void reverse()
		{
		ToolLinkPoly lk;
		DataLink	 data;
		Iterator     i;

		i = m_datum.iterator();
		while( i.hasNext() )
			{
			data = (DataLink)i.next();
			lk = data._link;
			addClipArea( lk.getBounds() );
			data._points = lk.setLinkPoints( data._points, false );
			lk.update( lk.getDestination(), 1 );
			lk.update( lk.getSource(), 1 );
			// Each swapped link is reselected.
			_grfManager.setSelected( lk, true );
			addClipArea( lk.getBounds() );
			}
		_doc.setModified( true );
		refresh();
		}

	public void undo()
		{
		reverse();
		}
	
	public void redo()
		{
		reverse();
		}	
	}
