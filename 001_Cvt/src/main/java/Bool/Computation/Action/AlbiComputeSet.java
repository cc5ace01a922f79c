/*
 * The map _actions, from BDD provider to its actions, drives every phase: build fills it,
 * computeBDD walks its providers, verify, compute and writeResults walk its actions, and clean
 * walks its providers again. addAction also files each action in one list by kind, and the getters
 * expose those lists. build must run first, because the failure mode provider it always registers
 * becomes the first key. writeResults reads the parameters and attributes from that provider's
 * store.
 */
package Bool.Computation.Action;

import Bool.BoolModelOptions;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputationStopException;

import Cvt.Box.BoxAbout;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLEscape;

import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computations of a case analysis by the BDD engine, run in this order: build the BDDs of the
 * DAG files (failure modes, and components or systems for their cut sets), gather the actions the
 * options ask for, compute the BDDs and cut sets, verify, compute the actions, write the results.
 */
public class AlbiComputeSet
{
    private final CaseAnalysisWithDags _ca;
    private final ComputeCacheProvider _cacheProvider;
    private final Writer _resultWriter;
    private final List<Reader> _dagReaders;
    /**
     * Optional: computeBDD skips the step count when it is null, and compute passes it, null or
     * not, to each action.
     */
    private AlbiControlComputeProgressDisplayer _controller;

    /**
     * Insertion order is kept, so the failure mode provider built first stays first for
     * computeBDD, compute and writeResults.
     */
    private final Map<AlbiBDDProvider, List<AlbiComputeAction>> _actions = new LinkedHashMap<>();
    /**
     * Holds only providers with cut set actions; computeBDD builds a ZBDD just for those.
     */
    private final Map<AlbiBDDProvider, List<AlbiComputeActionProduct>> _actionsProduct = new LinkedHashMap<>();
    private final List<AlbiComputeActionPR> _actionsPR = new ArrayList<>();
    private final List<AlbiComputeActionIF> _actionsIF = new ArrayList<>();
    private final List<AlbiComputeActionScale> _actionsScale = new ArrayList<>();
    /**
     * Milliseconds since the epoch, taken when build starts, so the written duration includes
     * building the BDDs.
     */
    private long _startDate;

    public AlbiComputeSet(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, Writer resultWriter, List<Reader> dagReaders)
    {
        _ca = ca;
        _cacheProvider = cacheProvider;
        _resultWriter = resultWriter;
        _dagReaders = dagReaders;
    }

    public void setController(AlbiControlComputeProgressDisplayer controller)
    {
        _controller = controller;
    }

    public AlbiControlComputeProgressDisplayer getController()
    {
        return _controller;
    }

    /** All the actions, by the provider of the BDD they are computed on. */
    public Map<AlbiBDDProvider, List<AlbiComputeAction>> getActions()
    {
        // The live map, not a copy.
        return _actions;
    }

    /** The cut set actions, by the provider of the BDD they are computed on. */
    public Map<AlbiBDDProvider, List<AlbiComputeActionProduct>> getActionsProduct()
    {
        return _actionsProduct;
    }

    public List<AlbiComputeActionPR> getActionsPR()
    {
        return _actionsPR;
    }

    public List<AlbiComputeActionIF> getActionsIF()
    {
        return _actionsIF;
    }

    public List<AlbiComputeActionScale> getActionsScale()
    {
        return _actionsScale;
    }

    /** The probability action with the given key, or null. */
    public AlbiComputeActionPR getActionPR(String key)
    {
        // A null key finds nothing; with duplicate keys the first registered action wins.
        for (AlbiComputeActionPR action : _actionsPR)
            if (key != null && key.equals(action.getKey()))
                return action;
        return null;
    }

    private void addAction(AlbiBDDProvider provider, AlbiComputeAction action)
    {
        // Every action goes into _actions; the kind checks then run in this order, and an action
        // goes to the first matching list only, or to none.
        _actions.computeIfAbsent(provider, k -> new ArrayList<>()).add(action);
        if (action instanceof AlbiComputeActionScale)
            _actionsScale.add((AlbiComputeActionScale) action);
        else if (action instanceof AlbiComputeActionPR)
            _actionsPR.add((AlbiComputeActionPR) action);
        else if (action instanceof AlbiComputeActionIF)
            _actionsIF.add((AlbiComputeActionIF) action);
        else if (action instanceof AlbiComputeActionProduct)
            _actionsProduct.computeIfAbsent(provider, k -> new ArrayList<>()).add((AlbiComputeActionProduct) action);
    }

    /** Builds the BDDs and the actions the options ask for. */
    public void build() throws ComputationException
    {
        _startDate = System.currentTimeMillis();
        OptionsToolsInterface options = _ca.getParams();
        // Registered even when no action ends up on it, so its BDD is always computed and its
        // store is always available to writeResults.
        AlbiBDDProvider fm = new AlbiBDDProviderFM(_ca, _cacheProvider, _dagReaders);
        fm.build();
        AlbiStore store = fm.getStore();
        _actions.put(fm, new ArrayList<>());
        AlbiComputeActionPR.generateAlbiComputeActionPR(options, store).forEach(a -> addAction(fm, a));
        AlbiComputeActionPR.generateAlbiComputeActionAllocationPR(options, store).forEach(a -> addAction(fm, a));
        AlbiComputeActionIF.generateAlbiComputeActionIF(options, store).forEach(a -> addAction(fm, a));
        AlbiComputeActionScale.generateAlbiComputeActionScale(options, store).forEach(a -> addAction(fm, a));
        // Runs after the probability, importance factor and scale actions are registered, and
        // receives this set.
        AlbiComputeActionProduct.generateAlbiComputeActionProductPR(options, store, this).forEach(a -> addAction(fm, a));
        if (options.isProperty("Aralia", "ProductsFailureMode"))
            AlbiComputeActionProduct.generateAlbiComputeActionProduct(options, store, BoolModelOptions.VARIABLE_GENERATION_FAILURE_MODE)
                                    .forEach(a -> addAction(fm, a));
        if (options.isProperty("Aralia", "ProductsFailureComponent"))
            buildProducts(new AlbiBDDProviderComponent(_ca, _cacheProvider, _dagReaders), BoolModelOptions.VARIABLE_GENERATION_COMPONENT);
        if (options.isProperty("Aralia", "ProductsFailureSystems"))
            buildProducts(new AlbiBDDProviderSystem(_ca, _cacheProvider, _dagReaders), BoolModelOptions.VARIABLE_GENERATION_SYSTEME);
    }

