/*
 * Contract for a command that changes a single property of one logical, while also acting as the
 * property holder for that value. The default accessors map every key onto that one property.
 * Writing forwards the value to addLogProp and returns it, reading returns the new property, and
 * the key set holds only the command's own property key.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public interface CmdLogModifier extends LogPropParent {

	public void firstdo();

	public boolean isUndoable();
	
	public void redo();

	public void undo();

	public boolean noEffect();

	public Command getCommand();

	public void saveCommandToXML(IndentWriter buf) throws IOException;

	public void readCommandXML(Map elem, XMLHelperReader help) throws SAXParseException; 	

	public void addLogProp(Object logProp);

	default
	public void setNewProperty(Object logProp) {
	}
	
	/**
	 * These default setters do nothing, so implementations that keep a fixed logical, value or key
	 * need not override them.
	 */
	default
	public void setLogical(Logical log) {
	}
	
	public Logical getLogical();
	
	default
	public void setPropertyKey(String key) {
	}

	public Object getNewProperty();

	public String getPropertyKey();

	public String getXMLID();

	public Document getDoc();

	public CmdLogModifier clone();

	@Override
	default
	public Object setProperty(String key, Object value) {
		this.addLogProp(value);
		return value;
	}
	
	/**
	 * Access to the new property value.
	 * @param key not used : at this moment there is only one property allowed by a {@link CmdLogModifier}.
	 */
	@Override
	default
	public Object getProperty(String key) {
		return this.getNewProperty();
	}

	@Override
	default
	public Set<String> getPropertiesKeys() {
		Set<String> set = new HashSet<>();
		set.add(this.getPropertyKey());
		return set;
	}

	
	
}
