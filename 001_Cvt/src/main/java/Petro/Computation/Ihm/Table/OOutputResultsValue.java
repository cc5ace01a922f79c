package Petro.Computation.Ihm.Table;

import Cvt.Courbe.NumericalValueProvider;

import Util.DigitsFormater;

/**
 * Une valeur + une unité et un format d'affichage <br/>
 * La valeur formatée est suivie de l'unité, séparée par un espace
 *
 */
public class OOutputResultsValue implements NumericalValueProvider
{
	private final double _value;
	private final String _unit;
	private final DigitsFormater _df;

	public OOutputResultsValue(double value, String unit, DigitsFormater df)
	{
		_value = value;
		_unit = unit;
		_df = df;
	}

	public double getValue()
	{
		return _value;
	}

	public String getUnit()
	{
		return _unit;
	}

	@Override
	public String toString()
	{
		// Prints the formatted value, a space, then the unit, e.g. "12.5 m3".
		return _df.formatValue(_value) + " " + _unit;
	}

	@Override
	public double getNumericalValue()
	{
		return getValue();
	}

}
