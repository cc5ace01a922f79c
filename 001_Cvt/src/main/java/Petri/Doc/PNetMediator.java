package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * Lien entre les composants géométrique et logique pour le modèle de RdP.
 * @see Mediator
 */
public class PNetMediator extends Mediator {

	public PNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
		super(document, graphMgr, mathMgr, addToManager);
	}
	
	public PNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
		super(document, graphMgr, mathMgr);
	}
	
	protected PNetManager getNetManager() {
		return (PNetManager) _dataManager;
	}


	/**
	 * Création des logicaux équivalents à un composant géométrique donné.
	 * La plupart des composants géométriques ont un logical de même nom
	 * + le préfixe Log.
	 * @param graph graphique associe au logical voulu
	 * @return logical instancié comme correspondant du graphique
	 */
    @Override
	public Logical createLogical(ToolGraph graph) {
        // Places, transitions and links get net logicals; other graphics fall back to the generic
        // mediator.
        if (graph instanceof PToolPlace) {
            return new PLogPlace();
        } 
        else if (graph instanceof PToolTrans) {
            return new PLogTrans();
        } 
        else if (graph instanceof ToolLink) {
            return new PLogLink();
        } 
        else {
            return super.createLogical(graph);
        }
    }

    /**
     * Ajout d'un logical dans le manager. Les Place et Trans sont numérotées ici.
     */
    @Override
	public Logical addLogical(ToolGraph tg) {
		LogNode res = null; // C.r. de la création
		// (cas des place ou trans)
		if (tg instanceof PToolPlace) {
			res = (LogNode) createLogical(tg);
			CvtLong ID = (CvtLong) res.getProperty("ID");
			// The new ID is the last type 3 ID plus one, so last 12 gives 13. Name is set
			// afterwards so it reflects the new ID.
			ID.setValue(getNetManager().getLastID(DataTypes.PLACES) + 1L);
			res.setProperty("Name", res.getExportID());
		}
		else if (tg instanceof PToolTrans) {
			res = (LogNode) createLogical(tg);
			CvtLong ID = (CvtLong) res.getProperty("ID");
			ID.setValue(getNetManager().getLastID(DataTypes.TRANSS) + 1L);
			res.setProperty("Name", res.getExportID());
			Boolean used = (Boolean) _document.getDocOptions().getProperty("Trans", "Law.Default.Used");
			if (used) {
				Law law = (Law) _document.getDocOptions().getProperty("Trans", "Law.Default");
				// Clones the default law so that later edits to a transition leave the document
				// option unchanged.
				res.setProperty("Delay", law.clone());
			}
		}
		if (res != null) {
			// The document is set before the logical is registered.
			res.setDoc(tg.getParentDoc());
			addLogical(tg, res);
			return res;
		} 
		else {
			// il doit y avoir un logical correspondant au ToolGraph
			return super.addLogical(tg);
		}
	}
}
