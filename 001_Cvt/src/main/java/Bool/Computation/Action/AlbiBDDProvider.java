/*
 * Builds and holds the BDD and ZBDD of one case analysis, while each subclass chooses which DAG
 * readers to use and which generation type keys the cache. build() must run first: it fills the
 * CCF event list and the BDD through buildBDD, throws ComputationException on a null result or any
 * error, and shows warnings, stopping if the message box returns -1. createBDD reuses a cached BDD
 * when this provider gets the cache lock and the formula file's CRC matches; otherwise it builds a
 * new BDD and caches it. computeZBDD then derives cut sets once from that BDD, and clean
 * invalidates the cache when CCF events were produced.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.BoolBDDCache;
import Bool.Doc.ComputeCacheProvider;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputationStopException;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiCCF;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiZBDD;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Fournisseur de BDD en fonction de l'option de cache
 */
public abstract class AlbiBDDProvider {

	protected final CaseAnalysisWithDags	ca;
	protected final OptionsToolsInterface	options;

	private final ComputeCacheProvider		cacheProvider;
	/**
	 * Positions of the readers inside dagsReaders; subclasses pick a DAG by these indices, for
	 * example FULL_DAG_IDX 0 for the full DAG.
	 */
	public static final int					FULL_DAG_IDX				= 0;
	public static final int					PARTIAL_FORMULA_DAG_IDX		= 1;
	public static final int					PARTIAL_LAW_DAG_IDX			= 2;
	public static final int					COMPONENTS_DAG_IDX			= 3;
	public static final int					SYSTEMS_DAG_IDX				= 4;

	protected final List<Reader>			dagsReaders;

	/**
	 * Set once by build, which asserts it is null first; setBDD may later replace it with a
	 * rebuilt BDD.
	 */
	private AlbiBDD							bdd;

	/**
	 * La liste des évènements CCF créés lors de la construction de la BDD
	 */
	private List<AlbiCCF.Event>				ccf_events;
	/**
	 * Written at most once: setZBDD asserts it is still null, and computeZBDD returns early when
	 * it is already set.
	 */
	private AlbiZBDD						zbdd;

	public AlbiBDDProvider(final CaseAnalysisWithDags ca, final ComputeCacheProvider cacheProvider,
			List<Reader> dagsReaders) {
		this.ca = ca;
		this.options = ca.getParams();
		this.cacheProvider = cacheProvider;
		this.dagsReaders = dagsReaders;
	}

	/**
	 * Spécifie le type de génération à utiliser, qui sert aussi de clé pour
	 * le cache de BDD
	 * 
	 * @return le type de génération
	 */
	public abstract long getTypeOfGeneration();

	/**
	 * Construction de la BDD
	 * 
	 * @throws ComputationException
	 */
	public final void build() throws ComputationException {
		// build may run only once per provider; the CCF list is recreated before buildBDD so the
		// subclass fills a fresh list.
		assert bdd == null;
		GRIFMessages errors = new GRIFMessages();
		this.ccf_events = new ArrayList<AlbiCCF.Event>();
		this.bdd = buildBDD(errors);
		// A null BDD counts as failure even when no error was recorded.
		if (this.bdd == null || errors.containsErrors()) {
			throw new ComputationException((CaseAnalysis) this.ca, errors);
		} else {
			if (errors.containsWarnings()) {
				Window parentWindow = (Appl.getAppl() == null) ? null : Appl.getAppl().getCurrentModal();
				int ret = GRIFMessagesBox.showMessages(parentWindow, errors);
				// A return of -1 aborts with ComputationStopException; any other value keeps the
				// built BDD.
				if (ret == -1)
					throw new ComputationStopException();
			}
		}
	}

	/**
	 * Returns the BDD for this provider, recording problems in errors and CCF events in
	 * getCCFEvents(); null means failure.
	 */
	protected abstract AlbiBDD buildBDD(GRIFMessages errors);

	protected abstract String getComputeBDDStep();

	protected abstract String getComputeZBDDStep();

	public abstract int getComputeBDDStepCount();

	public abstract int getComputeZBDDStepCount();

	public abstract void computeBDD(AlbiComputeSet set) throws AlbiStopComputeException, ComputationException;

	public final void computeZBDD(AlbiComputeSet set) throws AlbiStopComputeException {
		// If a ZBDD is already set, for example by a subclass during computeBDD, nothing is
		// recomputed.
		AlbiZBDD hZBDD = getZBDD();
		if (hZBDD != null) {
			return; // pour gérer si déjà calculé
		}
		AlbiBDD bdd = getBDD();
		assert bdd != null;
		AlbiStore store = bdd.getStore();
		AlbiControlComputeProgressDisplayer controller = set.getController();
		controller.startStep(getComputeZBDDStep());
		hZBDD = bdd.getBDDManager().createZBDD(store);
		hZBDD.setControlCompute(controller);
		int ZBDDTruncatedOrder = (int) options.getLongProperty("Aralia", "ZBDDTruncatedOrder");
		// Prime implicants are computed only when CutsetsAlgo is exactly "PI"; any other value,
		// null included, selects minimal cut sets.
		boolean primeImplicantAlgo = "PI".equals(options.getProperty("Aralia", "CutsetsAlgo"));
		Set<String> systemsForProducts = AlbiStoreUtils.getNodesStringList(store,
				AraliaOptions.getTarget(options, "TargetsProduct"));
		// Leaf targets are removed here, and the loop also skips names that have no variable or
		// that resolve to a leaf.
		systemsForProducts = AlbiStoreUtils.removeAllLeavesFromList(store, systemsForProducts);
		for (String system : systemsForProducts) {
			AlbiNode currentSystemNode = store.getVariable(system);
			if (currentSystemNode == null || currentSystemNode.isLeaf()) {
				continue;
			}
			if (primeImplicantAlgo) {
				hZBDD.computePI(bdd, currentSystemNode, ZBDDTruncatedOrder);
			} else {
				hZBDD.computeMCS(bdd, currentSystemNode, ZBDDTruncatedOrder);
			}
		}
		setZBDD(hZBDD);
	}

