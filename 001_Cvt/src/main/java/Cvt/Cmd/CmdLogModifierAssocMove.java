/*
 * Swaps one logical for another inside every format held by an AssocValues property of a logical,
 * as an undoable command. firstdo checks that the old logical is used at all, then gathers the old
 * property's FormatLogicals. It clones the property, gathers the clone's FormatLogicals and moves
 * the logical within them, then applies the result through redo. redo and undo swap the stored old
 * and new values between DataManager change events. They drop the users of the outgoing formats
 * before the property is set and add those of the incoming ones after.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;

/** Command replacing a logical used by the format logicals of an AssocValues property with another logical. */
public class CmdLogModifierAssocMove extends Command
{
	private String _key;

	private Logical _log;
	private DataManager _mng;

	/**
	 * Logical to be replaced and its replacement, passed to FormatLogicals.move on each format of
	 * the cloned property.
	 */
	private Logical _oldLogicalUsed;
	private Logical _newLogicalUsed;

	private Object _nVal;
	private Object _oVal;

	/**
	 * Formats gathered from the old and new values; redo and undo hand them to delUsers and
	 * addUsers so the user links follow whichever value is currently set.
	 */
	private Collection<FormatLogicals> _oldFormatLogicals;
	private Collection<FormatLogicals> _newFormatLogicals;

	public CmdLogModifierAssocMove(Document doc, Logical logParent, String propKey, Logical oldLog, Logical newLog)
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
		AssocValues oVal = (AssocValues) _log.getProperty(_key);
		RecupLogicals logs = new RecupLogicals();
		oVal.compilFormat(logs);
		// If the old logical appears in none of the property's formats, the command is flagged
		// without effect and returns before _oVal, _nVal or either collection is filled.
		if (!logs.getLogicals().contains(_oldLogicalUsed))
		{
			// nothing to do
			withoutEffect = true;
			return;
		}

		_oVal = oVal;

		// step 2, recup anciens et nouveaux formats logicals
		_oldFormatLogicals = new ArrayList<FormatLogicals>();
		_newFormatLogicals = new ArrayList<FormatLogicals>();

		RecupFL recup = new RecupFL(_oldFormatLogicals);
		oVal.compilFormat(recup);

		// step 3, changer les logicals utilisés par les formats logicals
		AssocValues nVal = oVal.clone();

		// The new formats are gathered from the clone, and the move below works on the clone, so
		// _oVal keeps the property as it was for undo.
		recup = new RecupFL(_newFormatLogicals);
		nVal.compilFormat(recup);

		FormatLogsCompiler compiler = new FormatLogsCompiler()
		{
			public boolean action(FormatLogicals lf)
			{
				// Null entries are skipped, but action still returns true for them as for every
				// other entry.
				if (lf != null)
				{

					// Each format of the clone gets _log as parent before the old logical is moved
					// to the new one.
					lf.setParent(_log);
					lf.move(_oldLogicalUsed, _newLogicalUsed, true, true);
				}
				return true;
			}
		};

		nVal.compilFormat(compiler);
		_nVal = nVal;

		redo();
	}

	public void redo()
	{
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);

		// Users of the old formats are removed before the property changes and users of the new
		// ones added after, all between willBeModified and modified.
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);

		_mng.modified(logEvt);

		refresh();
		_doc.setModified(true);
	}

	public void undo()
	{
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);

		FormatLogicals.delUsers(_newFormatLogicals);
		_log.setProperty(_key, _oVal);
		FormatLogicals.addUsers(_oldFormatLogicals);

		_mng.modified(logEvt);

		refresh();
		_doc.setModified(true);
	}

	public boolean isUndoable()
	{
		return true;
	}
}
