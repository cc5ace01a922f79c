/*
 * Reads the boolean "Initiator" property; implementors must be Logical, or the cast fails.
 */
package Bool.Doc;

import Cvt.Logical.Logical;

public interface WithInitiator
{
    String PROP_INITITOR = "Initiator";
    
    default boolean isInitiator()
    {
        Logical log = (Logical)this;
        return log.isBoolProperty(PROP_INITITOR);
    }
    
    default boolean drawAsInitiator()
    {
        return isInitiator();
    }
}
