/*
 * Reads and writes option values as single XML logprop elements with class, name and value
 * attributes. createProperty takes the class attribute, finds the class through two class loaders
 * and builds the value. Strings are unescaped from the value attribute and enums are looked up by
 * constant name. Any other class is created with its no-argument constructor and filled by its own
 * readLogPropertyXML. A class name that fails to load is retried under a mapped name for a fixed
 * set of simple names, and any failure reaches the caller as a SAXParseException carrying the
 * helper's locator.
 */
package Util.Bean;

import Cvt.Appl;
import Cvt.Logical.AssocValue;

import ETree.Doc.BarrierMode;

import Util.IO.IndentWriter;
import Util.Math.CvtDimension;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class CloneableLogProperties {
	public static Object createProperty(Map attribMap, XMLAttributHelper helper) throws SAXParseException {
		String className = helper.getAttribut(attribMap, CloneableLogProperty.ATTRIBUT_CLASS);
		Class clazz = loadClass(helper, className);
		return createObject(attribMap, helper, clazz);
	}

	/**
	 * The system class loader is tried first, then the loader that loaded Appl. A null from both
	 * means that neither the given name nor its mapped name resolved.
	 */
	public static Class loadClass(XMLAttributHelper helper, String className) throws SAXParseException {
		Class clazz = loadClass(ClassLoader.getSystemClassLoader(), className);
		if (clazz != null)
			return clazz;
		clazz = loadClass(Appl.class.getClassLoader(), className);
		if (clazz != null)
			return clazz;
		throw new SAXParseException("ClassNotFound " + className, helper.getLocator());
	}

	/**
	 * Any loading failure, not only ClassNotFoundException, leads to one retry under
	 * findNewClassName. A second failure returns null so the caller can try the next loader.
	 */
	private static Class loadClass(ClassLoader parentClassLoader, String className) {
		try {
			return parentClassLoader.loadClass(className);
		} catch (Exception e) {
			try {
				return parentClassLoader.loadClass(findNewClassName(className));
			} catch (Exception ee) {
				return null;
			}
		}
	}

	/**
	 * String and enum values are built straight from the value attribute. Every other class goes
	 * through createCloneableLogProperty, which resolves the class attribute a second time.
	 */
	private static Object createObject(Map attribMap, XMLAttributHelper helper, Class clazz) throws SAXParseException {
		if (clazz == String.class) {
			String text = helper.getAttribut(attribMap, CloneableLogProperty.ATTRIBUT_VALUE);
			return XMLEscape.fromXML(text, true);
		} else if (clazz.isEnum()) {
			String name = helper.getAttribut(attribMap, CloneableLogProperty.ATTRIBUT_VALUE);
			return createEnum(helper, clazz, name);
		} else {
			return createCloneableLogProperty(attribMap, helper);
		}
	}

	/**
	 * This is a linear match on Enum.name(), so the value must be the exact, case-sensitive
	 * constant name that writeEnumProperty writes. No match raises a SAXParseException.
	 */
	public static Object createEnum(XMLAttributHelper helper, Class clazz, String name) throws SAXParseException {
		Class<Enum> claassEnum = clazz;
		Enum[] enums = claassEnum.getEnumConstants();
		for (int i = 0; i < enums.length; i++) {
			Enum enum1 = enums[i];
			if (enum1.name().equals(name))
				return enum1;
		}
		throw new SAXParseException("Bad enum " + name, helper.getLocator());
	}

	/**
	 * Only the last dot-separated segment is compared. Example: a.b.CvtFloat maps to the canonical
	 * name of Util.Bean.CvtFloat, and AttValue maps to AssocValue. Unmatched names come back
	 * unchanged, so the retry repeats the same lookup.
	 */
	private static String findNewClassName(String className) {
		String[] path = className.split("\\.");
		// A name made only of dots splits to an empty array and is returned as it is.
		if (path.length == 0)
			return className;
		switch (path[path.length - 1]) {
			case "CvtBool":
				return CvtBool.class.getCanonicalName();
			case "CvtFloat":
				return CvtFloat.class.getCanonicalName();
			case "CvtFloatEspsilon":
				return CvtFloatEspsilon.class.getCanonicalName();
			case "CvtLong":
				return CvtLong.class.getCanonicalName();
			case "CvtColor":
				return CvtColor.class.getCanonicalName();
			case "FinalCvtBool":
				return FinalCvtBool.class.getCanonicalName();
			case "AttValue":
				return AssocValue.class.getCanonicalName();
			case "BarrierMode":
				return BarrierMode.class.getCanonicalName();
			default:
				return className;
		}
	}

	/**
	 * A missing constructor, an instantiation error or a class that is not a CloneableLogProperty
	 * all end in the catch, where they are rethrown as a SAXParseException that keeps the original
	 * exception as its cause.
	 */
	private static CloneableLogProperty createCloneableLogProperty(Map attribMap, XMLAttributHelper helper) throws SAXParseException {
		String className = helper.getAttribut(attribMap, CloneableLogProperty.ATTRIBUT_CLASS);
		try {
			Class clazz = loadClass(helper, className);
			assert CloneableLogProperty.class.isAssignableFrom(clazz);
			Constructor constructor = clazz.getConstructor();
			CloneableLogProperty logProp = (CloneableLogProperty) constructor.newInstance();
			// The returned object is kept instead of the new instance, because readLogPropertyXML
			// may hand back a different object, as CvtColor does.
			logProp = logProp.readLogPropertyXML(attribMap, helper);
			return logProp;
		} catch (Exception e) {
			throw new SAXParseException(e.getMessage(), helper.getLocator(), e);
		}
	}

	/**
	 * Writes only the name attribute and the value escaped through XMLEscape.toXML, with no class
	 * attribute, as one self-closing logprop line.
	 */
	public static void writeStringProperty(IndentWriter out, String string, String propName) throws IOException {
		out.append("<");
		out.append(CloneableLogProperty.ENTITY_NAME);
		out.append(" ");
		out.append(CloneableLogProperty.ATTRIBUT_NAME);
		out.append("=\"");
		out.append(propName);
		out.append("\" ");
		out.append(CloneableLogProperty.ATTRIBUT_VALUE);
		out.append("=\"");
		out.append(XMLEscape.toXML(string, true));
		out.append("\"/>\n");
	}

	/**
	 * Writes class, name and value, where value is the constant's name(), which createEnum matches
	 * when reading it back.
	 */
	public static void writeEnumProperty(IndentWriter out, Enum enumVal, String propName) throws IOException {
		out.append("<");
		out.append(CloneableLogProperty.ENTITY_NAME);
		out.append(" ");
		out.append(CloneableLogProperty.ATTRIBUT_CLASS);
		out.append("=\"");
		out.append(enumVal.getDeclaringClass().getCanonicalName()); // on ne put pas utiliser getClass car ces enum on des fils !!!
		out.append("\" ");
		out.append(CloneableLogProperty.ATTRIBUT_NAME);
		out.append("=\"");
		out.append(propName);
		out.append("\" ");
		out.append(CloneableLogProperty.ATTRIBUT_VALUE);
		out.append("=\"");
		out.append(enumVal.name());
		out.append("\"/>\n");
	}

	/**
	 * Prints the class name that writeEnumProperty would emit for CvtDimension.FACTOR.
	 */
	public static void main(String[] args) {
		System.out.println(CvtDimension.FACTOR.getDeclaringClass().getCanonicalName());
	}
}
