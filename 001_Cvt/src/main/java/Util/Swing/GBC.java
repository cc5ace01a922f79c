package Util.Swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints whose setters return the constraints, so that they can be chained:
 * {@code new GBC(x, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2)}. A cell takes a share
 * of the free space (weights 100) unless setWeight says otherwise.
 */
public class GBC extends GridBagConstraints {

	public GBC(int gridx, int gridy) {
		this.gridx = gridx;
		this.gridy = gridy;
		// 100 in both directions where GridBagConstraints starts at 0, so cells share the free
		// space.
		this.weightx = 100;
		this.weighty = 100;
	}

	public GBC(int gridx, int gridy, int gridwidth, int gridheight) {
		this(gridx, gridy);
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	public GBC setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	public GBC setFill(int fill) {
		this.fill = fill;
		return this;
	}

	public GBC setWeight(double weightx, double weighty) {
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	public GBC setInsets(int distance) {
		return setInsets(distance, distance, distance, distance);
	}

	public GBC setInsets(int top, int left, int bottom, int right) {
		// A new Insets each time, so insets set on one GBC are not changed through another.
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}

	public GBC setIpad(int ipadx, int ipady) {
		this.ipadx = ipadx;
		this.ipady = ipady;
		return this;
	}

	public GBC setGridWidth(int gridwidth) {
		this.gridwidth = gridwidth;
		return this;
	}

	public GBC setGridHeight(int gridheight) {
		this.gridheight = gridheight;
		return this;
	}

	@Override
	public GBC clone() {
		// super.clone keeps the GBC class, so the copy can be chained further.
		return (GBC)super.clone();
	}
}
