/*
 * Turns graphic tools of the risk network into model logicals. createLogical picks the logical
 * class from the tool's class. addLogical builds state, barrier and page logicals itself, giving
 * each the next ID of its data type and a name taken from its export ID, and hands any other tool
 * to the base Mediator.
 */
package Risk.Doc;

import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolPage;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;
import Cvt.Mediator;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;

import Util.Bean.CvtLong;

//=========================================================================
//  CLASSE DNetMediator: lien entre graphiques et logicals du modele DNet
//=========================================================================
public class DNetMediator extends Mediator {

    //===========================================================
    public DNetMediator( Document document
                             ,GraphManager graphMgr
                             ,DataManager mathMgr
                             ,boolean addToManager)
    {
        super( document
                ,graphMgr
                ,mathMgr
                ,addToManager) ;

    } // END DNetMediator


    //===========================================================
    public DNetMediator( Document document
            , GraphManager graphMgr
            , DataManager mathMgr)
    {
        super(document, graphMgr, mathMgr) ;

    } // END DNetMediator


    //===================================================================
    /*
     *  Cree un logical associe au graphique.
     *  Modifie l'affichage du logical a utiliser.
     *
     *  @param graph le graphique
     */
    //===================================================================
    public Logical createLogical(ToolGraph graph)
    {
        // The checks run in order and the first match wins, so state and barrier tools are tested
        // before the generic ToolLink case.
        if (graph instanceof DToolState) return new DLogStateNode() ;
        if (graph instanceof DToolBarrier) return new DLogBarrierNode() ;
        if (graph instanceof ToolLink) return new DLogLink() ;
        if (graph instanceof RiskMatrixToolCourbe)
        {
            // Risk-matrix curve tools keep the base logical but get the risk-matrix curve style;
            // the cast requires the base to return a CourbeControleur for this tool.
            LogicalUtil logUtil = (LogicalUtil) super.createLogical(graph);
            ((CourbeControleur)logUtil).setStyle(new CourbesStyleRiskMatrix());
            return logUtil;
        }

        return super.createLogical(graph);

    }   //  Fin de createLogical

  //===========================================================
  /** Cree le logical associe au graphique, lui attribue un ID et un nom.
   *
   * @param tg graphic   tool.
   */
	//===========================================================
	public Logical addLogical(ToolGraph tg)
	{
		Logical res = null ;
		if (tg instanceof DToolState)
		{
            res = createLogical(tg) ;
            CvtLong id = (CvtLong) res.getProperty("ID");
            // The new ID is the last ID of the same data type plus one, for example a last state
            // node ID of 7 gives 8; the name is copied from the export ID only after this.
            id.setValue(getDataManager().getLastID(DataTypes.RISK_STATE_NODE) + 1);
            res.setProperty("Name", res.getExportID());

		}
		// These are separate ifs, not else-ifs; each branch uses the counter of its own data type.
		if (tg instanceof DToolBarrier)
		{
            res = createLogical(tg) ;
            CvtLong id = (CvtLong) res.getProperty("ID");
            id.setValue(getDataManager().getLastID(DataTypes.RISK_BARRIER_NODE) + 1);
            res.setProperty("Name", res.getExportID());
		}
		if (tg instanceof ToolPage)
		{
            res = createLogical(tg) ;
            CvtLong id = (CvtLong) res.getProperty("ID");
            id.setValue(getDataManager().getLastID(DataTypes.PAGES) + 1);
            res.setProperty("Name", res.getExportID());
		}

        // A null result means no branch matched, so the base class creates and registers the
        // logical.
        if (res==null)
            return super.addLogical(tg) ;

        //  Met a jour les donnees du gestionnaire
        if (_addToManager)
        {
            // The document is set before the graphic and logical are paired; without _addToManager
            // the logical is returned unregistered.
            res.setDoc(tg.getParentDoc()) ;
            addLogical(tg, res);
        }

        return res ;

    }   //  Fin de addLogical


} // Fin de La Classe DNetMediator
