/*
 * Declares a flow component's utility-condition and Duc variable names; by default an implementor
 * reports having utility conditions.
 */
package Petro.Doc;

public interface OComponentWithUtilities extends OComponentWithFlow {
    final static public String PROP_UTILITIES="Utilities";

    enum UtilityFlow {
    	condition_utilities_K,
    	condition_utilities_P,
    	Duc;
    }
    String getVarNameConditionUtilitiesK();
    String getVarNameConditionUtilitiesP();
    String getVarNameDuc();

    default public boolean isWithConditionUtilities() {
       return true;
    }
}
