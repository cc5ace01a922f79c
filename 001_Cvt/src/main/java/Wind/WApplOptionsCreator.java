/*
 * Registers the default application and document options and provides helpers to read and write
 * per-form widths. createApplOptions adds the prototype path options, minimap defaults, compute
 * settings, the Python executable and script paths and the export epsilon, each with its default
 * value. Form widths are stored in the "Form.Width" group under the caller's key, wrapped as
 * OptionDoubleNullable. readOptionFormWidth falls back to a default when the options or the stored
 * value are missing.
 */
package Wind;

import Cvt.Appl;
import Cvt.Option.OptionDoubleNullable;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.Profilers.PathProfiler;
import Cvt.Util.File.GrifDirectories;

import Petro.OApplOptionsCreator;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.File.DocFileFilter;

import Wind.Export.Proto.ResProtoModel;
import Wind.Ui.OptionItemPathInstaller;

import javax.swing.filechooser.FileFilter;

public class WApplOptionsCreator {
	public static final String OPTION_OPTIONS = "Options";
	public static final String OPTION_OPTIONS_CURRENCY = "Currency";
	public static final String OPTION_PATH = "Path";
	public static final String OPTION_PATH_PYTHON_EXE = "Python.exe";
	public static final String OPTION_PATH_PYTHON_PY = "Python.py";

	public static final String OPTION_EXPORT_CONVERT_FLOWTABS_TO_VARS = "ConvertFlowTabsToVars";
	
	public static final String OPTION_EXPORT = "Export";
	public static final String OPTION_EXPORT_EPSILON = "Epsilon";
	

	private static final String OPTION_PROPERTY_FORM_WIDTH_KEY = "Form.Width";
	

	public static final String OPTION_MINIMAP_KEY = "minimap";
	
	
	/**
	 * Keys inside the minimap group. The size rate defaults to one seventh, the four margins to
	 * -1, the width to 200 and the height to 150.
	 */
	public static final String SIZE_RATE="Size.Rate";
	public static final String WIDTH_KEY="Width";
	public static final String HEIGHT_KEY="Height";
	public static final String TOP_KEY="Margin.Top";
	public static final String BOTTOM_KEY="Margin.Bottom";
	public static final String LEFT_KEY="Margin.Left";
	public static final String RIGHT_KEY="Margin.Right";
	
	
	
