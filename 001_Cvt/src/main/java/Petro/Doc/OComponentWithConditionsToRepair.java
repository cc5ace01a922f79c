/*
 * Exposes variable names for the five repair conditions a component may carry.
 */
package Petro.Doc;

public interface OComponentWithConditionsToRepair {
    public String getVarNameConditionToRepairFTS();
    public String getVarNameConditionToRepairD();
    public String getVarNameConditionToRepairC();
    public String getVarNameConditionToRepairA();
    public String getVarNameConditionToRepairH();
}
