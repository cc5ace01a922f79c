// Stand-in for the BDD engine (Albizia): receives the results of a computation, element by element
// (Magnitude, System, Component, Time) with a value played in each time.
package com.total.albizia.api;

import java.io.IOException;

public interface AlbiResultHandler
{
	enum Displayable
	{
		MIN, MAX, MEAN, SUM
	}

	void startDocument() throws IOException;

	void endDocument() throws IOException;

	void startElement(String element, Object param) throws IOException;

	void endElement(String element, Object param) throws IOException;

	void playValue(AlbiResultMagn result) throws IOException;

	boolean withDisplay(Displayable dsp);
}
