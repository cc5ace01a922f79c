package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Cmd.CmdSwitchLogs;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;

/**
 * Turns a constant into a variable, or a variable into a constant: the new logical is added, takes
 * the users of the old one, which is removed, then takes its name.
 */
public class QCmdChangeParamVar extends Command
{
	private final DataManager _mng;
	private final LogVar _oldLog;
	private final LogVar _newLog;
	private final CmdArray _cmds;

	/**
	 * @param oldType data type of the logical changed
	 * @param newType data type of the logical replacing it
	 */
	public QCmdChangeParamVar(Document doc, DataManager mng, int oldType, int newType, LogVar oldLog, LogVar newLog)
	{
		super(doc);
		assert oldLog.getDataType() == oldType && newLog.getDataType() == newType;
		_mng = mng;
		_oldLog = oldLog;
		_newLog = newLog;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo()
	{
		// The name is read before any change, because the new logical takes it at the end.
		String name = (String) _oldLog.getProperty("Name");
		CmdLogDataAdd cmdAdd = new CmdLogDataAdd(_doc, _mng, _newLog);
		cmdAdd.firstdo();
		_cmds.add(cmdAdd);
		CmdSwitchLogs cmdSwitch = new CmdSwitchLogs(_doc, _oldLog, _newLog);
		cmdSwitch.firstdo();
		// When the switch moves no user, the added logical is undone too and the command is left
		// without effect.
		if (cmdSwitch.noEffect())
		{
			_cmds.undo();
			withoutEffect = true;
			return;
		}
		_cmds.add(cmdSwitch);
		// The rename comes last and uses the name read before the switch.
		CmdLogModifierName cmdName = new CmdLogModifierName(_doc, name, _newLog);
		cmdName.firstdo();
		_cmds.add(cmdName);
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
