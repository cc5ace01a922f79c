/*
 * Builds and runs scale computations, one action for each target system and probability magnitude.
 * The constructor turns a scale type name into named intervals. configureCompute registers each
 * interval on the scale compute and then removes the progress controller the parent installed.
 * Results go to an XML scale printer whose line and quantile limits and mean and sum display come
 * from the options. The static generator reads the options and returns the list of actions to run,
 * which may be empty.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.BDDScaleInterval;
import Bool.Computation.Formats.BDDResultPrinterXMLScale;
import Bool.Computation.QuantilisableResultUtil;

import Cvt.Option.StringListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

import com.total.albizia.api.AlbiComputeFactory;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiComputeScale;
import com.total.albizia.api.AlbiResultDefineHandler;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Compute Scale results
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class AlbiComputeActionScale extends AlbiComputeActionPR {

    private WithNamedIntervals scaleIntervals;

    /**
     * Passes the initiator flag and the magnitude to the parent and builds the intervals from
     * scalesForType. It also clears the trie listener.
     */
    public AlbiComputeActionScale(OptionsToolsInterface options, AlbiStore store, boolean initiator, String scalesForType, Set<String> targets, TreeSet<Double> times, AlbiComputePr.PrMagnitude magnitude) {
        super(options, store, initiator, targets, times, magnitude);
        WithNamedIntervals scaleIntervals = BDDScaleInterval.createScalesIntervals(scalesForType);
        setScaleIntervals(scaleIntervals);
        setTrieListener(null);
    }

    @Override
    public void createCompute(AlbiBDDProvider bddProvider) {
        // If there is no magnitude, target or time, no compute is created. The base class then
        // treats configure, compute and write as no-ops.
        if (getMagnitudes().isEmpty() || getTargets().isEmpty() || getTimes().isEmpty()) {
            return;
        }
        setCompute(AlbiComputeFactory.getInstance().createComputeScale(bddProvider.getStore(), bddProvider.getBDD()));
    }

    @Override
    public void configureCompute(AlbiBDDProvider bddProvider) {
        super.configureCompute(bddProvider);
        AlbiComputeScale computeScale = (AlbiComputeScale) getCompute();
        // Intervals are added in index order, each with its name, both bounds and whether each
        // bound is included.
        for (int i = 0; i < getScaleIntervals().getIntervalSize(); ++i) {
            NamedInterval interval = getScaleIntervals().getInterval(i);
            computeScale.addScale(interval.getName(), interval.getMin(), interval.isMinIncluded(), interval.getMax(), interval.isMaxIncluded());
        }
        // Removes the progress controller that super.configureCompute set, so scale computes do
        // not report progress to it.
        computeScale.setControlCompute(null);
    }

    @Override
    public int getStepCount() {
        // scales are counted as a single step by the progress displayer
        return 0;
    }

    @Override
    protected AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter albiWriter) {
        AlbiComputeScale computeScale = (AlbiComputeScale) getCompute();
        boolean optHideLinesBool = getOptions().isProperty("Bool", "LimitNumberPointsInResult");
        boolean optHideQuantiles = getOptions().isProperty("Aralia", "LimitQuantilesPointsResult");
        // The value -1 is passed to the printer for both indices when quantile limiting is off.
        // Otherwise both indices come from the options, once for the first bound and once for the
        // last.
        int firstIdxQuant = -1, lastIdxQuant = -1;
        if (optHideQuantiles) {
            firstIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(getOptions(), true);
            lastIdxQuant = QuantilisableResultUtil.getIdxQuantileProba(getOptions(), false);
        }
        AlbiResultDefineHandler resultHandler = new BDDResultPrinterXMLScale(albiWriter, computeScale.getResultScale(), optHideLinesBool, firstIdxQuant, lastIdxQuant);
        resultHandler.setDisplay(AlbiResultHandler.Displayable.MEAN, getOptions().isProperty("Aralia", "Mean"));
        resultHandler.setDisplay(AlbiResultHandler.Displayable.SUM, getOptions().isProperty("Aralia", "Sum"));
        return resultHandler;
    }

    @Override
    protected String getComputeStep() {
        // Returns no step name, so compute() starts no progress step for scales. This matches the
        // single step that the displayer counts for all scales together.
        return null;
    }

    /**
     * Crée les calculs d'échelles pour chaque système cible et chaque magnitude demandée
     *
     * @param opts options
     * @param store store
     * @return liste des calculs d'échelles, vide si aucun n'est demandé
     */
    public static List<AlbiComputeActionScale> generateAlbiComputeActionScale(OptionsToolsInterface opts, AlbiStore store) {
        // Each check below can return early with an empty list, so callers can always iterate over
        // the result.
        List<AlbiComputeActionScale> actions = new ArrayList<>();
        //Vérification des options a traiter
        //Les echelles
        if (!opts.isProperty("Aralia", "Scales")) {
            return actions;
        }
        //Dates de calcul
        TreeSet<Double> times = AlbiComputeActionPR.getComputationTimes(opts);
        if (times.isEmpty()) {
            return actions;
        }
        // Systems come from the "TargetsTimeSpent" target option, resolved against the store.
        Set<String> systemsForScale = AlbiStoreUtils.getNodesStringList(store, AraliaOptions.getTarget(opts, "TargetsTimeSpent"));
        if (systemsForScale.isEmpty()) {
            return actions;
        }
        //Pour chaque magnitude à traiter
        boolean pr = opts.isProperty("Aralia", "Probability") || opts.isProperty("Aralia", "Availability");
        boolean ufi = opts.isProperty("Aralia", "Probaw");
        boolean cfi = opts.isProperty("Aralia", "Probalbdeq") || opts.isProperty("Aralia", "ProbaR") || opts.isProperty("Aralia", "ProbaF");
        if (!pr && !ufi && !cfi) {
            return actions;
        }
        // Parents of initiators are loaded into a set so each system can be looked up in it as the
        // loop runs.
        Set<String> systemsParentsOfInit = new LinkedHashSet<>(((StringListOption) opts.getProperty("Aralia", "@SYSTEMSPARENTSOFINITITORS")).getList());
        for (String systemForScale : systemsForScale) {
            // Each action gets its own set with a single system, while all actions share the same
            // times set. For example, with systems {A, B}, Probability on, Probaw on, a PR scale
            // given and the UFI scale set to "NONE", the result is two PR actions, one for A and
            // one for B.
            Set<String> sys = new LinkedHashSet<>();
            sys.add(systemForScale);
            if (pr) {
                String prScale = opts.getProperty("Aralia", "Probabilityscales").toString();
                if (!"NONE".equals(prScale)) {
                    actions.add(new AlbiComputeActionScale(opts, store, false, prScale, sys, times, AlbiComputePr.PrMagnitude.PR));
                }
            }
            if (ufi) {
                String ufiScale = opts.getProperty("Aralia", "Probawscales").toString();
                // A UFI action for a system that is a parent of initiators is built with the
                // initiator flag set.
                boolean needUFIWithOUt = systemsParentsOfInit.contains(systemForScale);
                if (!"NONE".equals(ufiScale)) {
                    actions.add(new AlbiComputeActionScale(opts, store, needUFIWithOUt, ufiScale, sys, times, AlbiComputePr.PrMagnitude.UFI));
                }
            }
            if (cfi) {
                String cfiScale = opts.getProperty("Aralia", "Probalbdeqscales").toString();
                if (!"NONE".equals(cfiScale)) {
                    actions.add(new AlbiComputeActionScale(opts, store, false, cfiScale, sys, times, AlbiComputePr.PrMagnitude.CFI));
                }
            }
        }
        return actions;
    }

}
