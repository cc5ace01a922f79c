// Stand-in for the BDD engine (Albizia): makes the diagrams of stores.
package com.total.albizia.api;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

public class AlbiBDDManager
{
	private static final AlbiBDDManager DEFAULT = new AlbiBDDManager();

	private final Properties _properties = new Properties();

	public static AlbiBDDManager createBDDManager()
	{
		return new AlbiBDDManager();
	}

	public static AlbiBDDManager getDefaultBDDManager()
	{
		return DEFAULT;
	}

	/** Reads the settings (memory sizes...) of the manager from a properties file, when it exists. */
	public void loadProperties(File file)
	{
		if (file == null || !file.isFile())
			return;
		try (Reader reader = Files.newBufferedReader(file.toPath()))
		{
			_properties.load(reader);
		}
		catch (IOException e)
		{
			System.err.println(file + ": " + e.getMessage());
		}
	}

	public AlbiBDD createBDD(AlbiStore store)
	{
		return new AlbiBDD(this, store);
	}

	public AlbiZBDD createZBDD(AlbiStore store)
	{
		return new AlbiZBDD(store);
	}
}
