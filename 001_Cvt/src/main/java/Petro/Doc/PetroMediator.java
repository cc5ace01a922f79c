/*
 * Builds the logical objects behind graphical tools in the Petro document and registers them.
 * createLogical maps block and connector tools to components made by the PetroManager, tag outputs
 * to OLogConnectConvDiv and links to OLogLink, and falls back to the base mediator otherwise.
 * addLogical then numbers and names each new node logical, attaches it to the document, optionally
 * registers it, and connects period providers.
 */
package Petro.Doc;

import Cvt.Bloc.BlocMediator;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Planning.CvtPeriodSet;

import Util.Bean.CvtLong;

public class PetroMediator extends BlocMediator {

  public PetroMediator(Document parent, GraphManager graphMgr, DataManager dataManager, boolean addToManager) {
    super(parent, graphMgr, dataManager, addToManager);
  }

  public PetroMediator(Document parent, GraphManager graphMgr, DataManager dataManager) {
    super(parent, graphMgr, dataManager);
  }

  @Override
  public Logical createLogical(ToolGraph tg) {
    if (tg instanceof OToolBloc) {
      // The cast assumes the data manager is a PetroManager. For rotating machines, the tool's
      // type is copied onto the new block as the property Type.
      OLogBloc log = (OLogBloc) ((PetroManager) _dataManager).createComponent(tg);
      if (tg instanceof OToolRotatingMachine) {
        OToolRotatingMachine tool = (OToolRotatingMachine) tg;
        log.setProperty("Type", tool.getType());
      }
      if (log instanceof OLogBlocWithFlow) {
        // The tool's parent page decides whether a flow block is a utility. The page is used
        // directly, so the tool must sit on a page at this point.
        Page page = tg.getParentPage();
        int pType = page.getPageType();
        // page type 1001: utility page
        ((OLogBlocWithFlow) log).setIsUtility(pType == 1001);
      }
      return log;
    } else if (tg instanceof OToolConnect) {
      OLogConnect log = (OLogConnect) ((PetroManager) _dataManager).createComponent(tg);
      return log;
    } else if (tg instanceof OToolTagOutput) {
      return new OLogConnectConvDiv();
    } else if (tg instanceof OToolLink) {
      return new OLogLink();
    }
    return super.createLogical(tg);
  }

  @Override
  public Logical addLogical(ToolGraph tg) {
    Logical res = null;
    if (tg instanceof ToolNode) {
      res = createLogical(tg);
      CvtLong ID = (CvtLong) res.getProperty("ID");
      // The new ID is one past the last ID used for this data type, so a last ID of 7 gives 8. The
      // name is then set to the export ID.
      ID.setValue(getDataManager().getLastIDSpace(res.getDataType()) + 1L);
      res.setProperty("Name", res.getExportID());
      res.setDoc(_document);
    }

    // The logical is registered with the manager only when the mediator was built with
    // addToManager set.
    if (res != null && _addToManager) {
      addLogical(tg, res);
    }
    // A cost component becomes the provider of its own Periods set when that property exists.
    // Components with PM set up their provider themselves.
    if ((res != null) && (res instanceof OLogCost)) {
      CvtPeriodSet set = (CvtPeriodSet) res.getProperty("Periods");
      if (set != null)
        set.setPeriodsProvider((OLogCost) res);
    }

    if ((res != null) && (res instanceof OComponentWithPM)) {
      ((OComponentWithPM) res).setPeriodsProvider();
    }

    // Tools that are not nodes leave res null and fall through to the base mediator.
    if (res != null)
      return res;
    return super.addLogical(tg);
  }
}
