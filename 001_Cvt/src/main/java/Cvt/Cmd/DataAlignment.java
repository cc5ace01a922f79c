/*
 * Pairs a graphic with an x and y offset, both zero until setDelta.
 */
package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

class DataAlignment {
	ToolGraph graf;

	double dx = 0, dy = 0;

	public DataAlignment(ToolGraph graf) {
		this.graf = graf;
	}

	public void setDelta(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}
}
