/*
 * Base for cut storage: it keeps the event table that cut indices refer to and derives a cut's
 * probability and frequency from it. When _cutsWithPI is set, an odd index denotes the negation of
 * the event at the index just below, and every lookup applies this through negative and getEvt.
 * createCuts and createCutBytes convert between a packed index stream and Cut records. Subclasses
 * supply ordered storage, access by rank and filtering.
 */
package Bool.Computation.Cuts;

import Bool.Computation.Cuts.Sorters.CutSorters;

import Computation.Case.CATarget;

import Util.IO.IndexedInputStream;
import Util.IO.IndexedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CutsBytesHelper {
	protected final boolean _cutsWithPI;
	protected final boolean _cutsWithW;
	protected Map<Integer, NodeEvt> _events = null;
	protected int _maxIndex;
	protected int _sizeOfIndex;
	protected int _totalCutsCount;
	protected boolean _isOriginal = false;

	// ==============================================================================
	// CONSTRUCTOR
	// ==============================================================================
	protected CutsBytesHelper(boolean cutsWithPI, boolean cutsWithW, int maxIndex, int sizeOfIndex, int totalCutsCount) {
		_cutsWithPI = cutsWithPI;
		_cutsWithW = cutsWithW;
		_maxIndex = maxIndex;
		_sizeOfIndex = sizeOfIndex;
		_totalCutsCount = totalCutsCount;
	}

	/**
	 * Leaves _maxIndex, _sizeOfIndex and _totalCutsCount at zero and _events null, for the
	 * subclass to set before any cut is read or computed.
	 */
	protected CutsBytesHelper(boolean cutsWithPI, boolean cutsWithW) {
		_cutsWithPI = cutsWithPI;
		_cutsWithW = cutsWithW;
	}

	// ==============================================================================
	// GETTERS & SETTERS
	// ==============================================================================

	public boolean isOriginal() {
		return _isOriginal;
	}

	public void setOriginal(boolean isOriginal) {
		_isOriginal = isOriginal;
	}

	public void trash() {
		// Any event lookup afterwards throws, because _events is left null.
		_events.clear();
		_events = null;
	}

	// ==============================================================================
	// CUTS METHODS
	// ==============================================================================

	public Collection<CATarget> getTarget(int... indices) {
		List<CATarget> tgt = new ArrayList<>();
		// A negated literal maps to its positive event's target, so polarity is not carried in the
		// result.
		for (int i : indices)
			tgt.add(getEvt(i).tgt);
		return tgt;
	}

	public CATarget getTarget(int indice) {
		return getEvt(indice).tgt;
	}

	public boolean negative(int indice) {
		// With literals, index 7 is the negation of event 6; without them, no index is negated.
		return 	_cutsWithPI ? (indice % 2 == 1) : false;
	}

	public final double getEvtProba(int indice) {
		final boolean neg = negative(indice);
		if (neg) {
			return 1 - _events.get(indice-1).proba;
		} else {
			return _events.get(indice).proba;
		}

	}

	public final double getEvtFreq(int indice) {
		final boolean neg = negative(indice);
		// A negated event counts with the opposite frequency sign, just as its probability becomes
		// 1 minus the stored one.
		if (neg) {
			return -_events.get(indice-1).freq;
		} else {
			return _events.get(indice).freq;
		}
	}

	public final boolean isUFIWithout(int indice) {
		NodeEvt evt = getEvt(indice);
		return evt.ufiWithout;
	}

	/**
	 *	Fournit un iterator sur la Map qui contient les {@link NodeEvt events}.
	 */
	public Iterator<Map.Entry<Integer, NodeEvt>> getEvtIterator() {
		return _events.entrySet().iterator();
	}

	private NodeEvt getEvt(int indice2) {
		return negative(indice2) ? _events.get(indice2-1) : _events.get(indice2);
	}

	public int getNbCuts() {
		return _totalCutsCount;
	}

	/**
	 * <p>Calcul la probabilité d'occurence du cutset donnée en paramètre</p>
	 * @return la probabilité d'occurence de l'ensemble d'évenement représenté par le cutset passé en paramètre.
	 */
	public double computeProba(int[] evts) {
		double result = 1;
		// Multiplies each literal's probability, or its complement when negated: with literals,
		// {4, 7} gives p4 × (1 − p6), and an empty array gives 1.
		for (int i = 0; i < evts.length; i++) {
			final int indice = evts[i];
			final NodeEvt node = getEvt(indice);
			final double value = node.proba;
			if (negative(indice)) {
				result *= ( 1- value);
			} else {
				result *= value;
			}
		}
		return result;
	}

	/**
	 * <p>Calcul la fréquence d'occurence du cutset donnée en paramètre</p><p>
	 * Note : la formule de calcul de la freq est {@code MIF_[IE_i]  * freq_[IE_i]}</p>
	 * @return la fréquence d'occurence de l'ensemble d'évenement représenté par le cutset passé en paramètre.
	 */
	public double computeFreq(int[] evts) {
		double sum = 0.0; // valeur à retourner

		// For each event passing the initiator test below, adds its frequency times the other
		// literals' probabilities. For example, {a, b} gives w_a × p_b + w_b × p_a, minus the term
		// of any event flagged ufiWithout; a single event gives its own frequency, and an empty
		// array gives 0.
		for (int idxForFreq = 0; idxForFreq < evts.length; idxForFreq++) {
			double mif = 1;
			for (int idxForMif = 0; idxForMif < evts.length; idxForMif++) {
				if (idxForMif != idxForFreq) {
					final int evtIndice = evts[idxForMif];
					mif *= getEvtProba(evtIndice);
				}
			}

			// indice -> l'évenement en question
			final int evtIndiceForFreq = evts[idxForFreq];

			// seuls les événements initiateurs contribuent à la fréquence
			final boolean initiator = !isUFIWithout(evtIndiceForFreq);
			if (initiator) {
				final double w = getEvtFreq(evtIndiceForFreq);
				sum += (mif * w);
			}
		}
		return sum;
	}

	public int getMaxIndex() {
		return _maxIndex;
	}


	/**
	 * Reads cutsCount × order indices in sequence, so bytes must hold that many, and re-encodes
	 * each cut into its own array. A null proba or freq array means those values are computed from
	 * the decoded indices; otherwise entry i belongs to cut i.
	 */
	protected List<Cut> createCuts(int cutsCount, int order, byte[] bytes, double[] freq, double[] proba) throws IOException {
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		final IndexedInputStream is = new IndexedInputStream(bais, _maxIndex);
		final List<Cut> cuts = new ArrayList<>();

		// Reused for every cut; each fill is consumed by computeProba and computeFreq before the
		// next cut overwrites it.
		final int[] evts = new int[order];
		for(int i = 0; i<cutsCount; i++){
			ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
			IndexedOutputStream os = new IndexedOutputStream(baos, _maxIndex);
			for(int j = 0; j<order; j++){
				evts[j] = is.readIndex();
				os.writeIndex(evts[j]);
			}
			os.flush();
			os.close();
			Cut cut = new Cut();
			cut._order = (short) order;
			cut._events = baos.toByteArray();
			cut._proba = proba != null ? proba[i] : computeProba(evts);
			cut._freq = freq != null ? freq[i] : computeFreq(evts);
			cuts.add(cut);
			baos.close();
		}
		is.close();
		bais.close();
		return cuts;
	}

	/**
	 * Inverse of createCuts: concatenates the first order indices of each cut. Cuts are written
	 * with _maxIndex but read by position with _sizeOfIndex, so both must describe the same index
	 * width.
	 */
	protected byte[] createCutBytes(int order, List<Cut> cuts) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
		final IndexedOutputStream os = new IndexedOutputStream(baos, _maxIndex);

		for(Cut cut : cuts) {
			for(int j = 0; j<order; j++){
				os.writeIndex(IndexedInputStream.readIndexAt(cut._events, _sizeOfIndex, j));
			}
		}
		os.flush();
		os.close();
		final byte[] bytes = baos.toByteArray();
		baos.close();
		return bytes;
	}

	// ==============================================================================
	// GETTERS
	// ==============================================================================
	
	public Collection<CATarget> getAllEvents() {
		// One target per table entry, in the map's iteration order.
		Collection<NodeEvt> nodeEvts = _events.values();
		ArrayList<CATarget> evts = new ArrayList<CATarget>();
		for (NodeEvt nodeEvt : nodeEvts) {
			evts.add(nodeEvt.tgt);
		}
		return evts;
	}

	// ==============================================================================
	// CUTS INTERFACE
	// ==============================================================================
	public abstract List<Cut> getCuts();
	public abstract int[] getCut(int index);
	public abstract double getCutFreq(int index);
	public abstract double getCutProba(int index);


	// ==============================================================================
	// CUTS FILTER METHODS
	// ==============================================================================
	public abstract CutsBytesHelper sort(CutSorters sorter);

	public abstract CutsBytesHelper filterLimit(int limit);

	public abstract CutsBytesHelper filterWeight(double weight);

}
