package Petri12;

import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

/**
 * <p> Classe gerant l'activation des actions du document.
 */
public class QDocAction extends DocumentAction {

	public QDocAction(Document document) {
		super( document );
	}

	/*****************************************************************************
	 * ASPECT RESEAU
	 *****************************************************************************/
	 public void modifEnabledCommand() {
		 
		// Non-normal and read-only documents keep their command states untouched; the parent's
		// update is skipped too.
		if (getDoc().getFlag() != QDoc.NORMAL) {
			return;
		}
		
		if (getDoc().isReadOnly()) { 
			return;
		}
		
		QAppl appl = (QAppl)getAppl();
		boolean create = getAppl().getCurrentMode().isCreateMode();
		
	     // Runs before the overrides below so that they win over the parent's settings.
	     super.modifEnabledCommand();

	     // Compte les elements selectionnes de la feuille courante
	     
	    Page pg = getGraphicManager().getCurrentPage();
		int nbrSelect = 0;
	    ToolGraph graph = null;
	    // Only the current page counts, so selections on other pages do not enable find and
	    // replace.
	    for( int i=0; i<pg.size(); i++ )
	    {
	      graph = pg.graphAt(i);
	      if(graph.isSelected())
	    	  nbrSelect += 1 ;
	    }

	    // On n'autorise le chercher remplacer que si au moins un element
	    // est selectionne dans le graphe
	    	
	     getAppl().setEnabledCommand("findReplace",  (nbrSelect >= 1));
	     getAppl().setEnabledCommand("simulStart",  create);

	     // Saving is enabled only in create mode, the same rule selectedSave and selectedSaveAs
	     // apply.
	     getAppl().setEnabledCommand("save",  create);
	     getAppl().setEnabledCommand("saveAs", create);

	     appl.updateSimulActions();
	 }

	/*****************************************************************************
	 * Redefinition de la sauvegarde
	 *****************************************************************************/
	/** Sauvegarde autorisee uniquement en mode creation.
	 */
	public boolean selectedSave()
	{
		// Returns false without saving, so callers see the save as not done.
		if (!getAppl().getCurrentMode().isCreateMode()) {
			return false;
		}

		return super.selectedSave();
	}

	/** Sauvegarde sous autorisee uniquement en mode creation */
	public boolean selectedSaveAs()
	{
		if (!getAppl().getCurrentMode().isCreateMode()) {
			return false;
		}
		
		return super.selectedSaveAs();
	}
}
