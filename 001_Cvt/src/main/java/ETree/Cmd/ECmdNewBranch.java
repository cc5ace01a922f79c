/*
 * Adds a new branch after a selected barrier node by copying the path that follows it. From the
 * source node it repeatedly takes the last of the current node's ordered successors and clones it.
 * It links the previous node to the clone and records that link's position as SuccessType. It then
 * places the clone in the original's column just after it and moves on to the original's
 * successors, stopping when there are none. All sub-commands run at once and are collected for
 * undo and redo, with an optional page layout at the end and a move notification on the source
 * after do, undo and redo.
 */
package ETree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import ETree.Doc.ELogColumn;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNode;
import ETree.Doc.EToolNodeBarrier;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

public class ECmdNewBranch extends AbstractContextualCommand implements ContextualCommand {

	private EToolNode _srcToolNode;

	private CmdArray _cmds;

	private boolean _organisePage;

	public ECmdNewBranch( Document doc, ToolGraph src) {

		super(doc);

		// A null or non-barrier source leaves _srcToolNode null, so firstdo only marks the command
		// as without effect.
		if (src == null) {
			return;
		}

		if (!(src instanceof EToolNodeBarrier)) {
			return;
		}

		_srcToolNode = (EToolNode) src;
		_cmds = new CmdArray(_doc);
		// Page layout is on by default; setOrganisePage can turn it off before firstdo.
		_organisePage = true;
	}

	public ECmdNewBranch(Document doc) {

		this(doc, doc.getGraphicManager().getSelectedGraph());
	}

	public void setOrganisePage(boolean organisePage) {

		_organisePage = organisePage;
	}

	@Override
	public void firstdo() {

		if (_srcToolNode == null) {
			super.withoutEffect = true;
			return;
		}

		// The chain is linked from previousToolNode, which starts as the source and then becomes
		// each new clone.
		EToolNode previousToolNode = _srcToolNode;
		ELogNode previousLogNode = (ELogNode) _doc.getMediator().getLogical(_srcToolNode);

		List<ELogNode> nextNodes = previousLogNode.getOrderedNextNodes();

		int idxInsert = 0;
		final List<EToolNode> createdToolNodes = new ArrayList<>();

		while ((nextNodes != null) && (!nextNodes.isEmpty())) {

			// The last successor in order is the one copied at each step.
			final ELogNode nextLogNode = nextNodes.get(nextNodes.size() - 1);

			final EToolNode nextToolNode = (EToolNode) _doc.getMediator().getGraph(nextLogNode);

			final EToolNode node = (EToolNode) nextToolNode.clone();

			node.setParentDoc(_doc);
			node.setParentPage(_doc.getCurrentPage());

			final CmdCreateNode cmdCreateNode = new CmdCreateNode(_doc , node);
			cmdCreateNode.setUpdateView(false);
			cmdCreateNode.firstdo();
			_cmds.add(cmdCreateNode);

			final ELogNode createdNode = (ELogNode) cmdCreateNode.getCreatedLog();

			createdToolNodes.add(node);

			final EToolLink link = new EToolLink();

			link.setParentDoc(_doc);
			link.setParentPage(_doc.getCurrentPage());
			link.setConnectAndAttach(previousToolNode, node);

			final CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc,link);
			cmdCreateLink.setUpdateView(false);
			cmdCreateLink.firstdo();
			_cmds.add(cmdCreateLink);

			final ELogLink createdlink = (ELogLink) cmdCreateLink.getCreatedLink();

			// SuccessType is the new link's position among the previous node's outgoing links,
			// e.g. a third outgoing link gets 2.
			final int successType = previousToolNode.getOutGoingLinks().lastIndexOf(link);

			createdlink.setProperty("SuccessType" , new CvtLong(successType));

			final ELogColumn nextLogBarrier = nextLogNode.getColumn();
			final List<ELogNode> nods = nextLogBarrier.getNodes();
			// The clone is inserted right after its original in the column, e.g. an original at
			// index 1 puts the clone at 2.
			idxInsert = nods.lastIndexOf(nextLogNode) + 1;

			final ECmdAttachNodeToColumn cmdAttachNodeToColumn = new ECmdAttachNodeToColumn(_doc ,
					nextLogBarrier ,
					createdNode,
					idxInsert);

			cmdAttachNodeToColumn.firstdo();
			_cmds.add(cmdAttachNodeToColumn);

			// Traversal continues through the original's successors while the next link starts
			// from the clone.
			nextNodes = nextLogNode.getOrderedNextNodes();

			previousToolNode = node;

		}

		if (_organisePage) {
			final ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage(_doc);
			cmdOrganisePage.firstdo();
			_cmds.add(cmdOrganisePage);

		}

		// Move notification on the source node lets its observers react to the changed layout;
		// undo and redo repeat it.
		_srcToolNode.notifyObservers(ToolNode.NOTIFY_MOVE);
		_doc.getGraphicManager().setSelected(_srcToolNode, true);

		refresh();
	}

	@Override
	public void undo() {

		_cmds.undo();
		_srcToolNode.notifyObservers(ToolNode.NOTIFY_MOVE);
	}

	@Override
	public void redo() {


		_cmds.redo();
		_srcToolNode.notifyObservers(ToolNode.NOTIFY_MOVE);
	}

	@Override
	public boolean isUndoable() {

		return true;
	}
}
