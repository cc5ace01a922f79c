/*
 * Writes one measure as a tagged block through an AlbiWriter: a type attribute, an optional system
 * attribute, then one pt line per point in ascending time.
 */
package Markov.Computation;

import com.total.albizia.api.AlbiWriter;

import java.io.IOException;
import java.util.TreeSet;

public class Measure {
	String								_system	= null;
	String								_type		= null;
	/**
	 * Points compare by time only, so a point whose time is already present is not added.
	 */
	final TreeSet<MeasurePoint>	_pts		= new TreeSet<MeasurePoint>();

	public void write(AlbiWriter writer) throws IOException {
		writer.write("\t<measure type=\"");
		writer.write(_type);
		if (_system != null) {
			writer.write("\" system=\"");
			writer.write(_system);
		}
		writer.write("\" >\n");
		for (MeasurePoint pt : _pts) {
			pt.write(writer);
		}
		writer.write("\t</measure>\n");
	}

}
