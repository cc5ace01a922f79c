/*
 * Exposes variable names for startup, stop, run and start conditions; the two constants give fixed
 * condition names.
 */
package Petro.Doc;

public interface OComponentWithConditionsToRun {

	
	public static final String COND_TO_STARTUP = "condition_to_startup";
	public static final String COND_TO_START = "Condition_to_Start";

	public String getVarNameConditionToStartup();
	public String getVarNameConditionToStop();
	public String getVarNameConditionToRun();
	public String getVarNameConditionToStart();


}
