// Stand-in for the BDD engine (Albizia): the settings given to a computation.
package com.total.albizia.api;

import java.util.HashMap;

public interface AlbiProperties
{
	Object get(Object key);

	class Default extends HashMap<Object, Object> implements AlbiProperties
	{
	}
}
