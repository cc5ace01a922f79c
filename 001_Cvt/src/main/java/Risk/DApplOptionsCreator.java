/*
 * Registers the risk-diagram option items and document defaults with an OptionManager in one
 * static pass. createApplOptions goes through the tabs in order: state nodes, barrier nodes,
 * links, the OPTION_TAB_023_LOPA tab, then compute results. For each item it builds an OptionItem
 * from a tab key, a level, a title key, a category and a property name, sets its doc description
 * key, and adds it to bm with its default value. Settings that get no option item are written
 * straight into docDefaultOptions with defineProperty. The public string constants are category
 * and property keys, so code that reads these settings must use the same category/property pairs.
 */
package Risk;

import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.OptionItemLawAlbizia;
import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemColor;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemLinePaintCfg;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Doc.BarrierMode;

import Risk.Res.DToolBarrierIcon;
import Risk.Res.DToolStateIcon;

import Sentinel.CvtHasp;

import Util.Bean.CvtColor;
import Util.Debug;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.awt.Color;

/**
 * Holds no state: every member is a static constant or a static method, so registration depends
 * only on the arguments passed to createApplOptions.
 */
public class DApplOptionsCreator
{
	/**
	 * Category key for the OPTION_TAB_023_LOPA tab. The next constant is the property under it,
	 * which gets a default of 3 when it is registered below.
	 */
	public final static String OPTION_LOPA = "Lopa";
	public final static String OPTION_LOPA_BAR_MINIMAL_COUNT = "BarMinima";

	/**
	 * Category under which every state-node option below is registered, including the ones that
	 * BoolOptionsCreator.createAllOptions adds for the state tab.
	 */
	public final static String OPTION_STATE = "RiskState";
	/**
	 * Holds the same text as the literal property names "NodeWidth" and "NodeHeight", which are
	 * registered below under OPTION_D_BARRIER.
	 */
	public final static String OPTION_NODE_WIDTH = "NodeWidth";
	public final static String OPTION_NODE_HEIGHT = "NodeHeight";
	public final static String OPTION_STATE_DISPLAY_NATURE = "ShowNature";
	// Display nature as label or as icons
	public final static String OPTION_STATE_DISPLAY_NATURE_ICO = "ShowNatureIco";
	public final static String OPTION_STATE_DISPLAY_CONSEQUENCE = "ShowCsqs";
	public final static String OPTION_STATE_DISPLAY_MATRIXES = "ShowMatrixes";

	/**
	 * Category for barrier-node options. The constants that follow are property names read within
	 * this category.
	 */
	public final static String OPTION_D_BARRIER = "RiskBarrierNode";
	/**
	 * "Type1.Col" and "Type2.Col" match the literal property names of the two barrier colour
	 * options. Their defaults are DBARRIER_COLOR_EXISTING and DBARRIER_COLOR_TOSTUDY.
	 */
	public final static String OPTION_BARRIER_COLOR_TYPE1 = "Type1.Col";
	public final static String OPTION_BARRIER_COLOR_TYPE2 = "Type2.Col";
	/**
	 * Set to false only in the document defaults, under OPTION_D_BARRIER, and never exposed as an
	 * option item.
	 */
	public final static String OPTION_BARRIER_CLONE_LINKED = "BarCloneLinked";
	// Display src
	public final static String OPTION_DISPLAY_SRC = "DisplaySrc";
	// Display description
	public final static String OPTION_DISPLAY_RMK = "DisplayRmk";

	/**
	 * Category for link options. OPTION_LINK_STATE through OPTION_LINK_BARRIER_SUCCESS are passed
	 * directly as the property names of the four line-style options.
	 */
	public final static String OPTION_D_LINK = "dlink";
	public final static String OPTION_LINK_STATE = "State";
	public final static String OPTION_LINK_STATE_NEG = "State.Neg";
	public final static String OPTION_LINK_DISPLAY_STATE_PROBA = "State.Proba";

