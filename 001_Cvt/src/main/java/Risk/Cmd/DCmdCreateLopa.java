/*
 * Builds a chain on the current page from the state returned as CI to the one returned as ER, with
 * the barriers chosen in DBoxEditLopa placed between them. The dialog is given the command's
 * CmdArray, and that array is undone if the dialog is cancelled. A state reuses its node on the
 * page when exactly one exists; otherwise a node is created and linked to the state. A link joins
 * the two nodes, and each barrier then splits the link leading into the right node. Finally the
 * connected graph is selected and arranged by DCmdOrganisePage, with every step collected in one
 * CmdArray for undo and redo.
 */
package Risk.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import ETree.Doc.ELogBarrierLaw;

import Risk.Box.DBoxEditLopa;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DCmdCreateLopa extends Command {
	private CmdArray _cmds;

	public DCmdCreateLopa(Document doc) {
		super(doc);
		_cmds= new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		DBoxEditLopa dlg = getDlg();
		dlg.init(mng, null, _cmds);
		if (!dlg.DoModal()) {
			// Reverts whatever the array holds at this point, including anything added to it
			// through the dialog.
			_cmds.undo();
			withoutEffect= true;
			return;
		}
		DLogState ci = dlg.getCI();
		DLogState er = dlg.getER();

		ToolNode leftTool  = getStateNode(ci);
		ToolNode rightTool = getStateNode(er);

		// Only a newly made left node is moved to a free place here; a newly made right node keeps
		// its own coordinates.
		if(leftTool==null || leftTool.getParentPage()!=_page){
			leftTool = cloneState((DToolState)leftTool, ci);
			leftTool.setCoord(_page.findAvailablePlace());
			leftTool.updateRessources(null);
		}

		if(rightTool==null || rightTool.getParentPage()!=_page){
			rightTool = cloneState((DToolState)rightTool, er);
		}

		// Connexion des deux etats
		DToolLink link = new DToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(_page);
		link.setConnectAndAttach(leftTool, rightTool);
		link.initialize();
		CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
		cmdCreateLink.firstdo();
		_cmds.add(cmdCreateLink);

		// ajout des barrieres
		List<ELogBarrierLaw> bns = dlg.getBarriers();
		for(int i=0; i<bns.size(); i++){
			ELogBarrierLaw value = bns.get(i);

			// Each new barrier becomes the left node for the next one. Example: with laws A and B,
			// the first pass turns left→right into left→A→right, and the second turns A→right into
			// A→B→right.
			DCmdCreateBarrier cmdCreate = new DCmdCreateBarrier(getDoc(), leftTool, rightTool, value);
			cmdCreate.setupdateView(false);
			cmdCreate.firstdo();
			_cmds.add(cmdCreate);
			leftTool = cmdCreate.getCreatedBarrier();
		}

		// Ajout d'un arrangement
		_doc.getGraphicManager().clearSelectionPage(_page);
		// The page selection is cleared, then filled with every graph connected to the new link in
		// both directions, before the organise command runs.
		_doc.getGraphicManager().selectConnexGraph(link, true, GraphManager.Direction.BIDIR);
		DCmdOrganisePage cmdOrga = new DCmdOrganisePage(_doc, true);
		cmdOrga.firstdo();
		_cmds.add(cmdOrga);
	}

	private ToolNode getStateNode(DLogState state) {
		// Collects logicals that reference the state through "State" and keeps those whose graph
		// is on the current page. Exactly one match is reused; zero or several return null, so a
		// new node is made.
		Collection<Logical> nodes = state.getParentUsers("State");
		List<ToolNode> eligibles = new ArrayList<>();
		Mediator med = _doc.getMediator();
		for(Logical log : nodes){
			ToolGraph tg = med.getGraph(log);
			if(tg!=null && tg.getParentPage()==_page)
				eligibles.add((ToolNode)tg);
		}
		if(eligibles.size()==1)
			return eligibles.get(0);
		return null;
	}

	private ToolNode cloneState(DToolState srcTool, DLogState state) {
		// A null source gives a fresh DToolState; otherwise the existing node is cloned.
		DToolState newLeftTool = (srcTool==null) ? new DToolState() : (DToolState)srcTool.clone();
		CmdCreateNode cmdCreate = new CmdCreateNode(_doc, newLeftTool);
		cmdCreate.setCurrentPage(_page);
		cmdCreate.firstdo();
		_cmds.add(cmdCreate);
		DLogStateNode stateNode = (DLogStateNode)cmdCreate.getCreatedLog();

		// Ajout du lien le state
		CmdLogModifierFormatLogical cmdLinkState = new CmdLogModifierFormatLogical(_doc, stateNode, "State", state);
		cmdLinkState.firstdo();
		_cmds.add(cmdLinkState);
		return newLeftTool;
	}

	// service
	protected static DBoxEditLopa __dlg= null;
	protected static int __codeRefresh= -1;

	protected DBoxEditLopa getDlg() {
        Appl appl= _doc.getAppl();
        Window currentModal= appl.getCurrentModal();
		// Rebuilt when nothing is cached yet, when the application's refresh code differs from the
		// stored one (-1 initially), or when the current modal window is not the cached dialog's
		// parent.
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
			__dlg = new DBoxEditLopa(currentModal);
			__codeRefresh= appl.getCodeRefresh();
		}
		return __dlg;
	}

	// Implementation
	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
