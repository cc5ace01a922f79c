/*
 * Checks that ProxyCfg, once applied to the JVM, gives the configured account to proxy login
 * requests and to nothing else. The first test writes manual proxy settings into the shared setup
 * properties and rebuilds the singleton from them. The second test builds a config straight from a
 * Proxy object. Both query the JVM's default Authenticator, then reset the system with an empty
 * config in finally, so later tests see no proxy.
 */
package Util.Network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Cvt.Launcher.GRIFSetup;

import Util.Bean.Password;

import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The manual proxy settings put in the system. */
class ProxyCfgTest
{
	@Test
	void manualProxyLoginAnswersOnlyTheProxy() throws Exception
	{
		Properties props = GRIFSetup.getInstance().getProperties();
		// The setup properties belong to the whole program, so a copy is kept to put them back
		// afterwards.
		Properties saved = (Properties) props.clone();
		props.setProperty("Network.Mode", ProxyMode.MANUAL.name());
		props.setProperty("Network.UseProxy", "true");
		props.setProperty("Network.ProxyAdd", "localhost");
		props.setProperty("Network.ProxyPort", "3128");
		props.setProperty("Network.ProxyLogin", "bob");
		// The password is written in its stored form.
		props.setProperty("Network.ProxyPass", Password.fromPlain("pw").getPasswordForStorage());
		// Clearing the singleton makes getInstance build a new config from the properties just
		// set.
		ProxyCfg.setInstance(null);
		try
		{
			ProxyCfg.getInstance().setProxyConfigToSystem();

			// The request names the proxy's host and port with RequestorType.PROXY, so it is
			// answered as a proxy login.
			PasswordAuthentication proxy = Authenticator.requestPasswordAuthentication("localhost", null, 3128, "http",
					"proxy", "basic", new URL("http://site.example/"), RequestorType.PROXY);
			assertEquals("bob", proxy.getUserName());
			assertEquals("pw", new String(proxy.getPassword()));
			// a site that asks for a login of its own is not given the proxy's
			assertNull(Authenticator.requestPasswordAuthentication("site.example", null, 80, "http", "site", "basic",
					new URL("http://site.example/"), RequestorType.SERVER));
		}
		finally
		{
			props.clear();
			// The properties are restored in place, since props is the setup's own object and not
			// a copy.
			props.putAll(saved);
			ProxyCfg.createProxyCfgEmpty().setProxyConfigToSystem();
			ProxyCfg.setInstance(null);
		}
	}

	/** A config built from a found proxy and its login: opening a connection with it puts that proxy and login in use. */
	@Test
	void configFromAProxyUsesItsAddressAndLogin() throws Exception
	{
		ProxyCfg cfg = ProxyCfg.createProxyCfg(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 3128)), "bob", "pw");
		try
		{
			// The checks after this call expect the proxy host in the system properties and the
			// proxy's login in the authenticator.
			cfg.openConnection(new URL("http://site.example/"));
			assertEquals("localhost", System.getProperty("http.proxyHost"));
			PasswordAuthentication proxy = Authenticator.requestPasswordAuthentication("localhost", null, 3128, "http",
					"proxy", "basic", new URL("http://site.example/"), RequestorType.PROXY);
			assertEquals("bob", proxy.getUserName());
		}
		finally
		{
			ProxyCfg.createProxyCfgEmpty().setProxyConfigToSystem();
		}
	}
}
