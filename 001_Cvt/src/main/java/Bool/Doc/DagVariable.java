package Bool.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Indexing.LogIndexingUtils;
import Bool.LogNodeUtils;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Interface used to manage NAry Logicals or BooleanReferences.
 *
 */
public interface DagVariable extends Comparable {

    /**
     * Property name for temporary indexing data.
     */
    public static final String PROP_INDEXING_TMP = "indexingMAP";

    default String getVariableName() {
        return AlbiziaEngineManager.quote(((Logical)this).getExport());
    }

    /**
     * Flag the DAG from the current node.
     * Depending of the nature of the current DAG Variable, the node children or the data it uses can be flagged
     *
     * @param val
     * @param incr
     * @param opts
     */
    default void flagDAGChildren(long val, boolean incr, OptionsToolsInterface opts) {
        if (this instanceof LogNode node) {
            DagVariable var = LogNodeUtils.getDagVariable(node,opts);
            // A node that resolves to a different DAG variable is a child of a reference, and its
            // children are not flagged.
            if (var!=node) return; // Do not flag a son of a ref
            LogNodeUtils.flagDAGChildren(((LogNode) this), val, incr,opts);
        } else {
            // changeFlag returning false stops the walk; on a DAG this keeps shared data from
            // being flagged twice.
            if (!((Logical) this).changeFlag(val, incr)) return;
            LogNodeUtils.flagDataUsedByDagVariable((Logical) this, val, incr,opts);
        }

    }

    default void flagDAGParent(long val, boolean incr,boolean parentOnly) {
        if (this instanceof LogNode) LogNodeUtils.flagDAGNodeAndParent(((LogNode) this), val, incr, parentOnly);
        else {
            // With parentOnly set, the node's own flag is left as is and only its parents are
            // flagged.
            if (!parentOnly && !((Logical) this).changeFlag(val, incr)) return;
            if (this instanceof BooleanReference) BooleanReferenceUtils.flagReferenceParent((BooleanReference)this,val,incr);
        }
    }

    /**
     * return true if the current boolean variable is a son of the given boolean reference
     *
     * @param possibleParent
     * @param chain          used if recursive call => the father BooleanReference variable are stored in the chain
     *                       Indeed, if a boolean reference is a father of the current boolean reference,
     *                       this current boolean ref will diseapp when sub components as father will change
     * @return
     */
    default  boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
        if (this instanceof LogNode) return LogNodeUtils.isBooleanSonOfRef((LogNode) this, possibleParent, chain);
        if (this instanceof BooleanReference) {
            // The reference is added to the chain before the check and removed on failure, so on
            // success the chain holds the path from this node to possibleParent.
            chain.add(this);
            if (this == possibleParent) return true;
            if (BooleanReferenceUtils.isBooleanSonOfRef((BooleanReference) this, possibleParent, chain)) return true;
            chain.remove(this);
            return false;
        } else return false;
    }

    /**
     * set the indexing for the current dagVariable
     *
     * @param opts
     * @param startingIdx         the index of the current object
     * @param overwriteIfExisting
     * @return the next index, or NaN if the indexing failed
     */
    default double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
        // Only logicals whose flag is 4 get indexed; any other logical keeps the current index.
        if (!((Logical) this).matchFlag(4L)) return startingIdx;
        // The post-increment passes startingIdx and then advances it; for example, starting at 5
        // indexes this node as 5 and returns 6, or NaN if indexing failed.
        boolean indexingOK = LogIndexingUtils.setIndexing((Logical) this, getVariableName(), startingIdx++, overwriteIfExisting);
        return indexingOK ? startingIdx : Double.NaN;
    }

    default boolean isTemporary() {
        return false;
    }

    default Collection<Logical> getChildren(Predicate<Logical> filter) {
        Set<Logical> children = new HashSet<>();
        Document doc = ((Logical) this).getDoc();
        DataManager mng = doc.getLogicalManager();
        // Every flag is reset first so that flag 1 marks exactly the logicals reached from this
        // variable. This overwrites flags that other code may use.
        mng.setFlagLogicals(0L, 0);

        flagDAGChildren(1L, false, doc.getDocOptions());
        Iterator<? extends Logical> it = mng.iterator();
        while (it.hasNext()) {
            Logical logical = it.next();
            if (logical.getFlag() == 1L && filter.test(logical)) children.add(logical);
        }
        // Flagging also marks the starting node, so it is removed from the result.
        children.remove((Logical) this);
        return children;
    }

    /**
     * Generate a list of parents
     *
     * @param filter
     * @return
     */
    default Collection<Logical> getParents(Predicate<Logical> filter) {
        Set<Logical> parents = new HashSet<>();
        Document doc = ((Logical) this).getDoc();
        DataManager mng = doc.getLogicalManager();
        mng.setFlagLogicals(0L, 0);
        // parentOnly is true, so the starting node keeps flag 0 and is not counted among its own
        // parents.
        flagDAGParent(1L, false, true);
        Iterator<? extends Logical> it = mng.iterator();
        while (it.hasNext()) {
            Logical logical = it.next();
            if (logical.getFlag() == 1L && filter.test(logical)) parents.add(logical);
        }
        return parents;
    }


}
