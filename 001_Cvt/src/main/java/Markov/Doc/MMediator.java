/*
 * Turns graphic tools into Markov logicals: node tools become MLogNode, link tools MLogLink, and
 * others go to the base mediator. For a new node, addLogical sets the document, assigns the next
 * ID on the tool's page and names the node by its export ID. The first node on a page gets
 * probability, efficiency and availability of 1.
 */
package Markov.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

public class MMediator extends Mediator
{
	public MMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager)
	{
		super(document,graphMgr,mathMgr,addToManager);
	}
	public MMediator(Document document, GraphManager graphMgr, DataManager mathMgr)
	{
		super(document,graphMgr,mathMgr);
	}
	
	protected MNetManager getNetManager() { return (MNetManager)_dataManager; }
	
	public Logical createLogical(ToolGraph graph)
	{	
		if (graph instanceof ToolNode) return new MLogNode();
		else
		if (graph instanceof ToolLink) return new MLogLink();
		else return super.createLogical(graph);
	}
	
  public Logical addLogical(ToolGraph tg)
  {
	  Logical res = null;
	  
    if (tg instanceof ToolNode)
    {
      res = createLogical(tg);

      res.setDoc(tg.getParentDoc());

      CvtLong ID = (CvtLong)res.getProperty("ID");
      // The ID is one past the page's last node ID: if the last is 4, the new node gets 5.
      ID.setValue(getNetManager().getLastNodeID(tg.getParentPage())+1L);
      res.setProperty("Name", res.getExportID());
      
      // premier LogNode : proba, efficacité et disponibilité à 1
      if(ID.Long()==1L){
      	CvtNumber nbr = (CvtNumber)res.getProperty(MLogNode.PROP_PROBA);
      	nbr.setValue(1.0);
      	nbr = (CvtNumber)res.getProperty(MLogNode.PROP_EFF);
      	nbr.setValue(1.0);
      	nbr = (CvtNumber)res.getProperty(MLogNode.PROP_AVAILABLE);
      	nbr.setValue(1.0);
      }

      // Registers the tool and its logical through the two-argument overload; non-node tools take
      // the base path.
      this.addLogical(tg, res);   
      return res;
    }

    return super.addLogical(tg);
  }
	
}
