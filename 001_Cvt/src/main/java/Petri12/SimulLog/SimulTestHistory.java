/*
 * One record made of the user, the date in milliseconds and a status, all kept as properties. It
 * is written as a single self-closed XML element with a "name" attribute supplied by the caller
 * followed by the three properties. Reading takes back only user, date and status.
 */
package Petri12.SimulLog;

import Computation.ComputeDriver;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;

import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * One run of a simulation test case: who ran it, when, and its status.
 */
public class SimulTestHistory extends CvtProperties
{
	public static final String ID_XML = "simulhistory";

	/**
	 * Records the current user and time with status UNKNOWN. clone relies on this constructor and
	 * then overwrites these values with the original's through copy.
	 */
	public SimulTestHistory()
	{
		this(ComputeDriver.ActionStatus.UNKNOWN);
	}

	public SimulTestHistory(ComputeDriver.ActionStatus status)
	{
		setProperty("user", CvtDesktop.getUserName());
		setProperty("date", new CvtLong(System.currentTimeMillis()));
		setProperty("status", status);
	}

	@Override
	public SimulTestHistory clone()
	{
		SimulTestHistory clone = new SimulTestHistory();
		clone.copy(this);
		return clone;
	}

	public String getUser()
	{
		return (String) getProperty("user");
	}

	public Date getDate()
	{
		// The date is stored as milliseconds in a CvtLong, and each call builds a new Date from
		// it.
		return new Date(getLongProperty("date").longValue());
	}

	public ComputeDriver.ActionStatus getStatus()
	{
		return (ComputeDriver.ActionStatus) getProperty("status");
	}

	public void writeExternalXML(IndentWriter out, String xmlName) throws IOException
	{
		out.write("<");
		out.write(ID_XML);
		// The name comes from the caller and is not one of this object's properties.
		XMLUtils.writePropertyXML(out, "name", xmlName);
		writeStringPropertyXML(out, "user", false);
		XMLUtils.writePropertyXML(out, "date", getProperty("date"));
		writeEnumPropertyXML(out, "status", ComputeDriver.ActionStatus.UNKNOWN);
		out.write(" />\n");
	}

	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		readStringPropertyXML(attMap, helper, "user", false);
		readLongPropertyXML(attMap, helper, "date");
		// UNKNOWN is the default passed for status.
		readEnumPropertyXML(attMap, helper, "status", ComputeDriver.ActionStatus.class, ComputeDriver.ActionStatus.UNKNOWN);
	}
}
