/*
 * Tries flow logicals first, then blocs, then connectors. The first match is appended as a
 * logical; if none matches, the raw name is appended as text.
 */
package Petro.Util.Compiler;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

/** Do some compil & verify jobs around coeffs of petri model.
 * 
 */
public class OCoeffCompilParser extends OCompilParser {
	
	public void appendNamed(String nameNOQUOTE) {
		Logical log = _manager.findByName(DataTypes.PETRO_FLOW, nameNOQUOTE);
		if (log == null) log = _manager.findByName(DataTypes.BLOCS, nameNOQUOTE);
		if (log == null) log = _manager.findByName(DataTypes.CONNECTORS, nameNOQUOTE);
		if (log != null)
			appendLog(log);
		else
			append(nameNOQUOTE);
	}
}
