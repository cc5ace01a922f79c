/*
 * Holds a named step with a long duration, and can copy one and save or load it as XML. writeXML
 * writes a self-closing counter-step element with the name escaped and the duration as a number.
 * readXML fills both fields from a parsed attribute map.
 */
package Util.Time;

import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class CounterStep {

	private String _stepName;
	private long _duration;
	
	public CounterStep(String stepName, long duration) {
		_stepName = stepName;
		_duration = duration;
	}
	
	public CounterStep(CounterStep s) {
		_stepName = s._stepName;
		_duration = s._duration;
	}
	
	public CounterStep() {
	}
	
	public String getStepName() {
		return _stepName;
	}
	
	public long getDuration() {
		return _duration;
	}
	
	public void setDuration(long duration) {
		_duration = duration;
	}
	
	//*** XML ***
	
	void writeXML(Writer wr) throws IOException {
		wr.write("<counter-step name=\"");
		wr.write(XMLEscape.toXML(_stepName));
		wr.write("\" duration=\"");
		wr.write(String.valueOf(_duration));
		wr.write("\"/>");
	}
	
	public void readXML(Map attMAp, XMLAttributHelper helper) throws SAXParseException {
		DurationCounter chrono = (DurationCounter) helper.getFatherAttribut("@Chrono");
		_stepName = helper.getAttribut(attMAp, "name");
		// A "time" attribute in the map is read instead of "duration", although writeXML only ever
		// writes "duration".
		if (attMAp.get("time") != null) {
			_duration = helper.getLongAttribut(attMAp, "time");
		}
		else {
			_duration = helper.getLongAttribut(attMAp, "duration");
		}
	}
	
}
