/*
 * Undoable command that sets one key/id property on a given options object. It records the
 * previous value in firstdo, so undo can restore it, and equal old and new values mark the command
 * without effect. When the object is an OptionsTools, every change also calls changeIndice.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionsToolsInterface;

public class CmdChgOptionTools extends Command
{
	protected OptionsToolsInterface _opts;
	protected Object _newVal,_oldVal;
	protected String _key,_id;

	public CmdChgOptionTools(Document doc,OptionsToolsInterface opts,String key, String id, Object val)
	{
		super(doc);
		_key = key;
		_id = id;
		_opts = opts;
		_newVal = val;
	}

	public void firstdo()
	{
		// The old value is read at execution time, not in the constructor, so it reflects the
		// options as they stand when the command runs.
		_oldVal = _opts.getProperty(_key,_id);
		if ((_oldVal == _newVal))
		{
			withoutEffect = true;
			return;
		}

		if (_oldVal != null && _newVal != null &&_oldVal.equals(_newVal) == true)
		{
			withoutEffect = true;
			return;
		}
		redo();
	}

	public boolean isUndoable()
	{
		return true;
	}

	public void redo()
	{
		_opts.setProperty(_key, _id, _newVal);
		if (_opts instanceof OptionsTools)
			((OptionsTools)_opts).changeIndice();
	}

	public void undo()
	{
		_opts.setProperty(_key, _id, _oldVal);
		if (_opts instanceof OptionsTools)
			((OptionsTools)_opts).changeIndice();
	}
}
