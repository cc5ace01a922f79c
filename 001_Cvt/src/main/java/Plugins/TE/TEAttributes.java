/*
 * Holds the barrier attribute names and the paint settings for criticality, and creates those
 * attributes in a document. Commands for single attributes are built only when debug mode or the
 * licence version enables the feature, unless the caller forces them.
 */
package Plugins.TE;

import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Sentinel.CvtHasp;

import Util.Debug;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Color;

public abstract class TEAttributes extends GRIFAttributes {
	public static final String ATT_CATEGORY = "BarrierCategory";
	public static final String ATT_STATUS = "BarrierStatus";
	public static final String ATT_STATUS_MODE = "BarrierStatusMode";
	public static final String ATT_FL = "FunctionalLocation";
	public static final String ATT_CRITICALITY = "BarrierCriticality";

	public static final ShapePaintConfiguration ATT_CRITICALITY_SHAPE_CONF;
	public static final TextPaintConfiguration ATT_CRITICALITY_TEXT_CONF = new TextPaintConfiguration(Color.RED, "SansSerif", true, false, 18);

	static {
		// Configures the shared criticality settings once at class load: centred red text and a
		// red shape that fits its text.
		ATT_CRITICALITY_TEXT_CONF.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
		ATT_CRITICALITY_SHAPE_CONF = new ShapePaintConfiguration(Color.RED, 0, 2, false);
		ATT_CRITICALITY_SHAPE_CONF.setFitToText(true);
	}

	public static void createBarTAttributes(Document doc) {
		GRIFAttributes.create(doc, PredefinedAttr.ATT_CATEGORY, PredefinedAttr.ATT_CRITICALITY, PredefinedAttr.ATT_STATUS, PredefinedAttr.ATT_STATUS_MODE,
				PredefinedAttr.ATT_FL);
	}

	public static boolean withTEAttributes() {
		return Debug.isDebug() || CvtHasp.getVersion().isTEVersion();
	}

	/**
	 * Returns null when not forced and the feature is off, so callers must check for null before
	 * using the result.
	 */
	public static Command createCmdTEAttr(Document doc, PredefinedAttr attr, boolean force) {
		if (!force && !withTEAttributes())
			return null;
		return attr.createCmd(doc);
	}
}
