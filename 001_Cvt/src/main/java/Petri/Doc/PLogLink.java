package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/** Description an arc in a Petri net.
 */
public class PLogLink extends LogLink {
    /** Version number. */
    static final long serialVersionUID = -1770397609216199765L;
    
    public static final String PROP_WEIGHT = "Weight";
    
    /*****************************************************************
     *                         Constructeur
     ****************************************************************/
    public PLogLink() {
		super();
		
		// Every new arc starts with weight 1.
		setProperty(PROP_WEIGHT, new CvtLong(1L));
    }
    /** Create a new element logique with recopie of current. */
    public Logical clone() {
		PLogLink clone = new PLogLink();
		clone.copy(this);
		
		return clone;
    }
    public void setConnect(LogNode src, LogNode dest) {
    	// Arcs join Petri nodes only; these checks run only with assertions enabled.
    	assert src != null;
    	assert dest != null;
    	assert src instanceof PLogNode;
    	assert dest instanceof PLogNode;
    	
    	super.setConnect(src, dest);
    }
    /** Write an arc in a file XML.
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<link ");
		writeAttributXML(out);
		out.write(" wght=\"");
		// The weight is written after the common attributes as wght, which readExternalXML reads
		// back.
		out.write(getProperty(PROP_WEIGHT).toString());
		out.write("\"/>");
    }
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
	
		String weight = (String)attMap.get("wght");
		// A missing wght keeps the default weight of 1.
		if (weight != null)
			setProperty(PROP_WEIGHT, new CvtLong(weight));
    }

    /** Return a number unique describing the type of data. */
    public int getDataType() {
		// Type code identifying Petri arcs; it must stay distinct from other data types.
		return 31;
    }
}
