/*
 * Fills one field entry of the plugin's JSON definition. Code, description key, Java type name,
 * tab name and column name are set as text, and optional is set to true for every field.
 */
package Tree.Import.XlsxPlugin;

import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

public class XlsxPluginJSonUtil {

	public static void setFieldNodeProperties(ObjectNode node, String code, String descKey, String className,
			String tabName, String columnName) {
		node.set("code", new TextNode(code));
		node.set("descKey", new TextNode(descKey));
		node.set("type", new TextNode(className));
		node.set("tabName", new TextNode(tabName));
		node.set("columnName", new TextNode(columnName));
		node.set("optional", BooleanNode.getTrue());
	}

}
