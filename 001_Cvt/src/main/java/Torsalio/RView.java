/*
 * Application view that sets fixed background and contour colors.
 */
package Torsalio;

import Cvt.View;

import java.awt.Color;

public class RView extends View {

	public RView(RAppl appl) {
		super(appl);
		_viewBackground = new Color(192, 237, 254);
		_viewContour = new Color(1, 58, 78);
	}
}
