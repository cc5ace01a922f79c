/*
 * Declares resource key names and looks up their text through ResCvt.getString, so lookups here
 * use that shared resource source.
 */
package Flex.Res;

import Cvt.Res.ResCvt;

public class ResFlex
{

	public static final String 
		RESOURCES = "Flex.UStringResources",
		VERIFY_MISSING_KEY = "VERIFY_MISSING_KEY",
		// menu du réseau
		MENU_NET_CONNECTORS_IDENTICAL = "MENU_NET_CONNECTORS_IDENTICAL",		
		// verifications
		VERIFY_CONNECTED_NETWORK = "VERIFY_CONNECTED_NETWORK"
		;

	public static String getString(String key)
	{
		return ResCvt.getString(key);
	}

}
