package Petro.Util.Compiler;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.QHelpVerifyEvaluation;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

/** Verification help that resolves variables by namespace and rejects non constants when constants are required.
 * 
 */
public class OHelpVerifyEvaluation extends QHelpVerifyEvaluation {

	// Calls back this function in order to be able to find a Var
	protected String findCodeVariable( String nameNOQUOTE) throws GrifException {
		// An unknown name returns null, while a known non-variable throws at once.
		Logical  log = mng.findByNamespace( DataTypes.VARS, nameNOQUOTE);
		if( log==null) return null;
		if( ! (log instanceof LogVar)) throw new GrifRuntimeException("Error : "+nameNOQUOTE+" is not a variable");
		LogVar lvar = (LogVar)log;
		// In constant-checking mode any non-constant variable is rejected.
		if( verifyCst && ! (lvar instanceof LogCst)) throw new GrifRuntimeException("Error : "+nameNOQUOTE+" is not constant");
		return getCodeVariable( lvar, false, false);
			
	}
	
	public String findTab(String nom) {
		if(verifyCst)
			throw new GrifRuntimeException("Error : "+nom+" is not constant");
		return super.findTab(nom);
	}

}
