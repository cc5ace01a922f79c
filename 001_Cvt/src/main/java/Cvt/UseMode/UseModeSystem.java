package Cvt.UseMode;

/**
 * Neutral use mode, with no default property or option: it is in force while a document is
 * opened or a mode is changed, and it lets every modification through.
 */
public class UseModeSystem extends UseMode {
	/**
	 * The only instance, returned by get; the constructor is protected.
	 */
	private static final UseModeSystem __instance = new UseModeSystem();

	protected UseModeSystem() {
		super("USEMODE_SYSTEM", "USEMODE_SYSTEM_TIP", "SYSTEM");
	}

	public static UseMode get() {
		return __instance;
	}
}
