/*
 * Handles the text paint columns, which take desc. or infos. as name prefixes; getFields returns
 * an empty list for any type and prefix.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Graphics.TextPaintConfiguration;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public class TextPaintConfigXlsxUtil {
	
	public static final String INFO_PREFIX = "infos.";
	public static final String DESC_PREFIX = "desc.";
	
	public static List<ObjectNode> getFields(LogTypeDefine def, String prefix) {
		List<ObjectNode> fields = new ArrayList<>();
		
		return fields;
	}
	
	private static void readConfig(TextPaintConfiguration config, Map<String, List<Object>> valueMaps, int idx, String initialPrefix) {
	}
	
	
	/**
	 * When the mediator finds a graph for the log, its font configuration at index 1 is cloned and
	 * the clone is passed to the private readConfig, whose body is empty. The returned command
	 * array holds no commands whatever the graph lookup returns.
	 */
	public static CmdArray readConfig(@NonNull Logical log, @NonNull Map<String, List<Object>> valueMaps, int idx, String initialPrefix) {
		CmdArray cmds = new CmdArray(log.getDoc());
		
		ToolGraph tg = log.getDoc().getMediator().getGraph(log);
		if(tg != null) {
			TextPaintConfiguration config = tg.getFontCfg(1);
			TextPaintConfiguration newConfig = config.clone();
			readConfig(newConfig, valueMaps, idx, initialPrefix);
		}
		
		return cmds;
	}

}
