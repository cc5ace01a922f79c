/*
 * Renames group pages after the root gate they contain, as one undoable command. A constructor
 * either selects pages by kind (root pages, all groups, or subtree-glued groups) or takes a ready
 * list. firstdo computes each page's old and new name, applies the new ones through redo and shows
 * the changes and warnings in a message box. undo and redo rename every page from the saved old or
 * new name list, so firstdo must run first.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagePage;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TCmdRenameGroupAuto extends Command
{
	private GRIFMessages _msgs = new GRIFMessages();
	/**
	 * The old and new name lists hold one entry per page here, at the same index.
	 */
	private List<Page> _pgToRename;
	private List<String> _oldNames = new ArrayList<>();
	private List<String> _newNames = new ArrayList<>();
	
	public TCmdRenameGroupAuto(Document doc, boolean rootPage,boolean standardGRoup,boolean subTree)
	{
		super(doc);
		_pgToRename = new ArrayList<>();
		Iterator<Page> pageIt =doc.getGraphicManager().pageIterator();

		while (pageIt.hasNext())
		{
			Page page = pageIt.next();
			// Root pages (no parent page) are taken only when rootPage is set; pages that are
			// neither root nor Group are never taken.
			if (page.getParentPage()== null) {
				if (rootPage) _pgToRename.add(page);
				continue;
			}
			
			if (page instanceof Group)
			{
				Group grp = (Group) page;
				ToolGlue glue = grp.getToolGroup().getGlue();
				// standardGRoup takes every group page; subTree alone takes only groups glued by a
				// subtree glue.
				if (((glue instanceof ToolGlueSubTree) && subTree) || standardGRoup)
				{
					_pgToRename.add(page);
				}
					
			}
		}
	}

	public TCmdRenameGroupAuto(Document doc,List<Page> pgToRename) {
		super(doc);
		_pgToRename = pgToRename;
	}

	@Override
	public void firstdo()
	{
		//Initialisation de oldNames et newNames
		for (Page pg:_pgToRename)
		{
			_oldNames.add(pg.getName());
			_newNames.add(getNewPage(pg));
		}

		//Renommage et log des modifications
		redo(); 
		boolean atLeastOneModif = false;
		for (int i = 0 ; i < _pgToRename.size() ; i ++)
		{
			String newName = _newNames.get(i);
			String oldName = _oldNames.get(i);
			// String.valueOf turns a null new name into text, so this comparison cannot throw.
			if (!String.valueOf(newName).equals(oldName))
			{
				if (!atLeastOneModif)
					atLeastOneModif = true;
				_msgs.addMessage(new GRIFMessagePage (_pgToRename.get(i), Loggeur.INFO, _oldNames.get(i) + " \u2192 " + _newNames.get(i)));
			}
		}
		if (!atLeastOneModif) _msgs.addInfo(ResCvt.getString("GLOBAL_NO_CHANGE_REQUIRED"));
		GRIFMessagesBox.showMessages(getView(), _msgs);
	}
	
	public String getNewPage(Page pg)
	{
		String newName = null;
		List<ToolGate> rootNode = new ArrayList<>();
		// A root is a gate with no next node; the first one found in page iteration order names
		// the page.
		for (ToolGraph tg : pg)
		{
			if (tg instanceof ToolGate)
			{
				if (((ToolGate) tg).getCountNext() == 0)
				{
					rootNode.add(((ToolGate)tg));
				}
			}
		}
		// Example: a page without a root gate keeps its name and gets a warning; with two roots,
		// the first root's displayed name is used and a warning names it.
		if (rootNode.isEmpty())
		{
			newName = pg.getName();
			_msgs.addMessage(new GRIFMessagePage(pg, Loggeur.WARNING,ResCvt.msgFormat("DLG_MSG_GROUP_AUTO_RENAME_NO_ROOT_MF",pg)));
		}
		else
		{
			newName = rootNode.get(0).getDisplayedName();
			if (rootNode.size() > 1)
			{
				_msgs.addMessage(new GRIFMessagePage(pg, Loggeur.WARNING,ResCvt.msgFormat("DLG_MSG_GROUP_AUTO_RENAME_SEVERAL_ROOTS_MF",pg,newName)));
			}
		}
		return newName;
	}
	

	@Override
	public void undo()
	{
		rename(_oldNames);
	}

	@Override
	public void redo()
	{
		rename(_newNames);
	}


	public void rename(List<String> newNames)
	{
		// Each page gets its own CmdPageRename with refresh turned off, then the document is
		// marked modified and refreshed once.
		for (int i = 0 ; i < _pgToRename.size() ; i ++)
		{
			CmdPageRename rename = new CmdPageRename(_doc,_pgToRename.get(i),newNames.get(i));
			rename.setNoRefresh(true);
			rename.firstdo();
		}
		_doc.setModified(true);
		refresh();
	}
	
	@Override
	public boolean isUndoable() {
		return true;
	}
	
}
