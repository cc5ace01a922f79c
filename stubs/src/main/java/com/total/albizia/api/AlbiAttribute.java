// Stand-in for the BDD engine (Albizia): names of attributes it knows.
package com.total.albizia.api;

import java.util.List;

public final class AlbiAttribute
{
	/** The attributes read from the Cecilia formats; the stand-in reads none of them. */
	public static final List<String> ATTR_CECILIA_LIST = List.of();

	private AlbiAttribute()
	{
	}
}
