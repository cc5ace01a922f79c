/*
 * Adds allocation and target values to a logical, stored as float properties under AllocValue and
 * TgtValue. Both are editable unless an implementor overrides the defaults.
 */
package Bool.Doc;

import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

public interface WithAllocation extends LogPropParent {

    String PROP_ALLOCATION = "AllocValue";
    String PROPERTY_TARGET_VALUE = "TgtValue";

    String ALLOC_PREFIX = "GRIF.ALLOC_";

    String ALLOC_ATTRIBUT = "WithAllocation";

    public default boolean isTargetEditable(){
        return true;
    }

    public default boolean isAllocationEditable(){
        return true;
    }

    public default double getAllocation(){
        // Casts this to Logical, so these getters work only for implementors that are Logical.
        return ((Logical)this).getFloatProperty(PROP_ALLOCATION);
    }

    public default double getTarget(){
        return ((Logical)this).getFloatProperty(PROPERTY_TARGET_VALUE);
    }

}
