/*
 * Declares a flow component's summed, reference and indexed output-flow variable names.
 */
package Petro.Doc;

public interface OComponentWithProductionLevels extends OComponentWithFlow {

	String getVarNameFlowSum();

	String getVarNameFlowRef();

	String getVarNameOutputFlow(int iIndex);		
}
