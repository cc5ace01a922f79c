/*
 * Builds probability-type computations on a BDD for the PR, CFI and UFI magnitudes, and formats
 * their results. The static factory methods read the "Aralia" options, choose targets and times,
 * and split the work into actions keyed Q_CFI, W or WInit. Each action's constructor reads the
 * propagation ("tries") options once and stores them through setters. At run time createCompute
 * makes a compute only when magnitudes, targets and times are all non-empty. configureCompute then
 * passes on the magnitudes, the tries listener and the UFI norm/MIF options chosen by the
 * initiator flag, and compute sets the store's UFI-without flag only around the inherited
 * computation.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.Formats.BDDResultPrinterXMLAraliaQ;
import Bool.Computation.Formats.ResultTriesComputerTimes;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Cvt.Option.NumberListOption;
import Cvt.Option.StringListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.Math.TimeUnit;

import com.total.albizia.api.AlbiComputeFactory;
import com.total.albizia.api.AlbiComputeIF;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiComputePr.PrMagnitude;
import com.total.albizia.api.AlbiResultDefineHandler;
import com.total.albizia.api.AlbiResultHandler.Displayable;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class AlbiComputeActionPR extends AlbiComputeActionQ {

	/**
	 * Keys set by the static factory: Q_CFI for the combined PR/CFI action, W for UFI on ordinary
	 * systems, WInit for UFI on systems that are parents of initiators.
	 */
	public static final String Q_CFI = "Q_CFI";
	public static final String UFI = "W";
	public static final String UFI_INIT = "WInit";

	
	/**
	 * Collects per-trial results over quantile bins spanning the first to last time; null when
	 * tries are off, and handed unchanged to both the compute and the result printer.
	 */
	private ResultTriesComputerTimes trieListener;
	/**
	 * list of magnitudes to compute.
	 */
	private Set<PrMagnitude> magnitudes;
	/**
	 * the system is the initiator, to know if UFI parameters should be those for initiator.
	 */
	private boolean initiator;
	
	/**
	 * key of the result for displaying.
	 */
	private String key;
		
	/**
	 * When tries are zero or negative, random stays null, quantiles 0 and the listener null, so
	 * the action runs without propagation; e.g. Activatepropag off gives nbOfTries 0. With tries
	 * on, times must be non-empty, since first() and last() throw on an empty set.
	 */
	public AlbiComputeActionPR(OptionsToolsInterface options, AlbiStore store, boolean initiator, Set<String> targets, TreeSet<Double> times, Set<PrMagnitude> magnitudeSet) {
		super(options, store);
		//Options
		long nbOfTries = getNbTriesProba(options);
		// Seeded from the Seed option so runs with the same seed draw the same sequence of trials.
		Random random = (nbOfTries <=0) ? null : new Random(options.getLongProperty("Aralia", "Seed"));
		int quantiles   = (nbOfTries <=0) ? 0 : QuantilisableResultUtil.getNbOfItvQuantilesProba(options);
		// String.valueOf turns a missing Times property into the text "null" instead of throwing,
		// so only Discont or an "auto" time switches singular points on.
		boolean addSingularPoints = options.isProperty("Aralia", "Discont") || String.valueOf(options.getProperty("Aralia", "Times")).contains("auto");
		
		ResultTriesComputerTimes trieslistener = null;
		if (nbOfTries > 0) {
			trieslistener = new ResultTriesComputerTimes(quantiles, times.first(), times.last());
		}
		
		setInitiator(initiator);
		setTimes(times);
		setTargets(targets);
		setMagnitudes(magnitudeSet);
		setNbOFTries(nbOfTries);
		setRandom(random);
		setQuantiles(quantiles);
		setAddSingularPoints(addSingularPoints);
		setTrieListener(trieslistener);
	}
	public AlbiComputeActionPR(OptionsToolsInterface options, AlbiStore store, boolean initiator, Set<String> targets, TreeSet<Double> times, PrMagnitude magnitude) {
		this(options, store, initiator, targets, times, Collections.singleton(magnitude));
	}
	
	/**
	 * Leaves magnitudes, targets and times null; they must be set before createCompute, which
	 * dereferences all three.
	 */
	protected AlbiComputeActionPR() {
	}
	
	/**
	 * Leaves the PR-specific fields for the caller to fill through setters, as the subclass
	 * constructor does.
	 */
	public AlbiComputeActionPR(OptionsToolsInterface options, AlbiStore store) {
		super(options, store);
	}

	@Override
	public void createCompute(AlbiBDDProvider bddProvider) {
		// Returning here sets no compute, and configureCompute returns early when getCompute() is
		// null.
		if (getMagnitudes().isEmpty() || getTargets().isEmpty() || getTimes().isEmpty()) {
			return;
		}
		
		setCompute(AlbiComputeFactory.getInstance().createComputePr(bddProvider.getStore(), bddProvider.getBDD()));
	}
	
	@Override
	public void configureCompute(AlbiBDDProvider bddProvider) {
		super.configureCompute(bddProvider);
		
		// The cast relies on createCompute having built the compute with createComputePr.
		final AlbiComputePr compute = (AlbiComputePr)getCompute();
		if (compute == null) {
			return;
		}
		
		compute.setMagnitudes(this.magnitudes);
		compute.addTrieListener(this.trieListener);
		
		// Both branches set the same two properties; only the option pair differs, Init for
		// initiator systems and Normal for the rest.
		if (this.initiator) {
			boolean normUFI = getOptions().isProperty("Aralia", "UFINormInit");
			long mifAlgo = getOptions().getLongProperty("Aralia", "MIFTypeUFIInit");
			
			compute.setProperty(AlbiComputePr.PROP_UFI_NORM	, Boolean.toString(normUFI));
			compute.setProperty(AlbiComputeIF.PROP_MIF_ALGO, Long.toString(mifAlgo));
		} else {
			boolean normUFI = getOptions().isProperty("Aralia", "UFINormNormal");
			long mifAlgo = getOptions().getLongProperty("Aralia", "MIFTypeUFINormal");
			
			compute.setProperty(AlbiComputePr.PROP_UFI_NORM	, Boolean.toString(normUFI));
			compute.setProperty(AlbiComputeIF.PROP_MIF_ALGO, Long.toString(mifAlgo));
		}
	}
	
	@Override
	protected String getComputeStep() {
		// PR with CFI takes precedence over either one alone, and UFI is reached only without PR
		// and CFI; e.g. {PR, UFI} gives the PR label.
		if (magnitudes.contains(PrMagnitude.PR) && magnitudes.contains(PrMagnitude.CFI)) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_PR_CFI");
		} else if (magnitudes.contains(PrMagnitude.PR)) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_PR");
		} else if (magnitudes.contains(PrMagnitude.CFI)) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_CFI");
		} else if (magnitudes.contains(PrMagnitude.UFI) && initiator) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_UFI_INIT");
		} else if (magnitudes.contains(PrMagnitude.UFI) && !initiator) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_UFI");
		} else {
			// The assert fires only with assertions enabled; otherwise an empty label is returned.
			assert(false);
		}
		return "";
	}
	
	@Override
	public void compute(AlbiBDDProvider bddProvider) throws ComputationException {
		// UFIWithoutInit reaches the store only for initiator actions; the finally block resets
		// the flag to false even when the computation throws, so later actions sharing the store
		// start from false.
		if (this.initiator) {
			boolean ufiWithout = getOptions().isProperty("Aralia", "UFIWithoutInit");
			bddProvider.getStore().setProperty(AlbiStore.PROP_UFI_WITHOUT, Boolean.toString(ufiWithout));
		}
		try {
			super.compute(bddProvider);
		} finally {
			bddProvider.getStore().setProperty(AlbiStore.PROP_UFI_WITHOUT, Boolean.FALSE.toString());
		}
	}
	
	@Override
	protected AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter albiWriter) {
		boolean optHideLinesBool          = getOptions().isProperty("Bool", "LimitNumberPointsInResult");

		boolean optHideQuantiles 		  = getOptions().isProperty("Aralia", "LimitQuantilesPointsResult");
		// -1 for both indexes means no quantile limit when LimitQuantilesPointsResult is off.
		int    firstIdxQuant = -1, lastIdxQuant = -1;
		if (optHideQuantiles) {
			firstIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(getOptions(), true);
			lastIdxQuant  = QuantilisableResultUtil.getIdxQuantileProba(getOptions(), false);
		}

		AlbiResultDefineHandler resultHandler = new BDDResultPrinterXMLAraliaQ(getTrieListener(), albiWriter, optHideLinesBool, firstIdxQuant, lastIdxQuant);
		resultHandler.setDisplay(Displayable.MEAN, getOptions().isProperty("Aralia", "Mean"));
		resultHandler.setDisplay(Displayable.SUM, getOptions().isProperty("Aralia", "Sum"));
	
		return resultHandler;
	}
	
	
	
	//STATIC
	public static List<AlbiComputeActionPR> generateAlbiComputeActionPR(OptionsToolsInterface options, AlbiStore store) {
		// Returns an empty list when no probability or frequency option is set; otherwise the
		// flags are PR from Probability or Availability, UFI from Probaw, CFI from any of
		// Probalbdeq, ProbaR or ProbaF.
		if (!AraliaOptions.containsProbaOrFreqOpts(options)) {
			return new ArrayList<AlbiComputeActionPR>();
		}
		
		TreeSet<Double> times          = getComputationTimes(options);
		
		Set<String> systemsForProba = AlbiStoreUtils.getNodesStringList(store, AraliaOptions.getTarget(options, "Target"));
		boolean pr  = options.isProperty("Aralia", "Probability") || options.isProperty("Aralia", "Availability");
		boolean ufi = options.isProperty("Aralia", "Probaw"); 
		boolean cfi = options.isProperty("Aralia", "Probalbdeq") || options.isProperty("Aralia", "ProbaR") || options.isProperty("Aralia", "ProbaF");
		
		return generateAlbiComputeActionPR(options, store, systemsForProba, times, pr, cfi, ufi);
	}
	

	/**
	 * Yields at most one PR action, over every node with an allocation and only two times; each
	 * guard returns the empty list.
	 */
	public static List<AlbiComputeActionPR> generateAlbiComputeActionAllocationPR(OptionsToolsInterface options, AlbiStore store) {
		List<AlbiComputeActionPR> actions = new ArrayList<AlbiComputeActionPR>();
		
		if (!AraliaOptions.containsProbaOrFreqOpts(options)) {
			return actions;
		}

		//if option not set => nothing to do
		if (!options.isProperty("Aralia", "Allocation")) {
			return actions;
		}
		
		//if model without alloc, nothing to do
		Set<String> withAllocNodes = AlbiStoreUtils.getAllocNodes(store);
		if (withAllocNodes.isEmpty()) {
			return actions;
		}
		
		TreeSet<Double> computationTimesForProba = getComputationTimes(options);
		
		//nothing to compute without time
		if (computationTimesForProba.isEmpty()) {
			return actions;
		}
		
		TreeSet<Double> computationTimesForAlloc = new TreeSet<Double>();
		// Only time 0 and the last probability time are kept; e.g. times {10, 100, 1000} give {0,
		// 1000}.
		computationTimesForAlloc.add(0.);
		computationTimesForAlloc.add(computationTimesForProba.last());
		actions.add(new AlbiComputeActionPR(options, store, false, withAllocNodes, computationTimesForAlloc, PrMagnitude.PR));
		
		return actions;
	}
	
	/**
	 * Returns up to three actions in order: PR and/or CFI together, then UFI either as one action
	 * on all targets or split into an initiator action and an ordinary one; empty targets or times
	 * give an empty list.
	 */
	public static List<AlbiComputeActionPR> generateAlbiComputeActionPR(OptionsToolsInterface options, AlbiStore store, Set<String> targets, TreeSet<Double> times, boolean pr, boolean cfi, boolean ufi) {
		List<AlbiComputeActionPR> actions = new ArrayList<AlbiComputeActionPR>();
		
		if (targets.isEmpty()) {
			return actions;
		}
		if (times.isEmpty()) {
			return actions;
		}
		
		if (pr | cfi) {
			// Insertion order keeps PR before CFI in the magnitude set.
			Set<PrMagnitude> magnitudes = new LinkedHashSet<PrMagnitude>(); 
			if (pr) {
				magnitudes.add(PrMagnitude.PR);
			}
			if (cfi) {
				magnitudes.add(PrMagnitude.CFI);
			}
			AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, targets, times, magnitudes);
			action.setKey(Q_CFI);
			actions.add(action);
		}
		
		if (ufi) {
			// Copying the option list into a new set lets retainAll below change only the copy.
			Set<String> systemsParentsOfInit = new LinkedHashSet<String>(((StringListOption)options.getProperty("Aralia", "@SYSTEMSPARENTSOFINITITORS")).getList());
			if (systemsParentsOfInit.isEmpty()) {
				//compute UFI
				AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, targets, times, PrMagnitude.UFI);
				action.setKey(UFI);
				actions.add(action);
			} else {
				//create UFI 2 times with different options
				
				//retain only the systems parents of init that are part of selected systems
				systemsParentsOfInit.retainAll(targets);
				//compute UFI_INIT if not empty
				if (!systemsParentsOfInit.isEmpty()) {
					AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, true, systemsParentsOfInit, times, PrMagnitude.UFI);
					action.setKey(UFI_INIT);
					actions.add(action);
				}
				
				// Targets that are not initiator parents get the ordinary UFI; e.g. targets {A, B,
				// C} and parents {B, D} give WInit on {B} and W on {A, C}.
				Set<String> systemsNotInit = new LinkedHashSet<String>(targets);
				systemsNotInit.removeAll(systemsParentsOfInit);
				if (!systemsNotInit.isEmpty()) {
					AlbiComputeActionPR action = new AlbiComputeActionPR(options, store, false, systemsNotInit, times, PrMagnitude.UFI);
					action.setKey(UFI);
					actions.add(action);
				}
			}
		}
		
		return actions;
	}
	
	public static TreeSet<Double> getComputationTimes(OptionsToolsInterface options) {
		List<Double> times = ((NumberListOption)options.getProperty("Aralia", "@COMPUTATIONTIMESFORPROBA")).getList();
		if (!times.isEmpty()) {
			return new NonNegativeDoubleTreeSet(times);
		}

		return TimeUnit.getComputationTimes(options, "Aralia", "Times", "TimesUnit", autoTime -> {
			TreeSet<Double> set = new TreeSet<Double>();
			set.add(autoTime);
			return set;
		});
	}

	//number of tries for propagation, 0 if propagation is not activated
	private static long getNbTriesProba(OptionsToolsInterface options) {
		boolean triesActivated = options.isProperty("Aralia", "Activatepropag");
		long tries = options.getLongProperty("Aralia", "Nbhisto");
		// Nbhisto is returned unchanged when Activatepropag is set, so a zero or negative value
		// also counts as no propagation in the constructor.
		return triesActivated ? tries : 0;
	}
}
