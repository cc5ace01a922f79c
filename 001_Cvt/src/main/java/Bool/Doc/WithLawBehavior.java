/*
 * Tells whether a Logical's Behavior property forces its value: ComputeBehavior TRUE or FALSE,
 * compared by identity, counts as forced, and any other or missing value does not.
 */
package Bool.Doc;

import Cvt.Logical.Logical;

public interface WithLawBehavior
{
    String PROPERTY_BEHAVIOR = "Behavior"; 
    
    default boolean isForcedToFalse()
    {
        return ((Logical)this).getProperty(PROPERTY_BEHAVIOR) == ComputeBehavior.FALSE;
    }
     
    default boolean isNotForced()
    {
        return !isForced();
    }
    
    default boolean isForced()
    {
        return ((Logical)this).getProperty(PROPERTY_BEHAVIOR) == ComputeBehavior.FALSE ||
               ((Logical)this).getProperty(PROPERTY_BEHAVIOR) == ComputeBehavior.TRUE;
    }
}
