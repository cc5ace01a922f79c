/*
 * Looks the name up among flow logicals and appends the logical it finds, or else the raw name as
 * text.
 */
package Petro.Util.Compiler;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

public class OLogFlowCompilParser extends OCompilParser {
	
	public void appendNamed(String nameNOQUOTE) {
		Logical log = _manager.findByName(DataTypes.PETRO_FLOW, nameNOQUOTE);
		if (log != null)
			appendLog(log);
		else
			append(nameNOQUOTE);
	}

}
