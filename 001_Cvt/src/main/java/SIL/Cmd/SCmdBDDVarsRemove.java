/*
 * Removes one or more BDD variables from the document as a single undoable command. It first
 * gathers each requested variable and every descendant reached through getSons(false) into one
 * set, and asks each requested variable whether it can be deleted given that set; the first
 * refusal shows the collected messages and leaves the command without effect. Otherwise it fills
 * one CmdArrayFailable, working from the last variable to the first: first the recursive removal
 * of the variable's descendants, then its removal from its parent, or, for a parentless variable,
 * deletion of its graphic tool. The array runs once in firstdo, and redo and undo replay it and
 * update the view selection when exactly one SSIF is involved.
 */
package SIL.Cmd;

import Bool.SRS.LogSRS;
import Bool.ViewOneLogSelection;

import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SCmdBDDVarsRemove extends Command
{
	/** The DAG modules to delete */
	private List<LogSILBDDVariable> _vars;
	/** The undoable array of commands */
	private CmdArrayFailable        _cmds;

	/**
	 * The given list is stored as the reference passed in, not copied.
	 */
	public SCmdBDDVarsRemove(Document doc, List<LogSILBDDVariable> vars)
	{
		super(doc);
		_vars = vars;
		_cmds = new CmdArrayFailable(doc);
	}

	public SCmdBDDVarsRemove(Document doc, LogSILBDDVariable var)
	{
		super(doc);
		_vars    = new ArrayList<LogSILBDDVariable>();
		_vars.add(var);
		_cmds    = new CmdArrayFailable(doc);
	}

	/**
	 * Retrieve the variables, which will be deleted.
	 */
	public static void getAllDeletable(LogSILBDDVariable var, Set<LogSILBDDVariable> set)
	{
		// The variable goes into the set before its sons, so the set ends up holding the whole
		// subtree; because it is a HashSet, a variable reached twice is stored once.
		set.add(var);
		if (var instanceof SLogWithSons)
		{
			List<? extends LogSILBDDVariable> sons = ((SLogWithSons)var).getSons(false);
			for (LogSILBDDVariable son : sons)
				getAllDeletable(son, set);
		}
	}

	private boolean verifyDeletable()
	{
		GRIFMessages msgs = new GRIFMessages();
		Set<LogSILBDDVariable> varsToBeDelete = new HashSet<LogSILBDDVariable>();
		for (LogSILBDDVariable var : _vars)
			getAllDeletable(var, varsToBeDelete);
		for (int i = _vars.size()-1; i >= 0; --i)
		{
			LogSILBDDVariable var = _vars.get(i);
			// Each requested variable receives the whole set of variables about to go, not only
			// itself; the first refusal stops the loop, so later variables are not checked.
			if (!var.canBeDeleted(varsToBeDelete, msgs))
			{
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), msgs.getMessages());
				return false;
			}
		}
		return true;
	}

	@Override
	public void firstdo()
	{
		if (!verifyDeletable())
		{
			// _cmds stays empty here, so undo and redo have nothing to replay.
			withoutEffect = true;
			return;
		}
		for (int i = _vars.size()-1; i >= 0; --i)
		{
			LogSILBDDVariable var = _vars.get(i);
			if (var instanceof SLogWithSons)
			{
				Command cmd = removeSons((SLogWithSons)var);
				// The cast holds because removeSons always returns a CmdArrayFailable; empty
				// sub-arrays are skipped so that no empty command is queued.
				if (cmd != null && ((CmdArrayFailable)cmd).sizeOfCmds() != 0)
					_cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			}
			if (var.getParent() != null)
			{
				SCmdRemoveSon cmdRemSon = new SCmdRemoveSon(_doc, var.getParent(), var);
				_cmds.add(cmdRemSon, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			}
			else
			{
				// A variable without a parent is expected to be an SSIF, whose removal is the
				// deletion of its graphic tool; if the mediator finds no graph for it, nothing is
				// queued for that variable.
				assert var instanceof SSIF;
				ToolGraph tg = _doc.getMediator().getGraph(var);
				if (tg != null)
				{
					CmdClipboardDelete cmd = new CmdClipboardDeleteTools(_doc, tg);
					_cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
				}
			}
		}
		// Nothing changes until this point. Example: removing an SSIF with an SRS and two leaf
		// sons A and B queues [sub-array(delete SRS, remove A, remove B), delete tools], which all
		// run here in that order.
		_cmds.firstdo();
		if (_vars.size() == 1 && _vars.get(0) instanceof SSIF)
			((ViewOneLogSelection)_doc.getAppl().getView()).setSelection(null,true);
		_doc.setModified(true);
		refresh();
	}

	/**
	 * Garantees that, when removing a parent value, all descending nodes are also destroyed.
	 */
	private Command removeSons(SLogWithSons parent)
	{
		// Builds a possibly empty array: an SSIF's SRS deletion comes first, then each son
		// depth-first, so a son's own descendants are removed before the son is detached.
		List<? extends LogSILBDDVariable> sons = parent.getSons(false);
		CmdArrayFailable cmds = new CmdArrayFailable(_doc);
		if (parent instanceof SSIF)
		{
			LogSRS srs = ((SSIF)parent).getSRS();
			if (srs != null)
			{
				CmdLogDataDel cmd = new CmdLogDataDel(_doc, _doc.getLogicalManager(), srs);
				cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			}
		}
		if (!sons.isEmpty())
		{
			for (LogSILBDDVariable son : sons)
			{
				if (son instanceof SLogWithSons)
				{
					Command cmd = removeSons((SLogWithSons)son);
					if (cmd != null && ((CmdArrayFailable)cmd).sizeOfCmds() != 0)
						cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
				}
				SCmdRemoveSon cmdRemSon = new SCmdRemoveSon(_doc, son.getParent(), son);
				cmds.add(cmdRemSon, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			}
		}
		return cmds;
	}

	@Override
	public void redo()
	{
		_cmds.redo();
		if (_vars.size() == 1 && _vars.get(0) instanceof SSIF)
			((ViewOneLogSelection)_doc.getAppl().getView()).setSelection(null,true);
	}

	@Override
	public void undo()
	{
		// Undo puts the selection back on the restored SSIF, the reverse of what firstdo and redo
		// do.
		_cmds.undo();
		if (_vars.size() == 1 && _vars.get(0) instanceof SSIF)
			((ViewOneLogSelection)_doc.getAppl().getView()).setSelection(_vars.get(0),true);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
