package Petro.Util.Compiler;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

public class OExpressionCompilParser extends OCompilParser {

	// Calls back this function in order to be able to build a verified list 
	// of Named objects that HAVE BEEN HANDLED by this class
	public void appendNamed(String nameNOQUOTE) {

		// append coresponding type of Name object
		Logical  log = null;
		
		// Namespace lookup comes first, so it takes precedence over names of kinds 20, 21 and 89.
		log = _manager.findByNamespace( DataTypes.VARS, nameNOQUOTE);
			
		if (log != null) {
			appendLog(log);
			return;
		}
		log = _manager.findByName(DataTypes.BLOCS, nameNOQUOTE);
		if (log == null) log = _manager.findByName(DataTypes.CONNECTORS, nameNOQUOTE);
		if (log != null) {
			appendLog(log);
			return;
		}
		log = _manager.findByName(DataTypes.PETRO_FLOW, nameNOQUOTE);
		if (log != null) {
			appendLog(log);
			return;
		}

		
		// no such object HAS BEEN found by this class (parser)
		appendVar(nameNOQUOTE);
	}
}
