/*
 * An observer that reports on one observed node and saves that link as a src attribute holding the
 * node's creation index.
 */
package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public interface NodeReport extends NodeObserver
{
	public void setObserved(NodeObservable obs);
	public NodeObservable getObserved();
	
	public default void writeAttributXMLForNodeReport(IndentWriter out) throws IOException
	{
		NodeObservable src=getObserved();
		if (src==null) return;	
	   		out.write(" src=\"");
	   			out.write(String.valueOf(src.getCreateIdx()));
	   		out.write("\"");
	}
	
	public default void readExternalXMLForNodeReport(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// The observed node is set only when the graph found under src is a NodeObservable;
		// otherwise it stays unchanged.
		ToolGraph obs=(ToolGraph)helper.getGraphicsMap().get(helper.getLongAttribut(attMap,"src"));
		if (obs instanceof NodeObservable)
			setObserved((NodeObservable)obs);
	}
}
