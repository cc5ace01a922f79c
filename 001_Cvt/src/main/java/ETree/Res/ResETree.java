package ETree.Res;

import Cvt.Res.ResCvt;

/**
 * Text lookup of the event tree module. Its keys live in the bundle "ETree.EStringResources",
 * which the applications register with the others; the lookup itself goes through ResCvt.
 */
public class ResETree
{
	public static String getString(String key)
	{
		// This does no lookup of its own; every key goes through ResCvt.
		return ResCvt.getString(key);
	}
}