	public final static String OPTION_LINK_BARRIER_FAILURE = "Bar.Failure";
	public final static String OPTION_LINK_BARRIER_SUCCESS = "Bar.Success";
	/**
	 * Defined only as a document default of false under OPTION_D_LINK.
	 */
	public final static String OPTION_LINK_OMEGA25 = "Link.Omega25";

	public final static String OPTION_RESULTS = "Results";
	public final static String OPTION_RESULTS_MATRICE_COMPARECA = "CompareCA";
	/**
	 * Receives a default of 3.0 under the OPTION_COMPUTE category, not under OPTION_RESULTS.
	 */
	public final static String OPTION_COMPUTE_K_COEFF_OR_GATE = "kCoeffOrGate";

	public final static String OPTION_COMPUTE = "ComputeResults";
	public final static String OPTION_COMPUTE_INITIATOR_AUTO = "InitiatorAuto";

	/**
	 * Adds most items to bm as option items with defaults and writes the rest to docDefaultOptions
	 * as plain defaults. For the state and barrier categories, BoolOptionsCreator.createAllOptions
	 * runs first, and the items added afterwards share its category. Both tabs use the same
	 * property names, such as DisplaySrc, DisplayRmk and MaxLenght, so they stay separate settings
	 * only because their categories differ.
	 */
	public static void createApplOptions(OptionManager bm, OptionsTools applOptions, OptionsTools docDefaultOptions)
	{
		// The only APPLOPTION-level item in this method. Every other item is DOCOPTION.
		OptionItem showDesc = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", // Tab
			OptionItem.APPLOPTION, // Level
			"OPTION_OPTION_RESULT_WITH_DESC", // Title
			"Results", // Category
			"Showdesc"); // Prop name
		showDesc.setDocDescription("OPTION_DESC_OPTION_RESULT_WITH_DESC");
		bm.addOption(showDesc, true, true);

		// Unit defaults are stored as the strings returned by name(), not as the unit objects
		// themselves.
		docDefaultOptions.defineProperty("Display", "PreferredUnitRate", RateUnit.YEAR_1.name());
		docDefaultOptions.defineProperty("Display", "PreferredUnitTime", TimeUnit.YEAR.name());

		// =========================== Pannel State ==================================
		bm.setTabDescription("OPTION_TAB_021_STATE_RISK", "OPTION_TAB_021_STATE_RISK_DESC");
		// The tab icon comes from a DToolStateIcon configured with the TREENODE icon
		// configuration.
		bm.setTabIcon("OPTION_TAB_021_STATE_RISK", new DToolStateIcon().configure(ToolIcon.IconConfiguration.TREENODE));

		// The cast is needed to call createCstLaw. If the manager registered under "Aralia" is not
		// an ArlLawManager, this line throws ClassCastException.
		ArlLawManager m = (ArlLawManager)LawManager.getManager("Aralia");
		// A constant law built from 0.0 and 0.001, passed as the last argument of createAllOptions
		// for state nodes. The barrier call further down passes null in that position.
		Law ld = m.createCstLaw(0.0, 0.001);
		// The script argument holds two expressions separated by a tab: the last value and the
		// average for target /nodes/UFI/default. The barrier call below uses /nodes/PR/default
		// instead.
		BoolOptionsCreator.createAllOptions(bm, OPTION_STATE, "OPTION_TAB_021_STATE_RISK", true, false, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(), "$result.bank(/default).target(/nodes/UFI/default).value.last\t$result.bank(/default).target(/nodes/UFI/default).value.avg", ld);

		// Display Matrixes as ToolTip
		OptionItemViewOrToolTip optDisplayMatrixes = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_DISPLAY_MATRIXES", OPTION_STATE, "ShowMatrixes");
		optDisplayMatrixes.setDocDescription("OPTION_STATE_DISPLAY_MATRIXES_DESC");
		// Each ViewOrToolTipOption default takes two flags. Matrixes start with (true, true),
		// while consequences, nature, src and description below start with (false, false).
		bm.addOption(optDisplayMatrixes, new ViewOrToolTipOption(true, true), true);

