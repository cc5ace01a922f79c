/*
 * Collects the failure modes behind a logical object. getFailureModes gives the object itself when
 * it is a FailureMode. getTrueFailureModes first follows the object's boolean reference, recursing
 * while references implement this interface, and falls back to getFailureModes when there is no
 * reference.
 */
package Bool.Doc;

import Bool.BooleanReference;
import Bool.WithBooleanReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface WithFailureMode
{
    default Collection<FailureMode> getFailureModes()
    {
        // A new mutable list on each call, with at most one element.
        List<FailureMode> fms = new ArrayList<FailureMode>();
        if (this instanceof FailureMode)
        {
            fms.add((FailureMode)this);
            return fms;
        }
        return fms;
    }

    default Collection<FailureMode> getTrueFailureModes()
    {
        if (this instanceof WithBooleanReference)
        {
            BooleanReference ref = ((WithBooleanReference) this).getBooleanReference();
            if (ref != null)
            {
                if (ref instanceof WithFailureMode)
                {
                    return ((WithFailureMode) ref).getTrueFailureModes();
                }
                else
                {
                    List<FailureMode> lst = new ArrayList<FailureMode>();
                    if (ref instanceof FailureMode)
                        lst.add((FailureMode)ref);
                    return lst;
                }
            }
        }
        return getFailureModes();
    }
}
