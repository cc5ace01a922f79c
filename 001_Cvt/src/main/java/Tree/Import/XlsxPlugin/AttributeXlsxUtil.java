/*
 * Supplies attribute fields and per-row commands for the import. getFields returns a new empty
 * list for any type, and readConfig returns a command array on the log's document with no commands
 * in it.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttributeXlsxUtil {
	
	public static List<ObjectNode> getFields(LogTypeDefine def, Document doc) {
		List<ObjectNode> fields = new ArrayList<>();
		
		return fields;
	}

	public static CmdArray readConfig(Logical log, int idx, Map<String, List<Object>> valueMaps) {
		CmdArray cmds = new CmdArray(log.getDoc());
		
		return cmds;
	}
}
