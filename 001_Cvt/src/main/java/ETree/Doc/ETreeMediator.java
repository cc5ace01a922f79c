/*
 * Links graphic tools to the data manager for ETree. createLogical maps each ETree tool class to a
 * new logical of the matching class. addLogical also numbers each new node one past the manager's
 * last ID for its data type, names it from its export ID, and registers it only when _addToManager
 * is set. Tools that neither method handles fall through to the parent Mediator.
 */
package ETree.Doc;

import Bool.Law.LawUtils;

import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;
import Cvt.Mediator;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;

import Util.Bean.CvtLong;

/**
 * Mediateur Graphe / DataManager pour les logiques d'arbres
 */
public class ETreeMediator extends Mediator {

  /**
   * Constructeur
   * @param document document parent : peut etre null
   * @param graphMgr GraphManager dédié au graphique
   * @param mathMgr DataManager
   */
  public ETreeMediator(final Document document, final GraphManager graphMgr, final DataManager mathMgr,
      final boolean addToManager) {
    super(document, graphMgr, mathMgr, addToManager);
  }

  public ETreeMediator(final Document document, final GraphManager graphMgr, final DataManager mathMgr) {
    super(document, graphMgr, mathMgr);
  }

  @Override
  public Logical createLogical(final ToolGraph tg) {
    // The tests run in order and the first match wins, so a tool passing several instanceof checks
    // gets the logical of the earliest one.
    if (tg instanceof EToolInitEvt) {
      return new ELogInitEvt();
    } else if (tg instanceof EToolNodeBarrier) {
      return new ELogNodeBarrier();
    } else if (tg instanceof EToolBarrier) {
      return new ELogBarrier();
    } else if (tg instanceof EToolSequence) {
      return new ELogSequence();
    } else if (tg instanceof EToolLink) {
      return new ELogLink();
    } else if (tg instanceof EToolInitEvtColumn) {
      return new ELogInitEvtColumn();
    } else if (tg instanceof EToolSequenceColumn) {
      return new ELogSequenceColumn();
    } else if (tg instanceof RiskMatrixToolCourbe) {
      // The parent builds the logical, and it is then cast to both LogicalUtil and
      // CourbeControleur to apply the risk matrix style. A parent result of another class would
      // throw ClassCastException.
      LogicalUtil log = (LogicalUtil) super.createLogical(tg);
      ((CourbeControleur) log).setStyle(new CourbesStyleRiskMatrix());
      return log;
    }
    return super.createLogical(tg);
  }

  @Override
  public Logical addLogical(final ToolGraph tg) {
    // lors de la creation on incrémente l'id du EE
    LogNode res = null;
    // Numbering example: if the last initial event ID is 7, the new one gets 8. The ID is set
    // before the name is copied from the export ID.
    if (tg instanceof EToolInitEvt) {
      res = (LogNode) createLogical(tg);
      CvtLong id = (CvtLong) res.getProperty("ID");
      id.setValue(getDataManager().getLastID(DataTypes.ETREE_INITIAL_EVTS) + 1);
      res.setProperty("Name", res.getExportID());
      // When there is a parent document, the user's default initial-event law from the document
      // options replaces the one the define supplies.
      if (_document != null) {
        LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), "InitEvent");
      }
    } else if (tg instanceof EToolNodeBarrier) {
      // Barrier nodes are numbered within the node data type, not the barrier type.
      res = (LogNode) createLogical(tg);
      CvtLong id = (CvtLong) res.getProperty("ID");
      id.setValue(getDataManager().getLastID(DataTypes.ETREE_NODES) + 1);
      res.setProperty("Name", res.getExportID());
    } else if (tg instanceof EToolSequence) {
      res = (LogNode) createLogical(tg);
      CvtLong id = (CvtLong) res.getProperty("ID");
      id.setValue(getDataManager().getLastID(DataTypes.ETREE_SEQUENCES) + 1);
      res.setProperty("Name", res.getExportID());
    } else if (tg instanceof EToolBarrier) {
      res = (LogNode) createLogical(tg);
      CvtLong id = (CvtLong) res.getProperty("ID");
      id.setValue(getDataManager().getLastID(DataTypes.ETREE_BARRIERS) + 1);
      res.setProperty("Name", res.getExportID());
    } else if (tg instanceof EToolInitEvtColumn) {
      res = (LogNode) createLogical(tg);
      // on incremente l'id fourni
      CvtLong id = (CvtLong) res.getProperty("ID");
      id.setValue(getDataManager().getLastID(DataTypes.ETREE_INITIAL_EVT_COLUMNS) + 1);
      res.setProperty("Name", res.getExportID());
    } else if (tg instanceof EToolSequenceColumn) {
      res = (LogNode) createLogical(tg);
      // on incremente l'id fourni
      CvtLong id = (CvtLong) res.getProperty("ID");
      id.setValue(getDataManager().getLastID(DataTypes.ETREE_SEQUENCE_COLUMNS) + 1);
      res.setProperty("Name", res.getExportID());
    }
    // When _addToManager is false, the numbered logical is still returned but is not attached to a
    // document or registered.
    if ((res != null) && _addToManager) {
      res.setDoc(tg.getParentDoc());
      addLogical(tg, res);
    }

    // Returning here keeps the parent from creating a second logical for the same tool.
    if ((res != null)) {
      return res;
    }

    // Link and risk-matrix tools, among others, are not numbered here and are added by the parent.
    return super.addLogical(tg);
  }
}
