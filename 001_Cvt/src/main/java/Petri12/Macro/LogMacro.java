/*
 * Describes a macro as a logical data element: a name, a "code" property holding formatted
 * logicals, an ordered list of MacroParam parameters, and an "Extern" boolean flag. For XML, the
 * parameters are written as nested param elements and the flag as an attribute. Signatures are
 * built through MacroDecl.getMethodMacro, and the Moca block comes from a MacroDecl built on this
 * macro. checkCall first matches the argument count against the parameter list, then hands each
 * argument to MacroParam.checkCall. isCorrect adds a loop check on the code and a warning when
 * both Intern and Extern are set.
 */
package Petri12.Macro;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class LogMacro extends LogDataWithDefine {

	public static final String ID_XML = "macro";
	public static final String PROP_CODE = "code";
    public static final String PROP_PARAMS="params";
    
    public static final String PROP_EXTERN_RESSOURCE_VAR = "Extern";

	public LogMacro() {
		// The no-argument constructor delegates with a fixed data code, which clone relies on
		// before copying.
		this( 33 );
	}

	public LogMacro( int dataCode ) {
		super( dataCode, DataManagerTypes.PETRI, DataManagerTypes.PETRO ); 
	}
	
	@Override
	public LogMacro clone(){
		LogMacro clone=new LogMacro();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean writeContentXMLIgnoreProperty(String propName) {
		// Anything the parent skips stays skipped. params is excluded because writeContentXML
		// writes it, and Extern because writeAttributXML writes it as an attribute.
		if( super.writeContentXMLIgnoreProperty(propName))
			return true;
		
		if(PROP_PARAMS.equals(propName))
			return true;
		
		if(PROP_EXTERN_RESSOURCE_VAR.equals(propName))
			return true;
		
		return false;
	}
	
	@Override
	public void writeContentXML( IndentWriter out) throws IOException{
		super.writeContentXML(out);
		// The second lambda argument becomes the param element's name attribute; the parameter's
		// own name is written under lbl (see MacroParam.writeExternalXML).
		writeLstRessource(out, PROP_PARAMS, "param", (e,n)->((MacroParam)e).writeExternalXML(out,n));
	}
	
	@Override
	public void writeAttributXML( IndentWriter out) throws IOException{
		super.writeAttributXML(out);
		
		writePropertyXML(out, PROP_EXTERN_RESSOURCE_VAR, 
				CvtBool.False);

	}
	
	@Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		// Mirrors writeAttributXML; when the attribute is absent the flag reads as false.
		readBoolPropertyXML(attMap, helper, PROP_EXTERN_RESSOURCE_VAR, false);
	}
	
	public List<MacroParam> getParams() {
		return this.<MacroParam>getLstProperty(PROP_PARAMS,MacroParam.class);
	}
	
	@Override
	public Object setProperty(String name, Object value) {
		// Indexed names set one list entry: "param2" gives suffix "2", so element 2 of params is
		// set. The exact name "params" goes to the parent, and a non-numeric suffix makes
		// Integer.parseInt throw NumberFormatException.
		if(name.startsWith("param") && !name.equals(PROP_PARAMS)) {
			String iStr=name.substring("param".length());
			return setPropertyLst(PROP_PARAMS, Integer.parseInt(iStr),value);
		}
		return super.setProperty(name, value);
	}

	/**
	 * Signature utilisateur
	 */
	public String getSignature() {
		// The typed form is used in error messages. For a macro m with int a and float b[] it
		// gives "m(int a, float b[])", while getSignatureToWrite gives "m(a, b)".
		return MacroDecl.getMethodMacro(getUserUnderstandableName(), getLstProperty(PROP_PARAMS, MacroParam.class), true);
	}
	
	/**
	 * Signature à rajouter dans la valeur d'une propriété
	 */
	public String getSignatureToWrite() {
		return MacroDecl.getMethodMacro(getUserUnderstandableName(), getLstProperty(PROP_PARAMS, MacroParam.class), false);
	}

	public String toMocaCode() {
		return new MacroDecl(this).printToMoca(true);
	}
	

	
    public void checkCall(String ... paramValues) throws GrifException{
    	checkCall(getLstProperty(PROP_PARAMS, MacroParam.class), getSignature(), paramValues);
    }
	
	private static void throwInvalidSignature(List<MacroParam> params, int nbre,  String signature) throws GrifException{
		throw new GrifException("Expected "+ params.size()+" arguments but found "+nbre +'.'+'\n'+ "Usage :" +signature);
	}
    
	/**
	 * vérifie la compatibilité du tableau de paramètres avec les types de la macro
	 * @param params
	 * @param signature
	 * @param paramValues
	 * @throws GrifException
	 */
	public static void checkCall(List<MacroParam> params, String signature, String ... paramValues) throws GrifException{
    	// A null array counts as zero arguments. throwInvalidSignature always throws, so the
    	// length check never runs on null.
    	if (paramValues==null)
    		throwInvalidSignature(params, 0, signature);
    	
    	if(params.size()!=paramValues.length)
    		throwInvalidSignature(params, paramValues.length, signature);
    	
    	// Parameters and values pair by position, and checking stops at the first failing
    	// parameter's exception.
    	int i=0;
    	for(MacroParam param:params) {
    		param.checkCall(paramValues[i++]);
    	}
    	
    }

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts){
		boolean isCorrect = super.isCorrect(mess, opts);
		
		// Vérifie boucle 
		FormatLogicals fl = getFLProperty(PROP_CODE);		
		// The loop check runs only when the code property and its logicals both exist; finding a
		// loop marks the macro incorrect.
		if( fl != null && fl.getLogicals() != null 
			&& isLooping(fl.getLogicals()))
		{
			GRIFMessageLog.addLogicalError(mess, this,ResCvt.getString("VERIFY_LOOP"));
			isCorrect = false;
		}
		// Intern together with Extern only adds a warning and leaves isCorrect unchanged.
		if(getBoolProperty("Intern") && getBoolProperty(PROP_EXTERN_RESSOURCE_VAR)) {
			GRIFMessageLog.addLogicalWarning(mess, this,ResCvt.msgFormat("WARN_VAR_INTERN_AND_RESS_EXTERN_MF", getProperty("Name")));	
		}
			
		return isCorrect;
		
	}

}
