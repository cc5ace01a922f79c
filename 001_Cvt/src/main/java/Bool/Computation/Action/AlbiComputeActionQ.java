/*
 * Base class for computations that can return quantiles. It holds the computation parameters:
 * options, progress controller, targets, times, number of tries, random source, quantile count and
 * the singular-point flag. A subclass must first store a compute through createCompute. The other
 * methods then act on it in order: configureCompute copies the parameters onto it, verify collects
 * its errors, compute runs it and writeResults sends its results to a handler. Every one of these
 * methods returns early when no compute was created, so an action whose compute was never built
 * does nothing.
 */
package Bool.Computation.Action;

import Bool.Computation.AlbiziaMessages;

import Computation.ComputationException;
import Computation.ComputationStopException;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiCompute;
import com.total.albizia.api.AlbiComputeQ;
import com.total.albizia.api.AlbiResultDefineHandler;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Specific class to handle quantilisable computation
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public abstract class AlbiComputeActionQ implements AlbiComputeAction {

    // providers
    @ToString.Exclude
    private OptionsToolsInterface options;
    @ToString.Exclude
    private AlbiControlComputeProgressDisplayer controller;

    // computation data
    @ToString.Exclude
    private AlbiComputeQ compute;
    private Set<String> targets;
    private Set<Double> times;
    private long nbOFTries;
    private Random random;
    private int quantiles;
    private boolean addSingularPoints;
    /**
     * Result handler factory. By default it uses this object's createAlbiResultDefineHandler, but
     * the Lombok setter can replace it, for example to send results elsewhere without subclassing.
     */
    @ToString.Exclude
    private Function<AlbiWriter, AlbiResultDefineHandler> albiResultDefineHandlerSupplier = this::createAlbiResultDefineHandler;

    // state
    private boolean alreadyVerified;

    /**
     * Default constructor build computation without any associated compute
     * @param options options
     * @param store store
     */
    protected AlbiComputeActionQ(OptionsToolsInterface options, AlbiStore store) {
        // The store parameter is not kept here; only the options are stored.
        this.options = options;
    }

    /**
     * Default constructor build empty computation
     */
    protected AlbiComputeActionQ() {
    }

    @Override
    public abstract void createCompute(AlbiBDDProvider bddProvider);

    @Override
    public void configureCompute(AlbiBDDProvider bddProvider) {
        // No compute means createCompute skipped this action, so there is nothing to configure.
        if (compute == null) {
            return;
        }
        compute.setControlCompute(controller);
        compute.setTimes(times);
        compute.setSystems(targets);
        compute.setTries(nbOFTries);
        compute.setRandom(random);
        compute.setComputeQuantiles(quantiles);
        compute.setAddSingularPoints(addSingularPoints);
        // These casts require the Aralia options to hold a Long for both freedom-degree properties
        // and a Double for both RateBeta properties. Each value is handed to the compute as its
        // toString text.
        Long additionnalFreedomDegree = (Long) options.getProperty("Aralia",
                "ObsUncertFreeDom");
        Long freedomDegreeNoObs = (Long) options.getProperty("Aralia",
                "ObsUncertFreeDomNoObs");
        compute.setProperty(AlbiCompute.PROP_RATECHI2_MODIFIER, additionnalFreedomDegree.toString());
        compute.setProperty(AlbiCompute.PROP_RATECHI2_NULL, freedomDegreeNoObs.toString());
        Double modAlpha = (Double) options.getProperty("Aralia", "RateBetaModAlpha");
        Double modBeta = (Double) options.getProperty("Aralia", "RateBetaModBeta");
        compute.setProperty(AlbiCompute.PROP_RATEBETA_MODIFIER_ALPHA, modAlpha.toString());
        compute.setProperty(AlbiCompute.PROP_RATEBETA_MODIFIER_BETA, modBeta.toString());
    }

    @Override
    public final boolean verify(GRIFMessages msgs) {
        // The action is marked as verified even when there is no compute, in which case the result
        // is false.
        setAlreadyVerified(true);
        if (compute == null) {
            return false;
        }
        compute.verify();
        // Error messages are added to msgs only when the handler has any. The returned value is
        // the handler's withError result, not whether messages were added.
        if (!compute.getErrorHandler().isEmpty()) {
            msgs.addMessages(new AlbiziaMessages(compute.getErrorHandler()));
        }
        return compute.getErrorHandler().withError();
    }

    protected abstract String getComputeStep();

    @Override
    public void compute(AlbiBDDProvider bddProvider) throws ComputationException {
        if (compute == null) {
            return;
        }
        // A null step name, as returned by scale actions, starts no progress step.
        String step = getComputeStep();
        if (step != null) {
            getController().startStep(step);
        }
        // A stop requested before the run returns quietly. A stop raised while the run is in
        // progress surfaces as a ComputationStopException instead.
        if (getController().requestStop()) {
            return;
        }
        try {
            // A false return from run is turned into an exception that carries the compute's error
            // messages.
            if (!compute.run()) {
                throw new ComputationException(new AlbiziaMessages(compute.getErrorHandler()));
            }
        } catch (IOException e) {
            throw new ComputationException(e);
        } catch (AlbiStopComputeException e) {
            throw new ComputationStopException(e);
        }
    }

    @Override
    public void writeResults(AlbiWriter writer) throws ComputationException {
        if (compute == null) {
            return;
        }
        AlbiResultDefineHandler handler = albiResultDefineHandlerSupplier.apply(writer);
        // A subclass can return a null handler to skip writing results.
        if (handler == null) {
            return;
        }
        try {
            compute.displayResult(handler, Arrays.asList("Magnitude", "System"));
        }
        catch (IOException e) {
            throw new ComputationException(e);
        }
    }

    /**
     * Create the handler used to write the computation results
     * @param albiWriter writer receiving the results
     * @return the result handler, or null to write nothing
     */
    protected abstract AlbiResultDefineHandler createAlbiResultDefineHandler(AlbiWriter albiWriter);



}
