/*
 * Maps fault-tree graphics to logical objects: events become LogEvt, gates LogGate and links
 * TLogLink, and any other graphic goes to the base Mediator. addLogical numbers each new event or
 * gate one above the last ID of its own type, copies the type of the graphic, and sets the name
 * from the export ID.
 */
package Tree.Doc;

import Bool.Law.LawUtils;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * Provides the manipulations between tool graphics and logical entities
 */
public class TreeMediator extends Mediator
{

  public TreeMediator(
      Document document, GraphManager graphMgr, DataManager mathMgr,
      boolean addToManager)
  {
    super(document, graphMgr, mathMgr, addToManager);
  }

  public TreeMediator(Document document, GraphManager graphMgr,
      DataManager mathMgr)
  {
    super(document, graphMgr, mathMgr);
  }

  public Logical createLogical(ToolGraph graph)
  {
    if ( graph instanceof ToolEvent )
      return new LogEvt();
    if ( graph instanceof ToolGate )
      return new LogGate();
    if ( graph instanceof ToolLink )
      return new TLogLink();
    return super.createLogical(graph);
  }

  public Logical addLogical(ToolGraph tg)
  {
    // Only events and gates are handled here; any other graphic, such as a link, falls through to
    // the base addLogical.
    Logical res = null;
    if ( tg instanceof ToolEvent )
    {
      res = createLogical(tg);
      CvtLong ID = (CvtLong)res.getProperty("ID");
      // Events and gates are numbered independently, each as its last ID plus one; for example, a
      // last event ID of 7 gives the new event ID 8.
      ID.setValue(getDataManager().getLastID(DataTypes.EVENTS) + 1L);
      res.setProperty("Type", ((ToolEvent)tg).getType());
      // Only events get the user's default law, taken from the "Event" options.
      LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), "Event");
      res.setProperty("Name", (res).getExportID());
    }
    else if ( tg instanceof ToolGate )
    {
      res = createLogical(tg);
      CvtLong ID = (CvtLong)res.getProperty("ID");
      ID.setValue(getDataManager().getLastID(DataTypes.GATES) + 1L);
      // The gate type is stored under "Typ", while events use "Type".
      res.setProperty("Typ", ((ToolGate)tg).getType());
      res.setProperty("Name", (res).getExportID());
    }
    
    // The new logical is linked to the document and registered with the manager only when
    // _addToManager is set; otherwise it is only returned.
    if ( res != null && _addToManager )
    {
      res.setDoc(tg.getParentDoc());
      addLogical(tg, res);
    }
    
    if ( res != null )
      return res;
    
    return super.addLogical(tg);
  }

}
