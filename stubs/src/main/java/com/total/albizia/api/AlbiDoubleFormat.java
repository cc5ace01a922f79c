// Stand-in for the BDD engine (Albizia): how numbers are written in results.
package com.total.albizia.api;

public interface AlbiDoubleFormat
{
	String format(double value);
}
