/*
 * Keeps the file and edit menu commands in step with the application mode. In create mode,
 * modifEnabledCommand first enables the editing commands and then lets the parent class run its
 * own pass. It then sets save, saveAs, selectAll and findReplace again from the mode and from how
 * many graphics are selected on the current page. Outside create mode it disables every editing
 * command, and it disables simulStart while the document is in the "simul" mode. selectedSave and
 * selectedSaveAs do nothing and return false unless the mode is create.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

/** List of the action associated with the file menu. */
public class PDocAction extends DocumentAction { 
	
	public PDocAction(Document document) {
		super(document);
	}
	
	/************************************************************************
     * 							Modification des menus
     ***********************************************************************/
    public void modifEnabledCommand() {
		boolean create = getAppl().getCurrentMode().isCreateMode();
		if (create == true) {
			getAppl().setEnabledCommand("undo", true);
			getAppl().setEnabledCommand("redo", true);
			
			getAppl().setEnabledCommand("copy", true);
			getAppl().setEnabledCommand("cut", true);
			getAppl().setEnabledCommand("paste", true);
			getAppl().setEnabledCommand("pasteAndRenum", true);
			getAppl().setEnabledCommand("multiplePaste", true);
			getAppl().setEnabledCommand("remove", true);
			
			getAppl().setEnabledCommand("findReplace", true);
			getAppl().setEnabledCommand("globalAction", true);
			getAppl().setEnabledCommand("selectAction", true);
			getAppl().setEnabledCommand("reverseLink", true);
		
			getAppl().setEnabledCommand("selectAll", true);
			getAppl().setEnabledCommand("connexSelect", true);

			getAppl().setEnabledCommand("property", true);
		}
		
		// Fin de la validation du parent
		super.modifEnabledCommand();
	
		// Counts the selected graphics on the current page; the rules below for selectAll and
		// findReplace depend on this count.
		Page pg = getGraphicManager().getCurrentPage();
		int nbrSelect = 0;
		ToolGraph graph = null;
		for (int i = 0; i < pg.size(); i++) {
			graph = pg.graphAt(i);
			if (graph.isSelected() == true)
				nbrSelect++;
		}
	
		// Validation des menus
		getAppl().setEnabledCommand("save", create);
		getAppl().setEnabledCommand("saveAs", create);
	
		// selectAll stays on only while something is left to select: with 5 graphics of which 5
		// are selected, 5 != 5 is false and the command is disabled; an empty page (0 of 0)
		// disables it too.
		getAppl().setEnabledCommand("selectAll", (nbrSelect != pg.size() && create));
		// findReplace needs at least one selected graphic; it does not check the mode here because
		// the block below turns it off outside create mode.
		getAppl().setEnabledCommand("findReplace", (nbrSelect >= 1));
	
		if (create == false) {
			getAppl().setEnabledCommand("undo", false);
			getAppl().setEnabledCommand("redo", false);
			getAppl().setEnabledCommand("copy", false);
		    getAppl().setEnabledCommand("cut", false);
		    getAppl().setEnabledCommand("paste", false);
		    getAppl().setEnabledCommand("pasteAndRenum", false);
		    getAppl().setEnabledCommand("multiplePaste", false);
	    	getAppl().setEnabledCommand("remove", false);

		    getAppl().setEnabledCommand("findReplace", false);
		    getAppl().setEnabledCommand("globalAction", false);
		    getAppl().setEnabledCommand("selectAction", false);
		    getAppl().setEnabledCommand("reverseLink", false);
	
		    getAppl().setEnabledCommand("selectAll", false);
		    getAppl().setEnabledCommand("connexSelect", false);

		    getAppl().setEnabledCommand("property", false);
		}

		// A simulation cannot be started again while the document is already in "simul" mode.
		boolean simul = getAppl().getCurrentMode().isMode(getDoc(), "simul");
		getAppl().setEnabledCommand("simulStart", !simul);
    }

    
    /** Save the graph in the associated file, only in creation mode. */
    public boolean selectedSave() {
		boolean create = getAppl().getCurrentMode().isCreateMode();
		if (create == false) return false;
		return super.selectedSave();
    }
    /** Save the graph in a freely chosen file. */
    public boolean selectedSaveAs() {
		boolean create = getAppl().getCurrentMode().isCreateMode();
		if (create == false) return false;
		return super.selectedSaveAs();
    }
}
