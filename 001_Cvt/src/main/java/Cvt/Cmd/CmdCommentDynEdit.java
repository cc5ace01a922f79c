/*
 * Undoable command that edits the script of a dynamic field logical. firstdo takes the new script
 * from the constructor or from a shared dialog and parses it into script items. It then makes the
 * field the parent of every format logical those items reference and collects the format logicals
 * referenced by the old and new items. redo and undo swap the code text and item list and move
 * user registration from one collection to the other, between willBeModified and modified
 * notifications.
 */
package Cvt.Cmd;

import Cvt.Box.BoxDynaArea;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItem;
import Cvt.Script.ScriptParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


public class CmdCommentDynEdit extends Command
{

	private List<ScriptItem> _oldScriptItems;
	private List<ScriptItem> _newScriptItems;
	private String _oldCode;
	private String _newCode;
	private LogDynaField _logDynaField;

	private String _userScript;

	private Collection<FormatLogicals> _addLogs;
	private Collection<FormatLogicals> _delLogs;

	public CmdCommentDynEdit(Document doc, LogDynaField toolComment)
	{
		super(doc);
		_logDynaField = toolComment;
	}

	public CmdCommentDynEdit(Document doc, LogDynaField toolComment, String codeArea)
	{
		super(doc);
		_logDynaField = toolComment;
		_userScript = codeArea;
	}

	/**
	 * The dialog is shared by all instances and is rebuilt only when the application's refresh
	 * code differs from the one recorded at its creation.
	 */
	private static BoxDynaArea _dlgDyn=null;
	protected static int _codeRefresh=-1;

	protected BoxDynaArea getDlg()
	{
		if (_dlgDyn == null || _doc.getAppl().getCodeRefresh() != _codeRefresh)
		{
			_dlgDyn = new BoxDynaArea(_doc.getAppl().getFrame());
			_codeRefresh  = _doc.getAppl().getCodeRefresh();
		}
		// The document is set on every call because the shared dialog may last have served another
		// document.
		_dlgDyn.setDocument(_doc);
		return _dlgDyn;
	}

	public boolean isUndoable()
	{
		return true;
	}

	public void firstdo()
	{
		// Old code and items are captured before the dialog opens, so undo can restore them
		// whether or not the user changes anything.
		_oldCode = _logDynaField.getProperty("ScriptCode").toString();
		_oldScriptItems = _logDynaField.getScriptItems();

		if (_userScript == null)
		{
			BoxDynaArea dlg = getDlg();
			dlg.setComment(_logDynaField.getCodeArea());

			if (dlg.DoModal() == false)
			{
				withoutEffect = true;
				return;
			}
			_userScript = dlg.getComment();
		}

		_newScriptItems = new ArrayList<ScriptItem>();
		try
		{
			// If parsing throws, the raw script is kept as the code and the item list keeps
			// whatever it held when the exception was raised.
			_newCode = ScriptParser.parseScriptV2RegExp(_userScript, getDoc().getLogicalManager(), _newScriptItems);
		}
		catch (Exception scriptexc)
		{
			_newCode = _userScript;
		}

		// compilFormat hands each format logical of an item to the visitor, which makes the field
		// its parent.
		LFCParentSetter parentSetter = new LFCParentSetter();
		parentSetter.setParent(_logDynaField);
		for (int i=0; i < _newScriptItems.size(); i++)
			_newScriptItems.get(i).compilFormat(parentSetter);


		ArrayList<FormatLogicals> allOldLF = new ArrayList<FormatLogicals>();
		// Each RecupFL gathers the format logicals it visits into the list it was given.
		RecupFL recup = new RecupFL(allOldLF);
		for (int i=0; i < _oldScriptItems.size(); i++)
			_oldScriptItems.get(i).compilFormat(recup);
		ArrayList<FormatLogicals> allNewLF = new ArrayList<FormatLogicals>();
		recup = new RecupFL(allNewLF);
		for (int i=0; i < _newScriptItems.size(); i++)
			_newScriptItems.get(i).compilFormat(recup);


		// In redo, old format logicals lose this user and new ones gain it. One that appears in
		// both lists is removed first and then added back.
		_delLogs = allOldLF;
		_addLogs = allNewLF;

		redo();
	}


	@SuppressWarnings({"unchecked", "rawtypes"})
	private class LFCParentSetter implements FormatLogsCompiler
	{
		private Logical _parent=null;
		public void setParent(Logical parent) { _parent=parent;}

		// Null entries are skipped, and true is returned for every entry.
		public boolean action(FormatLogicals lf)
		{
			if (lf != null)
				lf.setParent(_parent);
			return true;
		}
	}


	public void undo()
	{
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_logDynaField, true);
		math.willBeModified(evt);

		_logDynaField.setProperty("ScriptCode", _oldCode);
		_logDynaField.setScriptItems(_oldScriptItems);

		// Undo reverses redo: users are removed from the new logicals and restored on the old
		// ones.
		FormatLogicals.delUsers(_addLogs);
		FormatLogicals.addUsers(_delLogs);

		math.modified(evt);
		_doc.setModified(true);
		refresh();
	}

	public void redo()
	{

		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_logDynaField, true);
		math.willBeModified(evt);

		_logDynaField.setProperty("ScriptCode", _newCode);
		_logDynaField.setScriptItems(_newScriptItems);

		FormatLogicals.delUsers(_delLogs);
		FormatLogicals.addUsers(_addLogs);

		math.modified(evt);
		_doc.setModified(true);
		refresh();
	}
}
