/*
 * Holds the parameters of a case: a set of named options, an optional set of model modifiers and
 * per-plugin resource data. Almost all option calls are forwarded unchanged to one private
 * CAOptionsTools, so listeners, profilers, profiles and formatting all act on that one instance.
 * writeExternalXML writes the three parts in a fixed order inside a caparams element. On reading,
 * readExternalXML does nothing and the options come in through readOptionXML. clone copies the
 * options and modifiers through their own clone methods and copies the plugin map at its top level
 * only.
 */
package Computation.Case;

import Computation.Batch.ModelModifiers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.OptionTools;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionToolsProfiler;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXException;

/**
 * <pre>
 * <!ELEMENT caparams (caparam-options, ..., plugindatas?)>
 * 
 *
 * <!ELEMENT caparam-options (caparam-option*)>
 * 
 * cf. CAOptionsTools dtd
 * 
 * 
 * caparams.pluginsDatas = Map<plugin key, Map<value, Map<idlgg, ress>>>
 * 		
 * </pre>                           
 */
public class CAParams implements OptionsToolsInterface,
		CompilFormater, DigitsFormaterProvider {
	
	/**
	 * Owned by this object and replaced only in clone; every delegate method below reads and
	 * writes through it.
	 */
	private CAOptionsTools optionsTools = new CAOptionsTools();
	@Getter @Setter
	private ModelModifiers modelModifiers;
	/**
	 * Keyed by plugin key, then by a value, then by an integer idlgg that maps to a resource
	 * string. The default LinkedHashMap keeps insertion order, which is the order
	 * writePluginsDatas emits.
	 */
	@Getter @Setter
	private Map<String, Map<Object, Map<Integer, String>>> pluginsDatas = new LinkedHashMap<>();
	
	public CAParams() {}
	
	/**
	 * Listeners attach to the inner options object, not to this wrapper.
	 */
	public void addOptionsToolsListener(OptionsToolsListener listener) {
		optionsTools.addOptionsToolsListener(listener);
	}

	public void removeOptionsToolsListener(OptionsToolsListener listener) {
		optionsTools.removeOptionsToolsListener(listener);
	}
	public void defineProperty(String key, String id, Object val) {
		optionsTools.defineProperty(key, id, val);
	}

	public void removeProperty(String key, String id) {
		optionsTools.removeProperty(key, id);
	}

	public void setProperty(String key, String id, Object val) {
		optionsTools.setProperty(key, id, val);
	}
	public Object getProperty(String key, String id) {
		return optionsTools.getProperty(key, id);
	}
	/**
	 * Looks up one option by a single combined key id string rather than a separate key and id.
	 */
	public OptionTools get(String keyid) {
		return optionsTools.getOptionTools(keyid);
	}

	public boolean isProperty(String key, String id) {
		return optionsTools.isProperty(key, id);
	}

	public double getFloatProperty(String key, String id) {
		return optionsTools.getFloatProperty(key, id);
	}

	public long getLongProperty(String key, String id) {
		return optionsTools.getLongProperty(key, id);
	}

	/**
	 * The copy of pluginsDatas is one level deep: the new outer map holds the same inner maps.
	 * Changing an inner map of one object therefore shows in the other, while adding or removing a
	 * plugin key does not.
	 */
	public CAParams clone() {
		CAParams clone = new CAParams();
		clone.optionsTools = optionsTools.clone();
		// modelModifiers stays null in the copy when it is null here.
		if (modelModifiers != null)
			clone.modelModifiers = modelModifiers.clone();
		clone.pluginsDatas = new LinkedHashMap<String, Map<Object, Map<Integer, String>>>(pluginsDatas);
		return clone;
	}

	/**
	 * Returns a copy of the options alone, without modifiers or plugin data.
	 */
	public CAOptionsTools cloneoption() {
		return optionsTools.clone();
	}

	public static final String CAPARAMS_TAG = "caparams";
	
	public void writeExternalXML(IndentWriter out, boolean writeDefaultValues) throws IOException {
		out.write("<"); out.write(CAPARAMS_TAG); out.write(">\n");
		out.addIndent(1);
		
		// writeDefaultValues reaches only the options; modifiers and plugin data are written in
		// full.
		optionsTools.writeExternalXML(out, writeDefaultValues);
		out.write("\n");
		// Absent modifiers leave no element in the output.
		if (modelModifiers != null)
			modelModifiers.writeExternalXML(out);
		
		// An empty plugin map writes no plugindatas element at all, rather than an empty one.
		if (!pluginsDatas.isEmpty())
			writePluginsDatas(out);
		
		
		out.write("</"); out.write(CAPARAMS_TAG); out.write(">");
	}

	public static final String PLUGIN_DATAS_TAG = "plugindatas";
	public static final String PLUGIN_DATA_TAG = "plugindata";
	public static final String PLUGIN_DATA_KEY = "key";
	public static final String PLUGIN_DATA_RESS = "pluginress";
	public static final String PLUGIN_DATA_RESS_VAL = "ress";
	public static final String PLUGIN_DATA_IDLGG = "idlgg";
	public static final String PLUGIN_DATA_VALUE = "value";
	/**
	 * Writes one plugindata element per (plugin key, value) pair, each holding one pluginress
	 * element per idlgg entry. For example, {p: {v: {1: a, 2: b}}} gives one plugindata with key p
	 * and value v and two pluginress children for idlgg 1 and 2. A plugin key whose inner map is
	 * empty writes nothing, and an empty resource map writes a plugindata with no children.
	 */
	private void writePluginsDatas(IndentWriter out) throws IOException {
		out.write("<"); out.write(PLUGIN_DATAS_TAG); out.write(">\n");
		out.addIndent(1);
		{
			for (Map.Entry<String, Map<Object, Map<Integer, String>>> entry : pluginsDatas.entrySet()) {
				String pluginKey = entry.getKey();
				Map<Object, Map<Integer, String>> mapValueToMapRess = entry.getValue();
				{
					for (Map.Entry<Object, Map<Integer, String>> entry2 : mapValueToMapRess.entrySet()) {
						Object value = entry2.getKey();
						Map<Integer, String> ress = entry2.getValue();
						{
							out.write("<"); out.write(PLUGIN_DATA_TAG);
							// Key and value are written inside the opening tag, before it is
							// closed by the following '>'.
							XMLUtils.writePropertyXML(out, PLUGIN_DATA_KEY, pluginKey);
							XMLUtils.writePropertyXML(out, PLUGIN_DATA_VALUE, value);
							out.write(">\n");
							// Indent is raised for the children and lowered again before the
							// closing tag, so sibling plugindata elements line up.
							out.addIndent(1);
							{
								for (Map.Entry<Integer, String> entry3 : ress.entrySet()) {
									out.write("<"); out.write(PLUGIN_DATA_RESS);
									XMLUtils.writePropertyXML(out, PLUGIN_DATA_IDLGG, entry3.getKey());
									XMLUtils.writePropertyXML(out, PLUGIN_DATA_RESS_VAL, entry3.getValue());
									out.write("/>\n");
								}
							}
							
							out.addIndent(-1);
							out.write("</"); out.write(PLUGIN_DATA_TAG); out.write(">\n");
						}
					}
				}
			}
		}
		out.addIndent(-1);
		out.write("</"); out.write(PLUGIN_DATAS_TAG); out.write(">\n");
	}

	// Nothing to read here; options are read through readOptionXML
	public void readExternalXML(Map attribMap,
			XMLVersionHandler helper) throws SAXException {
	}

	public void readOptionXML(Map<?, ?> attribMap,
			XMLVersionHandler helper) throws Exception {
		// Passes the attributes and version handler straight to the options' reader.
		optionsTools.readExternalXML(attribMap, helper);
	}
	public void addOptionToolsProfiler(Class type,
			OptionToolsProfiler profiler) {
		optionsTools.addOptionToolsProfiler(type, profiler);
	}

	public void addOptionToolsProfiler(String key, String id,
			OptionToolsProfiler profiler) {
		optionsTools.addOptionToolsProfiler(key, id, profiler);
	}

	public void readProfile(Properties prop) {
		optionsTools.readProfile(prop);
	}

	public void writeProfile(Properties prop) {
		optionsTools.writeProfile(prop);
	}

	/**
	 * Forwards to the options' cloneKey; the result type is OptionsTools, not CAParams.
	 */
	public OptionsTools cloneKey(String... key) {
		return optionsTools.cloneKey(key);
	}

	/**
	 * Compares the option set only; modifiers and plugin data play no part.
	 */
	public boolean equalsOptions(OptionsToolsInterface opts) {
		return optionsTools.equals(opts); 
	}

	public void compilFormat(FormatLogsCompiler logsCompiler) {
		optionsTools.compilFormat(logsCompiler); 
	}

	public boolean equalsBut(OptionsToolsInterface optsToCompare,
			List<String> ids) {
		return optionsTools.equalsBut(optsToCompare, ids); 
	}

	public void copy(OptionsToolsInterface src, boolean updateExistingOnly) {
		optionsTools.copy(src, updateExistingOnly); 
	}

	public Map<Class, OptionToolsProfiler> getProfilers() {
		return optionsTools.getProfilers(); 
	}

	public Map<String, OptionToolsProfiler> getKeyIDProfilers() {
		return optionsTools.getKeyIDProfilers(); 
	}

	public Iterator<? extends OptionToolsInterface> iterator() {
		return optionsTools.iterator(); 
	}

	public DigitsFormater getFormater() {
		// Serves DigitsFormaterProvider by returning the options' formatter.
		return optionsTools.getFormater(); 
	}

	public void defineProperties(OptionsToolsInterface src) {
		optionsTools.defineProperties(src); 
	}
	
	
}
