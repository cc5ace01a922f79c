// Stand-in for the BDD engine (Albizia): makes stores and keeps the named ones.
package com.total.albizia.api;

import com.total.albizia.store.Store;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AlbiStoreFactory
{
	private static final AlbiStoreFactory INSTANCE = new AlbiStoreFactory();

	private final Map<String, AlbiStore> _stores = new LinkedHashMap<>();

	public static AlbiStoreFactory getInstance()
	{
		return INSTANCE;
	}

	public AlbiStore createStore()
	{
		return new Store();
	}

	/** A new store kept under the name, or null when the name is taken. */
	public synchronized AlbiStore createStore(String name)
	{
		if (_stores.containsKey(name))
			return null;
		Store store = new Store();
		store.setName(name);
		_stores.put(name, store);
		return store;
	}

	public synchronized Map<String, AlbiStore> getStores()
	{
		return _stores;
	}

	public synchronized void deleteStore(AlbiStore store)
	{
		_stores.values().remove(store);
	}

	/** Reads a file holding several stores; no such format is read by the stand-in. */
	public Map<String, AlbiStore> loadStream(AlbiStore.Format format, InputStream input, String name, AlbiErrorHandler errors)
	{
		errors.error("The format " + format + " is not read by this stand-in of the engine");
		return new LinkedHashMap<>();
	}
}
