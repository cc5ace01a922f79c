/*
 * Undoable command that changes the "Desc" text of a comment logical. The new text comes from the
 * constructor or, when that is null, from a shared comment dialog seeded with the current text;
 * cancelling the dialog marks the command without effect. redo and undo set the text between
 * willBeModified and modified calls, using a one-property event that carries the old and new
 * values, then mark the document modified and refresh.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.CommentDialog;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.LogComment;

public class CmdCommentEdit extends Command
{
	protected String _oldComment;
	protected String _newComment;
	protected LogComment _logComment;
	protected ToolGraph _graph;
	protected Appl _appl;


	public CmdCommentEdit(Document doc, LogComment comment, String newComment)
	{
		super(doc);
		_appl = doc.getAppl();
		_logComment = comment;
		_graph = doc.getMediator().getGraph(_logComment);
		_newComment = newComment;
	}

	public CmdCommentEdit(Document doc, LogComment comment)
	{
		this(doc,comment, null);
	}

	/**
	 * A single dialog is shared by all instances and recreated when the application's refresh code
	 * changes.
	 */
	private static CommentDialog _dlg=null;
	protected static int _codeRefresh=-1;

	protected CommentDialog getDlg()
	{
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh)
		{
			_dlg = new CommentDialog(_doc.getAppl().getFrame());
			_codeRefresh  = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

	public boolean isUndoable()
	{
		return true;
	}

	public void firstdo()
	{
		// The old text is read in firstdo, so it matches the comment as it is when the command
		// runs.
		_oldComment = _logComment.getProperty("Desc").toString();
		if (_newComment == null)
		{
			CommentDialog dlg = getDlg();
			dlg.setComment(_oldComment);

			if (dlg.DoModal() == false)
			{
				withoutEffect = true;
				return;
			}
			_newComment = dlg.getComment();
		}
		redo();
	}


	public void undo()
	{
		DataManager mng = _doc.getLogicalManager();
		// The event's values are reversed in undo, describing a change from the new text back to
		// the old one.
		LogEvent evt = new LogEventOneProp(_logComment, "Desc", _newComment, _oldComment);
		mng.willBeModified(evt);

		_logComment.setProperty("Desc", _oldComment);

		mng.modified(evt);
		_doc.setModified(true);
		refresh();
	}


	public void redo()
	{

		DataManager mng = _doc.getLogicalManager();
		LogEvent evt = new LogEventOneProp(_logComment, "Desc", _oldComment, _newComment);
		mng.willBeModified(evt);

		_logComment.setProperty("Desc", _newComment);

		mng.modified(evt);
		_doc.setModified(true);
		refresh();
	}
}
