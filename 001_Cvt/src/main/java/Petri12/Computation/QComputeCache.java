package Petri12.Computation;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;

import Petri12.QDoc;

import Util.Logging.Loggeur;

/**
 * Holds a computed QDoc that is trashed on any document change, except for events that
 * isSimulEvent accepts.
 */
public abstract class QComputeCache implements LogListener {

	private QDoc _cache = null;

	public QDoc getCache() {
		Loggeur.log(Loggeur.FINEST, "getCache " + _cache);
		return _cache;
	}

	public void setCache(QDoc doc) {
		Loggeur.log(Loggeur.FINEST, "setCache " + doc);

		// The previous cache is trashed before the new one is stored, so only one cached document
		// is kept at a time.
		invalidComputeCache();

		_cache = doc;
	}

	public void invalidComputeCache() {
		if (_cache != null) {
			_cache.trash();
			_cache = null;
			System.gc();
		}

	}

	/**
	 * The default of false makes every add, remove or modify event drop the cache; subclasses can
	 * return true to keep it across simulation events.
	 */
	protected boolean isSimulEvent(LogEvent... evts) {
		return false;
	}

	/**
	 * Permet de surchager pour virer des chainse of modifications que l'on
	 * estime inutils
	 */
	@Override
	public void willBeAdded(LogEvent... evts) {
	}

	/**
	 * Permet de surchager pour virer des chainse of modifications que l'on
	 * estime inutils
	 */
	@Override
	public void added(LogEvent... evts) {
		if (isSimulEvent(evts)) {
			return;
		}

		invalidComputeCache();
	}

	/**
	 * Permet de surchager pour virer des chainse of modifications que l'on
	 * estime inutils
	 */
	@Override
	public void willBeRemoved(LogEvent... evts) {
	}

	/**
	 * Permet de surchager pour virer des chainse of modifications que l'on
	 * estime inutils
	 */
	@Override
	public void removed(LogEvent... evts) {
		if (isSimulEvent(evts)) {
			return;
		}

		invalidComputeCache();
	}

	/**
	 * Permet de surchager pour virer des chainse of modifications que l'on
	 * estime inutils
	 */
	@Override
	public void willBeModified(LogEvent... evts) {
	}

	/**
	 * Permet de surchager pour virer des chainse of modifications que l'on
	 * estime inutils
	 */
	@Override
	public void modified(LogEvent... evts) {
		if (isSimulEvent(evts)) {
			return;
		}

		invalidComputeCache();
	}

	@Override
	public void modified(int type) {
		// These int-typed notifications always drop the cache, without consulting isSimulEvent.
		invalidComputeCache();
	}

	@Override
	public void structureChange(int type) {
		invalidComputeCache();
	}

}
