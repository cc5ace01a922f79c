/*
 * Declares SIMOPS variable names, approach and intervention impact tests against another such
 * component, and a parent check.
 */
package Petro.Doc;

public interface OComponentWithSIMOPS extends OComponent  {

	String getVarNameConditionToSimops();
	String getVarNameConditionToSimopsBegin();
	String getVarNameApproach();
	String getVarNameIntervention();

    boolean isSimopsApproachImpactedComponent(OComponentWithSIMOPS component);
    boolean isSimopsInterventionImpactedComponent(OComponentWithSIMOPS component);

    boolean hasParentsSIMOPS();
}
