package Cvt.Cmd;

import Cvt.Box.BoxPagesManager;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Commande de suppression de plan. <br>
 * Objet de gestion GraphicManager<br>
 * Composant graphique : {@link Cvt.Box.BoxPagesManager BoxPagesManager}<br>
 * 
 * 
 */
public class CmdPageAdministrator extends Command {
	protected ArrayList<Page> _oldPages;

	protected ArrayList<Page> _newPages;

	protected ArrayList<Page> _delPages;

	protected Page _oldCur;

	protected Page _newCur;

	protected Command _cmdDelete;

	/**
	 * Constructeur. <br>
	 * 
	 * @param doc
	 *            le document
	 */
	public CmdPageAdministrator(Document doc) {
		super(doc);
	}

	/**
	 * Force le résultat de la commande à une liste de plan.<br>
	 * Évite la boîte de dialogue.<br>
	 * 
	 * @param newPAges
	 *            la nouvelle liste de plan
	 */
	public void forceNewPagesList(ArrayList<Page> newPAges) {
		_newPages = newPAges;
	}

	protected static BoxPagesManager _dlg = null;

	protected static int _codeRefresh = -1;

	/**
	 * The dialog is shared by all instances and rebuilt when the application's refresh code
	 * changes.
	 */
	protected BoxPagesManager getDlg() {
		if (_dlg == null
				|| _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new BoxPagesManager(_doc.getAppl().getFrame());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}

		return _dlg;
	}

	public boolean isUndoable() {
		return true;
	}

	public void firstdo() {

		// Stays without effect if the dialog is cancelled.
		withoutEffect = true; // tant que rien n'a été fait

		_oldPages = new ArrayList<Page>(_doc.getPages()); // anciens plans
		_oldCur = _newCur = _doc.getCurrentPage(); // l'ancien courant, par
		// défaut
		if (_newPages == null) // si on ne force
		{
			BoxPagesManager dlg = getDlg();
			dlg.setList(_oldPages);

			if (!dlg.DoModal())
				return;

			_newPages = new ArrayList<Page>(dlg.getList());
		}

		_delPages = new ArrayList<Page>(_oldPages); // supprime les plans non
		// présents dans la
		// nouvelle liste
		_delPages.removeAll(_newPages);

		// If the current page was deleted, page 0 of the new list becomes current; an empty new
		// list would fail here.
		if (!_newPages.contains(_newCur))
			_newCur = _newPages.get(0); // le plan 0 par défaut

		// True only when both lists are equal, which in practice means both are empty, so a
		// reorder with no deletion still runs.
		withoutEffect = _delPages.equals(_newPages);

		if (withoutEffect)
			return; // il n'y a pas de modification

		actionFirstdo(); // action effectives de la première exécution
	}

	/**
	 * Renumbers pages whose name is the prefix followed by digits, by their position counting from
	 * 1; for example Plan7 in third place becomes Plan3. Other names keep their name but still
	 * take up a number.
	 */
	protected void renamePlanes() {
		// renomme les plans selon le préfixe suivi du numéro
		int cpt = 1;
		Iterator i = _doc.getPages().iterator();
		while (i.hasNext()) {
			Page pg = (Page) i.next();
			String oldPgeName = pg.getName();
			if (oldPgeName.startsWith(_doc.getPagePrefix())) // renomme que si
			// le nom de la page est un nom par défaut
			{
				try {
					Integer.parseInt(oldPgeName.substring(_doc
							.getPagePrefix().length()));
					pg.setName(_doc.getPagePrefix() + cpt);
				} catch (NumberFormatException ni) {
					/* suffixe non numérique : nom conservé */}
			}

			cpt++;
		}
	}

	protected void actionFirstdo() {

		// Graphics on deleted pages are removed first through the document's delete command; if
		// that has no effect, nothing changes and no page is removed.
		if (_delPages.size() > 0) {
			List<ToolGraph> tools = new ArrayList<ToolGraph>();
			for (int x = 0; x < _delPages.size(); x++) {
				Iterator i = _delPages.get(x).iterator();
				while (i.hasNext()) {
					tools.add((ToolGraph) i.next());
				}
			}
			// supprime les objets si il y en a
			if (tools.size() > 0) {
				_cmdDelete = _doc.getDeleteCmd(null, tools);
				_cmdDelete.setNoRefresh(true);
				_cmdDelete.firstdo();
				if (_cmdDelete.noEffect()) { // cancel si on peut pas les
					// détruire
					withoutEffect = true;
					return;
				}
			}

			// supprime les plans
			for (Page delPage : _delPages)
				_doc.getGraphicManager().removePage(delPage);
		}

		_doc.getGraphicManager().changeOrder(_newPages); // change l'ordre
		renamePlanes(); // renomme si nécessaire

		_doc.setCurrentPage(_newCur); // change le plan courant si nécessaire

		_doc.setModified(true);
	}

	/**
	 * Objects are restored before their pages are re-added and the old order is reapplied.
	 */
	public void undo() {
		if (_cmdDelete != null)
			_cmdDelete.undo();

		// ajoute les plans supprimés
		for (Page delPage : _delPages)
			_doc.getGraphicManager().addPage(delPage);

		_doc.getGraphicManager().changeOrder(_oldPages); // remet
		// l'ancien
		// ordre
		renamePlanes(); // renomme si nécessaire

		_doc.setCurrentPage(_oldCur); // remet l'ancien plan si nécessaire
		_doc.setModified(true);
	}

	public void redo() {
		if (_cmdDelete != null)
			_cmdDelete.redo();

		// supprime les plans
		for (Page delPage : _delPages)
			_doc.getGraphicManager().removePage(delPage);
		_doc.getGraphicManager().changeOrder(_newPages); // réapplique le
		// nouvel ordre
		renamePlanes(); // renomme si nécessaire

		_doc.setCurrentPage(_newCur); // met en place le nouveau plan si
		// nécessaire

		_doc.setModified(true);
	}
}
