package SIL;

import Cvt.UseMode.UseModeDefault;

/**
 * Default UseMode of the SIL application: the full analysis, with the default properties of the
 * generic default mode.
 */
public class UseModeSilDefault extends UseModeDefault {

	/* Unique instance (Singleton) **********************************************/
	private static final UseModeSilDefault __instance = new UseModeSilDefault();

	/**
	 * This is always the same instance, created when the class loads.
	 */
	public static UseModeSilDefault get() {
		return __instance;
	}
}
