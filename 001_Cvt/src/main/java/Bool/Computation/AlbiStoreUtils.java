/*
 * Loads a fault-tree DAG into an Albizia store, turns it into a BDD, and lists node names from a
 * store for computation targets. createNewBDD calls createStore, which calls loadDag; it then
 * expands CCF groups, indexes the nodes and hands the store to the engine manager. Load and
 * expansion problems are converted to GRIFMessages through AlbiziaMessages and logged. A null
 * result signals a failed load or a failed expansion. The listing helpers filter store variables
 * by attributes whose value is "true" and keep the store's order in LinkedHashSets.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Doc.BFRCCFType;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiCCF;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public abstract class AlbiStoreUtils {

    private AlbiStoreUtils() {
    }

    /**
     * Returns null when the DAG fails to load or CCF expansion reports an error. As side effects,
     * ccf_events receives the expanded events and errorMsg gathers the messages.
     */
    public static AlbiBDD createNewBDD(Reader fullDagReader, OptionsToolsInterface opts, GRIFMessages errorMsg,
            List<AlbiCCF.Event> ccf_events) {
        // A separate container, so read warnings reach errorMsg only when there are errors or the
        // Bool/DisplayReadWarnings option is on.
        GRIFMessages readMsg = new GRIFMessages();
        // Chargement de l'arbre de fautes
        AlbiStore newStore = createStore(fullDagReader, readMsg);
        if (readMsg.containsErrors() || opts.isProperty("Bool", "DisplayReadWarnings")) {
            errorMsg.addMessages(readMsg);
        }
        if (newStore == null) {
            // Echec du chargement du modele
            return null;
        }
        // Expansion des groupes
        AlbiErrorHandler expandHandler = new AlbiErrorHandler();
        DefaultAlbiProperties props = new DefaultAlbiProperties();
        // BFR
        props.put(AlbiCCF.PROP_BFR_ALGO, ((BFRCCFType) opts.getProperty("Aralia", "BFRAlgo")).getAlbiziaType());
        Collection<AlbiCCF.Event> events = newStore.expandAllCCF(expandHandler, props);
        // expandAllCCF may return null, in which case the caller's list is left unchanged.
        if (events != null) {
            ccf_events.addAll(events);
        }
        // Warnings alone are logged and the build continues; any error stops it with null.
        if (!expandHandler.isEmpty()) {
            AlbiziaMessages albiMsgs = new AlbiziaMessages(expandHandler);
            boolean error = albiMsgs.containsErrors();
            errorMsg.addMessages(albiMsgs);
            if (error) {
                // Erreur lors de l'expansion du modele
                Loggeur.log(Loggeur.SEVERE, albiMsgs.toString());
                return null;
            }
            Loggeur.log(Loggeur.WARNING, albiMsgs.toString());
        }
        // Indexation des noeuds
        AlbiStore.Indexing indexing = AraliaOptions.getIndexHeuristic(opts);
        Loggeur.log(Loggeur.FINEST, "Heuristic:" + indexing.toString());
        // The index is computed on the store before the store reaches the BDD manager.
        newStore.computeIndex(indexing);

        // Aralia/ComputeExtern selects the manager; AlbiziaLauncher forces it to true before
        // computing.
        boolean isExternalCompute = opts.isProperty("Aralia", "ComputeExtern");
        return AlbiziaEngineManager.createAlbiBDDManager(isExternalCompute).createBDD(newStore);
    }

    /**
     * Return a new AlbiStore instance from a fullDag
     * 
     * @param dagReader reader on the full dag containing fault tree model + configuration
     * @param sb        error container
     * @return a new AlbiStore instance initialized from the fullDag, or null if loading failed
     */
    public static AlbiStore createStore(Reader dagReader, GRIFMessages sb) {
        AlbiStore store = AlbiStoreFactory.getInstance().createStore();
        // loadDag reports failure only through its return value and the messages it adds to sb.
        boolean loaded = loadDag(store, dagReader, sb);
        if (!loaded) {
            return null;
        }
        return store;
    }

    /**
     * Returns false only when loading failed with at least one error; a failed load with warnings
     * only still returns true. dagReader must be non-null, which only the assertion checks.
     */
    public static boolean loadDag(AlbiStore store, Reader dagReader, GRIFMessages errorMsg) {
        assert (dagReader != null);
        // Chargement de l'arbre de fautes
        AlbiErrorHandler loadHandler = new AlbiErrorHandler();
        boolean res = store.loadStream(AlbiStore.Format.ARALIA, dagReader, "GRIFBuffer", loadHandler);
        if (!res) {
            AlbiziaMessages albiMsgs = new AlbiziaMessages(loadHandler);
            boolean error = albiMsgs.containsErrors();
            errorMsg.addMessages(albiMsgs);
            if (error) {
                // Erreur lors du chargement du modele
                Loggeur.log(Loggeur.SEVERE, errorMsg.toString());
                return false;
            }
            Loggeur.log(Loggeur.WARNING, errorMsg.toString());
        }
        return true;
    }

    /**
     * Returns leaf names in getSortedLeaves order, skipping leaves whose WithAllocation attribute
     * is "true".
     */
    public static Set<String> getLeavesStringList(AlbiStore store) {
        Set<String> leaves = new LinkedHashSet<>();
        List<? extends AlbiNode> albiLeaves = store.getSortedLeaves();
        for (AlbiNode albiNode : albiLeaves) {
            if (isAttribut(albiNode, "WithAllocation")) {
                continue;
            }
            leaves.add(albiNode.getName());
        }
        return leaves;
    }

    public static Set<String> getAllocNodes(AlbiStore store) {
        // excludeAlloc is false here, so allocation nodes are kept rather than dropped by the
        // first filter.
        return getNodes(store, "WithAllocation", false);
    }

    /**
     * A null attName keeps every variable, and excludeAlloc drops allocation nodes first. Example:
     * with "isroot_GRIF" and excludeAlloc true, a node is kept only if isroot_GRIF is "true" and
     * WithAllocation is not.
     */
    private static Set<String> getNodes(AlbiStore store, String attName, boolean excludeAlloc) {
        Set<String> roots = new LinkedHashSet<>();
        Collection<? extends AlbiNode> albiVars = store.getVariables().values();
        for (AlbiNode albiNode : albiVars) {
            if ((excludeAlloc && isAttribut(albiNode, "WithAllocation"))
                    || (attName != null && !isAttribut(albiNode, attName))) {
                continue;
            }
            roots.add(albiNode.getName());
        }
        return roots;
    }

    /**
     * The attribute counts as set only for the value "true" in any letter case, so "TRUE" matches
     * while a missing attribute or "1" does not.
     */
    private static boolean isAttribut(AlbiNode node, String attName) {
        String rootAtt = node.getAttribute(attName);
        return (rootAtt != null && rootAtt.equalsIgnoreCase("true"));
    }

    public static Set<String> getNodesStringList(AlbiStore store, ComputationTarget tgt) {
        // Maps each target kind to an attribute filter; the three observed targets take the
        // attribute name from the target itself.
        switch (tgt) {
            case TARGET_ALL:
                return getNodes(store, null, true);
            case TARGET_ROOT:
                Set<String> roots = getNodes(store, "isroot_GRIF", true);
                // This fallback applies only when no variable carries isroot_GRIF, and the nodes
                // it adds are not filtered for allocation.
                if (roots.isEmpty()) {
                    // Aucun noeud marque comme racine : on prend les racines connues d'Albizia
                    roots.addAll(store.getVariables().values().stream().filter(AlbiNode::isRoot).map(AlbiNode::getName)
                            .collect(Collectors.toList()));
                }
                return roots;
            case TARGET_ROOT_2:
                return getNodes(store, "isroot2_GRIF", true);
            case TARGET_SELECTED:
                return getNodes(store, "Selected_GRIF", false);
            case TARGET_OBSERVED_CUTS:
            case TARGET_OBSERVED:
            case TARGET_OBSERVED_TIME_SPENT:
                return getNodes(store, tgt.getAttribute(), false);
        }
        // Reached only for a target not handled above; with assertions off, an empty set is
        // returned.
        assert (false);
        return new LinkedHashSet<>();
    }

    /**
     * Keeps, in input order, the names that resolve to a store variable that is not a leaf.
     * Unknown names are dropped, and a null input gives an empty set.
     */
    public static Set<String> removeAllLeavesFromList(AlbiStore store, Set<String> anyNodeList) {
        if (anyNodeList == null) {
            return new LinkedHashSet<>();
        }

        Set<String> listWithoutLeaves = new LinkedHashSet<>();
        for (String nodeName : anyNodeList) {
            AlbiNode node = store.getVariable(nodeName);
            if (node != null && !node.isLeaf()) {
                listWithoutLeaves.add(nodeName);
            }
        }
        return listWithoutLeaves;
    }

}
