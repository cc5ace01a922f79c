/*
 * Resolves a possibly quoted component reference into logicals. It first tries a plain bloc or
 * connector name, then splits the name on the export separator into one to three parts, and
 * finally tries any chain of blocs ending in a property name. Resolved parts are appended as
 * logicals joined by the separator; otherwise appendVar receives the unquoted name.
 */
package Petro.Util.Compiler;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

public class OComponentNameCompilParser extends OCompilParser {
	
	public static final String EXPORT_CODE_SEPARATOR ="§";
	
	public void appendNamed(String nameNOQUOTE) {
		nameNOQUOTE = DataManager.unQuote( nameNOQUOTE);
				
		
		// We may have a variable by this name/

		Logical  log = _manager.findByName(DataTypes.BLOCS, nameNOQUOTE);
		if (log == null) log = _manager.findByName(DataTypes.CONNECTORS, nameNOQUOTE);
		if (log != null) {
			appendLog(log);
			return;
		}
		
		// For example, "A§B§p" gives three parts. It matches when A is a connector and B is a bloc
		// or connector; otherwise it falls through to the bloc chain.
		String[] codes = nameNOQUOTE.split(EXPORT_CODE_SEPARATOR);
		if( codes.length ==1) {
			log = _manager.findByNamespace( DataTypes.VARS, codes[0]);
			if (log != null) {
				appendLog(log);
				return;
			}
		}
		
		else if( codes.length==2) {

			log = _manager.findByName(DataTypes.BLOCS, codes[0]);
			if (log == null) log = _manager.findByName(DataTypes.CONNECTORS, codes[0]);
			if (log != null) {
				appendLog(log);
				append( EXPORT_CODE_SEPARATOR);
				append( codes[1]);
				return;
			}
		}
		
		else if( codes.length == 3) {
			
			Logical  log1 = _manager.findByName(DataTypes.CONNECTORS, codes[0]);
			Logical  log2 = _manager.findByName(DataTypes.BLOCS, codes[1]);
			if (log2 == null) log2 = _manager.findByName(DataTypes.CONNECTORS, codes[1]);
			if (log1 != null && log2 != null) {
				appendLog(log1);
				append( EXPORT_CODE_SEPARATOR);
				appendLog(log2);
				append( EXPORT_CODE_SEPARATOR);
				append( codes[2]);
				return;
			}
		}
		
		// OTHERWISE !!!
		if( ! appendBlocsWithPetroProp( codes)) {
			appendVar(nameNOQUOTE);
		}
	}


	// appends a chain of blocs followed by a property name, if all blocs are found
	private boolean appendBlocsWithPetroProp(String[] codes) {
		
		// Needs at least two parts, and every part except the last must name a bloc, or nothing is
		// appended. For example, "B1§B2§p" writes B1, §, B2, §, p.
		if( codes.length <= 1) return false;
		
		Logical[] logsToWrite = new Logical[codes.length-1];
		String petroProp = null;
		for( int i=0; i<codes.length; i++) {
			if( i == codes.length -1) {
				petroProp = codes[i];
				break;
			}
			else {
				String code = codes[i];
				Logical log = _manager.findByName(DataTypes.BLOCS, code);
				if( log == null) return false;
				logsToWrite[i] = log;
			}
		}
		if( petroProp != null) {
			for( Logical log1 : logsToWrite) {
				appendLog( log1);
				append( EXPORT_CODE_SEPARATOR);
			}
			append( petroProp);
			return true;
		}
		return false;
	}
	
	
}
