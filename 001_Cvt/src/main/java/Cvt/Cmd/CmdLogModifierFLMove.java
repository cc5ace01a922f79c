/*
 * Replaces one logical with another inside a single FormatLogicals property of a logical, as an
 * undoable command. firstdo leaves the command without effect unless the old logical is among
 * those the property uses. Otherwise it clones the property, reparents the clone to the logical,
 * moves the logical within the clone and applies it through redo. redo and undo swap the old and
 * new values between DataManager change events, detaching the outgoing value before the property
 * is set and attaching the incoming one after.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.List;

/** Command replacing a logical used by a FormatLogicals property with another logical. */
public class CmdLogModifierFLMove extends Command
{
	private String _key;

	private Logical _log;
	private DataManager _mng;

	private Logical _oldLogicalUsed;
	private Logical _newLogicalUsed;

	private Object _nVal;
	private Object _oVal;

	public CmdLogModifierFLMove(Document doc, Logical logParent, String propKey, Logical oldLog, Logical newLog)
	{
		super(doc);

		_mng = doc.getLogicalManager();

		_log = logParent;
		_key = propKey;

		_oldLogicalUsed = oldLog;
		_newLogicalUsed = newLog;
	}

	public void firstdo()
	{
		// step 1, verify old value
		FormatLogicals oVal = _log.getFLProperty(_key);

		List<Logical> logs = oVal.getLogicals();

		// A property with no logical list is treated like one that does not use the old logical.
		if (logs == null || !logs.contains(_oldLogicalUsed))
		{
			// nothing to do
			withoutEffect = true;
			return;
		}

		_oVal = oVal;

		// step 2, copy old value

		FormatLogicals nVal = ((FormatLogicals) _oVal).clone();

		// step 3, do the move
		nVal.setParent(_log);
		// Only the clone is reparented and changed, so _oVal stays as it was and undo can put it
		// back.
		nVal.move(_oldLogicalUsed, _newLogicalUsed, true, true);

		_nVal = nVal;

		redo();
	}

	public void redo()
	{
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);

		((FormatLogicals) _oVal).detachs();
		// The outgoing value is detached before the property is set and the incoming one attached
		// after, between willBeModified and modified.
		_log.setProperty(_key, _nVal);
		((FormatLogicals) _nVal).attachs();

		_mng.modified(logEvt);

		refresh();
		_doc.setModified(true);
	}

	public void undo()
	{
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);

		((FormatLogicals) _nVal).detachs();
		_log.setProperty(_key, _oVal);
		((FormatLogicals) _oVal).attachs();

		_mng.modified(logEvt);

		refresh();
		_doc.setModified(true);
	}

	public boolean isUndoable()
	{
		return true;
	}
}
