/*
 * Holds a compute time, an epsilon count and a time-unit name, and renders them in three ways.
 * toString gives readable English text, writeXML gives one self-closing element, and toHTML with
 * fromHTML gives a braced string that round-trips the three fields. fromHTML fills this object in
 * place and returns it.
 */
package Petri12.Tables;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Math.TimeUnit;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class ComputeTimeEpsilon implements HTMLExportable
{
	public String computeTime;
	public long effectiveTimeType;
	public String computeTimeUnit;
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// The locale is switched to English for the unit description and restored in finally, so
		// any exception, such as one from a null computeTime, still gives the caller back its
		// locale.
		Locale old = ResCvt.getLocale();
		ResCvt.updateLocale(Locale.ENGLISH);
		try {
		// A time containing "at" gets the unit description after a space; any other time gets it
		// in parentheses, so "10" with description d gives "10 (d)".
		if ( computeTime.contains("at") )
		{
			sb.append(computeTime);
			sb.append(" ");
			sb.append(TimeUnit.valueOf(computeTimeUnit).getDesc());
		}
		else
		{
			sb.append(computeTime);
			sb.append(" (");
			sb.append(TimeUnit.valueOf(computeTimeUnit).getDesc());
			sb.append(")");
		}
		} finally {
			ResCvt.updateLocale(old);
		}
		return sb.toString();
	}

	public void writeXML(IndentWriter out) throws IOException
	{
		out.append("<computetimeespilon time=\""); //$NON-NLS-1$
		out.append(XMLEscape.toXML(computeTime));
		out.append("\" epsilon=\""); //$NON-NLS-1$
		// The epsilon attribute carries effectiveTimeType as a decimal number.
		out.append(String.valueOf(effectiveTimeType));
		out.append("\" unit=\""); //$NON-NLS-1$
		out.append(computeTimeUnit);
		out.append("\"/>"); //$NON-NLS-1$
	}

	public void readXML(Map attributs, XMLHelperReader helper)
	{
	}

	@Override
	public String toHTML()
	{
		StringBuffer sb = new StringBuffer();
		// For example, time 10, epsilon 2 and unit u give "{10!-!2!-!u}".
		sb.append("{");
		sb.append(computeTime);
		sb.append("!-!");
		sb.append(effectiveTimeType);
		sb.append("!-!");
		sb.append(computeTimeUnit);
		sb.append("}");
		return sb.toString();
	}

	@Override
	public HTMLExportable fromHTML(String s) throws GrifException
	{
		try
		{
			// The first and last characters are dropped as braces without checking them. The limit
			// -1 keeps empty trailing parts, so "{10!-!2!-!}" still yields three parts with an
			// empty unit. A time containing "!-!" produces more than three parts and is rejected.
			String[] strs = s.substring(1, s.length() - 1).split("!-!", -1); 
			if ( strs == null || strs.length != 3 ) 
			{
				throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")); 
			}
			computeTime = strs[0]; 
			effectiveTimeType =  Long.parseLong(strs[1]); 
			computeTimeUnit = strs[2]; 
			return this;
		}
		catch (Exception e)
		{
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")); 
		}
	}

}
