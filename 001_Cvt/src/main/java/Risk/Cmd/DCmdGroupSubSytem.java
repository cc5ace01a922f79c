package Risk.Cmd;

import Bool.Cmd.AbstractCmdGroupSubSytem;

import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopyTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.Doc.DToolGlueSub;
import Risk.Doc.DToolState;

import Util.Logging.GRIFMessages;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Regroupement d'un sous-système d'un arbre d'état.
 */
public class DCmdGroupSubSytem extends AbstractCmdGroupSubSytem {

	/**
	 * Group box size steps with the number of grouped graphics: under 20 gives 110x100, under 50
	 * gives 160x150, and 50 or more gives 210x200.
	 */
	private static final int SMALL_GROUP_SYS = 100;
	private static final int LIMIT_MEDIUM = 20;
	private static final int MEDIUM_GROUP_SYS = 150;
	private static final int LIMIT_BIG = 50;
	private static final int BIG_GROUP_SYS = 200;

	public DCmdGroupSubSytem(Document doc) {
		super(doc);
	}

	public DCmdGroupSubSytem(Document doc, ToolNode tolArbre) {
		super(doc, tolArbre);
	}

	/**
	 * Seul l'état dans le noeud à regrouper doit être sélectionné.
	 */
	@Override
	protected boolean verifySelection(GRIFMessages msgs) {
		// Only a single state may be selected, and never a report node or a state already glued
		// into a sub-system group; all three cases show the same message.
		if(!(_selGraph instanceof DToolState)) {
			msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE"));
			return false;
		}
		DToolState toolState = (DToolState)_selGraph;
		if(toolState.withNodeReport()) {
			msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE"));
			return false;
		}
		if(toolState.isInGlue() && toolState.getGlue() instanceof DToolGlueSub) {
			msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE"));
			return false;
		}
		// A state with no predecessor has nothing to group, so the command is refused without
		// adding any message.
		if(toolState.getCountPrev() == 0) {
			return false;
		}
		Set<ToolGraph> prevs = new LinkedHashSet<ToolGraph>();
		toolState.getAllPrevious(prevs, null, UniqFlag.get());
		// The state's own outgoing link leaves the grouped predecessors, so it is the one edge
		// allowed to point outside the sub-graph when connectivity is checked.
		List<ToolGraph> allowedMissing = new ArrayList<ToolGraph>();
		allowedMissing.add(toolState.getOutGoingLink());
		if(!isSubGraph(prevs, allowedMissing)) {
			msgs.addError(ResCvt.getString("DLG_MSG_VIEW_NOT_CONNEX"));
			return false;
		}
		return true;
	}

	/**
	 * Création du rapport par rapport à la sélection de l'utilisateur.
	 */
	@Override
	protected Command createReport(ToolNode node) {
		double xSelGraph = node.getX();
		double ySelGraph = node.getY();
		// copy du graph arbre en mémoire depuis l'arbre sélectionné
		CmdClipboardCopyTools cmdCopy = new CmdClipboardCopyTools(_doc, node);
		cmdCopy.firstdo();
		// paste de la copie dans le graph de contrôle
		CmdClipboardPaste cmdPaste = new CmdClipboardPaste(_doc);
		// renumeroteau et renomme les exidant comme cela ils ne seront pas en conflicts
		cmdPaste.setAutoRenumAndRename(true);
		// On a name clash the existing logical is reused instead of creating a duplicate.
		cmdPaste.setUsedExistingLogWhenConflictsName(true);
		cmdPaste.setCurrentPage(_page);
		cmdPaste.firstdo();
		// le nouveau représentant logique
		Logical srcLog = _doc.getMediator().getLogical(node);
		// The paste maps each source logical to its copy, and the node's copy becomes the report
		// shortcut that observes the original node.
		Logical createdLog = cmdPaste.getSwitchMapLogSrcDst().get(srcLog);
		// créatin du master link entre l'arbre et la sous représentation
		_createdShortcut = (ToolNode)_doc.getMediator().getGraph(createdLog);
		((NodeReport)_createdShortcut).setObserved(node);
		// The shortcut takes the coordinates read before the copy and paste, so it lands where the
		// selected node was.
		_createdShortcut.setCoord(xSelGraph, ySelGraph);
		_createdShortcut.updateRessources(null);
		return cmdPaste;
	}

	/**
	 * Changement de source du lien parent du fils du point d'arrêt.
	 */
	@Override
	protected Command cmdChgLinkSource(ToolLink toolLink, ToolNode createdShortcut) {
		LogLink logLink = (LogLink)_doc.getMediator().getLogical(toolLink);
		LogNode newSrcLogNode = (LogNode)_doc.getMediator().getLogical(createdShortcut);
		return new CmdChgLinkSource(_doc, logLink, newSrcLogNode);
	}

	/**
	 * Arrangement de la place prise dans l'affichage par le groupe.
	 */
	@Override
	protected void organiseGroup(ToolGroup toolGroup) {
		toolGroup.setDisplayPage(true);
		if(_graphics.size() < LIMIT_MEDIUM) {
			// Width is always the height plus 10.
			toolGroup.setWidth(SMALL_GROUP_SYS + 10);
			toolGroup.setHeight(SMALL_GROUP_SYS);
		}
		else if(_graphics.size() < LIMIT_BIG) {
			toolGroup.setWidth(MEDIUM_GROUP_SYS + 10);
			toolGroup.setHeight(MEDIUM_GROUP_SYS);
		}
		else {
			toolGroup.setWidth(BIG_GROUP_SYS + 10);
			toolGroup.setHeight(BIG_GROUP_SYS);
		}
	}

	@Override
	protected Command organisePage(Group group) {
		DCmdOrganisePage cmdOrganise = new DCmdOrganisePage(_doc);
		cmdOrganise.setCurrentPage(group);
		cmdOrganise.firstdo();
		return cmdOrganise;
	}

	@Override
	protected ToolGlue createToolGlue() {
		return new DToolGlueSub();
	}
}
