/*
 * Reverses the direction of the selected links on the current page, on both the logical and the
 * graphic side, as an undoable command. firstdo gathers the links to reverse and, if any, runs
 * redo, which reverses each link's logical and graphic, updates both ends and refreshes its
 * resources. undo runs the same reversal again.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.LogLink;

import java.util.ArrayList;
import java.util.Iterator;

public class CmdLinksReverse extends AbstractContextualCommand
	{
	protected ArrayList m_links;

	public CmdLinksReverse( Document doc )
		{
		super( doc );
		}

	public boolean isUndoable()
		{
		return true;
		}

	public void firstdo()
		{
		ToolGraph	graph;
		LogLink		log;
		int			i;
		// The list is rebuilt by each firstdo, in descending page index order, and redo and undo
		// work only on it.
		m_links = new ArrayList();
		for( i = _page.size()-1; i >= 0; i-- )
			{
			graph = _page.graphAt( i );
			if( graph.isSelected() && graph instanceof ToolLink )
				{
				log = (LogLink)_doc.getMediator().getLogical( graph );
				// only links whose logical side allows it, restricted to the contextual list when there is one
				if( log.isReversable() && ( _graphsList == null || _graphsList.contains( graph ) ) )
					m_links.add( graph );
				}
			}
		if( m_links.size() == 0 )
			{
			withoutEffect = true;
			}
		else
			{
			redo();
			}
		}

	// reversing twice restores the original direction
	public void undo()
		{
		redo();
		}

	public void redo()
		{
		ToolLink	link;
		LogLink		log;
		Iterator	i;

		i = m_links.iterator();
		while( i.hasNext() )
			{
			link = (ToolLink)i.next();
			addClipArea( link.getBounds() );
			log = (LogLink)_doc.getMediator().getLogical( link );
			// The logical is reversed before the graphic, then both ends are updated, destination
			// first.
			log.reverse();
			link.reverse();
			link.update( link.getDestination(), 1 );
			link.update( link.getSource(), 1 );
			link.updateRessources( null );
			// Bounds from before and after the reversal are both added so the old and new shapes
			// are repainted.
			addClipArea( link.getBounds() );
			}
		_doc.setModified( true );
		refresh();
		}
	}
