/*
 * Singleton ResPlugin whose bundle list comes from Appl, with static helpers that forward string
 * lookups and message formatting to that instance.
 */
package Cvt.Res;

import Cvt.Appl;
import Cvt.Plugin.Res.ResPlugin;

import java.util.List;

public class ResLogProp extends ResPlugin {
	
	public static final String PREFIX_LOGICAL_PROP="LOGICAL_PROP_";
	
	/**
	 * Builds a bundle key; for example, "open" gives "LOGICAL_PROP_OPEN". Uppercasing uses the
	 * default locale, and a null prop throws NullPointerException.
	 */
	public static String getLogPropCode(String prop) {
		return PREFIX_LOGICAL_PROP+prop.toUpperCase();
	}
	
	@Override
	protected List<String> getResourceBundles() {
		return Appl.getResourceLogPropBundles(); 
	}
	
	private static ResLogProp 	__instance 	= new ResLogProp();


	public static final ResPlugin getInstance() {
		return __instance;
	}

	/**
	 * Retourne la chaine de la clé
	 * @param key
	 * @return
	 */
	public static String getString (String key) {
		return __instance.getStringRes(key);
	}

	/**
	 * Retourne la chaine recherchee
	 * @param key
	 * @return
	 */
	public static String findString (String key) {
		return __instance.findStringRes(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return __instance.msgFormatRes(idPattern,arguments);
	}

}
