/*
 * Handles the shape paint columns, whose names take the prefix shape. by default; getFields
 * returns an empty list for any type and prefix.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public class ShapePaintConfigXlsxUtil {

	public static final String DEFAULT_PREFIX = "shape.";
	
	public static List<ObjectNode> getFields(LogTypeDefine def, String prefix) {
		List<ObjectNode> fields = new ArrayList<>();
		
		return fields;
	}
	
	private static void readConfig(ShapePaintConfiguration config, Map<String, List<Object>> valueMaps, int idx, String initialPrefix) {
	}
	
	
	/**
	 * When the mediator finds a graph for the log, its shape paint configuration at index 1 is
	 * cloned and the clone is passed to the private readConfig, whose body is empty. The returned
	 * command array has no commands in either case, and a log without a graph skips the lookup.
	 */
	public static CmdArray readConfig(@NonNull Logical log, @NonNull Map<String, List<Object>> valueMaps, int idx, String initialPrefix) {
		CmdArray cmds = new CmdArray(log.getDoc());
		
		ToolGraph tg = log.getDoc().getMediator().getGraph(log);
		if(tg != null) {
			ShapePaintConfiguration config = tg.getShapePaintCfg(1);
			ShapePaintConfiguration newConfig = config.clone();
			readConfig(newConfig, valueMaps, idx, initialPrefix);
		}
		
		return cmds;
	}
	
}
