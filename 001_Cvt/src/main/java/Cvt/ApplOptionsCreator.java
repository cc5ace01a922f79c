/*
 * Registers the convert application's options and answers a few path and option-sync helpers
 * around them. Most options follow one pattern: an OptionItem subclass is built from a tab key, a
 * scope (APPLOPTION or DOCOPTION), a label resource key and a section/key pair, gets a description
 * key, and is handed to OptionManager.addOption with its default value and a boolean flag. Values
 * that need no editor are set directly with defineProperty on the application or document-default
 * OptionsTools. createApplOptions is the main entry and itself calls createComputeManageOptions
 * and createComputeResultOptions. The other public helpers build option groups under a
 * caller-chosen section key, and two of them read and rewrite the template directory list kept as
 * one semicolon-joined string.
 */
package Cvt;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionItemComboDouble;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemComboLong;
import Cvt.Option.OptionItemComboString;
import Cvt.Option.OptionItemDigitsFormat;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemLang;
import Cvt.Option.OptionItemLimitedCharacters;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.PropertyUtilityString2Table;
import Cvt.Option.StringListOption;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.DigitsFormater;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Logging.GRIFMessages;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * that class create all convert options
 *
 */
public class ApplOptionsCreator {

	/**
	 * Private constructor: the class holds only constants and static methods, so it is never
	 * instantiated.
	 */
	private ApplOptionsCreator() {
	}

	/**
	 * The string values below are the section and key names under which options are stored and
	 * looked up; indentation groups keys under their section constant, e.g.
	 * OPTION_DISPLAY_SYSTEM_LAF is used with OPTION_DISPLAY. Other code matches on the value, not
	 * the constant name, so changing a value changes which property that constant addresses.
	 */
	public static final String OPTION_APPL = "Appl";
		public static final String OPTION_OPTIONS = "Options";
			public static final String OPTION_OPTIONS_DEBUG = "DebugMode";
			public static final String OPTION_USEMODE = "UseMode";
			public static final String OPTION_USEMODE_CHOICE = "UseModeChoice";
		public static final String OPTION_DISPLAY = "Display";
			public static final String OPTION_DISPLAY_ANTI_ALIASING_TXT = "Aatext";
			public static final String OPTION_DISPLAY_ANTI_ALIASING_PICTURE = "Aagraph";
			public static final String OPTION_DISPLAY_SYSTEM_LAF = "Windowslaf";
			public static final String OPTION_DISPLAY_VIEW_UNIVERSAL_FONT = "FontUniversal";
		public static final String OPTION_COMPUTE_RESULTS = "ComputeResults";
		public static final String OPTION_COURBE = "Courbe";
			public static final String OPTION_COURBE_TITLE_SIZE = "Titlesize";
			public static final String OPTION_COURBE_LEGEND_SIZE = "Stylelegendsize";
		public static final String OPTION_SETUP_LANGUAGE = "Language";
		public static final String OPTION_PRINT = "Print";
			public static final String OPTION_TXT_PAINT_CFG = "TxtPaintCfg";
			public static final String OPTION_RECT_PAINT_CFG = "RectPaintCfg";
			public static final String OPTION_COMBO_PAINT_CFG_ATT = "ComboPaintCfgAtt";
			public static final String OPTION_RECT_PAINT_CFG_ALLOC = "RectPaintCfgAlloc";
			public static final String OPTION_LINK_PAINT_CFG = "LinkStyleCfg";
			public static final String OPTION_TRACK_MODIF = "TrackModif";
			public static final String OPTION_LIGHT_BATCH = "LightBatch";
			public static final String OPTION_LIGHT_RESULT_EXPORT = "LightResultExport";
			public static final String OPTION_TABLE_OF_CONTENT = "TOC";
			public static final String OPTION_INDEX_PAGES = "PageIndex";
			public static final String OPTION_PRINT_RISK_RESULTS = "PrintRiskResults";
			public static final String OPTION_PRINT_RISK_MATRIX = "PrintRiskMatrix";
			public static final String OPTION_ASK_CLOSING_CONFIRMATION = "AskClosingCongirm";

