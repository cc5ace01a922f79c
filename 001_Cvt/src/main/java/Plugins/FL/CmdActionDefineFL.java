/*
 * Undoable command that sets a plugin's logical-definition property on one logical. Built without
 * a value, firstdo starts from a clone of the logical's current property, or from a fresh one. It
 * opens the subclass's selection dialog preloaded with that value's logicals and builds a new
 * value from the user's choice, and cancelling marks the command without effect. The value is
 * applied through a child property-change command kept in an array, which undo and redo replay.
 */
package Plugins.FL;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import java.util.List;

public abstract class CmdActionDefineFL
extends Command
{
	/**
	 * Receives the property change made by firstdo; nothing is added when the dialog is cancelled.
	 */
	private final CmdArray _cmds;
	private Logical _log;
	private String _propKeyDefine;
	
	private FLLogProps _value;
	

	public CmdActionDefineFL(Document doc, Logical log, String definePropKey)
	{
		this(doc, log, definePropKey, null);
	}

	public CmdActionDefineFL(Document doc, Logical log, String definePropKey, Object value)
	{
		super(doc);
		
		assert ((value == null) || (value instanceof FLLogProps));
		_cmds = new CmdArray(doc);
		_log = log;
		_propKeyDefine = definePropKey;
		_value = (FLLogProps)value;
	}
	
	
	protected abstract DefaultBoxDialogEx getBox();

	protected abstract PanelSelectLogicals getPanel();
	
	protected abstract String getPluginID();
	
	protected abstract FLLogProps getNewFLLogProps(FormatLogicals fl);

	
	public void firstdo()
	{
		String pluginLogPropKey = LogicalDefinePlugin.getLogPropKeyPlugin(_log.getDataType(), getPluginID(), _propKeyDefine);
		
		// A value given to the constructor skips the dialog and is applied directly.
		if (_value == null)
		{
			FLLogProps props = (FLLogProps)_log.getProperty(pluginLogPropKey);
			if (props == null)
				_value = getNewFLLogProps(null);
			else
				_value = (FLLogProps)props.clone();
				
			DefaultBoxDialogEx box = getBox();
			PanelSelectLogicals panel = (PanelSelectLogicals)box.getPanel();
			panel.setSelectedItems(_value.getLogicals());
			
			if (!box.DoModal())
			{
				withoutEffect = true;
				return;
			}
			
			List<Logical> logs = panel.getSelectedItems();
			// A null selection clears the value, so the property is set to null rather than left
			// unchanged.
			if (logs == null)
				_value = null;
			else
			{
				// A single logical gets an unattached format built from it, while several are
				// combined into one format over the whole list.
				if (logs.size() == 1)
				{
					FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs.get(0), null);
					_value = getNewFLLogProps(fl);
				}
				else
				{
					FormatLogicals fl = new FormatLogicals(logs);
					_value = getNewFLLogProps(fl);
				}
			}
		}
		
		CmdLogChgDataProperty cmd = new CmdLogChgPluginDefineProperty(_doc, _log, pluginLogPropKey, _value);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	public void undo()
	{
		_cmds.undo();
	}

	public void redo()
	{
		_cmds.redo();
	}

	public boolean isUndoable()
	{
		return true;
	}
}
