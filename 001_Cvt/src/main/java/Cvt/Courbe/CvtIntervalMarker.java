/*
 * JFreeChart interval marker whose label is shown only when the flag is set; the flag starts
 * false, so labels stay hidden until setLabelVisible(true).
 */
package Cvt.Courbe;

import java.awt.Paint;
import java.awt.Stroke;

import org.jfree.chart.plot.IntervalMarker;

public class CvtIntervalMarker extends IntervalMarker {
	private boolean _labelVisible;

	public CvtIntervalMarker(double start, double end, Paint paint, Stroke stroke, Paint outlinePaint,
			Stroke outlineStroke, float alpha) {
		super(start, end, paint, stroke, outlinePaint, outlineStroke, alpha);
	}

	public void setLabelVisible(boolean isVisible) {
		_labelVisible = isVisible;
	}

	public boolean isLabelVisible() {
		return _labelVisible;
	}

	@Override
	public String getLabel() {
		// Returning null hides the label without losing it; the stored label comes back once the
		// flag is set again.
		if (_labelVisible)
			return super.getLabel();
		else
			return null;
	}
}
