/*
 * Builds the comment editing panel. It uses ModelTableLogComment as its table model and adds two
 * document actions. The add action creates a comment through CmdCreateLogComment. The
 * "Incert.Move.To.Page" action brings the selected comments onto the command's page through
 * TCmdMoveOrShorcutLogComment. Both run their command with firstdo and then push it onto the
 * document's undo list. The move action is declared, enabled and placed on the toolbar under the
 * same key, so that key must match in all three places.
 */
package Cvt.Comment.Table;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Comment.Cmd.CmdCreateLogComment;
import Cvt.Comment.Cmd.TCmdMoveOrShorcutLogComment;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logical.LogComment;
import Cvt.Res.Icon.ToolCommentIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.ActionEvent;
import java.util.List;

public class PanelEditLogComment extends PanelEditLog {

	/**
	 * Normal Constructor
	 * 
	 * @param _appl
	 */
	public PanelEditLogComment(final Appl _appl) {
		super(_appl, true, false, true);
		_icon = new ToolCommentIcon();
	}

	@Override
	protected void createModelLog() {
		// Called by the base panel to supply its model; this panel's rows are comments.
		m_modelLog = new ModelTableLogComment(m_appl);
	}

	/**
	 * Create the action adding a new comment to the document.
	 */
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = PanelEditLogComment.this.m_appl.getDocument();
				// With no open document, the add action does nothing.
				if(doc == null) return;

				CmdCreateLogComment cmd = new CmdCreateLogComment(doc);
				cmd.firstdo();

				// The command is pushed onto the undo list only after firstdo has run.
				doc.addCommandUndo(cmd);
			}
		};
	}

	@Override
	protected void createActions() {
		super.createActions();
		
		//Add action to move comment in order to display it in current page.
		declareAction("Incert.Move.To.Page", new DocGrifAbstractAction("DLG_PANEL_INSERT_MOVE_TO_PAGE", ResIcon.getIcon("INSERT_INTO_PAGE")) {
			/* (non-Javadoc)
			 * @see Cvt.Action.DocGrifAbstractAction#actionPerformed(Cvt.Document, java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(final Document doc, final ActionEvent ae) {
				// The currently selected rows are passed as the comments to move.
				List<LogComment> comments = PanelEditLogComment.this.getSelectedLogs();
				TCmdMoveOrShorcutLogComment moveToPg = new TCmdMoveOrShorcutLogComment(doc, comments);
				moveToPg.firstdo();
				doc.addCommandUndo(moveToPg);
			}
		});
	}
	
	@Override
	public void updateActions(final boolean fromRowSelectionListener, final int nbRowSelected, final boolean modificationAllowed) {
		super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
		// The move action follows only modificationAllowed; nbRowSelected is not checked here.
		enableAction("Incert.Move.To.Page", modificationAllowed);
	}
	
	@Override
	protected void addRightActions(final CvtJToolBarAlignBuilder builder) {
		// The move button is added before the base panel's right-side actions.
		builder.addRightAction("Incert.Move.To.Page");
		super.addRightActions(builder);
	}
}
