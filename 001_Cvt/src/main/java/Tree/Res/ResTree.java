package Tree.Res;

import Cvt.Res.ResCvt;

/**
 * Text lookup of the fault tree module. Its keys live in the bundle "Tree.TreeStringResources",
 * which the applications register with the others; the lookup itself goes through ResCvt.
 */
public class ResTree
{
	public static String getString(String key)
	{
		// No bundle of its own is read here; ResCvt does the lookup.
		return ResCvt.getString(key);
	}
}
