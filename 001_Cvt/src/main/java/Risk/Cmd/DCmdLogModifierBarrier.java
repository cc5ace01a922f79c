/*
 * Creates, changes or removes a barrier node as one undoable command, keyed on the "Boolref"
 * property. firstdo picks one of three paths and stores the sub-command it runs in _cmds. Undo and
 * redo also replay an optional command array supplied through setOtherCmds, in mirrored order
 * around the inherited handling.
 */
package Risk.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolBarrier;

public class DCmdLogModifierBarrier extends AbstractCmdListLogModifier {

	/**
	 * End nodes for a new barrier; read only when firstdo runs without a barrier logical.
	 */
	private LogNode _left;

	private LogNode _right;

	private CmdArray _otherCmds;

	public DCmdLogModifierBarrier(Document doc) {
		super(doc);
	}

	public DCmdLogModifierBarrier(Document doc, DLogBarrierNode logBarrier, ELogBarrierLaw value) {
		super(doc, logBarrier);
		_key = "Boolref";
		_nVal = value;

	}

	/**
	 * Creation mode: _log stays null here, so firstdo builds a new barrier between left and right.
	 */
	public DCmdLogModifierBarrier(Document doc, LogNode left, LogNode right,
	                              ELogBarrierLaw value) {
		super(doc);
		_left = left;
		_right = right;
		_key = "Boolref";
		_nVal = value;
	}

	@Override
	public void firstdo() {
		// création de l'élément
		if(_log == null) {
			assert _nVal == null || _nVal instanceof ELogBarrierLaw;
			Mediator med = getDoc().getMediator();
			ToolNode leftTool = (ToolNode)med.getGraph(_left);
			ToolNode rightTool = (ToolNode)med.getGraph(_right);
			DCmdCreateBarrier cmdCreate = new DCmdCreateBarrier(getDoc(), leftTool, rightTool,
					(ELogBarrierLaw)_nVal);
			// The creation command is told not to update the view while it runs inside this
			// command.
			cmdCreate.setupdateView(false);
			cmdCreate.firstdo();
			_cmds.add(cmdCreate);

			DToolBarrier tool = cmdCreate.getCreatedBarrier();
			// Keeps the created barrier's logical so later edits and clones of this command target
			// it.
			_log = med.getLogical(tool);
		}
		// modification de la valeur ou suppression
		else if(_nVal != null) {
			assert _nVal instanceof ELogBarrierLaw;
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(getDoc(), _log, _key,
					FormatLogicals.createUnAttachedFormatLogicals((ELogBarrierLaw)_nVal, _log));
			cmd.firstdo();
			_cmds.add(cmd);
		}
		else {
			// A null law on an existing barrier means deletion, with auto-reconnect enabled on the
			// removal command.
			assert _nVal == null;
			DCmdRemoveBarrier cmdRemove = new DCmdRemoveBarrier(getDoc(), (DLogBarrierNode)_log);
			cmdRemove.setAutoReconnect(true);
			cmdRemove.firstdo();
			_cmds.add(cmdRemove);
		}
	}

	@Override
	public void undo() {
		// Inherited undo runs before the other commands are undone, the reverse of redo, which
		// replays them first.
		super.undo();
		if(_otherCmds != null) {
			_otherCmds.undo();
		}
	}

	@Override
	public void redo() {
		if(_otherCmds != null) {
			_otherCmds.redo();
		}
		super.redo();
	}

	@Override
	public String getXMLID() {
		return "Risk.Cmd.DCmdLogModifierBarrier";
	}

	public void setOtherCmds(CmdArray otherCmds) {
		this._otherCmds = otherCmds;
	}

	@Override
	public DCmdLogModifierBarrier clone() {
		return new DCmdLogModifierBarrier(_doc, (DLogBarrierNode)_log, (ELogBarrierLaw)_nVal);
	}
}
