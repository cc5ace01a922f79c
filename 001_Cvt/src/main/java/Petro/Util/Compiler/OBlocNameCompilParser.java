/*
 * Looks the name up among bloc logicals and appends the logical it finds, or else the raw name.
 */
package Petro.Util.Compiler;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

public class OBlocNameCompilParser extends OCompilParser {
	
	public void appendNamed(String nameNOQUOTE) {
		Logical log = _manager.findByName(DataTypes.BLOCS, nameNOQUOTE);
		if (log != null) 
			appendLog(log);
		else
			append(nameNOQUOTE);
	}
}
