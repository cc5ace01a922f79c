/*
 * Creates a comment as one undoable step. It places a ToolComment at a free spot on the command's
 * page and creates its logical through CmdCreateLogicalUtil. It then opens a CmdCommentEdit on
 * that comment. If the edit has no effect, the creation is undone and nothing is recorded;
 * otherwise both commands are kept in cmdArray for undo and redo.
 */
package Cvt.Comment.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCommentEdit;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolComment;
import Cvt.Logical.LogComment;

import java.awt.geom.Point2D;

public class CmdCreateLogComment extends Command {
	private final CmdArray cmdArray;
	private LogComment logComment;

	public CmdCreateLogComment(Document doc) {
		super(doc);

		cmdArray = new CmdArray(doc);
		logComment = null;
	}

	public LogComment getLogical() {
		return logComment;
	}

	@Override
	public void firstdo() {
		// Finds a free position on the current page; the graphic's top-left corner is set to that
		// point.
		Point2D freeSpace = _page.findAvailablePlace(110, false);

		ToolComment toolCmt = new ToolComment();
		toolCmt.setParentDoc(_doc);
		toolCmt.setParentPage(_page);
		toolCmt.setCoord(freeSpace.getX(), freeSpace.getY());

		CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(_doc, toolCmt);
		cmdCreate.setCurrentPage(_page);
		cmdCreate.setClearSelection(true);
		cmdCreate.setRelocalize(true);
		cmdCreate.setUpdateView(true);
		cmdCreate.firstdo();

		// The cast relies on the created logical being a LogComment, since it was built from a
		// ToolComment.
		logComment = (LogComment) cmdCreate.getCreatedLog();

		CmdCommentEdit cmdEdit = new CmdCommentEdit(_doc, logComment);
		cmdEdit.firstdo();

		// When the edit leaves the comment unchanged, the fresh comment is removed, the command is
		// flagged withoutEffect and cmdArray stays empty.
		if(cmdEdit.noEffect()) {
			cmdCreate.undo();
			withoutEffect = true;
			return;
		}

		// Creation is added before the edit, so cmdArray holds them in the order they ran.
		cmdArray.add(cmdCreate);
		cmdArray.add(cmdEdit);
	}

	@Override
	public void undo() {
		cmdArray.undo();
	}

	@Override
	public void redo() {
		cmdArray.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