		// Display Consequences as ToolTip
		OptionItemViewOrToolTip optDisplayCsqs = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_DISPLAY_CSQS", OPTION_STATE, "ShowCsqs");
		optDisplayCsqs.setDocDescription("OPTION_STATE_DISPLAY_CSQS_DESC");
		bm.addOption(optDisplayCsqs, new ViewOrToolTipOption(false, false), true);

        // Display Nature as View
        OptionItemViewOrToolTip optDisplayNature = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_DISPLAY_NATURE", OPTION_STATE, "ShowNature");
        optDisplayNature.setDocDescription("OPTION_STATE_DISPLAY_NATURE_DESC");
        bm.addOption(optDisplayNature, new ViewOrToolTipOption(false, false), true);

        // Display Nature as Icon
        OptionItemCheckBool optDisplayNatureIcon = new OptionItemCheckBool("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_DISPLAY_NATURE_ICO", OPTION_STATE, "ShowNatureIco");
        optDisplayNatureIcon.setDocDescription("OPTION_STATE_DISPLAY_NATURE_ICO_DESC");
        // The nature icon option defaults to FALSE when Debug.isDebug() is true or the CvtHasp
        // version reports isTEVersion(). In every other case it defaults to TRUE.
        if (Debug.isDebug() || CvtHasp.getVersion().isTEVersion()) {
        	bm.addOption(optDisplayNatureIcon, Boolean.FALSE, true);
        }
        else {
        	bm.addOption(optDisplayNatureIcon, Boolean.TRUE, true);
        }

		// Display src
		OptionItemViewOrToolTip optDisplaySrc = new OptionItemViewOrToolTip(
				"OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_DISPLAY_SRC", OPTION_STATE, "DisplaySrc");
		optDisplaySrc.setDocDescription("OPTION_DISPLAY_SRC");
		bm.addOption(optDisplaySrc, new ViewOrToolTipOption(false, false), true);

		// Display description
		OptionItemViewOrToolTip optDisplayRmk = new OptionItemViewOrToolTip(
				"OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_DISPLAY_RMK", OPTION_STATE, "DisplayRmk");
		optDisplayRmk.setDocDescription("OPTION_DISPLAY_RMK");
		bm.addOption(optDisplayRmk, new ViewOrToolTipOption(false, false), true);

		OptionItem optTransMaxLength = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_NODE_TXT_LENGTH", OPTION_STATE, "MaxLenght");
		optTransMaxLength.setDocDescription("OPTION_NODE_TXT_LENGTH_DESC");
		// Default value of 50 for the MaxLenght property of state nodes. The barrier tab registers
		// the same default under its own category.
		bm.addOption(optTransMaxLength, 50l, true);

		// tag rmk1
		OptionItemTextPaintCfg eventRmkFont = new OptionItemTextPaintCfg("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_RMK_FONT_CONFIG", OPTION_STATE, "RemarkRectTxtPaintCvt");
		eventRmkFont.setDocDescription("OPTION_DESC_RMK_FONT_CONFIG");
		// Starts from the shared info font configuration and centres the text on both axes before
		// using it as the default.
		TextPaintConfiguration rmkFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		rmkFontCfg.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
		rmkFontCfg.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
		// The trailing argument names a property. Across the four text and rect options below,
		// each one passes the property name of the option added just before it.
		bm.addOption(eventRmkFont, rmkFontCfg, true, "TxtPaintCfg");

