package SIL.Doc;

import Bool.Doc.BoolDocumentAction;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardCopyTools;
import Cvt.Cmd.CopyPaste.CmdClipboardCutTools;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.SAppl;

import java.util.ArrayList;
import java.util.List;

/**
 * Action to execute on the document. These actions 
 * change things with undo/redo support.
 * This class contains the actions dealing with the logical components
 * which can be affected by these actions.
 */
public class SDocAction extends BoolDocumentAction {
	
	
	/**
	 * Constructeur
	 */
	public SDocAction(Document document) { super(document); }
	
	/**
	 * Customize {@link #modifEnabledCommand}.
	 */
	@Override public void modifEnabledCommand() {
		super.modifEnabledCommand();
	}
	
	// ------------------------------------------------------------------------
	//                   Details of graphical components which has default
	// ------------------------------------------------------------------------
	
	/**
	 * @return true if the component as a default copy/paste/delete action
	 */
	public static final boolean defaultAction(ToolGraph tg) {
		// SIF tools and groups of management type 2 are left out of the default copy, cut and
		// delete actions.
		if (tg instanceof ToolSIF) {
			return(false);
		} else if (tg instanceof ToolGroup) {
			Group grp = ((ToolGroup)tg).getGroup();
			if (grp.getMngType()==DataManagerTypes.SIL) {
				return(false);
			}
		}
		return(true);
	}
	
	// ------------------------------------------------------------------------
	//                   Delete action
	// ------------------------------------------------------------------------

	private static final void removeRec(Document doc, CmdArrayFailable cmds, final List<ToolGraph> alreadyRemoved, ToolGraph tg) {
		// Each SIF tool is removed through its logical SSIF and its BDD variables; groups are
		// searched recursively so that SIF tools nested in them are handled too.
		if (tg instanceof ToolSIF) {
			SSIF sif = (SSIF)doc.getMediator().getLogical(tg);
			SCmdBDDVarsRemove cmdRemoveSons = new SCmdBDDVarsRemove(doc, sif);
			cmds.add(cmdRemoveSons,CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			// Recorded so that the tool deletion below does not store it a second time.
			alreadyRemoved.add(tg);
		} else if (tg instanceof ToolGroup) {
			Group group = ((ToolGroup)tg).getGroup();
			// Suppression dans les groupes.
			for (ToolGraph t:group) removeRec(doc, cmds, alreadyRemoved, t);
		}
	}	
	/**
	 * Builds the delete command: SIF tools are removed with their BDD variables first.
	 */
	public static final Command getDeleteCmd(final Document doc,List<ToolGraph> grphs) {
		// Every sub-command rolls back the whole array if it has no effect.
		CmdArrayFailable cmds = new CmdArrayFailable(doc);
		List<ToolGraph> alreadyRemoved = new ArrayList<ToolGraph>();
		// A null list adds no SIF removal but is still handed to the tool deletion command.
		if (grphs!=null) {
			for (ToolGraph tg: grphs) removeRec(doc, cmds, alreadyRemoved, tg);
		}
		CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(doc,grphs) {
			protected boolean isToMemorized(ToolGraph grf) {
				return super.isToMemorized(grf) && ! alreadyRemoved.contains(grf);
			};
			/**
			 * No effect only if no SIF tool was removed either.
			 */
			@Override public boolean noEffect() {
				// The delete counts as done when SIF tools were removed even if no other tool was
				// deleted.
				return super.noEffect() && alreadyRemoved.isEmpty();
			}
		};
		cmd.setDisplayDetails(true);		
		cmds.add(cmd,CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
		return(cmds);
	}

	/**
	 * @see SCmdBDDVarsRemove
	 */
	@Override public Command getDeleteCmd(List<ToolGraph> grphs) {
		return(getDeleteCmd(getDoc(),grphs));
	}
	
	
	// ------------------------------------------------------------------------
	//                   Copy/paste action
	// ------------------------------------------------------------------------
	
	/**
	 * Builds the copy command on the components having a default action.
	 */
	public static final CmdClipboardCopy getCopyCmd(Document doc,List<ToolGraph> grphs) {
		// Compute the list of tool graph which allow the copy action
		 List<ToolGraph> grphsWithDefaultAction = new ArrayList<ToolGraph>();
		 // Only graphs with a default action are copied, so SIF tools are left out.
		 for (ToolGraph grph: grphs) if (defaultAction(grph)) grphsWithDefaultAction.add(grph);
		return(new CmdClipboardCopyTools(doc,grphsWithDefaultAction));
	}
	/**
	 * Modifie le contenu du clibboard en ajoutant 
	 * les liens en memoire.
	 * @see CmdClipboardCopyTools
	 */
	@Override public void selectedCopy() {
		ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();
		// A null selection does nothing and adds no undo entry.
		if (grphs==null) return;
		Command cmd = getCopyCmd(getDoc(),grphs);
		cmd.firstdo();
		getDoc().addCommandUndo(cmd);
	}
	
	/**
	 * Builds the cut command on the components having a default action.
	 */
	public static final Command getCutCmd(Document doc,List<ToolGraph> grphs) {
		// Compute the list of tool graph which allow the cut action
		List<ToolGraph> grphsWithDefAction = new ArrayList<ToolGraph>();
		// As for copy, SIF tools and type 2 groups are kept out of the cut.
		for (ToolGraph toolGraph : grphs) if (defaultAction(toolGraph)) grphsWithDefAction.add(toolGraph);
		return(new CmdClipboardCutTools(doc,grphsWithDefAction));
	}	
	/**
	 * Modifie le contenu au clipboard en ajoutant 
	 * les liens en memoire. Et puis le document est modifie.
	 * @see CmdClipboardCutTools
	 */
	@Override public void selectedCut() {	
		ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();
		if (grphs==null) return;
		Command cmd = getCutCmd(getDoc(),grphs);
		cmd.firstdo();
		getDoc().addCommandUndo(cmd);
	}

	public CmdClipboardPaste getCmdClipboardPaste() {
		// The paste renumbers the pasted elements.
		return(new CmdPasteAndRenum(getDoc()));
	}

	
	// ------------------------------------------------------------------------
	//                  Option du menu Fichier
	// ------------------------------------------------------------------------
		
	/**
	 * Saves only if the SIL panels are valid.
	 * @see Cvt.DocumentAction#selectedSave()
	 */
	public boolean selectedSave() {
		if (!SAppl.validateSILPanels()) return(false);
		return(super.selectedSave());
	}
	
	/**
	 * Saves only if the SIL panels are valid.
	 * @see Cvt.DocumentAction#selectedSaveAs()
     */
    public boolean selectedSaveAs() {
        if (!SAppl.validateSILPanels()) return(false);
        return(super.selectedSaveAs());
    }

	@Override
	public boolean exportWithoutBank() {
		if (!SAppl.validateSILPanels()) return(false);
		Document doc = getDoc();
		DataManager mng = doc.getLogicalManager();
		// invalidated for the export only, undone afterwards
		CmdArray cmds = SInvalidateListener.setInvalidate(doc, mng.logicals(DataTypes.SSIFS));
		boolean export = false;
		try {
			export = super.exportWithoutBank();
		} finally {
			cmds.undo();
		}
		return(export);
	}

	/**
	 * Sends only if the SIL panels are valid.
	 */
	public boolean selectedSendMail() {
		if (!SAppl.validateSILPanels()) return(false);
		return(super.selectedSendMail());
	}
	
	
}
