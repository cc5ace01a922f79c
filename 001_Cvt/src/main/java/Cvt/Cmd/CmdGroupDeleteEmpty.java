/*
 * Deletes every group with no members across all pages of the document, as one undoable command.
 * firstdo walks the graphics of each page, gathers each group and, recursively, the groups nested
 * in it, then builds a CmdArray holding one clipboard delete per empty group and runs it. undo and
 * redo only delegate to that array.
 */
package Cvt.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class CmdGroupDeleteEmpty extends Command
	{
	LinkedList<Group> _groups;
	CmdArray 			_cmds;

	public CmdGroupDeleteEmpty( Document doc ) 
		{
		super( doc );
		}

	public void firstdo() 
		{
		final Collection<Page>	pages;
		final Iterator<Page>		page;
		Iterator<ToolGraph>	tgs;
		Page     										pg;
		ToolGraph											graph;
		CmdClipboardDelete						del;
		_groups = new LinkedList<Group>();
		pages = _doc.getGraphicManager().getPages();
		page = pages.iterator();
		while( page.hasNext() )
			{
			pg    = page.next();
			tgs		= pg.iterator();
			while( tgs.hasNext() )
				{
				graph = tgs.next();
				if( graph instanceof ToolGroup )
					createGroupList( ((ToolGroup)graph).getGroup(), _groups );
				}
			}
		// _groups holds every group found, empty or not, so the command has no effect only when
		// the document contains no group at all.
		if( _groups.size() == 0 )
			{
			withoutEffect = true;
			return;
			}
		_cmds = new CmdArray( _doc );

		Iterator<Group> toDelete = _groups.iterator();
		while( toDelete.hasNext() )
			{
			Group	group = toDelete.next();
			// Sizes are checked before any deletion runs, so a group whose only members are empty
			// groups is not itself empty in this pass.
			if( group.size() == 0 )
				{
				del = new CmdClipboardDeleteTools( _doc, group.getToolGroup() );
				_cmds.add( del );
				}
			}	

		_cmds.firstdo();
		}

	public boolean isUndoable() 
		{
		return true;
		}
	
	public void redo() 
		{
		_cmds.redo();
		}

	public void undo() 
		{
		_cmds.undo();
		}
		
	private static void createGroupList( Group pg, LinkedList<Group> grps )
		{
		Iterator<ToolGraph> tgs;
		ToolGraph graph;
		// addFirst places nested groups ahead of their parents, so inner groups get their delete
		// commands first.
		grps.addFirst( pg );
		tgs	= pg.iterator();
		while( tgs.hasNext() )
			{
			graph = tgs.next();
			if( graph instanceof ToolGroup )	createGroupList( ((ToolGroup)graph).getGroup(), grps );
			}
		}
	}
