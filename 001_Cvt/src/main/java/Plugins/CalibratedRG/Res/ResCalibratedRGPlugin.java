/*
 * Localized string keys for the plugin, resolved through a single static instance that registers
 * one resource bundle. Each key constant holds its own name as its value. getString looks a key
 * up, and msgFormat fills the arguments into the pattern found under a key; both delegate to the
 * shared instance, so callers never create one.
 */
package Plugins.CalibratedRG.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResCalibratedRGPlugin extends ResPlugin {

	// Resources
	public static final String RESOURCES = "Plugins.CalibratedRG.CalibratedRGPluginStringResources";

	// Instance
	private static ResCalibratedRGPlugin instance = new ResCalibratedRGPlugin();

	@Override
	protected List<String> getResourceBundles() {
		final List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		return ress;
	}

	/**
	 * Declared as the ResPlugin base type, which is all callers need.
	 */
	public final static ResPlugin getInstance() {
		return instance;
	}

	// /////////////////////////////////////////////////
	// Public strings.
    public final static String CALIBRATED_RISK_GRAPH_PLUGIN_NAME = "CALIBRATED_RISK_GRAPH_PLUGIN_NAME";
    /**
     * The value equals the constant name, so the name is the key used in the bundle.
     */
    public final static String CRG_ACTION_CONFIG 				= "CRG_ACTION_CONFIG";
    public final static String CRG_WITH_OCCUPENCY 				= "CRG_WITH_OCCUPENCY";
    public final static String CRG_WITH_OCCUPENCY_TOOLTIP 		= "CRG_WITH_OCCUPENCY_TOOLTIP";

    public final static String CRG_HAZARD_DESCRIPTION 			= "CRG_HAZARD_DESCRIPTION";

    public final static String CRG_CONSEQUENCE_SEVERITY			= "CRG_CONSEQUENCE_SEVERITY";
    public final static String CRG_CONSEQUENCE_SEVERITY_TOOLIP 	= "CRG_CONSEQUENCE_SEVERITY_TOOLIP";
    public final static String CRG_OCCUPENCY 					= "CRG_OCCUPENCY";
    public final static String CRG_OCCUPENCY_TOOLIP 			= "CRG_OCCUPENCY_TOOLIP";

    public final static String CRG_AVOIDANCE_POSSIBILITY 		= "CRG_AVOIDANCE_POSSIBILITY";
    public final static String CRG_AVOIDANCE_POSSIBILITY_TOOLIP = "CRG_AVOIDANCE_POSSIBILITY_TOOLIP";

    public final static String CRG_DEMAND_RATE 					= "CRG_DEMAND_RATE";
    public final static String CRG_DEMAND_RATE_TOOLIP 			= "CRG_DEMAND_RATE_TOOLIP";

    public final static String CRG_SIL_VALUE 					= "CRG_SIL_VALUE";
    public final static String CRG_SIL_NA 						= "CRG_SIL_NA";
    public final static String CRG_SIL_A 						= "CRG_SIL_A";
    public final static String CRG_SIL_B 						= "CRG_SIL_B";
    public final static String CRG_SIL_NR 						= "CRG_SIL_NR";
    public final static String CRG_SIL_3 						= "CRG_SIL_3";
    public final static String CRG_SIL_2 						= "CRG_SIL_2";
    public final static String CRG_SIL_1 						= "CRG_SIL_1";
    public final static String CRG_NEEDS_ONE_MATRICE 			= "CRG_NEEDS_ONE_MATRICE";


	//////////////////////////////////////////////////////////
    public static String getString(final String key) {
		// Resolves the key through the shared instance's bundles.
		return instance.getStringRes(key);
	}

    public static String msgFormat(final String idPattern, final Object... arguments) {
		// Looks up the pattern by idPattern, then fills in the arguments.
		return instance.msgFormatRes(idPattern, arguments);
	}
    ////////////////////////////////////////////////////////////



}
