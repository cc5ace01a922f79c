/*
 * Maps graphical tools to their logical counterparts for the block diagram and registers new
 * logicals with fresh IDs. createLogical picks the logical class from the tool's type. addLogical
 * calls it, takes the next free ID from the data manager's counter for blocks or connectors, names
 * the logical after its export ID, and hands it to the manager when the add flag is set. Tools
 * matching none of these cases fall through to the base mediator.
 */
package TalveVel.Doc;

import Bool.Law.LawUtils;

import Cvt.Bloc.BlocMediator;
import Cvt.Bloc.LogBlocRef;
import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.ToolBloc;
import Cvt.Bloc.ToolBlocId;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

public class BBlocMediator extends BlocMediator {

  public BBlocMediator(Document doc, GraphManager gmgr, DataManager dmgr, boolean add) {
    super(doc, gmgr, dmgr, add);
  }

  public BBlocMediator(Document doc, GraphManager gmgr, DataManager dmgr) {
    super(doc, gmgr, dmgr);
  }

  /**
   * Check order matters: a ToolBloc that is also a NodeReport becomes a report logical, so that
   * test comes before the plain reference case. A BToolConnect copies its type onto the
   * connector's "type" property; other connectors keep the constructor's KOFN default.
   */
  public Logical createLogical(ToolGraph tg) {
    if (tg instanceof ToolBloc) {
      if (tg instanceof NodeReport) {
        return new BLogBlocRep();
      } else {
        return new BLogBlocRef();
      }
    } else if (tg instanceof ToolConnect) {
      BLogConnect log = new BLogConnect();
      if (tg instanceof BToolConnect) {
        log.setProperty(BLogConnect.PROP_TYPE,
                ((BToolConnect) tg).getType());
      }
      return log;
    } else if (tg instanceof ToolLink) {
      return new BLogLink();
    }
    return super.createLogical(tg);
  }

  public Logical addLogical(ToolGraph tg) {
    Logical res = null;
    if (tg instanceof ToolBloc) {
      res = this.createLogical(tg);
      CvtLong ID = (CvtLong) res.getProperty("ID");
      // The ID is one past the last block ID the data manager reports (last ID 7 gives 8). The
      // name is copied from the export ID, so the ID has to be set first.
      ID.setValue(this.getDataManager().getLastID(DataTypes.BLOCS) + 1L);
      res.setProperty("Name", res.getExportID());
      // A ToolBlocId repeats an existing block. The observed node's logical is fetched through the
      // true mediator and set as the report's source, so that block must already have a logical.
      // Other blocks get the user's default law instead.
      if (tg instanceof ToolBlocId) {
        NodeObservable min = ((ToolBlocId) tg).getObserved();
        LogBlocRef src = (LogBlocRef) getTrueMediator().getLogical((ToolNode) min);
        ((LogBlocRep) res).setConnect(src);
      } else {
        LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), "Bloc");
      }
    } else if (tg instanceof ToolConnect) {
      res = this.createLogical(tg);
      CvtLong ID = (CvtLong) res.getProperty("ID");
      ID.setValue(this.getDataManager().getLastID(DataTypes.CONNECTORS) + 1L);
      res.setProperty("Name", res.getExportID());
    }
    // res stays null for tools that are neither blocks nor connectors, so they skip registration
    // here and go to the base addLogical.
    if (res != null && _addToManager) {
      res.setDoc(tg.getParentDoc());
      addLogical(tg, res);
    }
    if (res != null) {
      return res;
    }
    return super.addLogical(tg);
  }
}
