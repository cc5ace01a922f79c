/*
 * A SAXException subtype with no members of its own, distinguishable from other SAX errors by
 * type.
 */
package Cvt.Import;

import org.xml.sax.SAXException;

public class BreakParsingSAXException  extends SAXException {

}
