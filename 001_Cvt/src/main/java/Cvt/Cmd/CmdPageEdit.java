/*
 * Edits a page's size and zoom through a shared dialog, prefilled from the page and the document's
 * global-zoom flag. On OK it resizes either every page or only this one, with one CmdPageResize
 * per page. The resizes are collected in _cmds, which undo and redo replay as a whole.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditPage;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Iterator;

/**
 * Gestion d'une commande sur l'échelle d'un plan.
 * 
 * @see CmdPageResize
 * @see Cvt.Box.BoxEditPage
 */
public class CmdPageEdit extends Command {
	private CmdArray _cmds;

	/**
	 * Constructeur
	 * 
	 * @param doc
	 *            le document
	 * @param page
	 *            le plan de la boite de dialogue
	 */
	public CmdPageEdit(Document doc, Page page) {
		super(doc);

		setCurrentPage(page);
	}

	/**
	 * Shared by all instances. getDlg rebuilds it when it is null, when the application's refresh
	 * code has changed, or when its parent is no longer the current modal window.
	 */
	protected static BoxEditPage __dlg = null;

	protected static int __codeRefresh = -1;

	protected final BoxEditPage getDlg() {

		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();

		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh
				|| __dlg.getParentWindow() != currentModal) {

			__dlg = BoxEditPage.create(currentModal);
			__codeRefresh = appl.getCodeRefresh();
		}
		// The title is reset on every call, including when the dialog is reused.
		__dlg.setTitle(ResCvt.getString("DLG_EDIT_PAGE_SIZE_TITLE"));
		return __dlg;
	}

	public void firstdo() {
		BoxEditPage dlg = getDlg();
		Dimension dim = _page.getSize();
		dlg.setUserWidth(dim.width);
		dlg.setUserHeight(dim.height);
		dlg._zoom = _page.getZoom();
		dlg._applyAll = _doc.getZoomGlobal();
		dlg.setLocked(true);
		if (!dlg.DoModal()) {
			withoutEffect = true;
			return;
		}

		_cmds = new CmdArray(_doc);
		// Read back after the dialog closes, so the user's choice between all pages and one page
		// decides the branch.
		boolean globalModif = dlg._applyAll;
		if (globalModif) {
			Iterator<Page> itPage = _doc.getGraphicManager()
					.pageIterator();
			while (itPage.hasNext()) {
				Page page = itPage.next();
				CmdPageResize resiseCmd = new CmdPageResize(_doc, page,
						new Dimension(dlg.getUserWidth(), dlg.getUserHeight()),
						dlg._zoom);
				resiseCmd.firstdo();
				// If any page's resize has no effect, the resizes already collected are undone and
				// the whole command has no effect. For example, a failure on the third page undoes
				// the first two. The failing resize itself was never added.
				if (resiseCmd.noEffect()) {
					_cmds.undo();
					withoutEffect = true;
					return;
				}
				_cmds.add(resiseCmd);
			}
		} else {
			CmdPageResize resiseCmd = new CmdPageResize(_doc, _page,
					new Dimension(dlg.getUserWidth(), dlg.getUserHeight()),
					dlg._zoom);
			resiseCmd.firstdo();
			if (resiseCmd.noEffect()) {
				_cmds.undo();
				withoutEffect = true;
				return;
			}
			_cmds.add(resiseCmd);
		}
	}

	/**
	 * _cmds exists only after firstdo got past the dialog.
	 */
	public void undo() {
		_cmds.undo();
	}

	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
