/*
 * Wraps one double value and supports copying it and printing it.
 */
package Cvt.Option;

import Util.Bean.CvtCloneable;

public class OptionDoubleNullable implements CvtCloneable
{
	private double _value;

	public OptionDoubleNullable( double value )
	{
		this._value = value;
	}

	@Override
	public OptionDoubleNullable clone()
	{
		return new OptionDoubleNullable( _value );
	}

	/**
	 * @return the value
	 */
	public double getValue()
	{
		return _value;
	}

	@Override
	public String toString()
	{
		// String.valueOf renders 2 as "2.0" and NaN as "NaN".
		return String.valueOf( _value );
	}

}
