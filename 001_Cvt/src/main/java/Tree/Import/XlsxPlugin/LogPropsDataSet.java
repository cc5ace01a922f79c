/*
 * Builds the JSON definition of one import tab for a logical type. getJSonNode writes the type's
 * data-type code, its name key and a fields array. The array starts with a uid column, then holds
 * one entry per property from LogPropsXlsxUtil, then every field queued through addField or
 * addFields, in the order it was added. Extra fields must be added before getJSonNode is called if
 * they are to appear in its output.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Logical.LogTypeDefine;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.List;

public class LogPropsDataSet {

	public static final String UID = "uid";
	
	final LogTypeDefine typeDef;
	private List<ObjectNode> additionnalFields;
	
	public LogPropsDataSet(LogTypeDefine typeDef) {
		this.typeDef = typeDef;
		additionnalFields = new ArrayList<>();
	}

	public ObjectNode getJSonNode() {
		ObjectNode typeNode = JsonNodeFactory.instance.objectNode();
		typeNode.set("code", new IntNode(typeDef.getDataType()));
		typeNode.set("descKey", new TextNode(typeDef.getTypeNameKey()));
		typeNode.set("fields", getFields());
		return typeNode;
	}
	
	
	private JsonNode getFields() {
		ArrayNode fields = JsonNodeFactory.instance.arrayNode();
		fields.add(getUIDColJson(typeDef));
		fields.addAll(LogPropsXlsxUtil.getFields(typeDef));
		addAdditionalFields(fields);
		return fields;
	}
	
	private void addAdditionalFields(ArrayNode fields) {
		if(additionnalFields != null) {
			for(ObjectNode node : additionnalFields) {
				fields.add(node);
			}
		}
	}

	/**
	 * Null fields are skipped rather than stored.
	 */
	public void addField(ObjectNode field) {
		if(field != null) {
			additionnalFields.add(field);
		}
	}
	
	public void addFields(List<ObjectNode> fields) {
		if(fields != null) {
			for(ObjectNode node : fields) {
				addField(node);
			}
		}
	}
	
	/**
	 * The uid column is typed as java.lang.String, sits on the tab named by the type's short name
	 * and uses uid as its column name.
	 */
	private JsonNode getUIDColJson(LogTypeDefine typeDef) {
		ObjectNode uuidNode = JsonNodeFactory.instance.objectNode();
		XlsxPluginJSonUtil.setFieldNodeProperties(uuidNode,
				UID, "GLOBAL_PID", String.class.getName(), typeDef.getShortName(), UID);
		
		return uuidNode;
	}
}
