/*
 * Creates one risk state node for a row and fills its properties by entity. A HAZARD becomes the
 * CCE, named from its code. A CONSEQUENCE is marked dangerous and gets a new consequence logical
 * linked to it, and a THREAT or ESCALATIONFACTOR gets a description and remark. Any other entity
 * keeps a bare state. setCurrentPage must be called before firstdo, since the state is created on
 * _page.
 */
package Risk.Import.BowTieXP.v2;

import Bool.Doc.LogConsequence;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateState;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

public class BowTieStateCreator extends BowTieCreator {
	public BowTieStateCreator(Document doc, BowTieImporterV2 importerV2, BowTieRow root) {
		super(doc, importerV2, root);
	}
	@Override
	public void firstdo() {
		Loggeur.log(Loggeur.FINEST, row.toString());
		DCmdCreateState cmd = new DCmdCreateState(_doc);
		cmd.setCurrentPage(_page);
		cmd.firstdo();
		_cmds.add(cmd);
		
		DLogStateNode node = (DLogStateNode) cmd.getCreatedLog();
		DLogState state = node.getState();
		if (row._entity == BowTieEntityEnum.HAZARD) { 
	        // The name is derived from the row code through getNewName for the state's data type,
	        // and turning AutoName off keeps it.
	        state.setProperty("Name", _doc.getLogicalManager().getNewName(row._code, state.getDataType()));
	        state.setProperty("AutoName", CvtBool.False);
	        String cceDesc = row.getDescTopEvent();
			state.setProperty("Desc", cceDesc);
			// The CCE description joins the state's readable name and the row name with a space.
			state.setProperty("CCEDescription", state.getUserUnderstandableName() + " " + row._name);
			node.setProperty("CCE", CvtBool.True);
		}
		else if (row._entity == BowTieEntityEnum.CONSEQUENCE) { // TODO récupérer la gravité sous la forme d'un attribut basé sur une liste fermée
			state.setProperty("Desc", row._name);
			state.setProperty("Character", StateCharacter.DANGEROUS);
			LogConsequence csq = new LogConsequence();
        	CvtLong id = (CvtLong) csq.getProperty("ID");
        	// The consequence takes the next free consequence ID, as attributes do.
        	id.setValue(_doc.getLogicalManager().getLastID(DataTypes.CONSEQUENCES) + 1);
        	csq.setProperty("AutoName", CvtBool.False); // TODO sinon bug d'utilisateur
        	// The consequence is named after its state, so a state named S3 gives S3_Csq.
        	csq.setProperty("Name", state.getProperty("Name") + "_Csq");
        	CmdLogDataAdd cmdCsq = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), csq);
        	cmdCsq.firstdo();
        	_cmds.add(cmdCsq);
    		// Linking goes through a recorded command so that undo detaches the consequence from
    		// the state.
    		CmdLogModifierFormatLogical cmdLinkCsq = new CmdLogModifierFormatLogical(_doc, state, "Consequence", FormatLogicals.createUnAttachedFormatLogicals(csq, state));
    		cmdLinkCsq.firstdo();
    		_cmds.add(cmdLinkCsq);
        }
		else if (row._entity == BowTieEntityEnum.THREAT || row._entity == BowTieEntityEnum.ESCALATIONFACTOR) { 
			state.setProperty("Desc", row._name);
			state.setProperty("remark", row._description);
		}
		// The graphic node is looked up from the logical node, and getCreatedNode returns it.
		_createdNode = (ToolNode) _doc.getMediator().getGraph(node);
	}
}
