/*
 * Builds the secondary-actuator component in the same way as the primary one, but with a Dff of 10
 * percent, so a larger share of the fixed 1.5E-6 total becomes safe detected. clone rebuilds the
 * component from its code and then copies state onto it.
 */
package SIL.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Secondary actuator data model.
 * <ul>
 * <li>DC = 0
 * <li>Dff = 0.1
 * </ul>
 * 
 * Properties added to the model:
 * <p>
 * Name        Displayed Name   Type
 * ------------------------------------------------
 * Dff         Dff              numerical
 *
 */
public class SLogComponentSecActuator extends SLogComponentActuatorPrimSec
{
	protected static final double DEFAULT_DFF_VALUE_SECACTU = 10.0;


	public SLogComponentSecActuator(final SComponentCode compCode)
	{
		super(compCode);
		setProperty("Dff", new FormatLogicals(String.valueOf(DEFAULT_DFF_VALUE_SECACTU)));

		// lambdas: total 1.5*10^-6.
		final double lambdaDD = 1.5E-6, Dff = DEFAULT_DFF_VALUE_SECACTU/100.0;

		// With Dff 0.1, LambdaDD = 0, LambdaDU = 1.5E-6*0.1 = 1.5E-7, LambdaSD = 1.5E-6*0.9 =
		// 1.35E-6 and LambdaSU = 0.
		final double lambdaSD = lambdaDD, DCd = 0, DCs = 1;
		
		setProperty("LambdaDD", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaDD * (Dff * DCd))));
		setProperty("LambdaDU", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaDD * (Dff * (1 - DCd)))));
		setProperty("LambdaSD", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaSD * ((1 - Dff) * DCs))));
		setProperty("LambdaSU", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaSD * ((1 - Dff) * (1 - DCs)))));
	}


	public SLogComponentSecActuator()
	{
		this(null);
	}


	public SLogComponentSecActuator getTrueComponent()
	{
		return (SLogComponentSecActuator) super.getTrueComponent();
	}


	public SLogComponentSecActuator clone()
	{
		// The constructor sets the defaults first, and copy then overwrites them with the source's
		// values.
		final SLogComponentSecActuator res = new SLogComponentSecActuator(getCompCode());
		res.copy(this);

		return res;
	}
	
	
	public String getDefaultModelName()
	{
		return "model-sub-actu.xml";
	}
}
