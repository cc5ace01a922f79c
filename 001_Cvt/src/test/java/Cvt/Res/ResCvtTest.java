/*
 * Checks how ResCvt reads strings from the resource bundles whose class names are registered in
 * Appl.getResourceBundles(). Registered names are read only when ResCvt.updateLocale runs, so each
 * test registers first and then updates. Lookups of missing keys give the key back, or null
 * through findString.
 */
package Cvt.Res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Cvt.Appl;

import java.util.ListResourceBundle;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Strings of a program read through the bundles it registers. */
class ResCvtTest
{
	/**
	 * Defines TITLE and COUNT, a message pattern with two arguments.
	 */
	public static class First extends ListResourceBundle
	{
		@Override
		protected Object[][] getContents()
		{
			return new Object[][] { { "TITLE", "Fault tree" }, { "COUNT", "{0} leaves in {1}" } };
		}
	}

	/**
	 * Also defines TITLE, so the tests can show which of two bundles wins for a shared key.
	 */
	public static class Second extends ListResourceBundle
	{
		@Override
		protected Object[][] getContents()
		{
			return new Object[][] { { "TITLE", "Other title" }, { "ONLY_SECOND", "Second" } };
		}
	}

	/**
	 * Bundles are registered by class name, as ResourceBundle loads them.
	 */
	private static final String FIRST = First.class.getName();
	private static final String SECOND = Second.class.getName();

	/**
	 * Unregisters both bundles and reloads them, so a later test starts with neither one read.
	 */
	@AfterEach
	void unregister()
	{
		Appl.getResourceBundles().remove(FIRST);
		Appl.getResourceBundles().remove(SECOND);
		ResCvt.updateLocale(Locale.ENGLISH);
	}

	@Test
	void registeredBundlesGiveTheTextsAndMissingKeysReadAsKeys()
	{
		Appl.getResourceBundles().add(FIRST);
		Appl.getResourceBundles().add(SECOND);
		ResCvt.updateLocale(Locale.ENGLISH);

		// TITLE is in both bundles, and the text of First, which was registered first, is the one
		// read.
		assertEquals("Fault tree", ResCvt.getString("TITLE"));
		assertEquals("Second", ResCvt.getString("ONLY_SECOND"));
		// {0} takes 3 and {1} takes "top".
		assertEquals("3 leaves in top", ResCvt.msgFormat("COUNT", 3, "top"));
		assertEquals("NO_TEXT", ResCvt.getString("NO_TEXT"));
		assertNull(ResCvt.findString("NO_TEXT"));
		assertEquals("NO_TEXT", ResCvt.msgFormat("NO_TEXT", 1));
	}

	@Test
	void bundleRegisteredLaterIsReadAtTheNextLocaleUpdate()
	{
		ResCvt.updateLocale(Locale.ENGLISH);
		// Nothing is registered yet, so the key comes back as it is.
		assertEquals("TITLE", ResCvt.getString("TITLE"));
		Appl.getResourceBundles().add(FIRST);
		ResCvt.updateLocale(Locale.ENGLISH);
		assertEquals("Fault tree", ResCvt.getString("TITLE"));
	}
}
