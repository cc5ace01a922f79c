package Bool.Doc;

import Bool.WithBooleanReference;

import Cvt.Law.Law;
import Cvt.Logical.Logical;

import Util.Filter;

/**
 * A failure mode: a boolean variable of the DAG whose probability is given by its law.
 * The implementors are logicals that hold their law in the "Law" property.
 */
public interface FailureMode extends DagVariable
{
    /** Lets only the failure modes that may take part in a CCF be chosen. */
    public static final Filter<Logical> ALLOWED_FILTER = (Logical log) ->
        log instanceof FailureMode && ((FailureMode) log).isCCFAllowed() && ((FailureMode) log).canBeLeafInDag();

    public Object getProperty(String key);

    default Law getLaw()
    {
        // The cast means this default works only for implementors that are Logical; any other
        // throws ClassCastException.
        return ((Logical) this).getLawProperty("Law");
    }

    /** Whether the failure mode may be a member of a common cause failure. */
    default boolean isCCFAllowed()
    {
        return true;
    }

    /** A failure mode that refers to another boolean variable is not a leaf of the DAG: the variable it refers to is. */
    default boolean canBeLeafInDag()
    {
        // A failure mode that is not a WithBooleanReference is always a leaf.
        return !(this instanceof WithBooleanReference) || ((WithBooleanReference) this).getBooleanReference() == null;
    }
}