			public static final String OPTION_PRINT_SRS = "PrintSRS";
			public static final String OPTION_PRINT_COMPUTE_OPTIONS = "PrintComputeOptions";
		public static final String OPTION_VIEW = "View";
			public static final String OPTION_VIEW_SYNCH_TABLES = "Synchrotables";
			public static final String OPTION_VIEW_SYNCH_ARBO = "Synchroarbo";
		public static final String OPTION_TEMPLATE = "Template";
			public static final String OPTION_TEMPLATE_PATHS = "Paths";
			public static final String OPTION_DEFAULT_TEMPLATE = "Default";
		public static final String OPTION_COMPUTE = "Compute";
			public static final String OPTION_COMPUTE_ALWAIS_VISIBLE = "AlwaisVisible";
			public static final String OPTION_COMPUTE_HIDE_ON_FINISH = "HideOnFinish";
			public static final String OPTION_COMPUTE_USE_DEFAULT_CA = "UseDefaultCA";
			public static final String OPTION_COMPUTE_AUTOOPENRESULTS = "AutoOpenResults";
			public static final String OPTION_COMPUTE_CPUALLOWED = "CPUAllowed";
			public static final String OPTION_COMPUTE_WRITE_DEFAULT_OPTIONS= "WriteOptionsDefaultValue";
			public static final String OPTION_COMPUTE_NB_CPU_DETECTED = "CPUDetected";
		/**
		 * Both force-loading keys are only defined as plain false properties under OPTION_IMPORT
		 * in createApplOptions; no editor item is created for them.
		 */
		public static final  String OPTION_FORCE_RESULTS_LOADING = "ForceResultLoading";
		public static final String OPTION_FORCE_RESULTS_NOT_USED = "ForceResultLoadingUsed";
	public static final String OPTION_SHOW_NAME = "Name";
	public static final String OPTION_SHOW_ID = "Id";
	public static final String OPTION_SHOW_LAW = "Law";
	public static final String OPTION_SHOW_DESC = "Desc";
	public static final String OPTION_SHOW_ATTS = "Attributs";
	/**
	 * Built by concatenation: OPTION_SHOW_ATTS_DEFAULT_VAL is "Attributs.Default.Val" and
	 * OPTION_SHOW_ATTS_COLOR is "Attributs.Color". createAttributesOptions uses them as keys under
	 * the caller's section.
	 */
	public static final String OPTION_SHOW_ATTS_DEFAULT_VAL = OPTION_SHOW_ATTS + ".Default.Val";
	public static final String OPTION_SHOW_ATTS_COLOR = OPTION_SHOW_ATTS + ".Color";
	public static final String OPTION_SHOW_NODES_SHORTCUT_LOCATIONS = "ReportLoc";
	public static final String OPTION_LAW_USE_DEFAULT = "Law.Default.Used";
	public static final String OPTION_LAW_DEFAULT = "Law.Default";
	public static final String OPTION_LAW_LIST = "Law.List";
	public static final String OPTION_LAWS = "Laws";
	public static final String OPTION_LAW_SHOW_PARAM_UNIT = "Law.ShowParamUnit";
	public static final String OPTION_IMPORT = "Import";
	public static final String OPTION_DEFAULT_PAGE_WIDTH = "DefaultPgW";
	public static final String OPTION_DEFAULT_PAGE_HEIGHT = "DefaultPgH";
		public static final String OPTION_VERIF = "Verif";
			public static final String OPTION_VERIF_LAMBDA_0_WARNING = "lambda0Warning";
	public static final String OPTION_RMK_PAINT_CFG = "RemarkRectTxtPaintCvt";
	public static final String OPTION_RMK_HEIGHT = "RmkHeight";
	public static final String OPTION_RMK_WIDTH = "RmkWidth";
	public static final String OPTION_RMK2_PAINT_CFG = "Rmk2RectTxtPaintCvt";
	public static final String OPTION_RECT_RMK2_PAINT_CFG = "RectRmk2PaintCfg";
	public static final String OPTION_RMK2_HEIGHT = "Rmk2cHeight";
	public static final String OPTION_RMK2_WIDTH = "Rmk2cWidth";
	public static final String OPTION_FIX_CONTENT_SIZE = "Bar.Fix.Size";
	public static final String OPTION_CONTENT_SIZE = "Bar.Content.Size";
	public static final String OPTION_PREFERRED_UNIT_RATE = "PreferredUnitRate";
	public static final String OPTION_PREFERRED_UNIT_TIME = "PreferredUnitTime";
	public static final String OPTION_MAX_LENGTH_TXT = "MaxLenght";
	public static final String OPTION_COMPARE_TRIM = "CompareTrim";
	public static final String OPTION_COMPARE_IGNORE_PROPS = "CompareDefaultIgnoredProps";
	public static final String OPTION_COMPARE_HIDE_SAME = "CompareHideSame";
	/**
	 * LimitedCharacters holds the three-part value edited by one item, while the Activate, NbFirst
	 * and NbLast keys hold the same three values as separate properties;
	 * updateLimitedCharactersOpt copies the first into the other three.
	 */
	public static final String OPTION_BLOC_LIMITED_CHARACTERS = "LimitedCharacters";
	public static final String OPTION_BLOC_LIMITED_CHARACTERS_ACTIVATE = "LimitedCharactersActivate";
	public static final String OPTION_BLOC_LIMITED_CHARACTERS_NBFIRST = "LimitedCharactersNbFirst";
	public static final String OPTION_BLOC_LIMITED_CHARACTERS_NBLAST = "LimitedCharactersNbLast";
	public static final String OPTION_DISPLAY_WATERMARK = "Watermark";
	public static final String OPTION_DISPLAY_WATERMARK_TRANSP = "TransWatermark";
	public static final String OPTION_POLYLINK = "PolyLink";

