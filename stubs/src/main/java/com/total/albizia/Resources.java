// Stand-in for the BDD engine (Albizia): its name and shared constants.
package com.total.albizia;

public final class Resources
{
	public static final String NAME = "Albizia";
	public static final String CR = System.lineSeparator();
	public static final String PROP_ENCODING = NAME + ".encoding";
	public static final String PROP_BDD_WCUTS_MEAN = NAME + ".bdd.wcuts.mean";
	public static final String PROP_BDD_WCUTS_MEAN_TIMES = NAME + ".bdd.wcuts.mean.times";

	private Resources()
	{
	}
}
