package Util.Xml;

import Util.Exception.GrifException;

import java.util.regex.Pattern;

/**
 * Interface to put on objects that are able to be written in HTML and readable from HTML.
 */
public interface HTMLExportable {

    /**
     * Char sequences for opening an element.
     */
    String ELEMENT_OPEN = "{";

    /**
     * Char seqence for separating to elements.
     */
    String ELEMENT_SEP = "!-!";

    /**
     * Char sequence for closing an element.
     */
    String ELEMENT_CLOSE = "}";

    /**
     * Pattern matching an element (this can be use by the fromHTML method).
     */
    Pattern ELEMENTS_MATCHING = Pattern.compile("\\{(.*?)\\}");

    /**
     * Return the text representation of this object.
     * These text is directly importable in XML.
     * 
     * @return String
     */
    String toHTML();

    /**
     * Import this object from a HTML representation.This can be null or empty.
     * 
     * @param html if null, this method should not change this object
     * @return the object (this)
     * @throws GrifException if the representation is invalid
     */
    HTMLExportable fromHTML(String html) throws GrifException;

}