	/**
	 * create all options of the aplication
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions, Map<String,Appl.ExternalPane> otherFrames) {
		// general
		OptionItem optLang = new OptionItemLang("OPTION_TAB_001_OPTIONS");
		// The language item takes only a tab key, unlike the others, and is added with flag false.
		// Every later item repeats the same build, describe, add sequence. The literal section
		// strings used further down, such as "Display", "Courbe", "Options" and "Appl", equal
		// OPTION_DISPLAY, OPTION_COURBE, OPTION_OPTIONS and OPTION_APPL. So code reading through
		// those constants reaches the same properties.
		optLang.setDocDescription("OPTION_DESC_LANG_LANG");
		optionManager.addOption(optLang, "", false);

			// digits options
			optionManager.setTabDescription("OPTION_TAB_011_DIGITS", "OPTION_DESC_DIGITSFORMAT");
			// The digits default is a new DigitsFormater object rather than a boxed primitive, so
			// the stored default for Digits/Format is that formatter instance.
			OptionItem digits = new OptionItemDigitsFormat("OPTION_TAB_011_DIGITS", "OPTION_DIGITSFORMAT_CST", "Digits", "Format");
			digits.setDocDescription("OPTION_DESC_DIGITSFORMAT_CST");
			optionManager.addOption(digits, new DigitsFormater(), true);

			// graphiques
			optionManager.setTabDescription("OPTION_TAB_010_GRAPH", "OPTION_DESC_GRAPH");
			optionManager.setTabIcon("OPTION_TAB_010_GRAPH", new TxtIcon("Aa"));
			// The system look-and-feel flag is application scope, while the universal-font flag
			// registered next is document scope, though both sit on the graphics tab under the
			// same OPTION_DISPLAY section.
			OptionItem windowsLAF = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.APPLOPTION, "OPTION_GRAPH_WINDOWS_LAF", OPTION_DISPLAY, OPTION_DISPLAY_SYSTEM_LAF);
			windowsLAF.setDocDescription("OPTION_DESC_GRAPH_WINDOWS_LAF");
			optionManager.addOption(windowsLAF, Boolean.FALSE, true);

			// universal Font
			OptionItem universalFont = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_UNIVERSAL_FONT", OPTION_DISPLAY, OPTION_DISPLAY_VIEW_UNIVERSAL_FONT);
			universalFont.setDocDescription("OPTION_UNIVERSAL_FONT_TOOLTIP");
			optionManager.addOption(universalFont, Boolean.FALSE, true);

			// Doc OPTIONS
				// Zoom
				docDefaultOptions.defineProperty("Document", "Zoom", 1d);
				docDefaultOptions.defineProperty("Document", "ZoomGlobal", false);

				// Zoom elts
				OptionItem optZoomElt = new OptionItemFieldDouble("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_GRAPH_ZOOM_ELT", "Element", "Zoom");
				optZoomElt.setDocDescription("OPTION_DESC_GRAPH_ZOOM_ELT");
				optionManager.addOption(optZoomElt, 1d, true);

				// sizes combo
				Object[] list = new Object[] {"10", "12", "14", "16", "18", "20"};

				// dynamic field rect color
				ShapePaintConfiguration rectConfig4dynField = new ShapePaintConfiguration();
				// The dynamic-field, comment and group outlines all use the key
				// OPTION_RECT_PAINT_CFG but under different sections ("CommentDyn", "Comment",
				// "Group"), so each element kind keeps its own outline setting. The text
				// configurations below follow the same scheme with OPTION_TXT_PAINT_CFG.
				rectConfig4dynField.setDatas(Color.red, null, 0, 1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
				OptionItemRectPaintCfg dynFieldRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_DYNAFIELD_OUTLINE_CONFIG", "CommentDyn", OPTION_RECT_PAINT_CFG);
				dynFieldRectPaintCfg.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
				optionManager.addOption(dynFieldRectPaintCfg, rectConfig4dynField, true);

				// dynamic field text font
				TextPaintConfiguration config4dynField = new TextPaintConfiguration();
				// Dynamic-field text: red, centred on both axes, SansSerif size 10. Comment text
				// below differs only in blue and size 12, and group text sets no colour and passes
				// false for both trailing font flags.
				config4dynField.setColor(Color.red);
				config4dynField.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
				config4dynField.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
				config4dynField.setFont("SansSerif", 10, false, true);
				OptionItemTextPaintCfg dynaFieldFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_DYNAFIELD_INFO_FONT_CONFIG", "CommentDyn", OPTION_TXT_PAINT_CFG);
				dynaFieldFontCfg.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
				optionManager.addOption(dynaFieldFontCfg, config4dynField, true);

				// comment rect color
				ShapePaintConfiguration rectConfig4comment = new ShapePaintConfiguration();
				// The comment outline passes null as the first colour and false where the
				// dynamic-field outline passes Color.red and true; the group outline next passes
				// black and white.
				rectConfig4comment.setDatas(null, null, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
				OptionItemRectPaintCfg commentRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_COMMENT_OUTLINE_CONFIG", "Comment", OPTION_RECT_PAINT_CFG);
				commentRectPaintCfg.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
				optionManager.addOption(commentRectPaintCfg, rectConfig4comment, true);

				// comment text font
				TextPaintConfiguration config4comment = new TextPaintConfiguration();
				config4comment.setColor(Color.blue);
				config4comment.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
				config4comment.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
				config4comment.setFont("SansSerif", 12, false, true);
				OptionItemTextPaintCfg commentFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_COMMENT_INFO_FONT_CONFIG", "Comment", OPTION_TXT_PAINT_CFG);
				commentFontCfg.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
				optionManager.addOption(commentFontCfg, config4comment, true);

				// grp rect color
				ShapePaintConfiguration rectConfig4group = new ShapePaintConfiguration();
				rectConfig4group.setDatas(Color.black, Color.white, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
				OptionItemRectPaintCfg groupRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_GROUP_OUTLINE_CONFIG", "Group", OPTION_RECT_PAINT_CFG);
				groupRectPaintCfg.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
				optionManager.addOption(groupRectPaintCfg, rectConfig4group, true);

				// grp text font
				TextPaintConfiguration config4groups = new TextPaintConfiguration();
				config4groups.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
				config4groups.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
				config4groups.setFont("SansSerif", 12, false, false);
				OptionItemTextPaintCfg grpFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_GROUP_INFO_FONT_CONFIG", "Group", OPTION_TXT_PAINT_CFG);
				grpFontCfg.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
				optionManager.addOption(grpFontCfg, config4groups, true);

				// Water mark
				OptionItem hideShowWatermark = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_WATERMARK_SHOW_HIDE",
						OPTION_DISPLAY, OPTION_DISPLAY_WATERMARK);
				// The watermark is shown by default (Boolean.TRUE), and its transparency below is
				// a long field defaulting to 85L under the same Display section.
				hideShowWatermark.setDocDescription("OPTION_DESC_WATERMARK_SHOW_HIDE");
				optionManager.addOption(hideShowWatermark, Boolean.TRUE, true);

				OptionItem transparencyWatermark = new OptionItemFieldLong("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_WATERMARK_TRANSPARENCY",
						OPTION_DISPLAY, OPTION_DISPLAY_WATERMARK_TRANSP);
				transparencyWatermark.setDocDescription("OPTION_DESC_WATERMARK_TRANSPARENCY");
				optionManager.addOption(transparencyWatermark, 85L, true);

				// Display options
					// reticule
					OptionItem optReticule = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_GRAPH_RETICULE", OPTION_DISPLAY, "Reticule");
					// Reticule, both anti-aliasing flags and tooltips all default to true;
					// reticule is document scope while the anti-aliasing and tooltip flags are
					// application scope.
					optReticule.setDocDescription("OPTION_DESC_GRAPH_DISPLAY_RETICULE");
					optionManager.addOption(optReticule, true, true);
					// anti-aliasing text
					OptionItem antiAliasingText = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.APPLOPTION, "OPTION_GRAPH_AA_TEXT", OPTION_DISPLAY,
							OPTION_DISPLAY_ANTI_ALIASING_TXT);
					antiAliasingText.setDocDescription("OPTION_DESC_GRAPH_AA_TEXT");
					optionManager.addOption(antiAliasingText, true, true);
					// anti-aliasing pictures
					OptionItem antiAliasingGRaph = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.APPLOPTION, "OPTION_GRAPH_AA_GRAPH", OPTION_DISPLAY,
							OPTION_DISPLAY_ANTI_ALIASING_PICTURE);
					antiAliasingGRaph.setDocDescription("OPTION_DESC_GRAPH_AA_GRAPH");
					optionManager.addOption(antiAliasingGRaph, true, true);
					// Tooltip
					OptionItem tooltip = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.APPLOPTION, "OPTION_GRAPH_TOOLTIP", "Display",
							"Tooltip");
					tooltip.setDocDescription("OPTION_DESC_GRAPH_TOOLTIP");
					optionManager.addOption(tooltip, true, true);

			// node options
			optionManager.setTabDescription("OPTION_TAB_020_NODE", "OPTION_DESC_NODE");

			// link options
			optionManager.setTabDescription("OPTION_TAB_030_LINK", "OPTION_DESC_LINK");

				// polyline links
				OptionItem optPolyAdjExcl = new OptionItemComboLong("OPTION_TAB_030_LINK", OptionItem.DOCOPTION, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Adjust.Exclude");
				// Polyline tuning values: four items labelled OPTION_HIDE and added with flag
				// false, sharing the size list. Exclude and Hide.Distance default to 10L, Delta to
				// 30L, and Alpha to 15.0 as a double because it uses OptionItemComboDouble.
				optionManager.addOption(optPolyAdjExcl, 10L, false);

				OptionItem optPolyAdjDelt = new OptionItemComboLong("OPTION_TAB_030_LINK", OptionItem.DOCOPTION, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Adjust.Delta");
				optionManager.addOption(optPolyAdjDelt, 30L, false);

				OptionItem optPolyAdjAlpha = new OptionItemComboDouble("OPTION_TAB_030_LINK", OptionItem.DOCOPTION, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Adjust.Alpha");
				optionManager.addOption(optPolyAdjAlpha, 15.0, false);

				OptionItem optPolyHidedist = new OptionItemComboLong("OPTION_TAB_030_LINK", OptionItem.DOCOPTION, "OPTION_HIDE", list, true, OPTION_POLYLINK, "Hide.Distance");
				optionManager.addOption(optPolyHidedist, 10L, false);

			// tools draw
			OptionItem optToolDrawLbl = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_HIDE", "Tool", "DrawLabel");
			// Tool labels and descriptions are drawn by default; both items are OPTION_HIDE with
			// flag false.
			optionManager.addOption(optToolDrawLbl, true, false);

			OptionItem optToolDrawDesc = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_HIDE", "Tool", "DrawDesc");
			optionManager.addOption(optToolDrawDesc, true, false);

			// grid options
			OptionItem optGridActiv = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_HIDE", "Display", "Grid.Actived");
			// Grid state: Grid.Actived and Grid.Draw default to false, Grid.Size to 40L, all
			// OPTION_HIDE entries under "Display".
			optionManager.addOption(optGridActiv, false, false);

			OptionItem optGridDraw = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_HIDE", "Display", "Grid.Draw");
			optionManager.addOption(optGridDraw, false, false);

			OptionItem optGridSize = new OptionItemComboLong("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_HIDE", list, true, "Display", "Grid.Size");
			optionManager.addOption(optGridSize, 40L, false);

			// executables options
			optionManager.setTabDescription("OPTION_TAB_002_EXECUTABLES", "OPTION_DESC_EXECUTABLES");

				OptionItem optOpenReportAfter = new OptionItemCheckBool("OPTION_TAB_002_EXECUTABLES", OptionItem.APPLOPTION,
						"OPTION_EXECUTABLE_OPEN_PDF", "Editor", "Autopdf");
				optOpenReportAfter.setDocDescription("OPTION_DESC_EXECUTABLES_OPENPDF");
				// Opening the generated report automatically is an application option, enabled by
				// default.
				optionManager.addOption(optOpenReportAfter, true, true);

				OptionItem optResultPostTreatment = new OptionItemPath("OPTION_TAB_002_EXECUTABLES", OptionItem.APPLOPTION,
						"OPTION_EXECUTABLE_OPEN_RESULT", "Editor", "ResultsPT");
				optResultPostTreatment.setDocDescription("OPTION_DESC_EXECUTABLES_OPEN_RESULT");
				// The default result post-treatment program is chosen once, when this method runs:
				// "gedit" when CvtDesktop.isLinux() is true, otherwise "notepad".
				optionManager.addOption(optResultPostTreatment, CvtDesktop.isLinux() ? "gedit" : "notepad", true);

			// courbe
			optionManager.setTabDescription("OPTION_TAB_115_COURBE", "OPTION_DESC_COURBE");
			// The curve tab gets an icon loaded by file name through ResIcon, while the graphics
			// tab above uses a TxtIcon.
			optionManager.setTabIcon("OPTION_TAB_115_COURBE", ResIcon.getIcon("icon-charts.gif"));

				OptionItem optCourbeEncadre = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_ENCADRE", "Courbe", "Encadre");
				optCourbeEncadre.setDocDescription("OPTION_DESC_COURBE_ENCADRE");
				optionManager.addOption(optCourbeEncadre, true, true);

				OptionItem optGenericEncadre = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_GENERIC_ENCADRE", "Courbe", "Geneencadre");
				optGenericEncadre.setDocDescription("OPTION_DESC_COURBE_GENEENCADRE");
				optionManager.addOption(optGenericEncadre, false, true);

				OptionItem optAxesNames = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_AXESNAMES", "Courbe", "Styleaxesnames");
				// Axes-name and grid style items have real labels but are added with flag false,
				// unlike the neighbouring curve items added with true.
				optionManager.addOption(optAxesNames, true, false);

				OptionItem optStyleGrid = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_GRID", "Courbe", "Stylegrid");
				optionManager.addOption(optStyleGrid, true, false);

				OptionItem optStyleGridGraph = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_GRID_GRAPH", "Courbe", "Stylegridgraph");
				optStyleGridGraph.setDocDescription("OPTION_DESC_COURBE_GRIDGRAPH");
				optionManager.addOption(optStyleGridGraph, true, true);

				OptionItem optStyleLegende = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_LEGENDE", "Courbe", "Stylelegende");
				optStyleLegende.setDocDescription("OPTION_DESC_COURBE_STYLELEGEND");
				optionManager.addOption(optStyleLegende, true, true);

				OptionItem optStyleTransparency = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_TRANSPARENCY", "Courbe", "Styletransparency");
				optStyleTransparency.setDocDescription("OPTION_DESC_COURBE_STYLETRANSPARENCY");
				optionManager.addOption(optStyleTransparency, false, true);

				OptionItem optCourbeTransparency = new OptionItemCheckBool("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_TRANSPARENCY", "Courbe", "Transparency");
				optCourbeTransparency.setDocDescription("OPTION_DESC_COURBE_TRANSPARENCY");
				optionManager.addOption(optCourbeTransparency, true, true);

				// Stored under OPTION_COURBE/"Titlesize", the same pair as
				// OPTION_COURBE/OPTION_COURBE_TITLE_SIZE. Title and generic sizes are doubles
				// (20.0, 12.0) through OptionItemComboDouble, while point, coordinate and legend
				// sizes are longs through OptionItemComboLong. Readers must cast to the matching
				// boxed type.
				OptionItem optCourbeTitleSize = new OptionItemComboDouble("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_TITLE_SIZE", list, true, OPTION_COURBE, "Titlesize");
				optCourbeTitleSize.setDocDescription("OPTION_DESC_COURBE_TITLESIZE");
				optionManager.addOption(optCourbeTitleSize, 20.0, true);

				OptionItem optCourbeGenericSize = new OptionItemComboDouble("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_GENERIC_SIZE", list, true, "Courbe", "Genesize");
				optCourbeGenericSize.setDocDescription("OPTION_DESC_COURBE_GENESIZE");
				optionManager.addOption(optCourbeGenericSize, 12.0, true);

				// pointsSizes is reused below as the choice list for the undo and recent-file
				// counts, whose defaults are 20L and 8L.
				Long[] pointsSizes = new Long[]{3L, 5L, 7L, 9L};
				OptionItem optPointsSize = new OptionItemComboLong("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_POINTSSIZE", pointsSizes, true, "Courbe", "Stylepointssize");
				optPointsSize.setDocDescription("OPTION_DESC_COURBE_STYLEPOINTSIZE");
				optionManager.addOption(optPointsSize, 5L, true);

				OptionItem optCoordSize = new OptionItemComboLong("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_COORDSIZE", list, true, "Courbe", "Stylecoordsize");
				optCoordSize.setDocDescription("OPTION_DESC_COURBE_STYLECOORDSIZE");
				optionManager.addOption(optCoordSize, 9L, true);

				OptionItem optLegendSize = new OptionItemComboLong("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION, "OPTION_COURBE_STYLE_LEGENDSIZE", list, true, OPTION_COURBE, "Stylelegendsize");
				optLegendSize.setDocDescription("OPTION_DESC_COURBE_STYLELEGENDSIZE");
				optionManager.addOption(optLegendSize, 12L, true);

				// align and alignRes are paired by index: "LEFT" is shown with GLOBAL_LEFT,
				// "RIGHT" with GLOBAL_RIGHT and "CENTER" with GLOBAL_CENTERED. The default
				// "CENTER" is a value from align, not a resource key.
				String[] align = new String[] {
						"LEFT", "RIGHT", "CENTER"
				};
				String[] alignRes = new String[] {
						"GLOBAL_LEFT", "GLOBAL_RIGHT", "GLOBAL_CENTERED"
				};
				OptionItem optCourbeTitleAlign = new OptionItemComboString("OPTION_TAB_115_COURBE", OptionItem.DOCOPTION,
						"OPTION_COURBE_TITLE_ALIGN", align, alignRes, "Courbe", "Titlealign");
				optionManager.addOption(optCourbeTitleAlign, "CENTER", false);

			// options options
			optionManager.setTabDescription("OPTION_TAB_001_OPTIONS", "OPTION_DESC_OPTIONS");

				OptionItem optOptSynchroAppl = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_SYNCHRO_APPL", "Options", "Synchroappl");
				optOptSynchroAppl.setDocDescription("OPTION_DESC_OPTION_SYNCHRO_APPL");
				// Both synchronisation flags are application options defaulting to false.
				optionManager.addOption(optOptSynchroAppl, false, true);

				OptionItem optOptSynchroDoc = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_SYNCHRO_DOC",
						"Options", "Synchrodoc");
				optOptSynchroDoc.setDocDescription("OPTION_DESC_OPTION_SYNCHRO_DOC");
				optionManager.addOption(optOptSynchroDoc, false, true);

				OptionItem optOptAutoSaveTimer = new OptionItemFieldLong("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_AUTOSAVE_TIMER", "Options", "autosavetimer") {
					@Override
					public boolean saveProperty() {
						// Only after the base class saves successfully is the new timer pushed to
						// open documents; a failed save leaves their schedules unchanged.
						if (super.saveProperty()) {
							// The field holds minutes and the schedule takes milliseconds: 10
							// becomes 10 * 1000 * 60 = 600000. The product is computed in long
							// because timeinMin is long, so large minute counts do not overflow
							// int. Long.parseLong throws NumberFormatException if the component
							// text is not a whole number.
							long timeinMin = Long.parseLong(getComponentValue().toString());
							CurrentDocs docs = getAppl().getCurrentDocs();
							// Applies the new time to every document currently held by the
							// application's CurrentDocs, by index from 0 to getSize() - 1.
							for (int i = 0; i < docs.getSize(); i++) {
								docs.get(i).getAutoSaveManager().setAutoSaveScheduleTime(timeinMin * 1000 * 60);
							}
						}
						return false;
					}
				};
				optOptAutoSaveTimer.setDocDescription("OPTION_DESC_OPTION_AUTOSAVE_TIMER");
				optionManager.addOption(optOptAutoSaveTimer, 10L, true);

				OptionItem optUndoNumber = new OptionItemComboLong("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_UNDO_MAX",
						pointsSizes, true, "Options", "Undomax");
				optUndoNumber.setDocDescription("OPTION_DESC_OPTION_UNDO_MAX");
				optionManager.addOption(optUndoNumber, 20L, true);

				OptionItem optRecentNumber = new OptionItemComboLong("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_RECENT_MAX", pointsSizes, true, "Options", "Recentmax");
				optRecentNumber.setDocDescription("OPTION_DESC_OPTION_RECENT_MAX");
				optionManager.addOption(optRecentNumber, 8L, true);

				// displayValue and displayMsg are paired by index; the default 1L selects
				// OPTION_OPTION_WINDOW_DISPLAY_1.
				Long[] displayValue = new Long[]{0L, 1L};
				String[] displayMsg = new String[]{"OPTION_OPTION_WINDOW_DISPLAY_0", "OPTION_OPTION_WINDOW_DISPLAY_1"};
				OptionItem optDisplayWindow = new OptionItemCombo("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_WINDOW_DISPLAY",
						displayValue, displayMsg, "Options", "Display.Window");
				optDisplayWindow.setDocDescription("OPTION_DESC_OPTION_WINDOW_DISPLAY");
				optionManager.addOption(optDisplayWindow, 1L, true);

				// Policy values 0 to 4 equal their own positions in the array, which is why the
				// override below can pass the combo's selected index straight to setColsPolicy.
				// With the default 2L the index is 2, the SUBSEQS entry.
				Long[] resizePolicy = new Long[]{0L, 1L, 2L, 3L, 4L};
				String[] resizeMsg = new String[]{"OPTION_OPTION_COLUMNS_RESIZE_0_OFF", 
						"OPTION_OPTION_COLUMNS_RESIZE_1_NEXT", 
						"OPTION_OPTION_COLUMNS_RESIZE_2_SUBSEQS", 
						"OPTION_OPTION_COLUMNS_RESIZE_3_LAST", 
						"OPTION_OPTION_COLUMNS_RESIZE_4_ALL"};
				OptionItemCombo optColumnsREsize = new OptionItemCombo("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_COLUMNS_RESIZE", resizePolicy, resizeMsg, "Options", "Columns.Resize") {
					@Override
					public boolean saveProperty() {
						if (super.saveProperty()) {
							// otherFrames may be null, in which case the save still returns true
							// but no panel is updated.
							if (otherFrames != null) {
								for (Appl.ExternalPane xPane : otherFrames.values()) {
									// Only external panes whose content is a PanelEditLog take the
									// new column policy; other pane contents are skipped.
									if (xPane._content instanceof PanelEditLog) {
										PanelEditLog panelLog = (PanelEditLog) xPane._content;
										// Reads the live combo selection rather than the stored
										// value, so the panels get the index the user just picked.
										panelLog.setColsPolicy(((JComboBox)_optionComponent).getSelectedIndex());
									}
								}
							}
							return true;
						}
						return false;
					}
				};
				optColumnsREsize.setDocDescription("OPTION_DESC_OPTION_COLUMNS_RESIZE");
				optionManager.addOption(optColumnsREsize, 2L, true);

				OptionItem optConfirmOnDelete = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_CONFIRM_DELETE", "Options", "ConfirmDelete");
				optConfirmOnDelete.setDocDescription("OPTION_DESC_OPTION_CONFIRM_DELETE");
				optionManager.addOption(optConfirmOnDelete, true, true);

				OptionItem optFisrtStart = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_HIDE", OPTION_APPL,
						"First");
				optFisrtStart.setDocDescription("OPTION_HIDE");
				optionManager.addOption(optFisrtStart, true, false);

				OptionItem optLastMaintenanceMonth = new OptionItemFieldLong("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_HIDE", OPTION_APPL,
						"Maintenance");
				optLastMaintenanceMonth.setDocDescription("OPTION_HIDE");
				optionManager.addOption(optLastMaintenanceMonth, 0L, false);

				OptionItem fullScreen = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_HIDE", OPTION_APPL,
						"Maximised");
				fullScreen.setDocDescription("OPTION_HIDE");
				optionManager.addOption(fullScreen, false, false);

				OptionItem optDoubleName = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_NO_NAME_CONFLICT", "Paste", "Nonameconflict");
				optDoubleName.setDocDescription("OPTION_DESC_OPTION_NO_NAME_CONFLICT");
				// Pasting without name conflicts is enabled by default under the "Paste" section.
				optionManager.addOption(optDoubleName, true, true);

				OptionItem synchroTables = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_SYNCHRONYSE_VIEW_WITH_TABLES", OPTION_VIEW, OPTION_VIEW_SYNCH_TABLES);
				synchroTables.setDocDescription("OPTION_DESC_OPTION_SYNCHRONYSE_VIEW_WITH_TABLES");
				optionManager.addOption(synchroTables, false, true);

				OptionItem synchroArbo = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_SYNCHRONYSE_VIEW_WITH_ARBO", OPTION_VIEW, OPTION_VIEW_SYNCH_ARBO);
				synchroArbo.setDocDescription("OPTION_DESC_OPTION_SYNCHRONYSE_VIEW_WITH_ARBO");
				// Table synchronisation defaults to false and tree synchronisation to true, both
				// under OPTION_VIEW.
				optionManager.addOption(synchroArbo, true, true);

				OptionItem confirmClosing = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
						"OPTION_OPTION_WARNING_BEFORE_CLOSING_DIALOG", OPTION_APPL, OPTION_ASK_CLOSING_CONFIRMATION);
				confirmClosing.setDocDescription("OPTION_DESC_OPTION_WARNING_BEFORE_CLOSING_DIALOG");
				optionManager.addOption(confirmClosing, false, true);

				OptionItem trackmodif = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.DOCOPTION,
						"OPTION_OPTION_MODIFICATION_TRACK", OPTION_APPL, OPTION_TRACK_MODIF);
						// Modification tracking is document scope although it sits on the options
						// tab and under the OPTION_APPL section like the application-scope closing
						// confirmation above it.
						trackmodif.setDocDescription("OPTION_DESC_OPTION_MODIFICATION_TRACK");
				optionManager.addOption(trackmodif, false, true);

				OptionItem optJunit = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_HIDE", OPTION_APPL,
						"JUnit");
				optJunit.setDocDescription("OPTION_HIDE");
				optionManager.addOption(optJunit, false, false);

				// default template option
				applOptions.defineProperty(OPTION_TEMPLATE, OPTION_TEMPLATE_PATHS, "");
				// Template directories are kept as one string joined with ';'.
				// getOptionTemplatePaths splits it, and updateOptionTemplatePaths rebuilds it.
				applOptions.defineProperty(OPTION_TEMPLATE, OPTION_DEFAULT_TEMPLATE, "");

				// cpu number allowed
				OptionProvider provider = optionManager.getOptionProvider();
				// Compute-manager properties are defined only when the option provider is an Appl,
				// since the CPU maximum comes from Appl.getMaxCPUNb; with any other provider none
				// of those six properties is defined here.
				if (provider instanceof Appl) {
					createComputeManageOptions(applOptions, ((Appl) provider).getMaxCPUNb());
				}

				// force re-write default option
				OptionItem optWriteDefault = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_HIDE", OPTION_APPL, OPTION_COMPUTE_WRITE_DEFAULT_OPTIONS);
				// Hidden application flag for rewriting option defaults, true by default and added
				// with flag false.
				optWriteDefault.setDocDescription("OPTION_HIDE");
				optionManager.addOption(optWriteDefault, true, false);

			// ****** doc default options ******
			// page size
			docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DEFAULT_PAGE_WIDTH, 1200);
			docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DEFAULT_PAGE_HEIGHT, 850);

			// force results loading after execution
			applOptions.defineProperty(OPTION_IMPORT, OPTION_FORCE_RESULTS_LOADING, false);
			// Both result-loading flags are application properties defaulting to false.
			applOptions.defineProperty(OPTION_IMPORT, OPTION_FORCE_RESULTS_NOT_USED, false);

			// compute results options
				createComputeResultOptions(optionManager);

			// debug Mode options
			OptionItem optDebugMode = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION,
					"OPTION_OPTION_DEBUG_MODE", OPTION_OPTIONS, OPTION_OPTIONS_DEBUG);
			// Debug mode is registered after the compute-result tab that the preceding call
			// creates.
			optDebugMode.setDocDescription("OPTION_OPTION_DEBUG_MODE_DESC");
			optionManager.addOption(optDebugMode, false, true);

			// comparator options
			applOptions.defineProperty(OPTION_OPTIONS, OPTION_COMPARE_TRIM, Boolean.TRUE);
			applOptions.defineProperty(OPTION_OPTIONS, OPTION_COMPARE_HIDE_SAME, Boolean.TRUE);
			applOptions.defineProperty(OPTION_OPTIONS, OPTION_COMPARE_IGNORE_PROPS, new StringListOption());
	}

	/**
	 * store the options for computes manager
	 * @param applOptions the appl option tool
	 */
	public static void createComputeManageOptions(OptionsToolsInterface applOptions, int maxCPU) {
		// Every visibility and auto-open flag defaults to true. CPUAllowed stores maxCPU boxed as
		// Integer because the parameter is int, while CPUDetected stores -1L as a Long, so readers
		// need different casts for the two. The parameter type is OptionsToolsInterface, so any
		// implementation can receive these definitions.
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_ALWAIS_VISIBLE, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_HIDE_ON_FINISH, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_AUTOOPENRESULTS, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_USE_DEFAULT_CA, true);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_CPUALLOWED, maxCPU);
		applOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_NB_CPU_DETECTED, -1L);
	}

	/**
	 * get all path to the templates
	 * @param msgs the messaging class
	 * @param options the document options manager
	 * @param autoUpdate true to auto update the option
	 * @return a list containing all existing templates paths
	 */
	public static List<File> getOptionTemplatePaths(GRIFMessages msgs, OptionsTools options, boolean autoUpdate) {
		// récupere le chemin des fichier templates
		String optionPath = (String)options.getProperty(ApplOptionsCreator.OPTION_TEMPLATE, ApplOptionsCreator.OPTION_TEMPLATE_PATHS);
		List<File> files = new ArrayList<File>();
		boolean needUpdate = false;
		// gere les chemins introuvables et parcourt la liste jusqu'au bout
		if (optionPath != null && !optionPath.isEmpty()) {
			// Each ';'-separated entry is checked on the file system at call time.
			for(String path : optionPath.split(";")) {
				File f = new File(path);
				// Only existing directories are kept; a missing path or a path naming a regular
				// file adds a formatted warning to msgs and marks the stored list for rewriting.
				if (f.exists() && f.isDirectory()) {
					files.add(f);
				} else {
					msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", path));
					needUpdate = true;
				}
			}
		}
		// si une erreur a lieu on réécrit les paths
		if (autoUpdate && needUpdate) {
			// Rewrites only when the caller allows it and at least one entry was rejected. For
			// "/t1;/missing", with /t1 an existing directory, the result is [/t1], one warning is
			// added, and the option becomes the absolute path of /t1.
			updateOptionTemplatePaths(options, files);
		}
		// Returns the accepted directories in their stored order, whether or not the option was
		// rewritten.
		return files;
	}

	/**
	 * update the path to the templates in the preferences
	 * @param options the options
	 * @param files the files to add to the prefrences
	 */
	public static void updateOptionTemplatePaths(OptionsTools options, List<File> files) {
		// puis on l'écrit sous la forme d'une chaine de caractere séparé par des ';'
		StringBuilder newOptionPathSb = new StringBuilder();
		for(File f : files) {
			// A separator is added before every entry except the first, so [/t1, /t2] becomes
			// "/t1;/t2" with no leading or trailing ';'.
			if (newOptionPathSb.length() > 0) {
				newOptionPathSb.append(";");
			}
			// Absolute paths are written, so a relative File in the list is stored in absolute
			// form.
			newOptionPathSb.append(f.getAbsolutePath());
		}
		String newOptionPath = newOptionPathSb.toString();
		options.setProperty(ApplOptionsCreator.OPTION_TEMPLATE, ApplOptionsCreator.OPTION_TEMPLATE_PATHS, newOptionPath);
		// changeIndice is called right after the new value is set on the same OptionsTools.
		options.changeIndice();
	}

	/**
	 * create an option for the arrows link
	 * @param optionManager the option manager
	 * @param tabKey the tab to link
	 * @param optionKey the key for option
	 * @param visible true to allow modification from user
	 */
	public static void createLinkArrowOption(OptionManager optionManager, String tabKey, String optionKey, boolean visible) {
		// Width and height choices offer 1 to 10 and then even steps from 12 to 20; both items are
		// doubles via OptionItemComboDouble.
		Object[] list = new Object[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "12", "14", "16", "18", "20"};
		OptionItem optArrowW = new OptionItemComboDouble(tabKey, OptionItem.DOCOPTION, "OPTION_LINK_ARROW_WIDTH", list, true, optionKey, "Arrow.Width");
		optArrowW.setDocDescription("OPTION_DESC_LINK_ARROW_WIDTH");
		// Defaults are width 4.0, height 8.0 and raised true, all stored under optionKey with keys
		// Arrow.Width, Arrow.Height and Arrow.Raised. The caller's visible flag is passed
		// unchanged to all three.
		optionManager.addOption(optArrowW, 4.0, visible);

		OptionItem optArrowH = new OptionItemComboDouble(tabKey, OptionItem.DOCOPTION, "OPTION_LINK_ARROW_HEIGHT", list, true, optionKey, "Arrow.Height");
		optArrowH.setDocDescription("OPTION_DESC_LINK_ARROW_HEIGHT");
		optionManager.addOption(optArrowH, 8.0, visible);

		OptionItem optArrowRaised = new OptionItemCheckBool(tabKey, OptionItem.DOCOPTION, "OPTION_LINK_ARROW_RAISED", optionKey, "Arrow.Raised");
		optArrowRaised.setDocDescription("OPTION_DESC_LINK_ARROW_RAISED");
		optionManager.addOption(optArrowRaised, true, visible);
	}

	/**
	 * create the option to display attributs
	 * @param optionManager the option manager
	 * @param optionKey the key of the elemen
	 * @param tabName the tab name
	 * @param afterOption the option where to add
	 */
	public static void createAttributesOptions(OptionManager optionManager, String optionKey, String tabName,
			String afterOption) {
		// With no anchor option, -1 is passed as the insertion index. Otherwise the index is one
		// past the anchor's position as reported by getIndexOfOptionItem for optionKey and
		// afterOption.
		int insertionIdx = afterOption == null ? -1
				: optionManager.getIndexOfOptionItem(optionKey, afterOption) + 1;

		// show attributes
		OptionItemViewOrToolTip optDisplayAttributs = new OptionItemViewOrToolTip(tabName, OptionItem.DOCOPTION, "OPTION_DIPLAY_ATTRIBUTS",
				optionKey, OPTION_SHOW_ATTS);
		optDisplayAttributs.setDocDescription("OPTION_DESC_DIPLAY_ATTRIBUTS");
		// The three attribute items all receive the same insertionIdx computed once above. How
		// successive insertions at one index are ordered depends on addOption.
		optionManager.addOption(optDisplayAttributs, new ViewOrToolTipOption(false, true), true, insertionIdx);

		OptionItemViewOrToolTip optDisplayAttributsDefaultVal = new OptionItemViewOrToolTip(tabName, OptionItem.DOCOPTION,
				"OPTION_DIPLAY_ATTRIBUTS_DEFAULT_VAL", optionKey, OPTION_SHOW_ATTS_DEFAULT_VAL);
		optDisplayAttributsDefaultVal.setDocDescription("OPTION_DIPLAY_ATTRIBUTS_DEFAULT_VAL_DESC");
		optionManager.addOption(optDisplayAttributsDefaultVal, new ViewOrToolTipOption(true, true), true, insertionIdx);

		OptionItem optDisplayAttributsColors = new OptionItemCheckBool(tabName, OptionItem.DOCOPTION, "OPTION_DIPLAY_ATTRIBUTS_COLOR",
				optionKey, OPTION_SHOW_ATTS_COLOR);
		optDisplayAttributsColors.setDocDescription("OPTION_DIPLAY_ATTRIBUTS_COLOR_DESC");
		optionManager.addOption(optDisplayAttributsColors, true, true, insertionIdx);
	}

	/**
	 * create a basic option for logbook
	 * @param optionManager the option manager
	 * @param optionKey the key of the option (sub level)
	 * @param tabName the tab name
	 * @param withIDOption true to add the ID option
	 * @param defautIdViewDisplay true to display id by default
	 */
	public static void createBasicLogOptions(OptionManager optionManager, String optionKey, String tabName,
			boolean withIDOption, boolean defautIdViewDisplay) {
		// name of nodes
		OptionItemViewOrToolTip optNodeName = new OptionItemViewOrToolTip(tabName, OptionItem.DOCOPTION, "OPTION_DIPLAY_NAME",
				optionKey, OPTION_SHOW_NAME);
		optNodeName.setDocDescription("OPTION_DESC_DIPLAY_NAME");
		// Name and description always use the one-argument ViewOrToolTipOption(true). The ID item
		// is added only when withIDOption is true and takes the caller's defautIdViewDisplay with
		// false as its defaults.
		optionManager.addOption(optNodeName, new ViewOrToolTipOption(true), true);

		// number of nodes
		if (withIDOption) {
			OptionItemViewOrToolTip optNodeID = new OptionItemViewOrToolTip(tabName, OptionItem.DOCOPTION, "OPTION_DIPLAY_NUMBER",
					optionKey, OPTION_SHOW_ID);
			optNodeID.setDocDescription("OPTION_DESC_DIPLAY_NUMBER");
			optionManager.addOption(optNodeID, new ViewOrToolTipOption(defautIdViewDisplay, false), true);
		}

		// desc of nodes
		OptionItemViewOrToolTip optNodeDesc = new OptionItemViewOrToolTip(tabName, OptionItem.DOCOPTION, "OPTION_DIPLAY_DESC",
				optionKey, OPTION_SHOW_DESC);
		optNodeDesc.setDocDescription("OPTION_DESC_DIPLAY_DESC");
		optionManager.addOption(optNodeDesc, new ViewOrToolTipOption(true), true);
	}

	/**
	 * create all results options
	 * @param optionManager the option manager to store the options
	 */
	public static void createComputeResultOptions(OptionManager optionManager) {
		// The same resource key serves as both tab label and tab description.
		optionManager.setTabDescription("OPTION_TAB_013_COMPUTE_RESULT", "OPTION_TAB_013_COMPUTE_RESULT");
		OptionItem lightBatch = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
				"OPTION_OPTION_BATCH_LIGHT", "Appl", "LightBatch");
		lightBatch.setDocDescription("OPTION_DESC_OPTION_BATCH_LIGHT");
		optionManager.addOption(lightBatch, false, true);

		OptionItem optPreferedRateUnit = new OptionItemComboEnumToString("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
				"OPTION_OPTION_PREFERRED_RATE_UNIT", "Display", "PreferredUnitRate", RateUnit.getUsualUnits());
		optPreferedRateUnit.setDocDescription("OPTION_DESC_OPTION_PREFERRED_RATE_UNIT");
		// The preferred units are stored as enum constant names, with choices taken from each unit
		// type's getUsualUnits. The defaults are RateUnit.HOUR_1.name() and TimeUnit.HOUR.name(),
		// so readers rebuild the unit from the name string.
		optionManager.addOption(optPreferedRateUnit, RateUnit.HOUR_1.name(), true);

		OptionItem optPreferedTimeUnit = new OptionItemComboEnumToString("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
				"OPTION_OPTION_PREFERRED_TIME_UNIT", "Display", "PreferredUnitTime", TimeUnit.getUsualUnits());
		optPreferedTimeUnit.setDocDescription("OPTION_DESC_OPTION_PREFERRED_TIME_UNIT");
		optionManager.addOption(optPreferedTimeUnit, TimeUnit.HOUR.name(), true);

		OptionItem lightExport = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
				"OPTION_RESULT_EXPORT_LIGHT", "Appl", "LightResultExport");
		lightExport.setDocDescription("OPTION_DESC_RESULT_EXPORT_LIGHT");
		optionManager.addOption(lightExport, false, true);
	}

	/**
	 * Add option "limited characters" to selected tab in options page.
	 * @param docOptTools the option inside the file.
	 * @param optionManager optionnManager of the options page.
	 * @param resTab tab.
	 * @param optKey option.
	 */
	public static void addLimitedCharactersOpt(OptionsTools docOptTools, OptionManager optionManager, String resTab, String optKey) {
		OptionItemLimitedCharacters optBlocDisplayNames = new OptionItemLimitedCharacters(resTab,OptionItem.DOCOPTION, "OPTION_LIMITED_CHARACTERS_OF_NAMES", optKey, OPTION_BLOC_LIMITED_CHARACTERS);
		// Defaults in fixed order: activate flag, then the first count, then the last count.
		// updateLimitedCharactersOpt reads positions 0, 1 and 2 in that same order.
		String[] defValues = new String[] {Boolean.FALSE.toString(), "4", "8"};
		optBlocDisplayNames.setDocDescription("OPTION_LIMITED_CHARACTERS_TOOLTIP");
		optionManager.addOption(optBlocDisplayNames, PropertyUtilityString2Table.createObject(defValues), true);

		// The three separate properties are defined with the same defaults as the composite item
		// (false, 4, 8) as Boolean and Long values, so both forms agree before any update.
		docOptTools.defineProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS_ACTIVATE, Boolean.FALSE);
		docOptTools.defineProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS_NBFIRST, Long.valueOf(4));
		docOptTools.defineProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS_NBLAST, Long.valueOf(8));
	}

	/**
	 * Update "limited characters" property.
	 * @param docOpts option inside the file.
	 * @param newOpt new value of property.
	 * @param optKey key of option.
	 */
	public static void updateLimitedCharactersOpt(OptionsTools docOpts, OptionsTools newOpt, String optKey) {
		// A missing composite value (null) leaves the three separate properties unchanged; a value
		// that is not a String raises ClassCastException.
		String opt = (String)newOpt.getProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS);
		if (opt != null) {
			// The composite string is split back into its three parts. For parts {"true", "3",
			// "5"}, activation becomes true, NbFirst 3L and NbLast 5L. Boolean.parseBoolean gives
			// false for anything but "true" ignoring case, Long.parseLong throws
			// NumberFormatException on non-numeric text, and fewer than three parts throws
			// ArrayIndexOutOfBoundsException.
			String[] opts = PropertyUtilityString2Table.createObject(opt);
			docOpts.setProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS_ACTIVATE, Boolean.parseBoolean(opts[0]));
			docOpts.setProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS_NBFIRST, Long.parseLong(opts[1]));
			docOpts.setProperty(optKey, OPTION_BLOC_LIMITED_CHARACTERS_NBLAST, Long.parseLong(opts[2]));
		}
	}

}
