/*
 * Stores cut sets grouped by order (the number of events in a cut), with one packed byte array of
 * event indices per order and, when supplied, parallel arrays of per-cut frequency and
 * probability. The first constructor parses serialized streams into these maps. The other
 * constructors adopt maps built by the filter and sort methods, which always return a new helper
 * and leave this one as it is. A global cut index is resolved by walking the orders in ascending
 * order and subtracting the cut counts of the orders before it. Sorting inside each order keeps
 * this layout; sorting across orders flattens the cuts into a CutsBytesHelperAVL.
 */
package Bool.Computation.Cuts;

import Bool.Computation.Cuts.Sorters.CutSorters;
import Bool.Computation.Cuts.Sorters.FreqOrderAlphaNumCutsComparator;
import Bool.Computation.Cuts.Sorters.FreqOrderCutsComparator;
import Bool.Computation.Cuts.Sorters.OrderAlphaNumCutsComparator;
import Bool.Computation.Cuts.Sorters.OrderFreqAlphaNumCutsComparator;
import Bool.Computation.Cuts.Sorters.OrderFreqCutsComparator;
import Bool.Computation.Cuts.Sorters.OrderProbaAlphaNumCutsComparator;
import Bool.Computation.Cuts.Sorters.OrderProbaCutsComparator;
import Bool.Computation.Cuts.Sorters.ProbaOrderAlphaNumCutsComparator;
import Bool.Computation.Cuts.Sorters.ProbaOrderCutsComparator;

import Util.Collection.CvtCollections;
import Util.IO.IndexedInputStream;
import Util.IO.IndexedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeMap;

public class CutsBytesHelperByOrder extends CutsBytesHelper {
	/**
	 * Cut i of an order occupies index positions order*i through order*i+order-1 of its byte
	 * array, written at _sizeOfIndex.
	 */
	protected TreeMap<Order, byte[]> _cutsets;
	/**
	 * Frequencies by cut position within the order, aligned with the byte array of the same key.
	 */
	protected TreeMap<Order, double[]> _cutsetsW;
	protected TreeMap<Order, double[]> _cutsetsQ;

