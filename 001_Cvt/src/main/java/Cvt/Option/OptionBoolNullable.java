/*
 * Wraps one boolean value and supports copying it, comparing it by value and printing it.
 */
package Cvt.Option;

import Util.Bean.CvtCloneable;

public class OptionBoolNullable implements CvtCloneable
{
	private boolean _value;

	public OptionBoolNullable(boolean value)
	{
		this._value = value;
	}

	@Override
	public OptionBoolNullable clone()
	{
		return new OptionBoolNullable( _value );
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		// Two instances are equal exactly when their stored booleans match.
		if( !(o instanceof OptionBoolNullable) )
			return false;

		OptionBoolNullable that = (OptionBoolNullable) o;

		if( this._value != that._value )
			return false;

		return true;
	}

	/**
	 * @return the value
	 */
	public boolean getBool()
	{
		return _value;
	}
	
	@Override
	public String toString()
	{
		// String.valueOf gives "true" or "false".
		return String.valueOf( _value );
	}

}
