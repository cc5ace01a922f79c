// Stand-in for the Monte Carlo simulator's callback that hands it the code to evaluate.
package com.total.moca;

public interface MoK12HlpEvaluateCode
{
	String getCode();
}
