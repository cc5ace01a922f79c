// Stand-in for the BDD engine (Albizia): a named item of a store, with attributes.
package com.total.albizia.api;

import java.util.Map;

public interface AlbiData
{
	String getName();

	String getAttribute(String name);

	Map<String, String> getAttributes();

	void addAttribute(String name, String value);

	String getLabel();

	void setLabel(String label);
}
