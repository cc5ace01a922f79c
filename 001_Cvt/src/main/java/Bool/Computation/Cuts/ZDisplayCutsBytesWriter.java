/*
 * Collects the cut sets enumerated over a BDD and serialises them as Base64 text through _writer.
 * The enumeration drives it through callbacks. init numbers the leaves in alphanumeric order,
 * prepare supplies the root and the BDD, and pushLiteral and popLiteral keep the current path as a
 * stack. checkFinal stores that path as one cut, grouped by order (number of literals) as packed
 * sorted indices, with its probability and frequency when enabled. Afterwards write emits the
 * header and indices, and writeQ and writeW emit the matching doubles; progress is reported only
 * if setControlCompute ran before init.
 */
package Bool.Computation.Cuts;

import Util.Base64;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.IO.IndexedInputStream;
import Util.IO.IndexedOutputStream;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiControlCompute;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiWriter;
import com.total.albizia.api.AlbiZFilter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ZDisplayCutsBytesWriter implements AlbiZFilter {

	public static final boolean DEBUG = false;
	private AlbiWriter _writer;
	private AlbiBDD _hBDD;
	private AlbiNode _root;
	private final boolean _withSigns;
	private final boolean _withProba;
	private final boolean _withFrequency;
	private int _maxIndex;
	private Set<String> _leaves = null;
	/**
	 * Name to base index: the name's position in sorted order, doubled when signs are kept so that
	 * base+1 can denote the negated literal.
	 */
	private Map<String, Integer> _leavesIndices = null;
	private Map<Integer, List<byte[]>> _cutsets = null;
	/**
	 * Per-order arrays parallel to the cut lists in _cutsets: slot k holds the value of the k-th
	 * cut of that order, and only the first cuts.size() slots are used.
	 */
	private Map<Integer, double[]> _wcuts = null;
	private Map<Integer, double[]> _qcuts = null;
	private ControllerImpl _controllerImpl = null;

	public ZDisplayCutsBytesWriter(AlbiWriter writer, boolean withSigns, boolean withProba, boolean withFrequency) {
		_writer = writer;
		_withSigns = withSigns;
		_withFrequency = withFrequency;
		_withProba = withProba;
	}

	public boolean withFrequency() {
		return _withFrequency;
	}

	public boolean withProba() {
		return _withProba;
	}

	@Override
	public void init(List<? extends AlbiNode> leaves) {

		int size = leaves.size();
		// The TreeSet drops duplicate names and fixes the order used both for the indices and for
		// the header, which the reader relies on.
		_leaves = new TreeSet<>(AlphaNumComparator.getInstance(false));

		for (int i = 0; i < size; i++) {
			_leaves.add(leaves.get(i).getName());
		}
		_leavesIndices = new HashMap<>();
		int i = 0;
		for (String name : _leaves) {
			_leavesIndices.put(name, _withSigns ? i * 2 : i);
			i++;
		}

		_maxIndex = _withSigns ? size * 2 : size;

		_cutsets = new HashMap<>();
		if (_withProba) {
			_qcuts = new HashMap<>();
		}
		if (_withFrequency) {
			_wcuts = new HashMap<>();
		}

		if (_controller != null)
			_controllerImpl = new ControllerImpl(_controller, _maxNodes);
	}

	private LinkedList<AlbiNode> _cuts = new LinkedList<>();
	private LinkedList<Boolean> _signs = new LinkedList<>();
	public static final char EVENTS_SEPARATOR_OLD = '\t';
	public static final char EVENTS_SEPARATOR = '"';

	@Override
	public void prepare(AlbiNode root, AlbiBDD hBDD) {
		if (_withFrequency && hBDD == null)
			throw new NullPointerException();
		_hBDD = hBDD;
		_root = root;
	}

	@Override
	public boolean checkCurrent() {
		return true;
	}

	@Override
	public boolean checkFinal() throws IOException, AlbiStopComputeException {
		printCut(_cuts, _signs);
		return true;
	}

	@Override
	public void pushLiteral(AlbiNode node, boolean positive) {
		_cuts.addLast(node);
		_signs.addLast(positive);
	}

	@Override
	public void popLiteral(AlbiNode node, boolean positive) {
		AlbiNode last = _cuts.removeLast();
		// Pops must mirror pushes in reverse order; the check runs only when assertions are
		// enabled.
		assert node == last;
		_signs.removeLast();
	}

	protected void printCut(List<AlbiNode> leaves, List<Boolean> signs) throws IOException, AlbiStopComputeException {

		int order = leaves.size();
		List<byte[]> cuts = _cutsets.get(order);
		if (cuts == null) {
			cuts = new ArrayList<>();
			_cutsets.put(order, cuts);
		}

		int[] indices = new int[order];
		Iterator<AlbiNode> itNode = leaves.iterator();
		Iterator<Boolean> itSign = signs.iterator();
		AlbiNode node = null;
		Boolean sign = null;
		for (int i = 0; i < order; i++) {
			node = itNode.next();
			sign = itSign.next();
			indices[i] = _leavesIndices.get(node.getName());
			if (_withSigns && !sign)
				indices[i]++;
		}
		// Sorting makes the stored bytes independent of push order. With sorted leaves A, B, C and
		// signs kept, the bases are 0, 2, 4, so the cut C positive, A negative gives indices 4 and
		// 1, stored as 1, 4.
		Arrays.sort(indices);

		ByteArrayOutputStream output = new ByteArrayOutputStream(128);
		IndexedOutputStream os = new IndexedOutputStream(output, _maxIndex);

		for (int i = 0; i < order; i++) {
			os.writeIndex(indices[i]);
		}
		os.close();
		os.flush();
		cuts.add(output.toByteArray());

		if (_withProba) {
			double[] qcuts = _qcuts.get(order);
			if (qcuts == null) {
				qcuts = new double[128];
				_qcuts.put(order, qcuts);
			}
			// The new cut's position in its list, so the value lines up with it. The array grows
			// by half or up to idx+1: a 128-slot array reached at idx 128 becomes max(129, 192) =
			// 192 slots.
			int idx = cuts.size() - 1;
			if (qcuts.length <= idx) {
				int newCapacity = Math.max(idx + 1, qcuts.length + (qcuts.length >> 1));
				qcuts = Arrays.copyOf(qcuts, newCapacity);
				_qcuts.put(order, qcuts);
			}

			// Uses the root and the BDD from prepare, so prepare must run before any cut is
			// recorded.
			qcuts[idx] = _hBDD.computePrAnd(_root, leaves, signs);
		}
		if (_withFrequency) {
			double[] wcuts = _wcuts.get(order);
			if (wcuts == null) {
				wcuts = new double[128];
				_wcuts.put(order, wcuts);
			}

			int idx = cuts.size() - 1;

			if (wcuts.length <= idx) {
				int newCapacity = Math.max(idx + 1, wcuts.length + (wcuts.length >> 1));
				wcuts = Arrays.copyOf(wcuts, newCapacity);
				_wcuts.put(order, wcuts);
			}

			wcuts[idx] = _hBDD.computeFrAnd(_root, leaves, signs);
		}

		if (_controllerImpl != null)
			_controllerImpl.treatmentNode();
	}

	/**
	 * The layout before Base64 is: the header, the number of orders as an int, then for each order
	 * the order and the cut count as ints, followed by that many cuts of order indices each. The
	 * indices are rewritten through the same stream that datos wraps, so ints and packed indices
	 * interleave.
	 */
	public void write() throws IOException {
		if (_controllerImpl != null)
			_controllerImpl.reset();

		ByteArrayOutputStream output = new ByteArrayOutputStream(128);
		IndexedOutputStream os = new IndexedOutputStream(output, _maxIndex);
		int sizeOfInedx = os.sizeOfIndex();

		DataOutputStream datos = new DataOutputStream(os);
		// writeBytes keeps only the low byte of each character, which matches the reader's
		// one-byte-per-character decoding.
		datos.writeBytes(getHeader());

		Set<Integer> orders = _cutsets.keySet();
		Collections.sort(new ArrayList<>(orders));
		datos.writeInt(orders.size());
		int j, i, idx;
		// Iterates the HashMap's key set; writeQW walks the same unchanged map, so its values come
		// out in the same order sequence as these cuts.
		for (int order : orders) {
			List<byte[]> cuts = _cutsets.get(order);
			datos.writeInt(order);
			datos.writeInt(cuts.size());

			for (i = 0; i < cuts.size(); i++) {
				byte[] cut = cuts.get(i);
				for (j = 0; j < order; j++) {
					idx = IndexedInputStream.readIndexAt(cut, sizeOfInedx, j);
					os.writeIndex(idx);
				}
				if (_controllerImpl != null)
					_controllerImpl.treatmentNode();
			}
		}

		datos.flush();
		os.flush();
		output.flush();
		datos.close();
		os.close();
		datos = null;
		os = null;
		byte[] array = output.toByteArray();
		output.close();
		output = null;
		Base64.encode(array, 0, array.length, _writer);
		array = null;
	}

	public void writeQ() throws IOException {
		if (!_withProba)
			return;
		writeQW(_qcuts);
	}

	public void writeW() throws IOException {
		if (!_withFrequency)
			return;
		writeQW(_wcuts);
	}

	/**
	 * Writes only doubles, cuts.size() per order, with no counts; the reader must pair them with
	 * the cut counts from write. Progress ticks once per order here, but once per cut in write.
	 */
	private void writeQW(Map<Integer, double[]> values) throws IOException {

		if (_controllerImpl != null)
			_controllerImpl.reset();

		ByteArrayOutputStream output = new ByteArrayOutputStream(128);
		DataOutputStream datos = new DataOutputStream(output);

		Set<Integer> orders = _cutsets.keySet();
		Collections.sort(new ArrayList<>(orders));
		for (int order : orders) {
			List<byte[]> cuts = _cutsets.get(order);
			double[] wcuts = values.get(order);

			for (int i = 0; i < cuts.size(); i++) {
				datos.writeDouble(wcuts[i]);
			}
			if (_controllerImpl != null)
				_controllerImpl.treatmentNode();
		}

		datos.flush();
		output.flush();
		datos.close();
		datos = null;
		byte[] array = output.toByteArray();
		output.close();
		output = null;
		Base64.encode(array, 0, array.length, _writer);
		array = null;

	}

	/**
	 * Drops the collected data; call it only after write, writeQ and writeW, since all three read
	 * _cutsets.
	 */
	public void trash() {
		_leaves = null;
		_leavesIndices = null;
		_cutsets = null;
	}

	/**
	 * Leaves A and BC give "A"BC"": an opening quote, each name followed by a quote, and one more
	 * quote whose empty token ends the reader's list.
	 */
	private String getHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(EVENTS_SEPARATOR);
		for (String node : _leaves) {
			sb.append(node);
			sb.append(EVENTS_SEPARATOR);
		}
		sb.append(EVENTS_SEPARATOR);
		return sb.toString();
	}

	private AlbiControlCompute _controller = null;
	private double _maxNodes = 0.;

	public void setControlCompute(AlbiControlCompute ctrl, double maxNodes) {
		_controller = ctrl;
		_maxNodes = maxNodes;
	}

	static class ControllerImpl {

		AlbiControlCompute _delegate;
		double _maxNodes;
		long _nbrNodes;
		long _stepNodes;

		ControllerImpl(AlbiControlCompute delegate, double maxNodes) {
			this._delegate = delegate;
			this._maxNodes = maxNodes;
			// One report per 1% of maxNodes: 250 gives a step of 2, and below 100 the cast gives
			// 0, which is raised to 1 so every item reports.
			this._stepNodes = Math.max(1, (long) (_maxNodes / 100));
			this.reset();
		}

		public void reset() {
			_nbrNodes = 0;
			_delegate.startProgress();
		}

		public void treatmentNode() {
			_nbrNodes++;
			if (_nbrNodes % _stepNodes == 0) {
				_delegate.updateProgress(_nbrNodes / _maxNodes);
			}

		}

		public boolean requestStop() {
			return _delegate.requestStop();
		}
	}
}
