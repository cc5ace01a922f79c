/*
 * Moves each given comment's graphic from whatever page holds it onto this command's page. Each
 * comment gets its own CmdPageChange, which is run at once and stored in cmds. Undo and redo then
 * replay the whole list. The move passes false to setChPageAfterMove, and the graphic keeps its
 * coordinates.
 */
package Cvt.Comment.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogComment;
import Cvt.Mediator;

import java.util.ArrayList;
import java.util.List;

/**
 * This command move some logical khowing the graphics.
 * 
 */
public class CmdMoveLogComment extends Command {

	private final List<LogComment> commentsToMove;

	private final CmdArray cmds;

	public CmdMoveLogComment(Document doc, List<LogComment> commentsToMove) {
		super(doc);

		this.commentsToMove = commentsToMove;
		cmds = new CmdArray(_doc);
	}

	@Override
	public void firstdo() {
		Mediator med = _doc.getMediator();

		for(LogComment logComment : commentsToMove) {
			// The cast assumes the mediator maps each comment to a ToolDraw graphic.
			ToolDraw toolComment = (ToolDraw) med.getGraph(logComment);

			List<ToolGraph> toBeMoved = new ArrayList<ToolGraph>();
			toBeMoved.add(toolComment);

			CmdPageChange cmdPageChg = new CmdPageChange(_doc);
			cmdPageChg.setCurrentPage(toolComment.getParentPage());
			cmdPageChg.setDestinationPage(_page);
			cmdPageChg.setSelected(toBeMoved);
			cmdPageChg.setChPageAfterMove(false);
			// Each page change runs as soon as it is built; cmds only records it for later undo
			// and redo.
			cmdPageChg.firstdo();

			cmds.add(cmdPageChg);
		}
	}

	@Override
	public void undo() {
		cmds.undo();
	}

	@Override
	public void redo() {
		cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
