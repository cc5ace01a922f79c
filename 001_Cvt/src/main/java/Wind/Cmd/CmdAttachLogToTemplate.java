/*
 * Attaches a logical to a template logical in both directions as one undoable step. firstdo
 * appends the logical to the template's children under the template property and writes that list
 * back, then writes the template as the logical's value under its own property. Each sub-command
 * runs at once and is stored in _cmds, so undo and redo replay both steps together.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;

import java.util.List;

public class CmdAttachLogToTemplate extends Command{

	private Logical _logTemplate;
	private Logical _log;
	private String _propTemplate;
	private String _propLog;
	private CmdArray _cmds;

	
	public CmdAttachLogToTemplate(Document doc, Logical logTemplate, String propTemplate, Logical log, String propLog) {
		super(doc);
		_logTemplate = logTemplate;
		_propTemplate = propTemplate;
		_log = log;
		_propLog = propLog;
		_cmds =  new CmdArray(doc);
	}
	
	@Override
	public void firstdo() {
		
		// The returned list is appended to directly, so it must be modifiable; existing children
		// keep their order and the new logical goes last.
		List<Logical> logs = LogSetUtils.getLogChildren(_logTemplate, _propTemplate);
		logs.add(_log);
	
		
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs, _logTemplate);
		CmdLogModifierFormatLogical cmdAttach =new CmdLogModifierFormatLogical(_doc, _logTemplate, _propTemplate, fl);
		cmdAttach.firstdo();
		_cmds.add(cmdAttach);
		
		
		FormatLogicals fl1 = FormatLogicals.createUnAttachedFormatLogicals(_logTemplate, _log);
		CmdLogModifierFormatLogical cmdAttach1 =new CmdLogModifierFormatLogical(_doc, _log, _propLog, fl1);
		cmdAttach1.firstdo();
		_cmds.add(cmdAttach1);
		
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
