/*
 * Provides the default use mode as a singleton with option key DEFAULT, inheriting the base
 * class's empty define.
 */
package Cvt.UseMode;

import Cvt.Document;

public class UseModeDefault extends UseMode {
	private static UseModeDefault __instance = new UseModeDefault();

	protected UseModeDefault() {
		super("USEMODE_DEFAULT", "USEMODE_DEFAULT_TIP", "DEFAULT");
	}

	public static boolean isCurrent(final Document doc) {
		return isCurrent(doc, get().getOptKey());
	}

	public static UseMode get() {
		return __instance;
	}

}