		ShapePaintConfiguration rectCfg4Event = new ShapePaintConfiguration();
		// Rectangle with a black first colour and the DSTATE background colour. The CCE rectangle
		// below differs only in its background colour and in a third argument of 3 instead of 0.
		rectCfg4Event.setDatas(Color.BLACK, DToolStateIcon.DSTATE_BACKGROUND_COLOR, 0, 1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		// Configuration header
		OptionItemRectPaintCfg evtRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", OPTION_STATE, "RectPaintCfg");
		// Round rectangles are disallowed here, matching the RECTANGLE shape set in the default.
		evtRectCfgOpt.setCanUseRoundRect(false);
		evtRectCfgOpt.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
		bm.addOption(evtRectCfgOpt, rectCfg4Event, true, "RemarkRectTxtPaintCvt");

		// tag rmk2
		OptionItemTextPaintCfg cceDescFont = new OptionItemTextPaintCfg("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_CCE_FONT_CONFIG", OPTION_STATE, "Rmk2RectTxtPaintCvt");
		cceDescFont.setDocDescription("OPTION_DESC_CCE_FONT_CONFIG");
		TextPaintConfiguration cceDescFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		cceDescFontCfg.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
		cceDescFontCfg.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
		bm.addOption(cceDescFont, cceDescFontCfg, true, "RectPaintCfg");

		ShapePaintConfiguration rectCfg4CCEDesc = new ShapePaintConfiguration();
		rectCfg4CCEDesc.setDatas(Color.BLACK, DToolStateIcon.DSTATE_CCA_DESC_BACKGROUND_COLOR, 3, 1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		OptionItemRectPaintCfg cceDescRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_RECT_CCE_CONFIG", OPTION_STATE, "RectRmk2PaintCfg");
		cceDescRectCfgOpt.setCanUseRoundRect(false);
		cceDescRectCfgOpt.setDocDescription("OPTION_DESC_RECT_CCE_CONFIG");
		bm.addOption(cceDescRectCfgOpt, rectCfg4CCEDesc, true, "Rmk2RectTxtPaintCvt");

		// Default size of the remark box: 60 high by 75 wide. The consequence description box
		// below defaults to 60 by 150.
		OptionItemFieldLong optEvtRmkHeight = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_RMK_HEIGHT", OPTION_STATE, "RmkHeight");
		optEvtRmkHeight.setDocDescription("OPTION_DESC_STATE_RMK_HEIGHT");
		bm.addOption(optEvtRmkHeight, 60L, true);

		OptionItemFieldLong optEvtRmkWidth = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_RMK_WIDTH", OPTION_STATE, "RmkWidth");
		optEvtRmkWidth.setDocDescription("OPTION_DESC_STATE_RMK_WIDTH");
		bm.addOption(optEvtRmkWidth, 75L, true);

		// ================ Description of Consequence
		OptionItemFieldLong optCCEDescHeight = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_DESC_HEIGHT", OPTION_STATE, "Rmk2cHeight");
		optCCEDescHeight.setDocDescription("OPTION_DESC_STATE_DESC_HEIGHT");
		bm.addOption(optCCEDescHeight, 60L, true);

		OptionItemFieldLong optCCEDescWidth = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", OptionItem.DOCOPTION, "OPTION_STATE_DESC_WIDTH", OPTION_STATE, "Rmk2cWidth");
		optCCEDescWidth.setDocDescription("OPTION_DESC_STATE_DESC_WIDTH");
		bm.addOption(optCCEDescWidth, 150L, true);

		// =========================== Pannel Barrier
		// ==================================
		bm.setTabDescription("OPTION_TAB_022_BARRIER_RISK", "OPTION_TAB_022_BARRIER_RISK_DESC");
		bm.setTabIcon(
			"OPTION_TAB_022_BARRIER_RISK",
			new DToolBarrierIcon(
				ApplFrame.getIconSize(),
				ApplFrame.getIconSize(),
				false,
				BarrierMode.BARRIER));
		// setXAlignment is called on the clone, and its return value is what gets passed. Only the
		// X alignment is set here, while the state tab centres both axes.
		BoolOptionsCreator.createAllOptions(bm, OPTION_D_BARRIER, "OPTION_TAB_022_BARRIER_RISK", true, false, ToolGraph.DEFAULT_INFO_FONT_CFG.clone().setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT),
				"$result.bank(/default).target(/nodes/PR/default).value.last\t$result.bank(/default).target(/nodes/PR/default).value.avg", null);

		// Display src
		OptionItemViewOrToolTip optDisplaySrc1 = new OptionItemViewOrToolTip(
				"OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_DISPLAY_SRC", OPTION_D_BARRIER, "DisplaySrc");
		optDisplaySrc1.setDocDescription("OPTION_DISPLAY_SRC");
		bm.addOption(optDisplaySrc1, new ViewOrToolTipOption(false, false), true);

		// Display description
		OptionItemViewOrToolTip optDisplayRmk1 = new OptionItemViewOrToolTip(
				"OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_DISPLAY_RMK", OPTION_D_BARRIER, "DisplayRmk");
		optDisplayRmk1.setDocDescription("OPTION_DISPLAY_RMK");
		bm.addOption(optDisplayRmk1, new ViewOrToolTipOption(false, false), true);

		OptionItem optTransMaxLength1 = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_NODE_TXT_LENGTH", OPTION_D_BARRIER, "MaxLenght");
		optTransMaxLength1.setDocDescription("OPTION_NODE_TXT_LENGTH_DESC");
		bm.addOption(optTransMaxLength1, 50l, true);

		ShapePaintConfiguration barrierContentRect = new ShapePaintConfiguration();
		// Both colours are null and the fifth flag is false, unlike the state rectangles, which
		// pass Color.BLACK and true.
		barrierContentRect.setDatas(null, null, 3, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);

		OptionItemRectPaintCfg barrierContentRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_BARRIER_CONTENT_CONFIG", OPTION_D_BARRIER, "RectPaintCfg");
		barrierContentRectCfgOpt.setCanUseRoundRect(false);
		barrierContentRectCfgOpt.setDocDescription("OPTION_DESC_BARRIER_CONTENT_CONFIG");
		bm.addOption(barrierContentRectCfgOpt, barrierContentRect, true, "TxtPaintCfg");

		OptionItemFieldLong optNodeHeight = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_NODES_HEIGHT", OPTION_D_BARRIER, "NodeHeight");
		optNodeHeight.setDocDescription("OPTION_DESC_NODES_HEIGHT");
		// The height (55) and width (20) options pass false as the third addOption argument, where
		// most options here pass true.
		bm.addOption(optNodeHeight, 55L, false);

		OptionItemFieldLong optNodeWidth = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_NODES_WIDTH", OPTION_D_BARRIER, "NodeWidth");
		optNodeWidth.setDocDescription("OPTION_DESC_NODES_WIDTH");
		bm.addOption(optNodeWidth, 20L, false);

		// Written only to the document defaults, so no option item exists for it in bm.
		docDefaultOptions.defineProperty(OPTION_D_BARRIER, OPTION_BARRIER_CLONE_LINKED, false);

		OptionItem optCol = new OptionItemColor("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_BARRIER_COLOR_TYPE1", OPTION_D_BARRIER, "Type1.Col");
		optCol.setDocDescription("OPTION_BARRIER_COLOR_TYPE1_DESC");
		// Both barrier colours are wrapped in CvtColor. The same variable optCol is reused for the
		// second colour after the first one is added.
		bm.addOption(optCol, new CvtColor(DToolBarrierIcon.DBARRIER_COLOR_EXISTING), true);

		optCol = new OptionItemColor("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_BARRIER_COLOR_TYPE2", OPTION_D_BARRIER, "Type2.Col");
		optCol.setDocDescription("OPTION_BARRIER_COLOR_TYPE2_DESC");
		bm.addOption(optCol, new CvtColor(DToolBarrierIcon.DBARRIER_COLOR_TOSTUDY), true);

		OptionItem optNodeLawDef = new OptionItemLawAlbizia("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_LAW_DEF", OPTION_D_BARRIER, "Law.Default");
		optNodeLawDef.setDocDescription("OPTION_DESC_LAW_DEF");
		// A new constant law of type IDLAW_CST2 is created here, and its PROBA parameter is set to
		// 1e-2 (0.01). The assert only runs when the JVM has assertions enabled.
		Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_CST2);
		assert law != null;
		law.setParamValue(ParameterMathTypeArl.PROBA, 1e-2);
		bm.addOption(optNodeLawDef, law, true);

