/*
 * Builds one complete bow-tie page for a HAZARD row. firstdo creates and renames a new RISK page,
 * creates the central state, then asks that state's creator for its initiator chains and links
 * each chain end to the central node. It then builds the consequence chains on the right and lays
 * the page out through the importer. Every step is recorded in _cmds, so undo removes the whole
 * page.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdPageRename;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManagerTypes;

import Risk.Doc.DToolLink;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import java.util.ArrayList;
import java.util.List;

public class BowTieERCCreator extends BowTieCreator {
	
	public BowTieERCCreator(Document doc, BowTieImporterV2 importer, BowTieRow root) {
		super(doc, importer, root);
	}
	@Override
	public void firstdo() {
	    CmdPageNew cmdPageNew = new CmdPageNew(_doc, true);
	    cmdPageNew.setDefaultType(DataManagerTypes.RISK);
	    cmdPageNew.firstdo();
	    _cmds.add(cmdPageNew);
	    // Relies on CmdPageNew having made the new page current.
	    _page = _doc.getCurrentPage();
	    // The page is named after the row's code.
	    CmdPageRename cmdPageRename = new CmdPageRename(_doc, _page, row.getCode());
	    cmdPageRename.firstdo();
	    _cmds.add(cmdPageRename);
	    BowTieStateCreator cmdCreateERC = new BowTieStateCreator(_doc, importerV2, row);
	    cmdCreateERC.setCurrentPage(_page); // TODO move in to constructor
	    cmdCreateERC.firstdo();
	    _cmds.add(cmdCreateERC);
		_createdNode = cmdCreateERC.getCreatedNode();
	    // The initiator commands are recorded in cmdCreateERC's own array, which is itself in
	    // _cmds, so they are undone with it.
	    List<ToolNode> barriersToErcLst = cmdCreateERC.createInitiators(_page);
	    for (ToolNode tn : barriersToErcLst) {
	    	CmdCreateLink createLink = new CmdCreateLink(_doc, new DToolLink(),  tn, _createdNode);
	    	createLink.setCurrentPage(_page);
	    	createLink.firstdo();
	    	_cmds.add(createLink);
	    }
		createConsequences(_createdNode);
		importerV2.organizePage(_doc, _page);
	}
	/**
	 * For each CONSEQUENCE child, chains all of that child's rows as barriers starting from the
	 * central node, then puts the consequence state at the end of the chain.
	 */
	public List<ToolNode> createConsequences(ToolNode ercNode) {
	    List<ToolNode> consequences = new ArrayList<>();
        for (BowTieRow childState : row._childs) {
        	if (childState.getEntity() != BowTieEntityEnum.CONSEQUENCE) continue;
        	ToolNode prec = ercNode;
	        // Unlike createInitiators, every child row is treated as a barrier whatever its
	        // entity.
	        for (BowTieRow childBarrier : childState._childs) { // TODO must re-use the previous barrier if possible
				BowTieBarrierCreator cmdCreateBarrier = new BowTieBarrierCreator(_doc, importerV2, childBarrier, prec);
				cmdCreateBarrier.setCurrentPage(_page);
				cmdCreateBarrier.firstdo();
				_cmds.add(cmdCreateBarrier);
				ToolNode next = cmdCreateBarrier.getCreatedNode();
				CmdCreateLink createLink = new CmdCreateLink(_doc, new DToolLink(), prec, next);
				createLink.setCurrentPage(_page);
				createLink.firstdo();
				_cmds.add(createLink);
				prec = next;
		    }
   			BowTieStateCreator cmdCreateState = new BowTieStateCreator(_doc, importerV2, childState);
			cmdCreateState.setCurrentPage(_page);
   			cmdCreateState.firstdo();
   			_cmds.add(cmdCreateState);
   			ToolNode consequenceNode = cmdCreateState.getCreatedNode();
    		// The consequence is placed 100 to the right of the chain end: a last barrier at (300,
    		// 80) puts it at (400, 80).
    		consequenceNode.setCoord(prec.getX() + 100, prec.getY());
    		consequenceNode.updateRessources(null);
   			CmdCreateLink createLink = new CmdCreateLink(_doc, new DToolLink(), prec, consequenceNode);
   			createLink.setCurrentPage(_page);
   			createLink.firstdo();
   			_cmds.add(createLink);
   			consequences.add(consequenceNode);
        }
        return consequences;
	}
}
