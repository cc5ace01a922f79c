/*
 * Keeps an already ordered list of cuts in a balanced binary tree, built from the middle element
 * down, so an in-order walk by IteratorEntryCut returns the original order. init then stores in
 * each node its rank and the last event row its cut covers, each cut taking _order rows. This lets
 * a cut be found from either its rank or an event row along one root-to-leaf path. Each lookup
 * keeps a one-entry cache, and the filters build a new helper from a prefix of the walk.
 */
package Bool.Computation.Cuts;

import Bool.Computation.Cuts.Sorters.CutSorters;

import Util.IO.IndexedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CutsBytesHelperAVL extends CutsBytesHelper {

	public static class EntryCut {
		public Cut _cut;
		public int _cutRank;
		/**
		 * Before computeAVLWeight runs, this is the cut's own order; afterwards it is the 1-based
		 * row of the cut's last event in the whole list.
		 */
		public int _maxRow;
		EntryCut _left = null;
		EntryCut _right = null;
		EntryCut(Cut cut) {
			_cut = cut;
			_maxRow = cut._order;
		}
	}

	public class IteratorEntryCut {
		List<EntryCut> _stack = new ArrayList<EntryCut>(32);

		IteratorEntryCut(EntryCut current) {
			addEntry(current);
		}

		void addEntry(EntryCut current) {
			while (current != null) {
				_stack.add(current);
				current = current._left;
			}
		}

		/**
		 * Pops the finished node and climbs past every node whose right subtree just ended. It
		 * stops at the first ancestor reached from its left side, which is the next node, or
		 * empties the stack at the root.
		 */
		private void findNext(EntryCut current) {
			int idx = _stack.size() - 1;
			EntryCut parent = null;
			while (idx >= 0) {
				_stack.remove(idx--);
				if (idx < 0) {
					continue;
				}
				parent = _stack.get(idx);
				if (parent._left == current) {
					break;
				}
				current = parent;
			}
		}

		public boolean hasNext() {
			return !_stack.isEmpty();
		}

		public EntryCut next() {
			EntryCut current = _stack.get(_stack.size() - 1);
			if (current._right != null) {
				addEntry(current._right);
			} else {
				findNext(current);
			}
			return current;
		}
	}

	EntryCut _root;
	int _cutsCount;
	int _rowCount;

	public CutsBytesHelperAVL(CutsBytesHelper src, List<Cut> cutsets) {
		super(src._cutsWithPI, src._cutsWithW, src._maxIndex, src._sizeOfIndex, cutsets.size());
		// A copy of the source's table, so trash on this helper leaves the source intact.
		_events = new HashMap<Integer, NodeEvt>(src._events);
		try {
			init(cutsets);
		} catch (IOException e) {
			// can't be ;-)
		}
	}

	/**
	 * The middle index, rounded down, becomes the subtree root. For example, for [0, 1] the root
	 * is 0 with only a right child, so the right side always exists when minIdx < maxIdx.
	 */
	private EntryCut createAVL(List<Cut> cuts, int minIdx, int maxIdx) {
		if (minIdx == maxIdx) {
			return new EntryCut(cuts.get(minIdx));
		}
		int idxPivot = (maxIdx + minIdx) / 2;
		EntryCut result = new EntryCut(cuts.get(idxPivot));
		if (idxPivot != minIdx) {
			result._left = createAVL(cuts, minIdx, idxPivot - 1);
		}
		result._right = createAVL(cuts, idxPivot + 1, maxIdx);
		return result;
	}

	/**
	 * addRight counts rows before this subtree, and the result is the row count through its end.
	 * With orders [2, 3, 1], the left leaf gets 2, the root 2 + 3 = 5, and the right leaf 5 + 1 =
	 * 6, the total. Because it adds to _maxRow, it must run only once per tree.
	 */
	private int computeAVLWeight(EntryCut entry, int addRight) {
		if (entry._left != null) {
			entry._maxRow += computeAVLWeight(entry._left, addRight);
		} else {
			entry._maxRow += addRight;
			if (entry._right == null) {
				return entry._maxRow;
			}
		}
		return computeAVLWeight(entry._right, entry._maxRow);
	}

	/**
	 * Same walk for ranks: addRight is the first rank in the subtree, and the result is one past
	 * its last, which init compares to the cut count.
	 */
	private int computeAVLRank(EntryCut entry, int addRight) {
		if (entry._left != null) {
			entry._cutRank = computeAVLRank(entry._left, addRight);
		} else {
			entry._cutRank = addRight;
			if (entry._right == null) {
				return entry._cutRank + 1;
			}
		}
		return computeAVLRank(entry._right, entry._cutRank + 1);
	}

	@Override
	public void trash() {
		super.trash();
		_root = null;
	}

	public int getCutsCount() {
		return _cutsCount;
	}

	private void init(List<Cut> cutsets) throws IOException {
		_cutsCount = cutsets.size();
		if (_cutsCount > 0) {
			_root = createAVL(cutsets, 0, cutsets.size() - 1);
			_rowCount = computeAVLWeight(_root, 0);
			final int cutsCount = computeAVLRank(_root, 0);
			assert (cutsCount == _cutsCount);

		} else {
			_root = null;
			_rowCount = 0;
		}

	}

	public int getRowCount() {
		return _rowCount;
	}

	public int[] getCut(Cut cut) {
		int[] evts = new int[cut._order];
		for (int i = 0; i < cut._order; i++) {
			evts[i] = IndexedInputStream.readIndexAt(cut._events, _sizeOfIndex, i);
		}
		return evts;
	}

	private int _cacheCutAtKey = -1;
	private EntryCut _cacheCut = null;
	/**
	 * Fourni l'entry contenant une coupe à l'index indiqué
	 * 
	 * @param rowIndex
	 *            l'index où se trouve la coupe à obtenir
	 * @return la coupe contenue dans l'entry de la l'arbre à la position donnée par rowIndex
	 */
	public EntryCut getCutAt(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < _cutsCount) {
			if (_cacheCutAtKey == rowIndex) {
				return _cacheCut;
			}
			_cacheCutAtKey = rowIndex;
			_cacheCut = getCutAt_rec(_root, rowIndex);
			return _cacheCut;
		}
		throw new ArrayIndexOutOfBoundsException(rowIndex);
	}

	private int _cacheCutKey = -1;
	private int[] _cacheCutEvts = null;
	/**
	 * Repeated calls for the same row return the same cached array, so callers must not modify it.
	 */
	@Override
	public int[] getCut(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < _cutsCount) {
			if (_cacheCutKey == rowIndex) {
				return _cacheCutEvts;
			}
			_cacheCutKey = rowIndex;
			EntryCut cacheCut = getCutAt_rec(_root, rowIndex);
			_cacheCutEvts = getCut(cacheCut._cut);
			return _cacheCutEvts;

		}
		throw new ArrayIndexOutOfBoundsException(rowIndex);
	}

	/**
	 * Binary search on ranks; callers check bounds first, so a missing child is never reached.
	 */
	private EntryCut getCutAt_rec(EntryCut entry, int cutRank) {
		if (cutRank > entry._cutRank) {
			return getCutAt_rec(entry._right, cutRank);
		}
		if (cutRank < entry._cutRank) {
			return getCutAt_rec(entry._left, cutRank);
		}
		return entry;
	}

	@Override
	public double getCutFreq(int indice) {
		return getCutAt(indice)._cut._freq;
	}
	@Override
	public double getCutProba(int indice) {
		return getCutAt(indice)._cut._proba;
	}

	private int _cacheRowKey = -1;
	private EntryCut _cacheRow = null;
	public EntryCut getEvtAt(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < _rowCount) {
			if (_cacheRowKey == rowIndex) {
				return _cacheRow;
			}
			_cacheRowKey = rowIndex;
			_cacheRow = getEvtAt_rec(_root, rowIndex + 1);
			return _cacheRow;
		}
		throw new ArrayIndexOutOfBoundsException(rowIndex);
	}

	/**
	 * A cut covers rows _maxRow − order + 1 to _maxRow. With orders [2, 3, 1], row index 2
	 * searches for 3, which is above the root's 5 − 3 = 2 and not above 5, so the root's cut is
	 * returned.
	 */
	private EntryCut getEvtAt_rec(EntryCut entry, int rowIndex) {
		if (rowIndex > entry._maxRow) {
			return getEvtAt_rec(entry._right, rowIndex);
		}
		if (rowIndex <= entry._maxRow - entry._cut._order) {
			return getEvtAt_rec(entry._left, rowIndex);
		}
		return entry;
	}

	public IteratorEntryCut iterator() {
		return new IteratorEntryCut(_root);
	}

	@Override
	public CutsBytesHelper filterLimit(int nbrCuts) {
		List<Cut> cutsets = new ArrayList<Cut>();
		IteratorEntryCut it = new IteratorEntryCut(_root);
		// Keeps the first nbrCuts cuts in order; a limit of zero or less yields an empty helper.
		for (int i = 0; it.hasNext() && i < nbrCuts; i++) {
			cutsets.add(it.next()._cut);
		}
		return new CutsBytesHelperAVL(this, cutsets);
	}

	@Override
	public CutsBytesHelper filterWeight(double weight) {
		List<Cut> cutsets = new ArrayList<Cut>();
		// An empty tree has a null _root and a total of zero.
		double totalProba = (_root == null) ? 0 : getSumProba_rec(_root);
		double sumProbaMax = totalProba * weight;

		IteratorEntryCut it = new IteratorEntryCut(_root);
		double previousProba = -1;
		double currentProba = -1;
		double currentSum = 0;

		EntryCut entry = null;
		while (it.hasNext()) {
			entry = it.next();
			cutsets.add(entry._cut);
			previousProba = currentProba;
			currentProba = entry._cut._proba;
			currentSum += currentProba;

			// A cut is added before the test, so the one pushing the sum past the bound is kept,
			// and the walk stops only at a cut whose probability differs from the previous one.
			// For example, with [0.4, 0.3, 0.3, 0.1] and a bound of 0.77, the sum passes it at the
			// third cut, which equals the second, so all four are kept.
			if(currentSum > sumProbaMax && currentProba != previousProba)
				break;
		}
		return new CutsBytesHelperAVL(this, cutsets);
	}

	private double getSumProba_rec(EntryCut entry) {
		double sum = entry._cut._proba;
		if (entry._left != null) {
			sum += getSumProba_rec(entry._left);
		}
		if (entry._right != null) {
			sum += getSumProba_rec(entry._right); 
		}
		return sum;
	}

	@Override
	public List<Cut> getCuts() {
		List<Cut> cutsets = new ArrayList<Cut>();

		IteratorEntryCut it = new IteratorEntryCut(_root);
		while (it.hasNext()) {
			cutsets.add(it.next()._cut);
		}
		return cutsets;

	}

	@Override
	public CutsBytesHelper sort(CutSorters sort) {
		assert(false); // the tree can't be sort
		return null;
	}
}