		// This constructor takes an extra trailing boolean, true, that the other check boxes do
		// not pass. The default value is also true.
		OptionItem optFixContentSize = new OptionItemCheckBool("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_FIX_BARRIER_INFO", OPTION_D_BARRIER, "Bar.Fix.Size", true);
		optFixContentSize.setDocDescription("OPTION_DESC_FIX_BARRIER_INFO");
		bm.addOption(optFixContentSize, true, true);

		// Barrier wdith
		OptionItemFieldLong optBarrierWidth = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", OptionItem.DOCOPTION, "OPTION_BARRIER_CONTENT_SIZE", OPTION_D_BARRIER, "Bar.Content.Size");
		optBarrierWidth.setDocDescription("OPTION_DESC_BARRIER_CONTENT_SIZE");
		// Default of 100 for Bar.Content.Size.
		bm.addOption(optBarrierWidth, 100L, true);

		// =========================== Pannel DLINK ==================================
		OptionItem optArrowRaised = new OptionItemCheckBool("OPTION_TAB_024_DLINK", OptionItem.DOCOPTION, "OPTION_LINK_ARROW_RAISED", OPTION_D_LINK, "Arrow.Raised");
		optArrowRaised.setDocDescription("OPTION_DESC_LINK_ARROW_RAISED");
		bm.addOption(optArrowRaised, true, true);

