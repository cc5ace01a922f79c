/*
 * Undoable command that removes pass-through connectors from the current page. A ToolConnect with
 * exactly one previous and one next node has its arriving link redirected to that next node and is
 * then deleted. One with no neighbours at all is simply deleted. Every sub-command, including the
 * final delete, is executed once here and collected in a CmdArray, which undo and redo replay.
 */
package Cvt.Cmd;

import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.List;

public class CmdCleanConnectors extends Command
{
	private CmdArray _cmds;

	public CmdCleanConnectors(Document doc)
	{
		super(doc);
		_cmds = new CmdArray(doc);
	}

	public void firstdo()
	{
		List<ToolGraph> toDelete = new ArrayList<ToolGraph>();
		for (ToolGraph tg : _page)
		{
			if (tg instanceof ToolConnect)
			{
				ToolConnect toolConnect = (ToolConnect)tg;
				List<ToolNode> prevs = toolConnect.getPrevs();
				List<ToolNode> nexts = toolConnect.getNexts();
				if (prevs.size() == 1 && nexts.size() == 1)
				{
					ToolNode nextNode = nexts.get(0);
					// Only the first arriving link is redirected, and it is assumed to exist
					// because exactly one previous node was found.
					ToolLink inLink = toolConnect.getArrivingLinks().get(0);
					CmdChgLinkDestination cmd = new CmdChgLinkDestination(_doc, inLink, nextNode);
					cmd.firstdo();
					_cmds.add(cmd);
					toDelete.add(toolConnect);
				}
				else if (prevs.size() == 0 && nexts.size() == 0)
					toDelete.add(toolConnect);
			}
		}

		// The delete command is built and run even when no connector qualified.
		Command cmdDelete = _doc.getDeleteCmd(_page, toDelete);
		cmdDelete.firstdo();
		_cmds.add(cmdDelete);
	}

	public void undo()
	{
		_cmds.undo();
	}

	public void redo()
	{
		_cmds.redo();
	}

	public boolean isUndoable()
	{
		return true;
	}

}
