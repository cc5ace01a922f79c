/*
 * Holds one critical failure as a set of named properties: a plain-text name plus four
 * FormatLogicals expressions for lambda percentage, team, spare and cost. The typed getters read
 * these properties, and getCost and getLambdaPrct evaluate the expression text to a constant in
 * the context of a given Logical. The same properties are serialized three ways: XML export plus a
 * legacy attribute import, the compilFormat pass, and a brace-delimited "!-!"-separated HTML
 * string whose field order toHTML and fromHTML share.
 */
package Petro.Doc.LogProp;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Util.FailureStatCode;
import Petro.Util.OComponentUtils;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class CriticalFailure extends CvtProperties implements Failure, CompilFormater, HTMLExportable{

	public static final String CRITICAL_FAILURE_PREFIX = "CriticalFailure";
	public static final String		PROP_NAME			= "name";
	public static final String		PROP_LAMBDA			= "lambdaPrct";
	public static final String		PROP_TEAM			= "team";
	public static final String		PROP_SPARE			= "spare";
	public static final String		PROP_COST			= "cost";
	
	
	
	public static final String ID_XML = "criticalfailure";

	/**
	 * Every property gets a default so the getters always find a value: an empty name, "0.0" for
	 * lambda and cost, and empty expressions for team and spare.
	 */
	public CriticalFailure() {
		setProperty(PROP_NAME, "");
		setProperty(PROP_LAMBDA, new FormatLogicals("0.0"));
		setProperty(PROP_TEAM, new FormatLogicals(""));
		setProperty(PROP_SPARE, new FormatLogicals(""));
		setProperty(PROP_COST,  new FormatLogicals("0.0"));
	}





	@Override
	public CriticalFailure clone() {
		// The clone starts from these defaults and then takes the source's values through the
		// inherited copy.
		CriticalFailure clone = new CriticalFailure();
		(clone).copy(this);
		return clone;
	}	

	@Override
	public FailureStatCode.FailureType getFailureType() {
		return FailureStatCode.FailureType.C;
	}





	@Override
	public String getName() {
		return getProperty(PROP_NAME).toString();
	}





	@Override
	public FormatLogicals getTeam() {
		return getFLProperty(PROP_TEAM);
	}
	
	public FormatLogicals getSpare() {
		return getFLProperty(PROP_SPARE);
	}




	/**
	 * The cost expression text is evaluated as a constant against the parent's logical manager. A
	 * null result means it could not be reduced to a number, and the messages gathered during that
	 * attempt become the thrown GrifException.
	 */
	public double getCost(Logical parent) throws GrifException {
		GRIFMessages msgs = new GRIFMessages();
		Double value = OComponentUtils.getCstValueIfPossible(parent.getDoc().getLogicalManager(), parent, msgs, getFLProperty(PROP_COST).getFormatedText(), "Lambda %");
		if (value == null ) {
			throw new GrifException(msgs);
		}
		return value;
	}
	
	/**
	 * Works like getCost but on the lambda expression, so a non-constant lambda raises a
	 * GrifException carrying the evaluation messages.
	 */
	public double getLambdaPrct(Logical parent) throws GrifException {
		GRIFMessages msgs = new GRIFMessages();
		Double value = OComponentUtils.getCstValueIfPossible(parent.getDoc().getLogicalManager(), parent, msgs, getFLProperty(PROP_LAMBDA).getFormatedText(), "Lambda %");
		if (value == null ) {
			throw new GrifException(msgs);
		}
		return value;
	}

	// ======================== Export/Import XML ==========================
	public void writeExternalXML(IndentWriter out, String propName) throws IOException {

		// The element carries the storage name given by the caller as "name" and the failure's own
		// name as "lbl", then nests the four expressions in the order lambda, team, spare, cost.
		out.append("<"+ID_XML);

		XMLUtils.writePropertyXML(out, PROP_NAME, propName);
		XMLUtils.writePropertyXML(out, "lbl", getName());
		out.append(">\n");
		out.addIndent(1);
		
		writeFLRessource(out, PROP_LAMBDA);
		writeFLRessource(out, PROP_TEAM);
		writeFLRessource(out, PROP_SPARE);
		writeFLRessource(out, PROP_COST);
	
		out.addIndent(-1);
		out.append("</"+ID_XML+">\n");
	}


	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// The name comes back from the "lbl" attribute that writeExternalXML writes.
		setProperty(PROP_NAME, XMLUtils.readStringPropertyXML(attMap, helper, "lbl", true));
		// Documents with a base DTD version below 12 store lambda as a numeric attribute. It is
		// turned back into expression text, so 0.25 becomes the FormatLogicals "0.25". From
		// version 12 on, nothing beyond the name is read here.
		if (helper.getBaseDtdVersion() < 12) {
			double lambda = XMLUtils.readFloatPropertyXML(attMap, helper, PROP_LAMBDA);
			setProperty(PROP_LAMBDA, new FormatLogicals(String.valueOf(lambda)));
		}
	}	
	
	
	// -------- toString() -------
	@Override
	public String toString() {
		return getName();
	}

	// ------- CompilFormater -------
	public void compilFormat(FormatLogsCompiler lfc) {
		// Every expression owned by the failure is passed to the compiler, so an added property
		// must also be added here.
		lfc.action(getFLProperty(PROP_LAMBDA));
		lfc.action(getFLProperty(PROP_SPARE));
		lfc.action(getFLProperty(PROP_TEAM));
		lfc.action(getFLProperty(PROP_COST));
	}
	
	
	// ---------- Export / Import HTML -------
	public String toHTML() {
		// The field order is name, lambda, spare, team, cost. For example, F1 with lambda 0.5,
		// empty spare, team T and cost 10 gives "{F1!-!0.5!-!!-!T!-!10}".
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(getName());
		sb.append("!-!");
		sb.append(getFLProperty(PROP_LAMBDA).getFormatedText());
		sb.append("!-!");
		sb.append(getFLProperty(PROP_SPARE).getFormatedText());
		sb.append("!-!");
		sb.append(getFLProperty(PROP_TEAM).getFormatedText());
		sb.append("!-!");
		sb.append(getFLProperty(PROP_COST).getFormatedText());
		sb.append("}");
		return sb.toString();
	}
	
	public HTMLExportable fromHTML(String s) throws GrifException
	{
			try {
				// The outer braces are stripped and the limit -1 keeps empty fields. The example
				// above splits into F1, 0.5, "", T, 10, which is exactly five entries.
				String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
				if ( strs == null || strs.length != 5)
					throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
				setProperty(PROP_NAME, strs[0]);
				setProperty(PROP_LAMBDA, new FormatLogicals(strs[1]));
				setProperty(PROP_SPARE, new FormatLogicals(strs[2]));
				setProperty(PROP_TEAM, new FormatLogicals(strs[3]));
				setProperty(PROP_COST,  new FormatLogicals(strs[4]));
				
				return this;
			} catch (Exception e) {
				// Every failure ends up here, including the field-count check above, so the caller
				// always sees the same VERIFY_GLOBAL_VALUE_ERROR message, with the original
				// exception attached.
				throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), e);
			}
	}

	
	@Override
	public String getUserUnderstandableName() {
		return getName();
	}



	/**
	 * Returns false only when the lambda evaluates to a constant of exactly 0. A non-constant, NaN
	 * or non-zero lambda returns true. Evaluation messages are discarded.
	 */
	public boolean isForcedTo0(DataManager petroMng,Logical log) {
		FormatLogicals lambdaPC = (FormatLogicals)getProperty(PROP_LAMBDA);
		Double pb_i = OComponentUtils.getCstValueIfPossible(petroMng, log, new GRIFMessages(), lambdaPC.getFormatedText(),"");
		if ( pb_i != null && !Double.isNaN(pb_i.doubleValue()) && pb_i.doubleValue() == 0 )
			return false;
		
		return true;
	}
}