	public static void createApplOptions(Appl appl, OptionManager _optionManager, OptionsTools applOpts, OptionsTools  _docOptTools) {

		// Prototype path options are registered before any other options.
		optProtoPaths(_optionManager, _docOptTools);
		
		//minimap option
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, SIZE_RATE, 1.0/7.0);
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, TOP_KEY, -1);
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, BOTTOM_KEY, -1);
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, LEFT_KEY, -1);
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, RIGHT_KEY, -1);
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, WIDTH_KEY, 200);
		_docOptTools.defineProperty(OPTION_MINIMAP_KEY, HEIGHT_KEY, 150);

		
		// The number of allowed CPUs defaults to the application's maximum CPU count.
		createComputeManageOptions(applOpts,appl.getMaxCPUNb());

		// The default executable is python-embed/python plus the platform binary suffix, under the
		// user's module home for this application's ID. The option also points to an installer
		// script.
		OptionItemPathInstaller optPyWind = new OptionItemPathInstaller("OPTION_TAB_002_EXECUTABLES", OptionItem.APPLOPTION, "OPTION_PATH_PYTHON", OPTION_PATH, OPTION_PATH_PYTHON_EXE);
		optPyWind.setDocDescription("OPTION_PATH_PYTHON_TOOLTIP");
		optPyWind.setInstallerFile("../Tools/PyWind/setup.bat");
		
		_optionManager.addOption(optPyWind, GrifDirectories.getModuleHomeForUser(appl.getID())+"/python-embed/python"+CvtDesktop.getBinarySuffix(), true);

		OptionItem optPyWindScript = new OptionItemPath("OPTION_TAB_002_EXECUTABLES", OptionItem.APPLOPTION,"OPTION_PATH_PYTHON_PY", OPTION_PATH, OPTION_PATH_PYTHON_PY);
		optPyWindScript.setDocDescription("OPTION_PATH_PYTHON_PY");
		// The script default is a relative path next to the installer's tools folder.
		_optionManager.addOption(optPyWindScript, "../Tools/PyWind/ScriptDataAnalyseV2.py", true);

		
		// Epsilon is a document option on the compute-result tab and defaults to 1e-12.
		OptionItem optEpsilon = new OptionItemFieldDouble("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION, "OPTION_EPSILON", OPTION_EXPORT, OPTION_EXPORT_EPSILON);
		optEpsilon.setDocDescription("OPTION_EPSILON_TOOLTIP");
		_optionManager.addOption(optEpsilon, 1e-12, true);
		
	}

	/**
	 * create compute manage option
	 * @param applOptions
	 * @param maxCPU 
	 */
	public static void createComputeManageOptions(OptionsToolsInterface applOptions, int maxCPU) {
		// Compute group defaults. CPUAllowed stores maxCPU as an int, while CPUDetected starts as
		// the Long -1.
		applOptions.defineProperty("Compute", "AlwaisVisible", false);
		applOptions.defineProperty("Compute", "HideOnFinish", true);
		applOptions.defineProperty("Compute", "AutoOpenResults", false);
		applOptions.defineProperty("Compute", "UseDefaultCA", false);
		applOptions.defineProperty("Compute", "CPUAllowed", maxCPU);
		applOptions.defineProperty("Compute", "CPUDetected", -1L);
	}


	/**
	 * The tab description is always set, but with no application instance the method returns
	 * before adding any prototype options. Otherwise it adds the shared prototype paths through
	 * OApplOptionsCreator, then one path option per ResProtoModel value, filtered to *.jpp files
	 * and defaulting to that model's own value.
	 */
	private static void optProtoPaths(OptionManager optionManager, OptionsTools docOptTools) {

		optionManager.setTabDescription("OPTION_TAB_116_PROTOTYPES", "OPTION_DESC_TAB_116_PROTOTYPES");

		Appl appl = Appl.getAppl();
		if(appl==null) {
			return;
		}

		OApplOptionsCreator.optProtoPathsResGen(optionManager, docOptTools, appl, false);
		
		FileFilter filter = new DocFileFilter("*.jpp");

		for(ResProtoModel protoModel : ResProtoModel.values()) {
			docOptTools.addOptionToolsProfiler(OPTION_PATH, ResProtoModel.PROTO_COMPONENT.name(), new PathProfiler());

			OptionItem optPathEmptyBloc = new OptionItemPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION, protoModel.getDescKey(), OPTION_PATH, protoModel.getOptionKey(), filter);
			optPathEmptyBloc.setDocDescription(protoModel.getTipKey());
			
			optionManager.addOption(optPathEmptyBloc, protoModel.getDefaultOptionValue(), true);
		}

	}

	
	/**
	 * Null options are ignored. The width is stored in the form-width group under Key, where
	 * readOptionFormWidth looks for it.
	 */
	public static void writeOptionFormWidth(OptionsToolsInterface opts, String Key, double width) {
		if(opts==null) {
			return;
		}
		opts.defineProperty(OPTION_PROPERTY_FORM_WIDTH_KEY, Key, new OptionDoubleNullable(width));
	}
	
	public static void writeOptionMiniMapWidth(OptionsToolsInterface opts, String Key, double width) {
		if(opts==null) {
			return;
		}
		opts.defineProperty(OPTION_PROPERTY_FORM_WIDTH_KEY, Key, new OptionDoubleNullable(width));
	}
	
	/**
	 * Returns defaultValue when the options are null or nothing is stored under Key; otherwise
	 * returns the stored double. For example, with nothing stored, a call with default 200.0
	 * returns 200.0.
	 */
	public static double readOptionFormWidth(OptionsToolsInterface opts, String Key, double defaultValue) {
		if(opts==null) {
			return defaultValue;
		}
		OptionDoubleNullable width = (OptionDoubleNullable) opts.getProperty(OPTION_PROPERTY_FORM_WIDTH_KEY, Key);
		if(width==null) {
			return defaultValue;
		}
		return width.getValue();
	}
	
	public static void writeMinimapOption(OptionsToolsInterface opts, String Key, double val) {
		return;
	}
	
	public static double readMinimapOption(OptionsToolsInterface opts, String Key, double defaultValue) {
		return defaultValue;
	}
	
	
}
