package Cvt.Courbe;

/**
 * Cette interface permet de fournir des valeurs numeriques.
 */
public interface NumericalValueProvider
{
	/**
	 * Returns the numerical value this object provides.
	 */
	public double getNumericalValue();
}