		// Four line defaults that share the last three arguments (true, 4, 8). Barrier failure
		// repeats the normal-state values exactly. The negated state uses Color.PINK with 1 and 3,
		// and barrier success differs from normal only in its second argument (1 instead of 0).
		LinePaintConfiguration lineStateNorm = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 4, 8);
		LinePaintConfiguration lineStateNegate = new LinePaintConfiguration(Color.PINK, 1, 3, false, true, 4, 8);
		LinePaintConfiguration lineBarrierFailure = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 4, 8);
		LinePaintConfiguration lineBarrierSuccess = new LinePaintConfiguration(Color.BLACK, 1, 1, false, true, 4, 8);

		// The property names are the class constants themselves, so readers of OPTION_D_LINK plus
		// these constants find the values added here.
		OptionItemLinePaintCfg conf1 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK", OptionItem.DOCOPTION, "OPTION_LINK_STATE", OPTION_D_LINK, OPTION_LINK_STATE);
		conf1.setDocDescription("OPTION_LINK_STATE_DESC");
		bm.addOption(conf1, lineStateNorm, true);

		OptionItemLinePaintCfg conf2 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK", OptionItem.DOCOPTION, "OPTION_LINK_STATE_NEG", OPTION_D_LINK, OPTION_LINK_STATE_NEG);
		conf2.setDocDescription("OPTION_LINK_STATE_NEG_DESC");
		bm.addOption(conf2, lineStateNegate, true);

		OptionItemLinePaintCfg conf3 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK", OptionItem.DOCOPTION, "OPTION_LINK_BARRIER_FAILURE", OPTION_D_LINK, OPTION_LINK_BARRIER_FAILURE);
		conf3.setDocDescription("OPTION_LINK_BARRIER_FAILURE_DESC");
		bm.addOption(conf3, lineBarrierFailure, true);

		OptionItemLinePaintCfg conf4 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK", OptionItem.DOCOPTION, "OPTION_LINK_BARRIER_SUCCESS", OPTION_D_LINK, OPTION_LINK_BARRIER_SUCCESS);
		conf4.setDocDescription("OPTION_LINK_BARRIER_SUCCESS_DESC");
		bm.addOption(conf4, lineBarrierSuccess, true);

		docDefaultOptions.defineProperty(OPTION_D_LINK, OPTION_LINK_OMEGA25, false);
		// "AddInfoString" is a literal key with no matching constant in this class. Its default is
		// a ScriptItemResultList.
		docDefaultOptions.defineProperty(OPTION_D_LINK, "AddInfoString", new ScriptItemResultList(""));

		// Checkbox to show or hide the state probabilities on links
		OptionItem optDisplayProba = new OptionItemCheckBool("OPTION_TAB_024_DLINK", OptionItem.DOCOPTION, "OPTION_LINK_DISPLAY_STATE_PROBA", OPTION_D_LINK, OPTION_LINK_DISPLAY_STATE_PROBA);
		optDisplayProba.setDocDescription("OPTION_LINK_DISPLAY_STATE_PROBA_DESC");
		// Probabilities on links are shown by default.
		bm.addOption(optDisplayProba, true, true);

		// =========================== Pannel Lopa ===================================
		bm.setTabDescription("OPTION_TAB_023_LOPA", "OPTION_TAB_023_LOPA_DESC");

		OptionItemFieldLong optNotSilMinima = new OptionItemFieldLong("OPTION_TAB_023_LOPA", OptionItem.DOCOPTION, "OPTION_LOPA_BARRIER_COUNT_MINIMA", OPTION_LOPA, OPTION_LOPA_BAR_MINIMAL_COUNT);
		optNotSilMinima.setDocDescription("OPTION_LOPA_BARRIER_COUNT_MINIMA_DESC");
		// Default of 3 under category OPTION_LOPA. Like the barrier node size options, it passes
		// false as the third addOption argument.
		bm.addOption(optNotSilMinima, 3L, false);

		// The coefficient is stored as the double 3.0 with no option item, in the same category as
		// the initiator check box below.
		docDefaultOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_K_COEFF_OR_GATE, 3.0);

		// =========================== Results ========================================
		OptionItemFieldDouble optObjSecureCoeff = new OptionItemFieldDouble("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION, "OPTION_STATE_SECURE_COEFF", "Consequence", "Objectif.Coeff");
		optObjSecureCoeff.setDocDescription("OPTION_STATE_SECURE_COEFF_DESC");
		bm.addOption(optObjSecureCoeff, new Double(1.0), true);
		OptionItem optInitiator = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION, "OPTION_STATE_INITIATOR_AUTO", OPTION_COMPUTE, OPTION_COMPUTE_INITIATOR_AUTO);
		optInitiator.setDocDescription("OPTION_STATE_INITIATOR_AUTO_DESC");
		bm.addOption(optInitiator, true, true);
		// The three calls produce the categories "FooterPage_Desc", "FooterPage_Src" and
		// "FooterPage_Rmk". Each has the property "TxtPaintCfg" and its own title key.
		createDefaultFontConfigForTool(bm, "OPTION_FOOTER_INFO_FONT_CONFIG_DESC", "_Desc");
		createDefaultFontConfigForTool(bm, "OPTION_FOOTER_INFO_FONT_CONFIG_SRC", "_Src");
		createDefaultFontConfigForTool(bm, "OPTION_FOOTER_INFO_FONT_CONFIG_RMK", "_Rmk");
	}

    /**
     * Builds a new TextPaintConfiguration on each call, so the three footer options do not share a
     * default instance. Each default is black, centred on both axes, and uses a 10-point SansSerif
     * font with both style flags false. The option is registered on the OPTION_TAB_010_GRAPH tab,
     * with desc as its title key and "FooterPage" plus property as its category.
     */
    private static void createDefaultFontConfigForTool(OptionManager bm, String desc, String property) {
        TextPaintConfiguration config4FooterField = new TextPaintConfiguration();
        config4FooterField.setColor(Color.BLACK);
        config4FooterField.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
        config4FooterField.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
        config4FooterField.setFont("SansSerif", 10, false, false);
        OptionItemTextPaintCfg footerFieldFontCfg = new OptionItemTextPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, desc, "FooterPage"
                + property, "TxtPaintCfg");
        // All three footer options share this one doc description key. Only their titles and
        // categories differ.
        footerFieldFontCfg.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
        bm.addOption(footerFieldFontCfg, config4FooterField, true);
    }
}
