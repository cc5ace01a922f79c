package Petri.Doc;

import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.LinePaintConfiguration;

import Petri.PCmdPropertyLink;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Arc of a Petri net between a place and a transition; its weight is shown at its middle when the
 * "Weight" option is set and the weight is not 1.
 */
public class PToolLink extends ToolLink {
	/**
	 * Option key for arcs
	 */
	public static final String OPTION_KEY = "plink";

	/** Shared by every arc; the arrow size is read again from the options on each call. */
	private static final LinePaintConfiguration __config = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 10, 10);

	public PToolLink() {
		super();
	}

	@Override
	public Object clone() {
		PToolLink clone = new PToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public LinePaintConfiguration getConfiguration() {
		// Without a document, the sizes last set are kept.
		if (getParentDoc() != null) {
			// Arrow sizes are stored as Double and truncated to int, so 10.7 gives 10.
			__config.setArrowWidth(((Double) getOption(OPTION_KEY, "Arrow.Width")).intValue());
			__config.setArrowHeight(((Double) getOption(OPTION_KEY, "Arrow.Height")).intValue());
		}
		// One instance for every arc: a change made by one caller is seen by all arcs.
		return __config;
	}

	/**
	 * A Petri net may loop.
	 */
	@Override
	protected boolean isAcyclicGraph() {
		return false;
	}

	@Override
	protected boolean withText() {
		return true;
	}

	@Override
	public String getInfo(Graphics2D g) {
		if (getParentDoc() == null || !isOption(OPTION_KEY, "Weight")) {
			return "";
		}
		Logical log = getParentDoc().getMediator().getLogical(this);
		if (log == null || log.getProperty(PLogLink.PROP_WEIGHT) == null) {
			return "";
		}
		String weight = log.getProperty(PLogLink.PROP_WEIGHT).toString();
		// The default weight 1 is not shown.
		return "1".equals(weight) ? "" : weight;
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void setProperties() {
		PCmdPropertyLink cmd = new PCmdPropertyLink(getParentDoc(), this);
		// Applied first, then recorded so that it can be undone.
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
