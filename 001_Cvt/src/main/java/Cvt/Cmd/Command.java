package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.DocumentVerifier;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Logging.GRIFMessages;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Base of the undoable commands. The page, graphic manager and view are captured at construction
 * time, and the view only when the document is the one currently shown.
 */
public abstract class Command {

	/**
	 * Page sur laquelle s'applique la commande (peut être null)
	 */
	protected Page _page;

	protected Document _doc;

	protected GraphManager _grfManager;

	protected View _view;

	public Command(Document doc) {
		_doc = doc;
		if (_doc != null) {
			_page = _doc.getCurrentPage();
			_grfManager = _doc.getGraphicManager();
			if (_doc.getAppl() != null && _doc.getAppl().getDocument() == _doc)
				_view = _doc.getAppl().getView();
		}
	}

	protected boolean withoutEffect = false;

	public boolean noEffect() {
		return withoutEffect;
	}

	/**
	 * Method appelée lors de l'insertion dans la pile
	 */

	public abstract void firstdo();

	/**
	 * Méthode d'annulation
	 */
	public abstract void undo();

	/**
	 * Méthode de re-application
	 */
	public abstract void redo();

	/**
	 * Permet de savoir si cette commande peut être annulée ou non.
	 */
	public abstract boolean isUndoable();

	protected boolean _noRefresh = false;

	/**
	 * Met la commande en mode non Refresh (pas de mise à jour graphique)
	 */
	public final void setNoRefresh(boolean noRefresh) {
		_noRefresh = noRefresh;
	}

	protected void refresh() {
		refresh(true);
	}

	protected void refresh(boolean changePage) {
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		// Stops redraws when the command's document is no longer the active one. This assumes
		// getAppl() is non-null once a view exists.
		if (_doc.getAppl().getDocument() != _doc)
			return;

		// Switching back to the command's page refreshes the whole view. If the page is unchanged,
		// the enabled commands are updated first.
		if (changePage && _page != _doc.getCurrentPage()) {
			_doc.setCurrentPage(_page);
			if (_view != null)
				_view.updateAllView();
		} else {
			_doc.modifEnabledCommand();
			if (_view != null)
				_view.updateAllView();
		}
	}

	/**
	 * Ajoute un rect au clip à redessiner
	 * 
	 */
	protected void addClipArea(Rectangle2D rect) {
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		if (_doc.getAppl().getDocument() != _doc)
			return;

		// Clips are added only when the command's page is the one displayed.
		if (_doc.getCurrentPage() != _page)
			return;

		_view.addClipArea(rect);

	}

	/**
	 * ajoute un graphique au clip à redessiner
	 */
	protected void addClipArea(ToolGraph grph) {
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		if (_doc.getAppl().getDocument() != _doc)
			return;

		if (grph == null)
			return;

		if (_doc.getCurrentPage() != grph.getParentPage())
			return;

		_view.addClipArea(grph.getBounds(true));

	}

	/**
	 * ajoute un ensemble de graphiques au clip à redessiner
	 * 
	 */
	protected void addClipArea(Collection<? extends ToolGraph> grphs) {
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		if (_doc.getAppl().getDocument() != _doc)
			return;

		for (ToolGraph toolGraph : grphs) {
			addClipArea(toolGraph);
		}
	}

	/**
	 * ajoute les graphiques d'une page au clip à redessiner
	 * 
	 */
	protected void addClipArea(Page grphs) {
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		if (_doc.getAppl().getDocument() != _doc)
			return;

		if (grphs == null)
			return;

		for (ToolGraph toolGraph : grphs) {
			addClipArea(toolGraph);
		}
	}

	protected final View getView() {
		return _view;
	}

	/**
	 * retourne la fenêtre parente de la vue de la commande
	 */
	protected final Window getParentWindow() {
		return _view == null ? null : SwingUtilities.getWindowAncestor(_view);
	}

	/**
	 * Demande de rafraichir la vue proprement !
	 * 
	 */
	protected void updateAllView() {
		//Securité
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		if (_doc.getAppl().getDocument() != _doc)
			return;

		_view.updateAllView();
	}

	/**
	 * Demande de rafraichir la vue proprement !
	 * 
	 */
	protected void updateView() {
		//Securité
		if (_noRefresh)
			return;

		if (_view == null)
			return;

		if (_doc == null)
			return;

		if (_doc.getAppl().getDocument() != _doc)
			return;

		_view.updateView();
	}

	/** @return le _doc */
	public Document getDoc() {
		return _doc;
	}

	/**
	 * Utile pour les commandes de modifications globales et qui apparaissent pas comme des
	 * commandes sup, un peu comme les commandes atomics.
	 */
	public void setCurrentPage(Page pg) {
		_page = pg;
	}

	/**
	 * Verifie le document après l'appel à la commande
	 */
	public boolean verifyDoc(Level level) {
		GRIFMessages msgs = new GRIFMessages();
		if (!_doc.verify(false, _doc.getDocOptions(), msgs)) {
			// Verification de la consistance du document
			int result =
				GRIFMessagesBox.showMessages(
					Appl.getAppl().getFrame(),
					msgs,
					ResCvt.getString("GLOBAL_ERROR"),
					null,
					level);
			// Fails when there are errors, or when the message box returns -1.
			if (msgs.containsErrors() || result == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Verifie le document après l'appel à la commande avec un niveau de log FINEST
	 */
	public boolean verifyDoc() {
		return verifyDoc(Level.FINEST);
	}

	/**
	 * Vérifie la commande en mode debug ; les CmdLogModifier sont contrôlées par le
	 * DocumentVerifier.
	 */
	public boolean verifyDebug() {
		boolean verifyOK = true;
		// Only CmdLogModifier commands have extra checks. Every other command passes.
		if (this instanceof CmdLogModifier)
			verifyOK &= DocumentVerifier.verifyCmdLogModifier((CmdLogModifier) this);

		return verifyOK;
	}
}
