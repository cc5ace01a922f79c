/*
 * Brings each given comment onto this command's page and puts it in a free spot there. For each
 * comment, a CmdPageChange moves its graphic, with setChPageAfterMove set to true. A
 * CmdGraphicsTranslate then shifts the graphic from its current position to the spot found by
 * findAvailablePlace. Both commands go into cmds in run order, so undo and redo replay them
 * together. Finally the document's current page is set to this page.
 */
package Cvt.Comment.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogComment;
import Cvt.Mediator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class TCmdMoveOrShorcutLogComment extends Command {

	private final List<LogComment> commentsToMove;

	private final CmdArray cmds;

	public TCmdMoveOrShorcutLogComment(Document doc, List<LogComment> commentsToMove) {
		super(doc);

		this.commentsToMove = commentsToMove;
		cmds = new CmdArray(_doc);
	}

	@Override
	public void firstdo() {
		Mediator med = _doc.getMediator();

		for(LogComment logComment : commentsToMove) {
			ToolDraw toolComment = (ToolDraw) med.getGraph(logComment);
			
			CmdPageChange cmdPageChg = new CmdPageChange(_doc);
			cmdPageChg.setCurrentPage(toolComment.getParentPage());
			cmdPageChg.setDestinationPage(_page);
			List<ToolGraph> toBeMoved = new ArrayList<ToolGraph>();
			toBeMoved.add(toolComment);
			cmdPageChg.setSelected(toBeMoved);
			cmdPageChg.setCurrentPage(toolComment.getParentPage());
			cmdPageChg.setChPageAfterMove(true);
			cmdPageChg.firstdo();
			
			cmds.add(cmdPageChg);
			
			// The search runs after the page change, once the graphic is already on the page.
			Point2D freeSpace = _page.findAvailablePlace(110, false);
			// The offset is the free point minus the graphic's position. For example, a graphic at
			// (40, 30) and a free point at (200, 150) give a translation of (160, 120).
			CmdGraphicsTranslate translateCmd = new CmdGraphicsTranslate(_doc, toolComment, freeSpace.getX()-toolComment.getX(), freeSpace.getY()-toolComment.getY());
			translateCmd.firstdo();
			cmds.add(translateCmd);
			
			//Forcer la vue sur cette page
			_doc.setCurrentPage(_page);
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
