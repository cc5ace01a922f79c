/*
 * Creates a state node, either the one given or a new DToolState placed at a free spot, together
 * with a new DLogState, and links the node's logical to that state through "State". The order
 * matters because the link needs both the logical node produced by CmdCreateNode and the added
 * state. All three sub-commands sit in one CmdArray for undo and redo. getCreatedLog returns null
 * until firstdo has run.
 */
package Risk.Cmd;

import Bool.Law.LawUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;

import Util.Bean.CvtLong;

import java.awt.geom.Point2D;

public class DCmdCreateState extends Command {
	private CmdArray _cmds;
	private ToolNode _createdNode;

	private LogNode _createdLog;

	public DCmdCreateState(Document doc) {
		super(doc);
		_cmds= new CmdArray(doc);
	}

	public DCmdCreateState(Document doc, DToolState createdNode){
		super(doc);
		_cmds= new CmdArray(doc);
		_createdNode = createdNode;
	}

	@Override
	public void firstdo() {
		if(_createdNode==null){

			// Creation du Tool
			_createdNode= new DToolState();
			Point2D pt = _doc.getCurrentPage().findAvailablePlace();
			_createdNode.setCoord(pt.getX(), pt.getY());
		}
		CmdCreateNode cmdCreate= new CmdCreateNode(_doc, _createdNode);
		cmdCreate.setCurrentPage(_page);
		cmdCreate.firstdo();
		_cmds.add(cmdCreate);

		// Le log est mis à jour par la commande tool
		DLogStateNode stateNode= (DLogStateNode)cmdCreate.getCreatedLog();

		// Creation du log
		DLogState state= new DLogState();
		CvtLong id= (CvtLong)state.getProperty("ID");
		// The ID is the last used RISK_STATE ID plus one; for example, a last ID of 7 gives 8. The
		// name is set afterwards from the export ID.
		id.setValue(_doc.getLogicalManager().getLastID(DataTypes.RISK_STATE)+1);
		state.setProperty("Name", state.getExportID());
		// The default law is taken from the document options under the node's option key.
		LawUtils.setUserDefaultLaw(state, _doc.getDocOptions(), _createdNode.getOptionKey(), true);
		CmdLogDataAdd cmdAddState= new CmdLogDataAdd(_doc, _doc.getLogicalManager(), state);
		cmdAddState.firstdo();
		_cmds.add(cmdAddState);

		// Ajout du lien le state
		CmdLogModifierFormatLogical cmdLinkState= new CmdLogModifierFormatLogical(_doc, stateNode, "State", state);
		cmdLinkState.firstdo();
		_cmds.add(cmdLinkState);
		_createdLog= stateNode;
	}

	public LogNode getCreatedLog() {
		return _createdLog;
	}

	// Implementation
	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

    @Override
    public boolean isUndoable() { return true; }
}
