package Petro.Util.Compiler;

import Petri12.QCompilParser;

/**
 * This class is used to let put some convenient verification code, 
 * that depends of a parser context.
 */
public class OCompilParser extends QCompilParser {

	// default behavior is to append var always
	public void appendVar(String fctCodeNOQUOTE) {
		// Variables are written unchanged, with no check in this context.
		super.append(fctCodeNOQUOTE);
	}

	// default behavior is to append place always
	/* (non-Javadoc)
	 * @see Petri12.QCompilParser#appendPlace(java.lang.String)
	 */
	public void appendPlace(String fctCodeNOQUOTE) {
		// Places are written unchanged, with no check in this context.
		super.append(fctCodeNOQUOTE);
	}
}
