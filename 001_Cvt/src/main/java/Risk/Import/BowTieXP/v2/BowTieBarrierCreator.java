/*
 * Turns one barrier row into a barrier node on the current page and fills its barrier law from the
 * row. Child rows other than escalation factors are built by the inherited default creator. If any
 * escalation factor child exists, a group is created below the barrier, filled with initiators,
 * closed by a state node, and its page is laid out. Each executed command is kept in the shared
 * list.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolNode;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateState;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;
import Risk.Import.BowTieXP.BowTieUtils;

import Util.Logging.Loggeur;

import java.awt.geom.Point2D;
import java.util.List;

public class BowTieBarrierCreator extends BowTieCreator {
	private ToolNode _previousNode;
	
	
	public BowTieBarrierCreator(Document doc, BowTieImporterV2 importerV2, BowTieRow root, ToolNode previousNode) {
		super(doc, importerV2, root);
		this._previousNode = previousNode;
	}
	
	@Override
	public void firstdo()
	{   
		Loggeur.log(Loggeur.FINEST, row.toString());
		this.createBarrier();
		// create the child elements of the barrier
		ELogBarrierLaw law = ((DLogBarrierNode) _doc.getMediator().getLogical(_createdNode)).getBarrierLaw();
		boolean withEscalationFactors = false;
		// Escalation factor children only set the flag; every other child goes to defaultCreator
		// in row order.
		for (BowTieRow r : row._childs)
		{  if (r.getEntity() == BowTieEntityEnum.ESCALATIONFACTOR)
		   { withEscalationFactors=true;
		   } else
	       { this.defaultCreator(row,_createdNode, law, r);
	       }
		}
		if(withEscalationFactors)
		{   Loggeur.log(Loggeur.FINEST, "New Group "+_createdNode.getDisplayedName());
			// The group is named after the barrier and placed 30 units below its bottom edge: a
			// node at y 200 with height 40 puts the group at y 270. The group is then registered
			// relative to the barrier node.
			CmdCreateGroupEmpty cmdCreateGroup = new CmdCreateGroupEmpty(_doc, _createdNode.getDisplayedName(),
			new Point2D.Double(_createdNode.getX(), _createdNode.getY()+_createdNode.getHeight() + 30 ));
			cmdCreateGroup.setCurrentPage(_page);
			cmdCreateGroup.firstdo();
			_cmds.add(cmdCreateGroup);
			Group grpPage = cmdCreateGroup.getCreatedGroup();
			importerV2.addRelativeToolGroup(grpPage.getToolGroup(),_createdNode);
			List<ToolNode> lastsBarriers = this.createInitiators(grpPage);
				 
			// The state closes the group. It takes the barrier row's name as its description, no
			// character, and the group name as its data source. It sits 100 units right of the
			// first node returned by createInitiators, and each returned node is linked to it.
			DCmdCreateState cmd = new DCmdCreateState(_doc);
			cmd.setCurrentPage(grpPage);
			cmd.firstdo();
			_cmds.add(cmd);
				
			DLogStateNode node = (DLogStateNode) cmd.getCreatedLog();
			DLogState state = node.getState();
			state.setProperty("Desc", row._name);
			state.setProperty("Character", StateCharacter.NONE);
			state.setProperty("datasource", grpPage.getName());
			ToolNode stateNode = (ToolNode) _doc.getMediator().getGraph(node);
			stateNode.setCoord(lastsBarriers.get(0).getX()+100, lastsBarriers.get(0).getY());
			stateNode.updateRessources(null);
				
			for (ToolNode tn : lastsBarriers)
			{
				CmdCreateLink createLink = new CmdCreateLink(_doc,new DToolLink(),tn,stateNode);
				createLink.setCurrentPage(grpPage);
				createLink.firstdo();
				_cmds.add(createLink);
			}
			importerV2.organizePage(_doc,grpPage);
		}
	
	}
	
	private void createBarrier()
	{
		 DToolBarrier toolBarrier = new DToolBarrier(BarrierMode.BARRIER);
		 DCmdCreateBarrier cmdBarrier = new DCmdCreateBarrier(_doc, toolBarrier, ELogBarrierLaw.BarrierType.EXISTING, BarrierMode.BARRIER);
		 cmdBarrier.setCurrentPage(this._page);
		 cmdBarrier.firstdo();
		 _cmds.add(cmdBarrier);
		 DLogBarrierNode barrierNode = cmdBarrier.getCreatedLog();
		 ELogBarrierLaw law = barrierNode.getBarrierLaw();
		 // A row code names the law and tells the importer that barrier names are in use; without
		 // a code the law keeps its default name.
		 if ( row._code != null)
		 {
			 law.setProperty("Name", row._code);
			 this.importerV2.withBarrierNames(true);
		 }
		 law.setProperty("Desc", row._name);
		 law.setProperty("remark", row._description);
		 
		 // Each optional column adds a parsed attribute value only when present. Type and
		 // Effectiveness reuse the attribute names defined in BowTieAttributes.
		 String accountable = row.getAccountable();
		 if (accountable != null)
		 {  Attribut attribut = createAttribut("Accountable", AttDomain.STRING, List.of(Integer.valueOf(48)));
		    assignAssocValues(law, attribut,true,BowTieUtils.attributParser(accountable));
		 }
		 String type = row.getType();
		 if (type != null)
		 {  Attribut attribut = createAttribut(BowTieAttributes.ATT_Type, AttDomain.STRING, List.of(Integer.valueOf(48)));
		    assignAssocValues(law, attribut,true,BowTieUtils.attributParser(type));
		 }
		 String category = row.getCategory();
		 if (category != null)
		 {
			 Attribut attribut = createAttribut("Category", AttDomain.STRING, List.of(Integer.valueOf(48)));
			 assignAssocValues(law, attribut,true,BowTieUtils.attributParser(category));
		 }
		 String effectiveness = row.getEffectiveness();
		 if (effectiveness != null)
		 {
			 Attribut attribut = createAttribut(BowTieAttributes.ATT_Effectiveness, AttDomain.STRING, List.of(Integer.valueOf(48)));
			 assignAssocValues(law, attribut,true,BowTieUtils.attributParser(effectiveness));
		 }
		 String brfCode = row.getBrfCode();
		 if (brfCode != null)
		 {  Attribut attribut = createAttribut("BrfCode", AttDomain.STRING, List.of(Integer.valueOf(48)));
		    assignAssocValues(law, attribut,true,BowTieUtils.attributParser(brfCode));
		 }
		 // The node sits 100 units right of the previous node at the same y. _createdNode is set
		 // last, and firstdo reads it.
		 toolBarrier.setCoord(this._previousNode.getX() + 100, this._previousNode.getY());
		 toolBarrier.updateRessources(null);
		 _createdNode = toolBarrier;	 
	}
	
}
