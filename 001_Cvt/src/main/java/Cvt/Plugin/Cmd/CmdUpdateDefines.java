/*
 * Abstract undoable command that regenerates a set of plugin-defined logicals from their plugins.
 * Without a given list, firstdo shows the subclass's update panel and takes the logicals selected
 * there. It then collects the optional command each logical returns from updateFromPlugin, shows
 * the messages from all logicals at once, and runs the commands together in one CmdArray that undo
 * and redo replay.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Plugins.WithPluginDefine;

import Util.Logging.GRIFMessages;

import java.awt.Window;
import java.util.List;

public abstract class CmdUpdateDefines extends Command {

	protected final CmdArray _cmds;

	protected List<Logical> _logs;

	public CmdUpdateDefines(Document doc, List<Logical> logs)
	{
		super(doc);
		_cmds = new CmdArray(doc);

		_logs = logs;
	}

	public CmdUpdateDefines(Document doc)
	{
		this(doc, null);
	}


	protected abstract PluginUpdatePanel createPluginUpdatePanel();

	@Override
	public void firstdo()
	{
		final Window parent = Appl.getAppl().getCurrentModal();

		if (_logs == null)
		{
			final PluginUpdatePanel panel = createPluginUpdatePanel();

			DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(parent, panel);
			if (!dlg.DoModal())
			{
				withoutEffect = true;
				return;
			}
			// Reads the panel's selection field directly after the dialog is confirmed.
			_logs = panel._selectedLogs;
		}


		if (_logs != null && !_logs.isEmpty())
		{
			final GRIFMessages msgs = new GRIFMessages();

			for(Logical log : _logs)
			{
				// With assertions off, a logical that is not a WithPluginDefine fails at the cast
				// instead.
				assert(log instanceof WithPluginDefine);

				Command cmd = ((WithPluginDefine)log).updateFromPlugin(msgs);
				if (cmd != null)
					_cmds.add(cmd);
			}

			// Messages are shown before the commands run, and errors do not stop the commands from
			// running.
			GRIFMessagesBox.showMessages(parent, msgs);

			_cmds.firstdo();
		}
		else
		{
			// A null or empty selection leaves the command with no effect.
			withoutEffect = true;
			return;
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
