package Bool;

import javax.swing.Icon;

/**
 * BooleanReference
**/
public interface BooleanReference {
    
    /** yield true if type are differents */
    default public boolean canBeRef(WithBooleanReference withBoolRef){
        // By default a reference is allowed only between elements of different data types.
        return this.getDataType() != withBoolRef.getDataType();
    }

    /** icon to be used when displaying the source of the reference */
    public abstract Icon getDisplayedIcon();
    
    public abstract int getDataType();

    
}
