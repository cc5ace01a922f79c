package Petri12.Function;

import Moca.Util.ExprDecl;

import Petri12.Macro.MacroDecl;
import Petri12.Macro.MacroParam;
import Petri12.Macro.ParamType;

import Util.IO.StringBuilderIndent;

import java.util.List;

/*
 * Descritpion d'une fonction
 */
public class FunctionDecl extends ExprDecl<QLogFunction> {

/** Separateur entre le debut d'en-tete et les code */
public static final String DELIMITER_HEADER_CODE = " {\n";

/** Separateur entre le code et la fin d'une fonction */
public static final String DELIMITER_CODE_FOOTER = "\n}";

//--------------------------------------------------------------------------

public FunctionDecl() {
}

public FunctionDecl(QLogFunction func) {
	super(func);
}
	
/** Init from Log */
@Override
public FunctionDecl initFromLog(QLogFunction log) {
	// The name is read under the key "Name", while the other properties use lowercase keys; both
	// must match what the log stores.
	String name = (String)log.getProperty("Name");
	List<MacroParam> parameters = log.getLstProperty("params", MacroParam.class);
	ParamType returnType = log.getEnumProperty("return", ParamType.class);
	String code = log.getFLProperty("code").getFormatedText();

	// The header is always rebuilt from the properties, so a stored signature is never reused
	// here.
	return initFromProps(name, parameters, returnType, code);
}

/** Init from props */ 
public FunctionDecl initFromProps(String nameFunc, List<MacroParam> parameters, ParamType returnType, String code) {
	setHeader(createSignature(nameFunc, parameters, returnType));
	setCode(code);
	return this;
}

/** Init from props */
public FunctionDecl initFromProps(String signature, String code) {
	setHeader(signature);
	setCode(code);
	return this;
}

/** Create signature of function
 * to important to let it outside
 * because used by GUI before function is created */
public static String createSignature(String nameFunc, List<MacroParam> parameters, ParamType returnType)
{
	StringBuilder sb = new StringBuilder();
	sb.append("funct ");
	// The third argument is true here but false in QLogFunction.getSignatureToWrite, so the two
	// signature forms differ.
	sb.append(MacroDecl.getMethodMacro(nameFunc, parameters, true));
	sb.append(" : ");
	// returnType must be non-null, or this line throws; QLogFunction starts with INT for that
	// reason.
	sb.append(returnType.getDesc());
	return sb.toString();
}

/** Convertit la fonction en src moca
 * @param forExport indente le code pour export */
@Override
public String printToMoca(boolean forExport)
{
	StringBuilderIndent sb = new StringBuilderIndent();
	
	writeField(sb, getNote());
	sb.append(getHeader());
	sb.append(DELIMITER_HEADER_CODE);
	if (forExport) {
		sb.addIndent(1);
	}
	 // The code goes through writeField like the note and footer, so the indent set just above
	 // applies to it.
	 writeField(sb, getCode());
	// The indent is restored before the closing brace so that "}" lines up with the header.
	if (forExport) {
		sb.addIndent(-1);
	}
	sb.append(DELIMITER_CODE_FOOTER);
	writeField(sb, getFooter());

	return sb.toString();
}

}
