/*
 * Creates a new child node under the selected gate, connects it with a link, and lays out the
 * page, recording the steps so undo and redo replay them together. The node must already exist
 * before the link can be checked, and it is rolled back if the link is rejected.
 */
package Tree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;

import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import Util.Logging.GRIFMessages;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * new son creation
 */
public class TCmdAddNewSon extends AbstractContextualCommand {
	/**
	 * constructor
	 * @param doc the document
	 * @param newNodeSon the node model
	 */
	public TCmdAddNewSon(Document doc, ToolNode newNodeSon) {
		super(doc);
		_cmds = new CmdArray(doc);
		_newNodeSon = newNodeSon;
	}

	@Override
	public void firstdo()
		{
		GRIFMessages msgs = new GRIFMessages() ;
		
		// recherche du pere
		ToolGraph selection = getFirst() ;
		if (selection instanceof ToolGate) _parentNode = (ToolGate) selection;
		// Without a selected gate there is nothing to attach to, so the command is marked as
		// having no effect.
		if (_parentNode == null) {
			withoutEffect = true;
			return;
		} 
		
		// positionnement auto du nouveau block apres les freres
		List<ToolNode> existingSons = _parentNode.getPrevs() ;
		if( !existingSons.isEmpty() )
			{
			Rectangle2D bounds = _grfManager.getAlignBounds(existingSons);
			// The new son goes to the right of its siblings, at x = maxX + 1 and y = maxY. For
			// example, sibling bounds ending at (40, 20) place it at (41, 20).
			_newNodeSon.setCoord(bounds.getMaxX()+1.00, bounds.getMaxY());
			}
		
		// creation du node fils
		CmdCreateNode cmdCreate = new CmdCreateNode(_doc, _newNodeSon) ;
		// The node is created before validation because the link check needs both ends to exist.
		cmdCreate.firstdo() ;

		// traitement des links
		boolean isCorrect = false ;
		ToolTLink link = new ToolTLink();
		link.setParentDoc(_doc);
		link.setParentPage(_doc.getCurrentPage());
		link.setConnect(_newNodeSon, _parentNode);
		isCorrect = link.isGoodSrcAndDst(_doc, msgs);
		if (isCorrect) {
			CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link) ;
			cmdCreateLink.firstdo() ;
			// Commands are recorded only when the link is valid, so undo never meets a half-made
			// son.
			_cmds.add(cmdCreate) ;
			_cmds.add(cmdCreateLink) ;
		} else {
			if( !msgs.isEmpty() )
				GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs) ;
			// On a rejected link, the node that was just created is removed again, and nothing is
			// recorded.
			cmdCreate.undo() ;
		}
		
		// organisation de la page si besoin
		if( isCorrect )
			{
			TCmdOrganisePage	cmdOrganise = new TCmdOrganisePage(_doc) ;
			// When the AutoLayout option is off, layout is limited to the graphs in _graphsList.
			if( !_doc.getAppl().getApplOptions().isProperty("Insert", "AutoLayout") )
				cmdOrganise.setSelected(_graphsList) ;
			cmdOrganise.firstdo() ;
			_cmds.add(cmdOrganise) ;
			}
		initSelectionOnFirstGraph();
		}
	
	@Override
	public void undo() {
		_cmds.undo() ;
		initSelectionOnFirstGraph();
	}

	@Override
	public void redo() {
		_cmds.redo() ;
		initSelectionOnFirstGraph();
	}

	@Override
	public boolean isUndoable() {
		return true ;
	}

	private CmdArray _cmds ;
	private ToolGate _parentNode;
	private ToolNode _newNodeSon ;
}
