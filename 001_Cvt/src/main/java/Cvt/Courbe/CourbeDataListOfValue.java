/*
 * Curve base whose points are read one at a time from XML; the type argument marks a point as
 * normal, an interval minimum or an interval maximum.
 */
package Cvt.Courbe;

import Cvt.Import.XMLHelperReader;

import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class CourbeDataListOfValue extends AbstractCourbeData {

    public final static int NORMAL = 0;
    public final static int INTERVAL_MIN = 1;
    public final static int INTERVAL_MAX = 2;

    public abstract void readPointXML(Map map, XMLHelperReader helper, int type) throws SAXParseException;
}
