/*
 * Models a Markov state with a probability, an efficiency, an immediate flag and an available
 * flag. It starts at 0.0, 0.0, false and false, with AutoName on. getEffic reports the efficiency
 * only while the state is available. The check warns on an available state with zero efficiency.
 * XML output writes prb, immed and eff attributes plus the available property, and readExternalXML
 * reads them back with version-dependent rules.
 */
package Markov.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Markov.Res.ResMarkov;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class MLogNode extends LogNode {
	static final long serialVersionUID = -1454542399403644475L;

	public static final String	PROP_PROBA = "Proba";
	public static final String	PROP_EFF = "Effic";
	public static final String	PROP_IMMEDIATE = "Immediate";
	public static final String	PROP_AVAILABLE = "Available";
	
	public static final String	SCRIPT_PROBA = "probability";
	public static final String	SCRIPT_EFF = "efficiency";
	public static final String	SCRIPT_IMMED = "immediate";
	public static final String	SCRIPT_AVAIL = "available";
	
	public MLogNode()	{
		setProperty(PROP_PROBA, new CvtFloat(0.0));
		setProperty(PROP_EFF, new CvtFloat(0.0));
		setProperty(PROP_IMMEDIATE, new CvtBool(false));
		setProperty(PROP_AVAILABLE, new CvtBool(false));
		setProperty("AutoName", new CvtBool(true));
	}
	public int getDataType() { return DataTypes.NODES; }
	
	public Logical clone()	{
		MLogNode clone = new MLogNode();
		clone.copy(this);			
		return clone;
	}

	public String getExport() { return getProperty("ID").toString(); }
	public String getUserUnderstandableName() { return getProperty("ID").toString(); }
	public String getBaseName() { return "N"; }
	
	/**
	 * An unavailable state with efficiency 0.8 yields a new CvtFloat of 0.0; an available one
	 * returns the stored property object itself.
	 */
	public CvtFloat getEffic(){
		return this.getBoolProperty(PROP_AVAILABLE) ? (CvtFloat)getProperty(PROP_EFF) : new CvtFloat(0.0); 
	}
	
	/**
	 * The zero-efficiency case is logged as a warning, yet it still makes the result false; the
	 * base check runs regardless.
	 */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts){
		boolean result = true;
		if( isBoolProperty( PROP_AVAILABLE ) ) {
			
			if (getFloatProperty(PROP_EFF).doubleValue() == 0.0)
			{
				GRIFMessageLog.addLogicalWarning(mess, this, ResMarkov.getString("VERIFY_MARKOV_STATES_EFF0_AVAILABLE"));
				result = false;
			}
		}

		result &= super.isCorrect(mess, opts);
		
		return result;
	}
	
	public void writeExternalXML(IndentWriter out) throws IOException	{
		out.write("<node");
			writeAttributXML(out);
		out.write("/>");
	}

	/**
	 * The attribute names prb, immed and eff must match the names readExternalXML looks up.
	 */
	public void writeAttributXML(IndentWriter out) throws IOException	{
		super.writeAttributXML(out);	
		out.write(" prb=\"");
		out.write(getProperty(PROP_PROBA).toString());
		out.write("\"");

		out.write(" immed=\"");
		out.write(getProperty(PROP_IMMEDIATE).toString());
		out.write("\"");

		out.write(" eff=\"");
		out.write(getProperty(PROP_EFF).toString());
		out.write("\"");

		writePropertyXML(out,PROP_AVAILABLE);
	}
	
	/**
	 * Available is only read from base DTD version 7 on, and immed only from DTD version 4, so
	 * older files keep false. A malformed prb, eff or immed becomes a SAXParseException at the
	 * reader's location. A missing eff keeps the current value. Before base version 7, an empty
	 * name is replaced by the export ID.
	 */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException	{
		super.readExternalXML(attMap, helper);
		if (helper.getBaseDtdVersion()>=7)
			readBoolPropertyXML( attMap, helper, PROP_AVAILABLE );
		String value = helper.getAttribut(attMap,"prb");
		try	{ setProperty(PROP_PROBA, new CvtFloat(value)); }
		catch (NumberFormatException nfe)	{ throw new SAXParseException("Bad prb", helper.getLocator()); }
		value = helper.getAttribut(attMap,"eff");
		try	{
			String effStr = (String)attMap.get("eff");
			if(effStr!=null)setProperty(PROP_EFF, new CvtFloat(effStr));
		}
		catch (NumberFormatException nfe)	{ throw new SAXParseException("Bad eff", helper.getLocator()); }
		
		if (helper.getDtdVersion()>=4)	{	
			value = helper.getAttribut(attMap,"immed");
			try	{ setProperty(PROP_IMMEDIATE, new CvtBool(value)); }
			catch (NumberFormatException nfe)	{ throw new SAXParseException("Bad immed", helper.getLocator()); }
		}
		if(helper.getBaseDtdVersion()<7 && getProperty("Name").equals("")) setProperty("Name", getExportID());
	}
	
	public static GlobalActionType getGlobalAction(){return _globalAction;}
	/**
	 * One instance shared by every Markov node.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(30);
}
