/*
 * Keeps a small cache of result dialogs keyed by case analysis and reuses a cached dialog while it
 * still matches its analysis. getDlg takes the entry out of the LinkedHashMap, disposes of it if
 * the application asks for a refresh, the document changed or the analysis's last computing time
 * differs, evicts the oldest other entry if the cache is full, and then puts the entry back.
 * Because of this, insertion order is also recency order. Dialogs are built by the supplied
 * BoxCreator and disposed of through the BoxDestructor.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;

import Util.BoxDialog.BoxDialogEX;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResultBoxCacheManager {
	private static final int CACHE_SIZE = 2;

	@FunctionalInterface
	public static interface BoxCreator {
		public BoxDialogEX create(Window parent, Document doc, CaseAnalysis ca);
	}

	@FunctionalInterface
	public static interface BoxDestructor {
		public void destruct(BoxDialogEX box);
	}

	private class CachedBox {
		private int codeRefresh;
		/**
		 * Last computing time in milliseconds, or -1 if the analysis had not been computed when
		 * the dialog was built.
		 */
		private long caUID;

		private Document doc;
		private CaseAnalysis ca;
		private BoxDialogEX box;

		private long resultsSize;

		public CachedBox(Window parent, Appl appl, Document doc, CaseAnalysis ca) {
			this.doc = doc;
			this.ca = ca;
			this.box = creator.create(parent, doc, ca);

			codeRefresh = appl.getCodeRefresh();
			caUID = ca.getLastComputing() == null ? -1 : ca.getLastComputing().getTime();
			resultsSize = ca.getMemorySize();
		}

		/**
		 * Clears the references, passes the dialog to the destructor and then asks the JVM to run
		 * garbage collection.
		 */
		public void trash() {
			doc = null;
			ca = null;
			destructor.destruct(box);
			box = null;
			System.gc();
		}
	}

	private final BoxCreator creator;
	private final BoxDestructor destructor;

	private final Map<CaseAnalysis, CachedBox> _boxes = new LinkedHashMap<>();

	public ResultBoxCacheManager(BoxCreator creator, BoxDestructor destructor) {
		this.creator = creator;
		this.destructor = destructor;
	}

	public BoxDialogEX getDlg(Window parent, Document doc, CaseAnalysis ca) {
		final Appl appl = Appl.getAppl();

		// The entry is removed rather than read, so a reused entry is put back at the tail and
		// becomes the newest.
		CachedBox cachedBox = _boxes.remove(ca);
		if (cachedBox != null //
		        && (appl.needRefresh(cachedBox.box, cachedBox.codeRefresh) //
		                   || cachedBox.doc != doc //
		                   || cachedBox.ca != ca //
		                   || ca.getLastComputing() == null //
		                   || cachedBox.caUID != ca.getLastComputing().getTime() //
		           )) {
			cachedBox.trash();
			cachedBox = null;
		}

		// Capacity is checked after the current entry was taken out, so the current entry can't be
		// evicted. Example: the cache holds A then B, and C is requested; the size is 2, and 2 + 1
		// > 2 evicts A.
		ensureCapacity();

		if (cachedBox == null)
			cachedBox = new CachedBox(parent, appl, doc, ca);

		_boxes.put(ca, cachedBox);

		return cachedBox.box;
	}

	private void ensureCapacity() {
		if (_boxes.size() + 1 > CACHE_SIZE) {
			// remove the oldest
			CaseAnalysis ca = _boxes.keySet().iterator().next();
			CachedBox box = _boxes.remove(ca);
			box.trash();
		}
	}
}
