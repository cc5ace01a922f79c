package Bool.Law;

import java.util.List;

/**
 * <p>One list of values (typically of a combo).</p> 
 */
public interface ListOfValuesSelection {
    
    /**
     * <p>Sets the values of this selection.</p>
     * @param values the possible values
     */
    void setValues(List<String> values);
    
    /**
     * @return the list of the values
     */
    List<String> getValues();
    
}
