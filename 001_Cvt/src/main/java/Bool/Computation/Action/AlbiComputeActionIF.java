/*
 * Importance-factor computation action. generateAlbiComputeActionIF reads the options and yields
 * at most one action, only when IF options, computation times, non-leaf targets and at least one
 * magnitude are all present. The constructor stores that setup together with the
 * uncertainty-propagation settings. createCompute builds an IF compute only when magnitudes,
 * targets and times are non-empty. configureCompute then passes it the components, magnitudes and
 * MIF algorithm, and results are written as XML with the summary columns hidden.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.Formats.BDDResultPrinterXMLAraliaQ;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Cvt.Option.NumberListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.Math.TimeUnit;

import com.total.albizia.api.AlbiComputeFactory;
import com.total.albizia.api.AlbiComputeIF;
import com.total.albizia.api.AlbiResultDefineHandler;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;

import java.util.ArrayList;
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
public class AlbiComputeActionIF
extends AlbiComputeActionQ
{

	private Set<AlbiComputeIF.IFMagnitude> magnitudes;
	private Set<String> components;
	
	public AlbiComputeActionIF(OptionsToolsInterface options, AlbiStore store, Set<String> targets, Set<String> components, TreeSet<Double> times, Set<AlbiComputeIF.IFMagnitude> magnitudeSet) {
		super(options, store);
		long nbOfTries = getNbTriesIF(options);
		// A Random is created only when propagation tries are positive, seeded from the Seed
		// option so that runs with the same seed draw the same sequence.
		Random random = (nbOfTries<=0) ? null : new Random(options.getLongProperty("Aralia", "Seed"));
		// Without propagation no quantiles are requested.
		int quantiles = (nbOfTries<=0) ? 0 : QuantilisableResultUtil.getNbOfItvQuantilesIF(options);
		// String.valueOf turns a missing TimesIF property into the text "null", so the contains
		// check cannot throw.
		boolean addSingularPoints = (options.isProperty("Aralia", "DiscontIF") || String.valueOf(options.getProperty("Aralia", "TimesIF")).contains("auto"));
		setTimes(times);
		setTargets(targets);
		setComponents(components);
		setMagnitudes(magnitudeSet);
		setNbOFTries(nbOfTries);
		setRandom(random);
		setQuantiles(quantiles);
		setAddSingularPoints(addSingularPoints);
	}
	
	
	
	
	
	@Override
	public void createCompute(AlbiBDDProvider bddProvider) {
		// Returning without setting a compute is the case that the null check in configureCompute
		// covers.
		if (getMagnitudes().isEmpty() || getTargets().isEmpty() || getTimes().isEmpty()) {
			return;
		}
		setCompute(AlbiComputeFactory.getInstance().createComputeIF(bddProvider.getStore(), bddProvider.getBDD()));	
	}
	
	@Override
	protected String getComputeStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_FI");
	}

	@Override
	public void configureCompute(AlbiBDDProvider bddProvider) {
		super.configureCompute(bddProvider);
		// The cast matches what createCompute stores via createComputeIF.
		AlbiComputeIF compute = (AlbiComputeIF)getCompute();
		if (compute == null) {
			return;
		}
		
		compute.setComponents(components);
		compute.setMagnitudes(magnitudes);
		var mifAlgo = getOptions().getLongProperty("Aralia", "MIFTypeMIF");
		// The MIF algorithm option is passed to the compute as a decimal string property.
		compute.setProperty(AlbiComputeIF.PROP_MIF_ALGO, Long.toString(mifAlgo));
	}

	
	
	
	
	
	@Override
	protected AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter writer){
		// result to xml
		boolean optHideLinesBool = getOptions().isProperty("Bool", "LimitNumberPointsInResult");
		boolean optHideQuantiles = getOptions().isProperty("Aralia", "LimitQuantilesPointsResult");
		// Both indices stay -1 unless LimitQuantilesPointsResult is set; the first index is then
		// looked up with true and the last with false.
		int firstIdxQuant = -1;
		int lastIdxQuant = -1;
		if (optHideQuantiles) {
			firstIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(getOptions(), true);
			lastIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(getOptions(), false);
		}
		AlbiResultDefineHandler resultHandler = new BDDResultPrinterXMLAraliaQ(null, writer, optHideLinesBool, firstIdxQuant, lastIdxQuant);
		// Mean, sum, minimum and maximum are hidden, so only the remaining values are printed.
		resultHandler.setDisplay(AlbiResultHandler.Displayable.MEAN, false);
		resultHandler.setDisplay(AlbiResultHandler.Displayable.SUM, false);
		resultHandler.setDisplay(AlbiResultHandler.Displayable.MIN, false);
		resultHandler.setDisplay(AlbiResultHandler.Displayable.MAX, false);
		return resultHandler;
	}
	
	
	
	public static List<AlbiComputeActionIF> generateAlbiComputeActionIF(OptionsToolsInterface options, AlbiStore store) {
		List<AlbiComputeActionIF> actions = new ArrayList<AlbiComputeActionIF>();
		// Every early exit returns the empty list rather than null.
		if (!AraliaOptions.containsImportanceFactorOpts(options)) {
			return actions;
		}
		TreeSet<Double> times = getComputationTimes(options);
		if (times.isEmpty()) {
			return actions;
		}
		
		// Targets named by TargetsIF are resolved in the store, then every leaf is removed so that
		// only internal nodes remain; for example, {Top, Pump} with Pump a leaf gives {Top}.
		Set<String> systemsForIF = AlbiStoreUtils.getNodesStringList(
				store,
				AraliaOptions.getTarget(options, "TargetsIF"));
		Set<String> components = AlbiStoreUtils.getLeavesStringList(store);
		systemsForIF.removeAll(components);
		
		if (systemsForIF.isEmpty()) {
			return actions;
		}
		
		boolean mif = options.isProperty("Aralia", "Factormif");
		boolean cif = options.isProperty("Aralia", "Factorcif");
		boolean dif = options.isProperty("Aralia", "Factordif");
		boolean rrw = options.isProperty("Aralia", "Factorrrw");
		boolean raw = options.isProperty("Aralia", "Factorraw");
		boolean bp = options.isProperty("Aralia", "Factorbp");
		// Insertion order fixes the magnitude order as MIF, CIF, DIF, RRW, RAW, BP for whichever
		// flags are set.
		Set<AlbiComputeIF.IFMagnitude> magnitudeSet = new LinkedHashSet<>(); 
		if (mif) magnitudeSet.add(AlbiComputeIF.IFMagnitude.MIF);
		if (cif) magnitudeSet.add(AlbiComputeIF.IFMagnitude.CIF);
		if (dif) magnitudeSet.add(AlbiComputeIF.IFMagnitude.DIF);
		if (rrw) magnitudeSet.add(AlbiComputeIF.IFMagnitude.RRW);
		if (raw) magnitudeSet.add(AlbiComputeIF.IFMagnitude.RAW);
		if (bp) magnitudeSet.add(AlbiComputeIF.IFMagnitude.BP);
		if (magnitudeSet.isEmpty()) {
			return actions;
		}
		
		actions.add(new AlbiComputeActionIF(options, store, systemsForIF, components, times, magnitudeSet));
		return actions;
	}

	
	public static TreeSet<Double> getComputationTimes(OptionsToolsInterface options) {
		// An explicit list in @COMPUTATIONTIMESFORIF takes precedence and is returned as a sorted
		// set.
		List<Double> times = ((NumberListOption)(options.getProperty("Aralia", "@COMPUTATIONTIMESFORIF"))).getList();
		if (!times.isEmpty()) {
			return new NonNegativeDoubleTreeSet(times);
		}
		// Otherwise the times come from TimesIF and TimesUniIFt, and the lambda turns an automatic
		// time into a one-element set.
		return TimeUnit.getComputationTimes(options, "Aralia", "TimesIF", "TimesUniIFt", (autoTime) -> {
			TreeSet<Double> set = new TreeSet<Double>();
			set.add(autoTime);
			return set;
		});
	}

	/**
	 * Tries are 0 whenever ActivatepropagIF is off, whatever NbhistoIF holds; a value of 0 or less
	 * also leaves random null and quantiles 0 in the constructor.
	 */
	private static long getNbTriesIF(OptionsToolsInterface options) {
		boolean triesActivated = options.isProperty("Aralia", "ActivatepropagIF");
		long tries = options.getLongProperty("Aralia", "NbhistoIF");
		return (triesActivated)?tries:0;
	}
}