	public CutsBytesHelperByOrder(boolean cutsWithPI, boolean cutsWithW, Map<Integer, NodeEvt> events, byte[] cutsets, byte[] cutFreqs, byte[] cutProbas) {
		super(cutsWithPI, cutsWithW);

		this._events = events;
		// With cutsWithPI the index range doubles; this bound is handed to the indexed streams
		// that encode the cuts.
		this._maxIndex = cutsWithPI ? events.size()*2 : events.size();

		try {
			init(cutsets, cutFreqs, cutProbas);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the flags and index sizing from src and copies the events into a new map, but keeps
	 * the given maps as they are.
	 */
	public CutsBytesHelperByOrder(CutsBytesHelperByOrder src, int totalCutsCount, TreeMap<Order, byte[]> newCutsets, TreeMap<Order, double[]> newCutFreqs, TreeMap<Order, double[]> newCutProbas) {
		this(src._cutsWithPI, src._cutsWithW, src._maxIndex, src._sizeOfIndex, totalCutsCount, new HashMap<Integer, NodeEvt>(src._events),
				newCutsets, newCutFreqs, newCutProbas);
	}

	public CutsBytesHelperByOrder(boolean cutsWithPI, boolean cutsWithW, int maxIndex, int sizeOfIndex,
			int totalCutsCount, Map<Integer, NodeEvt> events, TreeMap<Order, byte[]> newCutsets,
			TreeMap<Order, double[]> newCutFreqs, TreeMap<Order, double[]> newCutProbas) {
		super(cutsWithPI, cutsWithW, maxIndex, sizeOfIndex, totalCutsCount);

		this._events = events;
		this._cutsets = newCutsets;
		this._cutsetsW = newCutFreqs;
		this._cutsetsQ = newCutProbas;
	}

	/**
	 * Clears and drops all three maps; withFrequency and withProba then report false.
	 */
	@Override
	public void trash() {
		super.trash();

		if (this._cutsets != null) {
			this._cutsets.clear();
			this._cutsets = null;
		}
		if (this._cutsetsW != null) {
			this._cutsetsW.clear();
			this._cutsetsW = null;
		}
		if (this._cutsetsQ != null) {
			this._cutsetsQ.clear();
			this._cutsetsQ = null;
		}
	}

	/**
	 * False when no frequency stream was given, and also when there are no orders at all.
	 */
	public boolean withFrequency() {
		return _cutsetsW != null && !_cutsetsW.isEmpty();
	}
	public boolean withProba() {
		return _cutsetsQ != null && !_cutsetsQ.isEmpty();
	}

	/**
	 * Stream layout: an int count of orders, then for each order its size, its cut count and
	 * size*count indices. The optional double streams hold one value per cut, order by order, in
	 * the same sequence.
	 */
	private void init(byte[] cutsStatus, byte[] cutsStatusW, byte[] cutsStatusQ) throws IOException {
		_cutsetsW = new TreeMap<Order, double[]>(__ASCENDING_ORDER);
		_cutsetsQ = new TreeMap<Order, double[]>(__ASCENDING_ORDER);
		_cutsets = new TreeMap<Order, byte[]>(__ASCENDING_ORDER);
		_totalCutsCount = 0;

		ByteArrayInputStream baisFreq = cutsStatusW == null ? null : new ByteArrayInputStream(cutsStatusW);
		DataInputStream dataisFreq = cutsStatusW == null ? null : new DataInputStream(baisFreq);
		ByteArrayInputStream baisProba = cutsStatusQ == null ? null : new ByteArrayInputStream(cutsStatusQ);
		DataInputStream dataisProba = cutsStatusQ == null ? null : new DataInputStream(baisProba);

		ByteArrayInputStream bais = new ByteArrayInputStream(cutsStatus);
		IndexedInputStream is = new IndexedInputStream(bais, _maxIndex);
		DataInputStream datais = new DataInputStream(is);
		try {
			// The index width is taken from the stream and reused by readIndexAt when cuts are
			// decoded later.
			_sizeOfIndex = is.sizeOfIndex();

			int ordersCount = datais.readInt();
			for (int k = 0; k < ordersCount; k++) {
				Order order = new Order();
				order.order = datais.readInt();
				order.cutsCount = datais.readInt();
				// Number of cuts in the earlier orders, which is the global index of this order's
				// first cut; for orders with 3 and 5 cuts this gives 0 and 3.
				order.infCutsCount = _totalCutsCount;
				if (order.order < 0 || order.cutsCount < 0) {
					datais.close();
					is.close();
					bais.close();

					_cutsets.clear();
					_cutsets = null;
					throw new IOException("Error reading cutsets");
				}

				// Each order's indices are copied into their own array, so a cut's position there
				// counts from 0.
				int nbEvt = order.order * order.cutsCount;

				ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
				IndexedOutputStream os = new IndexedOutputStream(baos, _maxIndex);
				for (int i = 0; i < nbEvt; i++) {
					int indice = is.readIndex();
					os.writeIndex(indice);
				}
				os.flush();
				os.close();

				// Keys compare by order alone, so a repeated order in the stream would replace the
				// earlier entry; the assertion expects each order once.
				byte[] old = _cutsets.put(order, baos.toByteArray());
				assert(old == null);

				_totalCutsCount += order.cutsCount;
				if (cutsStatusW != null) {
					double[] cutsFreq = new double[order.cutsCount];
					for (int l = 0; l < order.cutsCount; l++) {
						cutsFreq[l] = dataisFreq.readDouble();
					}
					_cutsetsW.put(order, cutsFreq);
				}
				if (cutsStatusQ != null) {
					double[] cutsProba = new double[order.cutsCount];
					for (int l = 0; l < order.cutsCount; l++) {
						cutsProba[l] = dataisProba.readDouble();
					}
					_cutsetsQ.put(order, cutsProba);
				}
			}
		}
		finally {
			// Closing the outermost wrappers also closes the streams they wrap.
			datais.close();
			if (dataisFreq != null) dataisFreq.close();
			if (dataisProba != null) dataisProba.close();
		}
	}

	/**
	 * Compares only the order field, so a probe key with just order set finds a stored entry
	 * whatever its counts.
	 */
	public final static Comparator<Order> __ASCENDING_ORDER = new Comparator<Order>() {
		@Override
		public int compare(Order o1, Order o2) {
			return Integer.compare(o1.order, o2.order);
		}
	};
	
	/**
	 * Looks up the entry whose order equals the argument; for an order that is not stored this
	 * returns 0.
	 */
	public int getNbCuts(int order) {
		Order key = new Order();
		key.order = order;
		Order o = _cutsets.floorKey(key);
		if (o != null && o.order == order) {
			return o.cutsCount;
		}
		return 0;
	}
	
	/**
	 * The view is backed by the map, so changes to the map show through it.
	 */
	public NavigableSet<Order> getOrders() {
		return _cutsets.navigableKeySet();
	}
	
	public byte[] getCuts(Order o) {
		return _cutsets.get(o);
	}
	
	public double[] getCutsW(Order o) {
		assert(withFrequency());
		return _cutsetsW.get(o);
	}
	
	/**
	 * Uses the stored frequency when there is one for this order, otherwise computes it from the
	 * decoded cut.
	 */
	public double getCutW(Order o, int idx) {
		if (this.withFrequency() && _cutsetsW.containsKey(o)) {
			return _cutsetsW.get(o)[idx];
		}
		return computeFreq(getCut(o, idx));
	}
	
	public double[] getCutsQ(Order o) {
		assert(withProba());
		return _cutsetsQ.get(o);
	}
	
	public double getCutQ(Order o, int idx) {
		if (this.withProba() && _cutsetsQ.containsKey(o)) {
			return _cutsetsQ.get(o)[idx];
		}
		return computeProba(getCut(o, idx));
	}
	
	/**
	 * idx counts from 0 within the order, not across all orders.
	 */
	public int[] getCut(Order o, int idx) {
		assert(idx < o.cutsCount);
		return getCut(o, _cutsets.get(o), idx);
	}
	
	/**
	 * Example with orders of 3 and 5 cuts and idx 4: the first order ends at 3, the second at 8,
	 * so local index 4-3=1 of the second order is decoded. An idx past the last order gives null.
	 */
	@Override
	public int[] getCut(int idx) {
		assert(idx < this._totalCutsCount);
		int current = 0;
		int prec = 0;
		for (Order o : _cutsets.keySet()) {
			prec = current;
			current += o.cutsCount;
			if (idx < current) {
				byte[] cutset = _cutsets.get(o);
				int indice = idx-prec;
				return getCut(o, cutset, indice);
			}
		}
		return null;
	}

	/**
	 * Same walk as getCut(int); an idx past the last order gives NaN.
	 */
	@Override
	public double getCutFreq(int idx) {
		assert(idx < this._totalCutsCount);

		if (!withFrequency()) {
			return computeFreq(getCut(idx));
		}

		int current = 0;
		int prec = 0;
		for (Order o : _cutsets.keySet()) {
			prec = current;
			current += o.cutsCount;
			if (idx < current) {
				int indice = idx-prec;
				return _cutsetsW.get(o)[indice];
			}
		}
		return Double.NaN;
	}

	/**
	 * Mirrors getCutFreq using the stored probabilities.
	 */
	@Override
	public double getCutProba(int idx) {
		assert(idx < this._totalCutsCount);

		if (!withProba()) {
			return computeProba(getCut(idx));
		}

		int current = 0;
		int prec = 0;
		for (Order o : _cutsets.keySet()) {
			prec = current;
			current += o.cutsCount;
			if (idx < current) {
				int indice = idx-prec;
				return _cutsetsQ.get(o)[indice];
			}
		}
		return Double.NaN;
	}

	/**
	 * For order 3 and idx 2 this reads index positions 6, 7 and 8.
	 */
	private int[] getCut(Order o, byte[] cutset, int idx) {
		int cutsize = o.order;
		int from = cutsize*idx;
		int to = from + cutsize;
		int[] cut = new int[cutsize];
		int k = 0;
		for (int i = from; i < to; i++) {
			cut[k++] = IndexedInputStream.readIndexAt(cutset, _sizeOfIndex, i);
		}
		return cut;
	}

	@Override
	public CutsBytesHelper filterLimit(int nbrCuts) {
		int currentSumCuts = 0;
		int precSumCuts = 0;
		int totalCutsCount = 0;

		TreeMap<Order, byte[]> newCutsets = new TreeMap<Order, byte[]>(__ASCENDING_ORDER);
		TreeMap<Order, double[]> newCutsetsW = new TreeMap<Order, double[]>(__ASCENDING_ORDER);
		TreeMap<Order, double[]> newCutsetsQ = new TreeMap<Order, double[]>(__ASCENDING_ORDER);

		boolean withFreq = withFrequency();
		boolean withProba = withProba();

		for (Order o : _cutsets.keySet()) {
			precSumCuts = currentSumCuts;
			currentSumCuts += o.cutsCount;

			if (precSumCuts >= nbrCuts || nbrCuts > currentSumCuts) {
				// use all cut
				Order newOrder = new Order(o);
				byte[] cutset = _cutsets.get(o);
				byte[] newCutSet = Arrays.copyOf(cutset, cutset.length);
				assert(newOrder.cutsCount > 0);
				newCutsets.put(newOrder, newCutSet);

				if (withFreq) {
					double[] cutsetW = _cutsetsW.get(o);
					double[] newCutsetW = Arrays.copyOf(cutsetW, cutsetW.length);
					newCutsetsW.put(newOrder, newCutsetW);
				}
				if (withProba) {
					double[] cutsetQ = _cutsetsQ.get(o);
					double[] newCutsetQ = Arrays.copyOf(cutsetQ, cutsetQ.length);
					newCutsetsQ.put(newOrder, newCutsetQ);
				}

				totalCutsCount += newOrder.cutsCount;
			}
			else {
				// resize
				byte[] cutset = _cutsets.get(o);
				// Local index of the last cut to keep in the order where the limit falls.
				int cutIndice = nbrCuts - precSumCuts - 1;
				try {
					byte[] newCutSet = resize(o, cutset, cutIndice);
					Order newOrder = new Order(o);
					newOrder.cutsCount = cutIndice + 1;
					assert(newOrder.cutsCount > 0);
					newCutsets.put(newOrder, newCutSet);

					if (withFreq) {
						double[] cutsetW = _cutsetsW.get(o);
						double[] newCutsetW = Arrays.copyOf(cutsetW, cutIndice + 1);
						newCutsetsW.put(newOrder, newCutsetW);
					}
					if (withProba) {
						double[] cutsetQ = _cutsetsQ.get(o);
						double[] newCutsetQ = Arrays.copyOf(cutsetQ, cutIndice + 1);
						newCutsetsQ.put(newOrder, newCutsetQ);
					}
					totalCutsCount += newOrder.cutsCount;
				} catch (IOException e) {
				}
				// Every later order lies beyond the limit and is left out.
				break;
			}
		}

		return new CutsBytesHelperByOrder(this, totalCutsCount, newCutsets, newCutsetsW, newCutsetsQ);
	}

	@Override
	public CutsBytesHelper filterWeight(double weight) {
		TreeMap<Order, byte[]> newCutsets = new TreeMap<Order, byte[]>(__ASCENDING_ORDER);
		TreeMap<Order, double[]> newCutsetsW = new TreeMap<Order, double[]>(__ASCENDING_ORDER);
		TreeMap<Order, double[]> newCutsetsQ = new TreeMap<Order, double[]>(__ASCENDING_ORDER);

		boolean withFreq = withFrequency();
		boolean withProba = withProba();

		double totalProba = 0;
		for (Order o : _cutsets.keySet()) {
			if (withProba) {
				double[] cutsetQ = _cutsetsQ.get(o);
				totalProba += CvtCollections.sumT(cutsetQ);
			}
			else {
				byte[] cutset = _cutsets.get(o);
				for (int i = 0; i < o.cutsCount; i++) {
					totalProba += computeProba(getCut(o, cutset, i));
				}
			}
		}

		// With total 1.0 and weight 0.5 the budget is 0.5.
		double sumProbaMax = totalProba * weight;

		double currentSum = 0;
		double previousProba = -1;
		double currentProba = -1;
		int totalCutsCount = 0;

		for (Order o : _cutsets.keySet()) {
			byte[] cutset = _cutsets.get(o);

			for (int i = 0; i < o.cutsCount; i++) {
				previousProba = currentProba;
				if (withProba) {
					double[] cutsetQ = _cutsetsQ.get(o);
					currentProba = cutsetQ[i];
				}
				else {
					currentProba = computeProba(getCut(o, cutset, i));
				}

				// The test uses the sum before this cut, so a cut is kept while the earlier cuts
				// stay within budget, or when it ties the previous cut. Example with budget 0.5
				// and probabilities 0.3, 0.3, 0.2: both 0.3 cuts are kept (sums 0 and 0.3), then
				// 0.2 stops at sum 0.6. previousProba is not reset between orders, so ties span
				// order boundaries.
				if (currentSum > sumProbaMax && currentProba != previousProba) {
					// Stopping on the first cut of an order leaves that order out, keeping only
					// the earlier orders.
					if (i == 0) return new CutsBytesHelperByOrder(this, totalCutsCount, newCutsets, newCutsetsW, newCutsetsQ);

					try {
						// resize to i-1 keeps cuts 0 through i-1, which is i cuts.
						byte[] newCutset = resize(o, cutset, i-1);
						Order newOrder = new Order(o);
						newOrder.cutsCount = i;
						assert(newOrder.cutsCount > 0);
						newCutsets.put(newOrder, newCutset);

						if (withFreq) {
							double[] cutsetW = _cutsetsW.get(o);
							double[] newCutsetW = Arrays.copyOf(cutsetW, newOrder.cutsCount);
							newCutsetsW.put(newOrder, newCutsetW);
						}
						if (withProba) {
							double[] cutsetQ = _cutsetsQ.get(o);
							double[] newCutsetQ = Arrays.copyOf(cutsetQ, newOrder.cutsCount);
							newCutsetsQ.put(newOrder, newCutsetQ);
						}
						totalCutsCount += newOrder.cutsCount;
					} catch (IOException e) {
					}

					return new CutsBytesHelperByOrder(this, totalCutsCount, newCutsets, newCutsetsW, newCutsetsQ);
				}
				currentSum += currentProba;
			}

			// The whole order fit in the budget, so it is copied in full.
			Order newOrder = new Order(o);
			assert(newOrder.cutsCount > 0);
			byte[] newCutSet = Arrays.copyOf(cutset, cutset.length);
			newCutsets.put(newOrder, newCutSet);

			if (withFreq) {
				double[] cutsetW = _cutsetsW.get(o);
				double[] newCutsetW = Arrays.copyOf(cutsetW, cutsetW.length);
				newCutsetsW.put(newOrder, newCutsetW);
			}
			if (withProba) {
				double[] cutsetQ = _cutsetsQ.get(o);
				double[] newCutsetQ = Arrays.copyOf(cutsetQ, cutsetQ.length);
				newCutsetsQ.put(newOrder, newCutsetQ);
			}

			totalCutsCount += newOrder.cutsCount;
		}

		return new CutsBytesHelperByOrder(this, totalCutsCount, newCutsets, newCutsetsW, newCutsetsQ);
	}

	/**
	 * Copies the first cutIndice+1 cuts, i.e. index positions 0 to order*(cutIndice+1)-1; order 2
	 * with cutIndice 1 copies positions 0 to 3.
	 */
	private byte[] resize(Order o, byte[] cutset, int cutIndice) throws IOException {
		int cutsize = o.order;
		int from = cutsize*cutIndice;
		int to = from + cutsize;

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		IndexedOutputStream ios = new IndexedOutputStream(os, _maxIndex);
		for (int i = 0; i < to; i++) {
			ios.writeIndex(IndexedInputStream.readIndexAt(cutset, _sizeOfIndex, i));
		}
		ios.flush();
		os.flush();

		byte[] ret = os.toByteArray();

		ios.close();
		os.close();

		return ret;
	}

	@Override
	public List<Cut> getCuts() {
		List<Cut> cutsets = new ArrayList<Cut>();
		try {
			// On an IOException the empty list made above is returned.
			cutsets = getCuts(this._cutsets);
		} catch (IOException e) {
		}

		return cutsets;
	}	

	/**
	 * Flattens orders in ascending order, passing each order's frequency and probability arrays,
	 * or null when absent.
	 */
	private List<Cut> getCuts(TreeMap<Order, byte[]> map) throws IOException {
		List<Cut> cutsets = new ArrayList<Cut>();
		for (Map.Entry<Order, byte[]> entry : map.entrySet()) {
			Order o = entry.getKey();
			List<Cut> cuts = createCuts(o.cutsCount, o.order, entry.getValue(), _cutsetsW == null ? null : _cutsetsW.get(o), _cutsetsQ == null ? null : _cutsetsQ.get(o));
			cutsets.addAll(cuts);
		}

		return cutsets;
	}

	@Override
	public CutsBytesHelper sort(CutSorters sort) {
		switch (sort) {
		case ORDER:
			// The cuts are already grouped by ascending order, so this helper is returned itself,
			// not a copy.
			return this;
		case ORDER_A:
			// These cases reorder cuts within each order only; the order grouping is kept.
			return createSort(new OrderAlphaNumCutsComparator(_sizeOfIndex));
		case ORDER_PROBA:
			return createSort(new OrderProbaCutsComparator());
		case ORDER_PROBA_A:
			return createSort(new OrderProbaAlphaNumCutsComparator(_sizeOfIndex));
		case ORDER_FREQ:
			return createSort(new OrderFreqCutsComparator());
		case ORDER_FREQ_A:
			return createSort(new OrderFreqAlphaNumCutsComparator(_sizeOfIndex));
		case PROBA_ORDER:
		{
			// These cases sort all cuts together, so the result can no longer be grouped by order
			// and becomes a CutsBytesHelperAVL.
			List<Cut> cuts = getCuts();
			Collections.sort(cuts, new ProbaOrderCutsComparator());

			return new CutsBytesHelperAVL(this, cuts);
		}
		case PROBA_ORDER_A:
		{
			List<Cut> cuts = getCuts();
			Collections.sort(cuts, new ProbaOrderAlphaNumCutsComparator(_sizeOfIndex));

			return new CutsBytesHelperAVL(this, cuts);
		}
		case FREQ_ORDER:
		{
			List<Cut> cuts = getCuts();
			Collections.sort(cuts, new FreqOrderCutsComparator());

			return new CutsBytesHelperAVL(this, cuts);
		}
		case FREQ_ORDER_A:
		{
			List<Cut> cuts = getCuts();
			Collections.sort(cuts, new FreqOrderAlphaNumCutsComparator(_sizeOfIndex));

			return new CutsBytesHelperAVL(this, cuts);
		}
		default:
			// Any other sorter value gives null.
			return null;
		}
	}

	/**
	 * For each order, builds Cut objects, sorts them, re-encodes the bytes, and rebuilds the
	 * frequency and probability arrays from the sorted cuts so they stay aligned with the new byte
	 * order.
	 */
	private CutsBytesHelper createSort(Comparator<Cut> comparator) {
		TreeMap<Order, byte[]> cutsets = new TreeMap<Order, byte[]>(__ASCENDING_ORDER);
		TreeMap<Order, double[]> cutsetsW = new TreeMap<Order, double[]>(__ASCENDING_ORDER);
		TreeMap<Order, double[]> cutsetsQ = new TreeMap<Order, double[]>(__ASCENDING_ORDER);

		boolean withFreq = withFrequency();
		boolean withProba = withProba();

		try {
			for (Map.Entry<Order, byte[]> entry : _cutsets.entrySet()) {
				Order o = entry.getKey();
				List<Cut> cuts = createCuts(o.cutsCount, o.order, entry.getValue(), withFreq ? _cutsetsW.get(o) : null, withProba ? _cutsetsQ.get(o) : null);

				Collections.sort(cuts, comparator);
				byte[] bytes = createCutBytes(o.order, cuts);

				// A fresh key, so the new helper shares no Order objects with this one.
				Order no = new Order(o);
				cutsets.put(no, bytes);

				if (withFreq) {
					double cutsW[] = new double[o.cutsCount];
					for (int i = 0; i < o.cutsCount; i++) {
						cutsW[i] = cuts.get(i)._freq;
					}
					cutsetsW.put(no, cutsW);
				}
				if (withProba) {
					double cutsQ[] = new double[o.cutsCount];
					for (int i = 0; i < o.cutsCount; i++) {
						cutsQ[i] = cuts.get(i)._proba;
					}
					cutsetsQ.put(no, cutsQ);
				}
			}
		} catch (IOException e) {
		}

		return new CutsBytesHelperByOrder(this, _totalCutsCount, cutsets, cutsetsW, cutsetsQ);
	}
}
