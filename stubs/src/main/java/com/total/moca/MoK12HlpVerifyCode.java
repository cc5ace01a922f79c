// Stand-in for the Monte Carlo simulator's callback that hands it the code to check.
package com.total.moca;

public interface MoK12HlpVerifyCode
{
	String getCode();
}
