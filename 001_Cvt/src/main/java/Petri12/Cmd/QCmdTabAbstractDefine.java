package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;

import Petri.Doc.PLogTab;

import Petri12.QHelpVerifyEvaluation;
import Petri12.QVerifyHelper;

import Cvt.Logging.GRIFMessagesBox;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.List;

/**
 * Changes the definitions ("Args") of a table: each definition is checked by Moca, then compiled
 * against the net, before the new list is set. The data created while checking are undone and
 * redone with the command.
 */
public abstract class QCmdTabAbstractDefine extends CmdLogModifierVirtualCollections
{
	protected List<FormatLogicals> _newDef;
	/** Commands of the data created while checking, undone and redone with this command. */
	protected final CmdArray _internalsCmds;
	protected QHelpVerifyEvaluation _vEvaluate;

	public QCmdTabAbstractDefine(Document doc)
	{
		super(doc);
		// Same array as the inherited internal commands, so the data created while checking are
		// undone and redone with the rest.
		_internalsCmds = _internCmds;
	}

	public QCmdTabAbstractDefine(Document doc, PLogTab log, List<FormatLogicals> newDef)
	{
		super(doc, log, "Args", newDef);
		_newDef = newDef;
		_internalsCmds = _internCmds;
	}

	/** Commands already done by the editor, undone and redone with this command. */
	public void setExternalsCommands(CmdArray cmds)
	{
		setExternalCommands(cmds);
	}

	/** Helper through which Moca finds the names used by the definitions. */
	protected QHelpVerifyEvaluation getEvaluate()
	{
		// Built once and reused; a subclass that changes a setting must set it again on each call.
		if (_vEvaluate == null)
		{
			_vEvaluate = new QHelpVerifyEvaluation();
			_vEvaluate.setManager(_doc.getLogicalManager());
			_vEvaluate.setCmds(_internalsCmds);
			// Without an application there is no parent window for the dialogs.
			_vEvaluate.setParent(_doc.getAppl() == null ? null : _doc.getAppl().getCurrentModal());
			_vEvaluate.setUserInterrupt(false);
			// Constants-only checking is off here; the profile table turns it on.
			_vEvaluate.setVerifyCst(false);
		}
		return _vEvaluate;
	}

	/**
	 * Checks every definition with Moca; an error is shown to the user.
	 *
	 * @return <code>false</code> when a definition is wrong or the user cancelled a creation
	 */
	protected boolean verifyEvaluation()
	{
		QHelpVerifyEvaluation evaluate = getEvaluate();
		// Set before every check, since the helper is shared.
		evaluate.setTarget(1);
		for (FormatLogicals fl : _newDef)
		{
			// Null or blank definitions are not checked, and they never make the check fail.
			if (fl == null || fl.getFormatedText().trim().isEmpty())
				continue;
			evaluate.setCode(fl.getFormatedText());
			try
			{
				MoKSimulator.verifyCode(evaluate);
			}
			catch (MocaException e)
			{
				// A cancel by the user also ends in an exception, but shows no message.
				if (!evaluate.getUserInterrupt())
					GRIFMessagesBox.showMessages(getView(), QVerifyHelper.getMessages(e.getMessage()));
				return false;
			}
			// A cancel may end without an exception, so it is tested after each definition.
			if (evaluate.getUserInterrupt())
				return false;
		}
		return true;
	}

	/** Compiles the definitions against the net (names replaced by the logicals they stand for). */
	protected void compilation()
	{
		FormatLogsCompileHelper compiler = _mng.getCompileHelper();
		compiler.init(_mng, _log);
		compiler.setTarget(compiler.getExpressionTarget());
		for (FormatLogicals fl : _newDef)
		{
			// Null definitions are skipped, as in the check.
			if (fl != null)
				compiler.action(fl);
		}
	}

	@Override
	protected boolean compileCollection()
	{
		// With no new list there is nothing to check or compile.
		if (_newDef == null)
			return true;
		if (!verifyEvaluation())
			return false;
		// Compiled only once every definition has passed the check.
		compilation();
		return true;
	}
}
