/*
 * Turns a logical type's property definitions into JSON field entries for the import tab, one
 * entry per property, in the order the type returns them. readConfig returns a command array on
 * the log's document with no commands in it.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperty;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public class LogPropsXlsxUtil {

	public static List<ObjectNode> getFields(LogTypeDefine typeDef) {
		List<ObjectNode> fields = new ArrayList<>();
		Collection<LogPropDefine> propDefs = typeDef.getProperties();
		for(LogPropDefine propDef : propDefs) {
			fields.add(getPropField(typeDef, propDef));
		}
		
		return fields;
	}

	/**
	 * A property class that implements CloneableLogProperty is built with its no-argument
	 * constructor so isComplexProperty can be asked. Complex properties, and any whose
	 * construction throws, are declared as java.lang.String.
	 */
	private static ObjectNode getPropField(LogTypeDefine typeDef, LogPropDefine propDef) {
		ObjectNode propDefNode = JsonNodeFactory.instance.objectNode();
		Class<?> clazz = propDef.getType();
		boolean handleAsString = false;
		if(CloneableLogProperty.class.isAssignableFrom(clazz)) {
			//We have to instantiate the property to know if it is a complex property ...
			try {
				 CloneableLogProperty prop = (CloneableLogProperty) clazz.getDeclaredConstructor().newInstance();
				 if(prop.isComplexProperty()) {
					 handleAsString = true;
				 }
			} catch (Exception e) {
				handleAsString = true;
			} 
		}
		if(handleAsString) {
			clazz = String.class;
		}
		
		XlsxPluginJSonUtil.setFieldNodeProperties(propDefNode,
				propDef.getKey(), propDef.getDescKey(), clazz.getName(), typeDef.getShortName(), propDef.getScriptCode());
		
		// Boolean properties get an expectedValues hint holding the text [true,false]. The
		// primitive boolean class is not equal to Boolean.class, so it gets no hint.
		if(clazz == Boolean.class) {
			propDefNode.set("expectedValues", new TextNode("[true,false]"));
		}
		
		return propDefNode;
	}
	
	public static CmdArray readConfig(@NonNull Logical log, int idx, Map<String, List<Object>> valueMaps) {
		CmdArray cmds = new CmdArray(log.getDoc());
		
		return cmds;
	}

}
