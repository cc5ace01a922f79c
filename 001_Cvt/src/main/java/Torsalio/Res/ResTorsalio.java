package Torsalio.Res;

import Cvt.Res.ResCvt;

/**
 * Text lookup of the Torsalio module. Its keys live in the bundle "Torsalio.TorsalioStringResources",
 * which the applications register with the others; the lookup itself goes through ResCvt.
 */
public class ResTorsalio
{
	public static String getString(String key)
	{
		// The lookup goes through ResCvt, so a key from any registered bundle resolves.
		return ResCvt.getString(key);
	}
}
