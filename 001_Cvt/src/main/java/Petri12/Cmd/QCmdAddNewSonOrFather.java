package Petri12.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;

import Petri12.Doc.QToolLink;

import Util.Logging.GRIFMessages;

import java.awt.geom.Rectangle2D;

/**
 * Adds a node of the opposite kind (place or transition) next to a node of the net and links
 * them: the new node follows the node, or precedes it when amont is set.
 */
public class QCmdAddNewSonOrFather extends AbstractContextualCommand
{
	/** Gap between the node and the new one. */
	private static final double GAP = 40;

	private final CmdArray _cmds;
	private final ToolNode _node;
	private final ToolNode _newNode;
	private final boolean _amont;

	public QCmdAddNewSonOrFather(Document doc, ToolNode node, ToolNode newNode, boolean amont)
	{
		super(doc);
		_cmds = new CmdArray(doc);
		_node = node;
		_newNode = newNode;
		_amont = amont;
	}

	@Override
	public void firstdo()
	{
		// placed above the node when it comes before it, below otherwise
		Rectangle2D bounds = _node.getBounds(false);
		// Above the node the new top is GAP + 30 over the node's top, below it is GAP under the
		// node's bottom; with minY 100 and maxY 200 that gives y = 30 or y = 240.
		double y = _amont ? bounds.getMinY() - GAP - 30 : bounds.getMaxY() + GAP;
		_newNode.setCoord(bounds.getMinX(), y);

		CmdCreateNode cmdCreate = new CmdCreateNode(_doc, _newNode);
		// The node is created before the link check so that the link can be tested against a node
		// of the page; it is undone when the check fails.
		cmdCreate.firstdo();

		GRIFMessages msgs = new GRIFMessages();
		QToolLink link = new QToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(_node.getParentPage());
		if (_amont)
			link.setConnect(_newNode, _node);
		else
			link.setConnect(_node, _newNode);
		// Only an accepted source and destination keep the node and its link; otherwise nothing
		// stays and the command has no effect.
		if (link.isGoodSrcAndDst(_doc, msgs))
		{
			CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
			cmdCreateLink.firstdo();
			// Added only once both are done, so undo and redo always treat the node and its link
			// together.
			_cmds.add(cmdCreate);
			_cmds.add(cmdCreateLink);
		}
		else
		{
			if (!msgs.isEmpty())
				GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
			cmdCreate.undo();
			withoutEffect = true;
		}
		initSelectionOnFirstGraph();
	}

	@Override
	public void undo()
	{
		_cmds.undo();
		initSelectionOnFirstGraph();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
		initSelectionOnFirstGraph();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