    /** A BDD of components or of systems, only for the cut sets asked on it. */
    private void buildProducts(AlbiBDDProvider provider, long typeOfGeneration) throws ComputationException
    {
        provider.build();
        List<AlbiComputeActionProduct> products = AlbiComputeActionProduct.generateAlbiComputeActionProduct(_ca.getParams(), provider.getStore(), typeOfGeneration);
        // With no cut set asked, the provider is never registered, so no later phase touches it.
        if (products.isEmpty())
            return;
        _actions.put(provider, new ArrayList<>());
        products.forEach(a -> addAction(provider, a));
    }

    /** Computes the BDDs, and the cut sets of the providers that have cut set actions. */
    public void computeBDD() throws ComputationException
    {
        // Steps are counted over all registered actions before any BDD work starts.
        if (_controller != null)
            _controller.computeStepsCount(this);
        try
        {
            // Providers are taken in registration order; a provider's ZBDD is computed only after
            // its BDD.
            for (AlbiBDDProvider provider : _actions.keySet())
            {
                provider.computeBDD(this);
                List<AlbiComputeActionProduct> products = _actionsProduct.get(provider);
                if (products != null && !products.isEmpty())
                    provider.computeZBDD(this);
            }
        }
        catch (AlbiStopComputeException e)
        {
            // The engine's stop becomes the computation's own stop exception; other failures pass
            // through.
            throw new ComputationStopException();
        }
    }

    /** Verifies the actions; an error stops the computation. */
    public void verify() throws ComputationException
    {
        GRIFMessages messages = new GRIFMessages();
        // Already verified actions are skipped; messages are gathered across all providers, so
        // every error is reported at once.
        for (List<AlbiComputeAction> actions : _actions.values())
            for (AlbiComputeAction action : actions)
                if (!action.isAlreadyVerified())
                    action.verify(messages);
        if (messages.containsErrors())
            throw new ComputationException((CaseAnalysis) _ca, messages);
    }

    public void compute() throws ComputationException
    {
        for (Map.Entry<AlbiBDDProvider, List<AlbiComputeAction>> entry : _actions.entrySet())
        {
            for (AlbiComputeAction action : entry.getValue())
            {
                // For each action, in registration order: set the controller, then create,
                // configure and compute on its provider, in that order.
                action.setController(_controller);
                action.createCompute(entry.getKey());
                action.configureCompute(entry.getKey());
                action.compute(entry.getKey());
            }
        }
    }

    /**
     * Writes the results in the form the result reader reads: the measures and cut sets of the
     * actions, then the parameters and the attributes of the model.
     */
    public void writeResults() throws ComputationException
    {
        AlbiWriter writer = new AlbiWriter(_resultWriter);
        try
        {
            // Start and end are milliseconds since the epoch; the version is escaped for XML.
            writer.append("<results startDate=\"").append(String.valueOf(_startDate))
                  .append("\" endDate=\"").append(String.valueOf(System.currentTimeMillis()))
                  .append("\" version=\"").append(XMLEscape.toXML(String.valueOf(BoxAbout.getVersion())))
                  .append("\">").appendCR();
            for (List<AlbiComputeAction> actions : _actions.values())
                for (AlbiComputeAction action : actions)
                    action.writeResults(writer);
            // Parameters and attributes come from the first provider only; with no provider, as
            // before build, next() throws.
            AlbiStore store = _actions.keySet().iterator().next().getStore();
            writer.append("<parameters>").appendCR();
            for (AlbiParameter param : store.getParameters().values())
                writer.append("<parameter name=\"").append(XMLEscape.toXML(param.getName())).append("\" value=\"")
                      .append(param.getValue()).append("\"/>").appendCR();
            writer.append("</parameters>").appendCR();
            writer.append("<attributs>").appendCR();
            for (AlbiNode node : store.getVariables().values())
                for (Map.Entry<String, String> att : node.getAttributes().entrySet())
                    if (att.getKey().endsWith("_GRIF") || AlbiStore.ATTR_UFI_WITHOUT.equals(att.getKey()))
                        writer.append("<attribut node=\"").append(XMLEscape.toXML(node.getName())).append("\" name=\"")
                              .append(XMLEscape.toXML(att.getKey())).append("\" value=\"")
                              .append(XMLEscape.toXML(att.getValue())).append("\"/>").appendCR();
            writer.append("</attributs>").appendCR();
            writer.append("</results>").appendCR();
            // Flushed but not closed; the caller keeps the writer.
            writer.flush();
        }
        catch (IOException e)
        {
            // An I/O failure is wrapped as a computation failure.
            throw new ComputationException(e);
        }
    }

    /** Cleans the providers (cache of the BDDs). */
    public void clean()
    {
        // Only registered providers are cleaned.
        for (AlbiBDDProvider provider : _actions.keySet())
            provider.clean();
    }
}
