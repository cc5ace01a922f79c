/*
 * Collects the data of an empiric results XML file while it is parsed: the t, q and lbd attributes
 * of each point element are appended, comma-separated, to one expression string, and the text of a
 * discontinuities element is split on commas into a list of numbers. Text from errors elements and
 * parse failures gathers in an error buffer. The getters hand back these live buffers, so read
 * them once parsing has finished.
 */
package Bool.Import;

import Util.Xml.CvtXMLDefaultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class EmpiricMarkovHandler extends CvtXMLDefaultHandler {

	public static final String XML_ROOT = "grif-empiric-results";
	public static final String ERRORS = "errors";
	public static final String DISCONTINUITIES = "discontinuities";
	public static final String POINTS = "points";
	public static final String POINT = "point";

	public static final String POINT_T = "t";
	public static final String POINT_Q = "q";
	public static final String POINT_LBD = "lbd";
	private final StringBuffer _expression = new StringBuffer();
	private final List<Double> _dicontinuities = new ArrayList<Double>();
	private final StringBuffer _errors = new StringBuffer();
	/**
	 * Tells whether a separator comma is needed before the next point's values.
	 */
	private boolean _firstPoint = true;

	public EmpiricMarkovHandler() {
		super();
	}

	@Override
	protected void startEntity(final String name, final Map attribMap) throws SAXException {

		// For points (1, 0.5, 0.1) and then (2, 0.6, 0.2), the expression becomes
		// "1,0.5,0.1,2,0.6,0.2".
		if (name.equals(POINT)) {
			// Analyse des data
			if (this._firstPoint) {
				this._firstPoint = false;
			} else {
				this._expression.append(",");
			}
			this._expression.append(this.getAttribut(attribMap, POINT_T));
			this._expression.append(",");
			this._expression.append(this.getAttribut(attribMap, POINT_Q));
			this._expression.append(",");
			this._expression.append(this.getAttribut(attribMap, POINT_LBD));
		}
	}

	@Override
	protected void endEntity(final String name, final Map attribMap) throws SAXException {
		if (name.equals(ERRORS)) {
			// The element's text content is held under the "@Char" key. Several errors elements
			// are joined with no separator.
			final StringBuffer xmlErrors = (StringBuffer) attribMap.get("@Char");
			if (xmlErrors != null) {
				this._errors.append(xmlErrors);
			}
		} else if (name.equals(DISCONTINUITIES)) {
			final StringBuffer discontinuities = (StringBuffer) attribMap.get("@Char");
			if (discontinuities == null) {
				return;
			}
			// A blank discontinuities element leaves the list unchanged.
			if (discontinuities.toString().trim().length() == 0) {
				return;
			}
			// Parsing des valeurs
			final String[] times = discontinuities.toString().split(",");
			// Values are added in order. If one does not parse, the earlier ones stay in the list,
			// the rest are skipped, and the exception message goes to the errors.
			try {
				for (int i = 0; i < times.length; i++) {
					this._dicontinuities.add(new Double(times[i]));
				}
			} catch (final Exception e) {
				this._errors.append(e.getMessage());
			}
		}
	}

	public StringBuffer getExpression() {
		return this._expression;
	}

	public List<Double> getDicontinuities() {
		return this._dicontinuities;
	}

	public StringBuffer getErrors() {
		return this._errors;
	}

}
