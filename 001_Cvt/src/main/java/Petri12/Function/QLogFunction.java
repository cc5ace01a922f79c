package Petri12.Function;

import Cvt.Import.XMLHelperReader;

import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroDecl;
import Petri12.Macro.ParamType;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class QLogFunction extends LogMacro
{

public static final String ID_XML = "function";
public static final String PROP_RETURN = "return";

//--------------------------------------------------------------------------

public QLogFunction()
{
	// 34 is the data type shared with PanelEditLogFunction.getDataType and QCmdCreateFunction's ID
	// lookup; all must agree.
	super(34);
	// A new function returns INT, so FunctionDecl.createSignature never gets a null return type.
	setProperty(PROP_RETURN, ParamType.INT);
}

@Override
public LogMacro clone() {
	QLogFunction clone = new QLogFunction();
	clone.copy(this);
	return clone;
}

//--------------------------------------------------------------------------
// Lecture / Ecriture


@Override
public boolean writeContentXMLIgnoreProperty(String prop) {
	// La propriete return est ecrite en attribut
	if (super.writeContentXMLIgnoreProperty(prop)) {
		return true;
	}
	// The return type is skipped in the content because writeAttributXML already writes it as an
	// attribute; writing it twice would duplicate it.
	if (PROP_RETURN.equals(prop)) {
		return true;
	}
	return false;
}



@Override
public void writeAttributXML(IndentWriter out) throws IOException
{
	// ecrit les attributs de base
	super.writeAttributXML(out);

	// The return type is written after the base attributes.
	writeEnumPropertyXML(out, PROP_RETURN);
}

/** Lecture des accessoires */
@Override
public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
{
	// Lecture de l'attribut return, INT par defaut
	readEnumPropertyXML(attMap, helper, PROP_RETURN, ParamType.class, ParamType.INT);

	// appelle le code suivant, tout a la fin !
	super.readExternalXML(attMap, helper);

}


//--------------------------------------------------------------------------

/** Recupere la signature de la fonction
 * Utilise le code generique
 * voir FunctionDecl */
@Override
public String getSignature()
{
	// The signature comes from FunctionDecl, so the list shows the same header that is printed to
	// moca.
	return new FunctionDecl(this).getHeader();
}

@Override
public String getSignatureToWrite() {
	return MacroDecl.getMethodMacro(getUserUnderstandableName(), getParams(), false);
}


/** Recupere complete des sources moca, avec la macro-function */
@Override
public String toMocaCode()
{
	// With true, the code is indented one level inside the braces.
	return new FunctionDecl(this).printToMoca(true);
}

}
