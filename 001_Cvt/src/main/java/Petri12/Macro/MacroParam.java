/*
 * Holds one macro parameter as two properties: a name and a ParamType domain, which default to an
 * empty name and FLOAT. The parameter round-trips through an XML param element and an HTML-style
 * string "{name!-!DOMAIN}". getTypeCode renders its declaration, and checkCall validates a call
 * argument string against the domain. LogMacro and MacroDecl use getTypeCode for headers and
 * signatures, and LogMacro.checkCall uses checkCall.
 */
package Petri12.Macro;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaEngineManager;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class MacroParam extends CvtProperties implements  CompilFormater, HTMLExportable {
	public static final int dataTypeVerifName = 100;

	public static final String PROP_NAME = "name";
	public static final String PROP_DOMAIN = "domain";

	public static final String NEW_PARAM_PREFIX="Param";

	public static final String ID_XML="param";



	public MacroParam() {
		this("",ParamType.FLOAT);		
	}
	
	public MacroParam(String name, ParamType domain) {
		setProperty(PROP_NAME,name);
		setProperty(PROP_DOMAIN,domain);	
	}
	
	@Override
	public MacroParam clone(){
		MacroParam clone=new MacroParam();
		clone.copy(this);
		return clone;
	}
	


	public void writeExternalXML( IndentWriter out, String propName) throws IOException{
		out.append("<param");
		// The caller's propName goes in the name attribute and the parameter's name in lbl;
		// readAttributsXML reads the name back from lbl.
		XMLUtils.writePropertyXML(out, PROP_NAME, propName);
		XMLUtils.writePropertyXML(out, "lbl", getName());
		writeEnumPropertyXML(out, PROP_DOMAIN, ParamType.FLOAT);
		out.append("/>\n");
	}
	
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		setProperty(PROP_NAME, XMLUtils.readStringPropertyXML(attMap, helper, "lbl", true));
		// A missing domain attribute falls back to FLOAT.
		readEnumPropertyXML(attMap, helper, PROP_DOMAIN, ParamType.class, ParamType.FLOAT);
	}
	
	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
    	//rien
    }
	
	@Override 
	public String toString() {
		return getUserUnderstandableName();
	}
	
	

	@Override
	public String getUserUnderstandableName() {
		return (String)getProperty(PROP_NAME);
	}
	

	public String getTypeCode() {
		String name = getUserUnderstandableName();
		
		// Example: name "v" with TAB_INT_2 gives "int v[,]", and with TAB_FLOAT gives "float v[]".
		switch(getEnumProperty(PROP_DOMAIN, ParamType.class)) {
			case INT: 
				return "int "+name;
			case FLOAT:
				return "float "+name;
			case BOOL:
				return "bool "+name;
			case TAB_INT:
				return "int "+name+ParamType.TAB_IDENTIFIER;
			case TAB_FLOAT:
				return "float "+name+ParamType.TAB_IDENTIFIER;
			case TAB_BOOL:
				return "bool "+name+ParamType.TAB_IDENTIFIER;	
			case TAB_INT_2:
				return "int "+name+ParamType.TAB2_IDENTIFIER;
			case TAB_FLOAT_2:
				return "float "+name+ParamType.TAB2_IDENTIFIER;
			case TAB_BOOL_2:
				return "bool "+name+ParamType.TAB2_IDENTIFIER;	
			default:
				// Every current enum value has a case. With assertions disabled, an unmatched
				// value yields an empty string.
				assert false;
				return "";
		}
		
	}

	@Override
	public String toHTML() {
		StringBuffer  sb = new StringBuffer();
		sb.append("{");
		sb.append(getProperty(PROP_NAME));
		sb.append("!-!");
		sb.append(getEnumProperty(PROP_DOMAIN, ParamType.class).name());
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public HTMLExportable fromHTML(String valueMacroParam) throws GrifException {
		try{
			// The first and last characters (the braces) are dropped, and limit -1 keeps empty
			// fields, so "{!-!INT}" gives ["", "INT"]. Any field count other than 2 leaves the
			// object unchanged but still returns it. An unknown domain or a too-short string
			// throws, and that is rethrown as GrifException.
			String[] strs=valueMacroParam.substring(1, valueMacroParam.length()-1).split("!-!", -1); //on conserve les champs vides
			if (strs!=null && strs.length == 2) {
				setProperty(PROP_NAME, strs[0]);
				setProperty(PROP_DOMAIN, ParamType.valueOf(strs[1]));
			}
			return this;
		}catch(Exception ex) {
			throw new GrifException((ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
		}
	}

	public String getName() {
		return (String)getProperty(PROP_NAME);
	}
	
	public ParamType getDomain() {
		return (ParamType)getProperty(PROP_DOMAIN);
	}

	public String getExport() {
		// The name is passed through MocaEngineManager.quote before export.
		return MocaEngineManager.quote(getProperty(PROP_NAME).toString());
	}
	

	private void throwInvalidSignature(String found) throws GrifException{
		throw new GrifException("Expected "+ getTypeCode()+" found "+found);
	}
	
	
	public void checkCall(String paramValue) throws GrifException {
		// Null or blank input is reported with "NA" as the found value.
		if(paramValue==null || paramValue.isBlank())
			throwInvalidSignature("NA");
		
		paramValue=paramValue.trim();

		ParamType type=getEnumProperty(PROP_DOMAIN, ParamType.class);
		CvtDomain domain=type.geDomain();
		
		// Array types need outer braces; the content is split on commas and each piece is checked
		// against the element domain. Two-dimensional types go through the same split, and "{}"
		// yields one empty piece. The malformed case throws, so substring never runs on unbraced
		// input.
		if(type.isArray()) {
			if(!paramValue.startsWith("{") || !paramValue.endsWith("}"))
				throwInvalidSignature("Malformed parameter for array "+ paramValue);
			String content=paramValue.substring(1, paramValue.length()-1);
			String[] values =content.split(",");
			for(String v:values) {
				checkCall(v, domain);
			}
		}else {
			checkCall(paramValue,domain);
		}
	}
	

	private void checkCall(String paramValue, CvtDomain domain) throws GrifException{
	    try {
	    	// Only NumberFormatException is turned into a GrifException naming the expected
	    	// declaration; other exceptions propagate.
	    	CvtNumber.parseValue(paramValue, domain);
	    }catch(NumberFormatException e) {
	    	throwInvalidSignature(paramValue);
	    }
	}
	

	
}
