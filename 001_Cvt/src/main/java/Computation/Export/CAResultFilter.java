/*
 * Tree filter that hides result leaves already in the selection table and then applies a text
 * search. Leaf-to-result lookups are kept in _nodeToResult. The inherited cache is cleared
 * whenever the table changes or the search text changes, so the tree must be reloaded after either
 * for the view to follow.
 */
package Computation.Export;

import Computation.Case.CAResult;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;

import Cvt.Util.Swing.tree.FilterWithCache;
import Cvt.Util.Swing.tree.SearchTxtFilter;
import Cvt.Util.Swing.tree.TreeFilter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CAResultFilter extends FilterWithCache
		implements
			TableModelListener,
			TreeFilter {

	/**
	 * The search delegate's test calls back into this filter's test.
	 */
	private final SearchTxtFilter _delegateSearchTxtFilter = new SearchTxtFilter() {
		@Override
		public boolean test(Object obj) {
			return CAResultFilter.this.test(obj);
		}
	};
	private final CAResultTableModel _model;
	private final CaseAnalysis _ca;

	public CAResultFilter(CaseAnalysis ca, CAResultTableModel model) {
		_ca = ca;
		_model = model;
		_model.addTableModelListener(this);

	}

	// -----------------------------------------------------
	// Tout ce qui suit permet de connaitre la modification de la colonne de
	// droite pour mettre la classe dans le cache obsolete
	// -----------------------------------------------------

	@Override
	public void setSearchTxt(final String searchTxt) {
		// Cached decisions depend on the search text, so they are dropped when it changes.
		_delegateSearchTxtFilter.setSearchTxt(searchTxt);
		clearCache();
	}

	@Override
	public boolean performFilter(Object obj) {
		// A node must pass the table check before the text search is tried. For example, a leaf
		// already in the table is hidden whatever the search text.
		final boolean ok = matchFilterClasse(obj);
		if (!ok) {
			return false;
		}
		return matchFilterSearch(obj);
	}

	/**
	 * Caches which result each leaf maps to. clearCache does not empty it, so it lasts for the
	 * filter's lifetime, one tree model.
	 */
	private Map<TreeNode, CAResult> _nodeToResult = new HashMap<>();

	private boolean matchFilterClasse(Object obj) {
		TreeNode node = (TreeNode) obj;
		// Folders always pass this check; only leaves are compared with the table.
		if (!node.isLeaf()) {
			return true;
		}
		CAResult res;
		if (!_nodeToResult.containsKey(node)) {

			TreePath path = CAResultNodeTree.getPath(node);
			Object[] caRes = CAResultNodeTree.convertPath(path);
			res = _ca.getCAResult(caRes);
			_nodeToResult.put(node, res);
		} else {
			res = _nodeToResult.get(node);

		}
		// A leaf that maps to no result of the case is hidden.
		if (res == null) {
			return false;
		}
		// A leaf stays visible only while its result is absent from the table, so moving a result
		// to the table hides its leaf.
		return !_model.contains(res);
	}

	private boolean matchFilterSearch(Object obj) {
		return _delegateSearchTxtFilter.performFilter(obj);
	}

	@Override
	public boolean isUseFull() {
		// The filter counts as active when the table has rows or the search delegate is active.
		return _model.getRowCount() > 0 || _delegateSearchTxtFilter.isUseFull();
	}

	@Override
	public Object getMatchingValue() {
		return _delegateSearchTxtFilter.getMatchingValue();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Any table change, whether adding, removing or clearing, invalidates cached decisions so
		// moved results reappear or vanish on the next reload.
		clearCache();
	}

}