	/**
	 * Réalise les opération de nettoyage, comme l'invalidation du cache
	 */
	public void clean() {
		// Only a build that produced CCF events invalidates the cache; without a cache provider
		// nothing happens.
		if (!this.ccf_events.isEmpty()) {
			if (getCache() != null) {
				getCache().invalidComputeCache();
			}
		}
	}

	public List<AlbiCCF.Event> getCCFEvents() {
		return this.ccf_events;
	}

	public void setBDD(AlbiBDD hBDD) {
		this.bdd = hBDD;
	}

	public AlbiBDD getBDD() {
		return this.bdd;
	}

	public void setZBDD(AlbiZBDD hZBDD) {
		assert this.zbdd == null;
		this.zbdd = hZBDD;
	}

	public AlbiZBDD getZBDD() {
		return this.zbdd;
	}

	public AlbiStore getStore() {
		return this.bdd.getStore();
	}

	protected final AlbiBDD createBDD(CaseAnalysisWithDags ca, Reader fullDagReader, Reader formulaReader,
			Reader lawAndParametersReader, GRIFMessages error, OptionsToolsInterface opts,
			List<AlbiCCF.Event> ccf_events) {
		// The flag is reset first, so it is true only when the cached branch below returns a BDD.
		ca.setComputedWithCachedBDD(false);
		BoolBDDCache cacheSet = getCache();
		if (cacheSet == null) {
			return AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events);
		} else {
			// When lock() does not give the cache to this provider, a fresh BDD is built and the
			// cache is left untouched.
			boolean isMine = cacheSet.lock();
			if (!isMine) {
				return AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events);
			}
		}
		long typeOfGeneration = getTypeOfGeneration();
		// The CRC of the formula file for this generation type decides whether the cached BDD
		// still matches.
		String crc = getCrc(ca, typeOfGeneration);
		assert crc != null;
		BoolBDDCache.BoolBDDCacheTypeOfComputation cache = cacheSet.getCacheFor(typeOfGeneration);
		if (cache != null && cache.getCrc().equals(crc)) {
			Loggeur.log(Level.FINEST, "Cache compatible pour le type de génération " + typeOfGeneration);
			AlbiBDD cachedBDD = cache.getCachedBDD();
			AlbiStore storeOfComputedBDD = cachedBDD.getStore();
			// The cached store is reused, so only the law and parameter DAG is loaded into it; a
			// failed load returns null, which build reports as an error.
			if (lawAndParametersReader != null) {
				boolean loaded = AlbiStoreUtils.loadDag(storeOfComputedBDD, lawAndParametersReader, error);
				if (!loaded) {
					error.addError("Partial Dag loading failed!");
					assert false : error.toString();
					return null;
				}
			}
			// CCF events stored with the cached BDD are copied in, so callers and clean see the
			// same events as after a fresh build.
			ccf_events.addAll(cache.getCcfEvents());
			ca.setComputedWithCachedBDD(true);
			return cachedBDD;
		} else {
			Loggeur.log(Level.FINEST, "Creation d'un nouveau BDD pour le type de génération " + typeOfGeneration);
			AlbiBDD newBDD = AlbiStoreUtils.createNewBDD(fullDagReader, opts, error, ccf_events);
			if (newBDD == null) {
				return null;
			}
			// Only a BDD that was built successfully is cached, under the generation type and
			// current CRC, together with the CCF events just collected.
			cacheSet.addToCache(typeOfGeneration, crc, newBDD, ccf_events);
			return newBDD;
		}
	}

	/**
	 * Returns null when reading the file or its CRC throws IOException; the exception is only
	 * logged.
	 */
	private String getCrc(CaseAnalysisWithDags ca, long typeOfgeneration) {
		String crc = null;
		try {
			File fileForumla = ca.getFileOfGenModeFormula(typeOfgeneration);
			crc = ca.getFileCRC(fileForumla);
		} catch (IOException e) {
			Loggeur.log(e);
		}
		return crc;
	}

	/**
	 * Without a cache provider there is no caching; the cast expects the provider's cache to be a
	 * BoolBDDCache.
	 */
	protected final BoolBDDCache getCache() {
		if (this.cacheProvider == null) {
			return null;
		}
		return (BoolBDDCache) this.cacheProvider.getCache();
	}
}
