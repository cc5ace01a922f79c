/*
 * Declares the component's exported condition-to-shutdown variable name.
 */
package Petro.Doc;

public interface OComponentWithStat extends OComponent {

	String getVarNameConditionToShutdown();
}
