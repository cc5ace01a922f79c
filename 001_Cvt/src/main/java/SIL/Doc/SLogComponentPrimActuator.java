/*
 * Builds the primary-actuator component. The constructor stores a Dff of 25 percent and derives
 * the four failure-rate properties from a fixed total of 1.5E-6. clone rebuilds the component from
 * its code and then copies state onto it. XML reading adds a partial-stroking test count for files
 * with certain older base DTD versions.
 */
package SIL.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Primary actuator data model.
 * <ul>
 * <li>DC = 0
 * <li>Dff = 0.25
 * </ul>
 * 
 * Properties added to the model:
 * <p>
 * Name        Displayed Name   Type
 * ------------------------------------------------
 * Dff         Dff              numerical
 *
 */
public class SLogComponentPrimActuator extends SLogComponentActuatorPrimSec
{
	/**
	 * Kept as a percentage; the constructor divides it by 100 before using it as a fraction.
	 */
	protected static final double DEFAULT_DFF_VALUE_PRIMACTUA = 25.0;


	public SLogComponentPrimActuator(final SComponentCode compCode)
	{
		super(compCode);
		setProperty("Dff", new FormatLogicals(String.valueOf(DEFAULT_DFF_VALUE_PRIMACTUA)));

		// lambdas: total 1.5*10^-6.
		final double lambdaDD = 1.5E-6, Dff = DEFAULT_DFF_VALUE_PRIMACTUA/100.0;

		// With DCd 0 and DCs 1, LambdaDD = 1.5E-6*0.25*0 = 0, LambdaDU = 3.75E-7, LambdaSD =
		// 1.5E-6*0.75 = 1.125E-6 and LambdaSU = 0, so the four add up to the 1.5E-6 total.
		final double lambdaSD = lambdaDD, DCd = 0, DCs = 1;
		
		setProperty("LambdaDD", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaDD * (Dff * DCd))));
		setProperty("LambdaDU", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaDD * (Dff * (1 - DCd)))));
		setProperty("LambdaSD", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaSD * ((1 - Dff) * DCs))));
		setProperty("LambdaSU", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaSD * ((1 - Dff) * (1 - DCs)))));
	}


	public SLogComponentPrimActuator()
	{
		this(null);
	}


	public SLogComponentPrimActuator clone()
	{
		final SLogComponentPrimActuator res = new SLogComponentPrimActuator(getCompCode());
		res.copy(this);

		return res;
	}


	public SLogComponentPrimActuator getTrueComponent()
	{
		return (SLogComponentPrimActuator) super.getTrueComponent();
	}


	public void readExternalXML(final Map attMap, final XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);

		// Only base DTD versions 5 through 10 carry the lowercased nbtestspartialstroking
		// attribute, whose value is stored as a formula property.
		if (helper.getBaseDtdVersion() >= 5 && helper.getBaseDtdVersion() < 11)
		{
			final Long nb = helper.getLongAttribut(attMap, "nbTestsPartialStroking".toLowerCase());
			setProperty("nbTestsPartialStroking", new FormatLogicals(nb.toString()));
		}
	}


	public String getDefaultModelName()
	{
		return "model-actu.xml";
	}
}
