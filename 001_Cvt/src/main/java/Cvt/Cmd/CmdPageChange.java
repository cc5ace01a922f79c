package Cvt.Cmd;

import Cvt.Arbo.PageSelectionPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Command of page change.<br>
 * <br>
 * 
 */
public class CmdPageChange extends CmdPageUtility implements ContextualCommand {
	/**
	 * The selected page
	 */
	protected Page _selectPage = null;

	/**
	 * The forced selection
	 */
	protected List<? extends ToolGraph> _forcedSelection;

	/**
	 * puts the current document page to destination page after the execution
	 */
	protected boolean _chgPageAfterMove = true;

	/**
	 * displays error message in case of empty selection
	 */
	protected boolean _errorIfEmpty = true;

	/**
	 * Constructor
	 * 
	 * @param doc
	 *            the document
	 */
	public CmdPageChange(Document doc) {
		super(doc);

	}

	/**
	 * sets the destination page. If not set, then ask user.
	 * 
	 * @param pg
	 *            the destination page
	 */
	public void setDestinationPage(Page pg) {
		_selectPage = pg;
	}

	/**
	 * If true the current page is set to destination page after execution.
	 * <p>
	 * <i>The default value is "true".</i>
	 * </p>
	 * 
	 * @param switchToPage
	 *            true to switch the page.
	 */
	public void setChPageAfterMove(boolean switchToPage) {
		_chgPageAfterMove = switchToPage;
	}

	@Override
	public void setSelected(List<ToolGraph> tgs) {
		_forcedSelection = tgs;
	}

	/**
	 * Allow to control or not the error message displayed in case of zero
	 * selection.
	 * <p>
	 * By default the error message is displayed.
	 * </p>
	 * 
	 * @param more
	 *            if true the error message is displayed
	 */
	public void setDisplayErrorIfEmpty(boolean more) {
		_errorIfEmpty = more;
	}

	@Override
	protected void recupSelect() {
		if (_forcedSelection != null) {
			sortSelection();

			for (int j = 0; j < _forcedSelection.size(); ++j) {
				ToolGraph grf = _forcedSelection.get(j);
				assert (grf.getParentPage() == _page);
				int currentIdx = _page.indexOf(grf);
				_graphics.add(new IndexingGraph(grf, currentIdx));
			}
		} else
			super.recupSelect();
	}

	/**
	 * Sort the selection
	 */
	private void sortSelection() {
		// Orders the forced selection by index on its page, as the stored IndexingGraph positions
		// require.
		Collections.sort(_forcedSelection, new Comparator<ToolGraph>() {
			@Override
			public int compare(ToolGraph o1, ToolGraph o2) {
				// Subtracting two indexes cannot overflow because page indexes are never negative.
				return o1.getParentPage().indexOf(o1)
						- o2.getParentPage().indexOf(o2);
			}
		});
	}

	public boolean isUndoable() {
		return true;
	}

	/**
	 * withoutEffect stays true until every check passes; each early return leaves the document
	 * untouched.
	 */
	public void firstdo() {
		recupSelect();

		withoutEffect = true;

		if (_graphics.isEmpty()) // sélection vide
		{
			if (_errorIfEmpty)
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
					ResCvt.getString("DLG_MSG_VIEW_NO_SELECTION"),
					ResCvt.getString("GLOBAL_WARNING"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}

		// The selection must be connected, or it cannot be moved as one block.
		if (!isSubGraph()) // non connexe
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
				ResCvt.getString("DLG_MSG_VIEW_NOT_CONNEX"),
				ResCvt.getString("GLOBAL_WARNING"),
				JOptionPane.ERROR_MESSAGE);

			return;
		}

		// ask destination page
		if (_selectPage == null) {
			PageSelectionPanel pageSelectionPanel = new PageSelectionPanel(_doc);
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl()
				.getFrame(), pageSelectionPanel);

			if (!box.DoModal()) {
				return;
			}

			_selectPage = ((PageSelectionPanel) box.getPanel())
				.getSelectedPage();
		}

		if (_selectPage == null) {
			return;
		}

		if (_page == _selectPage) // déplacement vers le même plan
			return;

		// Vérifie qu'aucun groupe ne contient le plan destination
		for (int i = _graphics.size() - 1; i >= 0; --i) {
			IndexingGraph ig = _graphics.get(i);
			if (ig.graf instanceof ToolGroup
				&& (((ToolGroup) ig.graf).getGroup()
					.isParentPageOf(_selectPage) || ((ToolGroup) ig.graf)
					.getGroup() == _selectPage)) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
					ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_INTO_SELECTION"),
					ResCvt.getString("GLOBAL_ERROR"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Ask the document whether the selected objects may be moved
		Collection<ToolGraph> selectionForVerif = new ArrayList<ToolGraph>();
		for (int i = _graphics.size() - 1; i >= 0; --i)
		{
			IndexingGraph ig = _graphics.get(i);
			selectionForVerif.add(ig.graf);
		}
		GRIFMessages msgs = new GRIFMessages();
		// The document can veto the move; its messages are shown after the generic text.
		if(!_doc.allowPageMoving(msgs, selectionForVerif, _selectPage))
		{
			final StringBuilder sb = new StringBuilder();
			sb.append(ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
			sb.append("\n");
			sb.append(msgs.getMessages());
			CvtOptionPane.showMessageDialog(
				_doc.getAppl().getCurrentModal(),
				sb.toString());
			return;
		}

		// The first run goes through redo, so both paths do exactly the same work.
		withoutEffect = false;
		redo();
	}

	public void undo() {
		// Moving to the same page changes nothing, so undo and redo do nothing too.
		if (_selectPage == _page)
			return;

		if (_chgPageAfterMove)
			_doc.setCurrentPage(_page);
		myUndo(_selectPage);

		refresh(_chgPageAfterMove);
		_doc.setModified(true);
	}

	public void redo() {
		if (_selectPage == _page)
			return;

		if (_chgPageAfterMove)
			_doc.setCurrentPage(_selectPage);
		myRedo(_selectPage);

		refresh(_chgPageAfterMove);
		_doc.setModified(true);
	}
}
