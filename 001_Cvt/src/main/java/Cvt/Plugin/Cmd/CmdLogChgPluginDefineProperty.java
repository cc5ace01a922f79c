/*
 * Property change on a logical that also tracks the format logicals referenced by the old and new
 * values and lets the logical regenerate itself from its plugin. firstdo collects the formats of
 * both values, applies the change and then calls updateFromPlugin. Plugin errors, an exception
 * from the returned command, or a failed sub-command when setStopIfFailed is on revert the change
 * and mark the command as having no effect. Otherwise the plugin command is kept in _internCmds.
 * The redo and undo hooks move format users between the old and new lists alongside the base
 * property change.
 */
package Cvt.Plugin.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

public class CmdLogChgPluginDefineProperty extends CmdLogChgDataProperty
{

	/**
	 * When set, plugin errors are appended here instead of being shown in a message box, so the
	 * caller can check them.
	 */
	private GRIFMessages _msgsExt;

	private boolean _stopIfFailed = false;

	public CmdLogChgPluginDefineProperty(Document doc, Logical log, String key, Object val, GRIFMessages msgs)
	{
		super(doc, log, key, val, true);
		_msgsExt = msgs;
	}

	public CmdLogChgPluginDefineProperty(Document doc, Logical log, String key, Object val)
	{
		this(doc, log, key, val, null);
	}

	public CmdLogChgPluginDefineProperty(Document doc)
	{
		super(doc);
	}

	public void setStopIfFailed(boolean stopIfFailed)
	{
		_stopIfFailed = stopIfFailed;
	}

	@Override
	public CmdLogChgPluginDefineProperty clone()
	{
		// The clone copies only the document, logical, key and new value; the external messages
		// and the stop flag are not carried over.
		return new CmdLogChgPluginDefineProperty(_doc, _log, _key, _nVal);
	}

	/**
	 * Filled once in firstdo and reused by every later redo and undo.
	 */
	private List<FormatLogicals> _oldFls = new ArrayList<>();
	private List<FormatLogicals> _newFls = new ArrayList<>();

	@Override
	protected void redoWithoutOtherCommands()
	{
		super.redoWithoutOtherCommands();

		// Format users are swapped from the old value to the new one only when the formats are
		// attached.
		if (_attachFL)
		{
			FormatLogicals.delUsers(_oldFls);
			FormatLogicals.addUsers(_newFls);
		}
	}

	@Override
	protected void undoWithoutOtherCommands()
	{
		super.undoWithoutOtherCommands();
		if (_attachFL)
		{
			FormatLogicals.delUsers(_newFls);
			FormatLogicals.addUsers(_oldFls);
		}
	}

	@Override
	public void firstdo()
	{
		// A false result means there is nothing to change.
		if (!recupChangeValue())
		{
			withoutEffect = true;
			return;
		}

		if ((_oVal != null) && (_oVal instanceof CompilFormater))
		{
			RecupFL recup = new RecupFL(_oldFls);
			((CompilFormater) _oVal).compilFormat(recup);
		}

		if ((_nVal != null) && (_nVal instanceof CompilFormater))
		{
			RecupFL recup = new RecupFL(_newFls);
			((CompilFormater) _nVal).compilFormat(recup);

			// Second pass over the new value that sets this logical as the parent of its formats.
			final FormatLogCompilerFixParent fixParent = new FormatLogCompilerFixParent(_attachFL);
			fixParent.setParent(_log);
			((CompilFormater) _nVal).compilFormat(fixParent);
		}

		// The new value is in place before updateFromPlugin runs.
		redoWithoutOtherCommands();

		// init plugin
		final GRIFMessages msgs = new GRIFMessages();		
		// The logical must implement WithPluginDefine, otherwise this cast fails.
		final Command cmd = ((WithPluginDefine)_log).updateFromPlugin(msgs);

		if (msgs.containsErrors())
		{
			if (_msgsExt == null)
				GRIFMessagesBox.showMessages(getComponent(), msgs);
			else
				_msgsExt.addMessages(msgs);

			undoWithoutOtherCommands();
			this.withoutEffect = true;
			return;
		}

		if (cmd != null)
		{
			try
			{
				cmd.firstdo();
			}
			catch (Exception e)
			{
				GRIFMessagesBox.showMessages(getComponent(), e);

				undoWithoutOtherCommands();
				this.withoutEffect = true;
				return;
			}

			// A command counts as failed when it, or one of its direct children if it is a
			// CmdArray, reports failure; deeper nesting is not inspected.
			if (_stopIfFailed && isCmdArrayWithFailed(cmd))
			{
				undoWithoutOtherCommands();
				this.withoutEffect = true;
				return;
			}

			// Stored with this command's internal commands instead of being discarded.
			_internCmds.add(cmd);
		}

		if (_updateData)
			_log.fireParentsUpdateData();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public String getXMLID() {
		return "Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty";
	}

	/**
	 * Checks only the command itself and the first level of a CmdArray.
	 */
	private final boolean isCmdArrayWithFailed(Command cmd)
	{
		if (cmd instanceof CmdFailable && ((CmdFailable)cmd).isFailed())
			return true;

		if (cmd instanceof CmdArray cmds)
		{
			for(int i = 0 ; i < cmds.sizeOfCmds() ; i++)
			{
				Command son = cmds.get(i);
				if (son instanceof CmdFailable && ((CmdFailable)son).isFailed())
					return true;
			}
		}

		return false;
	}
}
