package Petro.Util.Compiler;

import Cvt.Logical.Logical;

public class OTabProfilCompilParser extends OCompilParser {
	
	public void appendNamed(String nameNOQUOTE) {
		// Only logicals of kind 107 are resolved here.
		Logical log = _manager.findByName(107, nameNOQUOTE);
		if (log != null) 
			appendLog(log);
		else
			append(nameNOQUOTE);
	}
}
