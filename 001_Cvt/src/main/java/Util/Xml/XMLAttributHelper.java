package Util.Xml;

import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Accès aux valeurs des attributs lors de la lecture d'un XML.
 * On veut retourner la valeur d'un attribut dans une map par exemple. 
 */
public interface XMLAttributHelper {
	/**
	 * Recherche la valeur d'un attribut parent
	 * @param objField nom de l'attribut
	 * @return la valeur correspondant à l'attribut
	 */
	public Object getFatherAttribut(String objField);
	
	/**
	 * Retourne la valeur de 'key' qqsoit la norme (normalement lowercase)
	 * @param attMap attributs
	 * @param key nom de l'attribut
	 * @return valeur de l'attribut
	 */
	public String getAttribut(Map attMap, String key) throws SAXParseException;
	/**
	 * The typed getters convert the same attribute lookup as getAttribut and report bad values as
	 * SAXParseException.
	 */
	public Long getLongAttribut(Map attMap, String key) throws SAXParseException;
	public Integer getIntAttribut(Map attMap, String key) throws SAXParseException;
	public Double getFloatAttribut(Map attMap, String key) throws SAXParseException;
	public Boolean getBoolAttribut(Map attMap, String key) throws SAXParseException;
	public Enum getEnumAttribut(Map attMap, String key, Class classEnum) throws SAXParseException;
	/**
	 * Gives the parse position used when building those exceptions.
	 */
	public Locator getLocator();
}
