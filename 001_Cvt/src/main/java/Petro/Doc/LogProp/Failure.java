/*
 * Common view of a failure: its name, team and spare expressions, and its failure type.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Util.FailureStatCode;

public interface Failure {
	public String getName();
	
	public FormatLogicals getTeam();
	
	public FormatLogicals getSpare();
	
	public FailureStatCode.FailureType getFailureType();
}
