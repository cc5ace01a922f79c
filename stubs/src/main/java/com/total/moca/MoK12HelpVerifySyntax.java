// Stand-in for the Monte Carlo simulator's plain syntax-check helper: holds the code and its target.
package com.total.moca;

public class MoK12HelpVerifySyntax implements MoK12HlpVerifyCode
{
	private String _code = "";
	private int _target;

	public void setCode(String code)
	{
		_code = code;
	}

	public String getCode()
	{
		return _code;
	}

	public void setTarget(int target)
	{
		_target = target;
	}
}
