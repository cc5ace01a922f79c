/*
 * Undoable command that moves the source end of a link from one node to another, keeping the
 * graphical link and its logical counterpart in step. Each constructor resolves the other side of
 * every pair through the document mediator, so the tool and logical forms of the old and new
 * sources are both known before any change. redo and undo run the same sequence with old and new
 * source swapped: detach the link, reconnect it, reattach it, then refresh its geometry and
 * resources. That sequence sits between willBeModified and modified calls on the logical manager,
 * and firstdo simply runs redo.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

public class CmdChgLinkSource extends Command
{
	protected ToolLink _toolLink;
	protected LogLink _logLink;
	protected ToolNode _oldSrcToolNode;
	protected ToolNode _newSrcToolNode;
	protected LogNode _oldSrcLogNode;
	protected LogNode _newSrcLogNode;

	public CmdChgLinkSource(Document doc, ToolLink link, ToolNode newSource)
	{
		super(doc);
		_toolLink = link;
		_logLink = (LogLink)_doc.getMediator().getLogical(_toolLink);
		_oldSrcToolNode = link.getSource();
		// The logical old source is looked up from getSource() of the tool node rather than from
		// the tool node itself, the same way the new source is resolved below.
		_oldSrcLogNode = (LogNode) _doc.getMediator().getLogical(_oldSrcToolNode.getSource());
		_newSrcToolNode = newSource;
		_newSrcLogNode = (LogNode) _doc.getMediator().getLogical(_newSrcToolNode.getSource());
	}

	public CmdChgLinkSource(Document doc, LogLink link, LogNode newSource)
	{
		super(doc);
		_logLink = link;
		_toolLink = (ToolLink)_doc.getMediator().getGraph(_logLink);
		_oldSrcLogNode = link.getSrc();
		_oldSrcToolNode = (ToolNode)_doc.getMediator().getGraph(_oldSrcLogNode);
		_newSrcLogNode = newSource;
		_newSrcToolNode = (ToolNode)_doc.getMediator().getGraph(_newSrcLogNode);
	}

	public void firstdo()
	{
		redo();
		return;
	}

	public void undo()
	{
		DataManager mng = _doc.getLogicalManager();
		// One event object is shared by the willBeModified call before the change and the modified
		// call after it.
		LogEvent evt = new LogEvent(_logLink, true);
		mng.willBeModified(evt);

		// The destination is read before any detach so that the link can be reconnected to the
		// same destination afterwards.
		ToolNode toolNodeDst = _toolLink.getDestination();
		_logLink.detach();
		toolNodeDst.detach(_toolLink);
		// Undo detaches from the new source because it only runs after redo has attached the link
		// there.
		_newSrcToolNode.detach(_toolLink);

		// The logical destination is derived again from the tool destination on every call instead
		// of being stored in a field.
		LogNode logDst = (LogNode)_doc.getMediator().getLogical(toolNodeDst.getSource());
		_logLink.setConnect(_oldSrcLogNode, logDst);
		_toolLink.setConnectAndAttach(_oldSrcToolNode, toolNodeDst);
		_logLink.attach();
		_toolLink.update(_toolLink.getSource(), 1);
		_toolLink.updateRessources(null);

		mng.modified(evt);
	}

	public void redo()
	{
		DataManager mng = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_logLink, true);
		mng.willBeModified(evt);

		ToolNode toolNodeDst = _toolLink.getDestination();
		_logLink.detach();
		toolNodeDst.detach(_toolLink);
		// Redo detaches from the old source, mirroring the step in undo.
		_oldSrcToolNode.detach(_toolLink);

		LogNode logDst = (LogNode)_doc.getMediator().getLogical(toolNodeDst.getSource());
		_logLink.setConnect(_newSrcLogNode, logDst);
		_toolLink.setConnectAndAttach(_newSrcToolNode, toolNodeDst);
		_logLink.attach();
		_toolLink.update(_toolLink.getSource(), 1);
		_toolLink.updateRessources(null);

		mng.modified(evt);
	}

	public boolean isUndoable()
	{
		return true;
	}
}
