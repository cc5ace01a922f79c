package Tree;

import Bool.Doc.GateType;
import Bool.Options.BoolOptionsCreator;

import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboAttPaintCfgWithCheckBox;
import Cvt.Option.OptionItemComboDouble;
import Cvt.Option.OptionItemComboLong;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemRectPaintCfgWithCheckBox;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfigurationActive;

import Tree.Doc.EventType;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * Définition des options propres à l'application.
 * !!! Attention pour certaines options il y a 2 parties :
 * <UL>
 *  <LI> Définition de l'option et de sa valeur éventuelle
 *  <LI> ajout de la description de cette option
 *
 * </UL>
 */
public class TApplOptionsCreator {
	// Nom des propriétés générales
	/** propriété : ajout d'un rectangle aux renvois */
	public static final String OPTION_ADD_RECT_FOR_REF = "AddRectForRef";
	/** propriété : transparence des shortcuts */
	public static final String OPTION_ALPHA_SHORCUT = "AlphaShorcut";
	/**propriété largeur du triangle de shortcut */
	public static final String OPTION_GATE_TRIANGLE_SHORTCUT_WIDTH = "ShortCutTriangleWidth";
	/**propriété hauteur du triangle de shortcut */
	public static final String OPTION_GATE_TRIANGLE_SHORTCUT_HEIGHT = "ShortCutTriangleHeight";

	/** clé des options des symboles */
	public static final String OPTION_KEY_SYMBOL = "Symbol";

	/** utilisé avec OPTION_KEY_SYMBOL, largeur d'un symbole */
	public static final String OPTION_WIDTH = "Width";
	/** utilisé avec OPTION_KEY_SYMBOL, hauteur d'un symbole */
	public static final String OPTION_HEIGHT = "Height";
	/** utilisé avec OPTION_KEY_SYMBOL, marge entre le haut du symbole et le premier rectangle possible */
	public static final String OPTION_TOP_MARGIN = "TopMargin";

	/** propriété pour l'import depuis un fichier, l'id contenue dans le fichier devient la clé pour n'editer*/
	public static final String OPTION_IMPORT_ID_AS_KEY = "UseIDAsKey";

	/** utilisé pour lancer l'autolayout automatiquement */
	public static final String OPTION_KEY_AUTO_LAYOUT = "AutoLayout";
	/** propriété pour lancer l'autolayout automatiquement apres le resize des rmk par l'utilisateur */
	public static final String OPTION_AUTO_LAYOUT_AFTER_RESIZE = "AfterResize";
	/** nombre d'événements maxi par ligne pour un autolayout */
	public static final String OPTION_AUTO_LAYOUT_MAX_EVT_BY_LINE = "MaxEvtPerLine";
	/** flag pour supprimer les dossiers inutilise en affichage normal*/
	public static final String OPTION_DISPLAY_CONDENSATE_RMK = "CondensateRmk";
	/** clef a utiliser pour les options liées au shortcut */
	public static final String OPTION_KEY_SHORTCUT = "Shortcut";

	/** clé d'option pour indiquer le mode d'affichage des reports/renvois non validant */
	public static final String OPTION_LOCATION = "Location";

	/**
	 * Création de l'ensemble des options propres à l'application.
	 * @param optionManager le gestionnaire
	 * @param docDefaultOptions les valeurs par défaut du document
	 */
	public static void createApplOptions (OptionManager optionManager, OptionsTools docDefaultOptions) {
		// Ajout de l'option d'affichage condensé des remarques
		OptionItem displayCondensateRmk = new OptionItemCheckBool ("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_DISPLAY_CONDENSATE_RMK", "Display", OPTION_DISPLAY_CONDENSATE_RMK);
		displayCondensateRmk.setDocDescription ("OPTION_DISPLAY_CONDENSATE_RMK_TOOLTIP");
		// The remark-condensing flag starts off, so unused folders stay visible until the user
		// enables it; the final true is passed to every visible option in this method.
		optionManager.addOption (displayCondensateRmk, Boolean.valueOf (false), true);

		// Automatic layout after a user resizes a remark is opt-in and defaults to false.
		OptionItem autoLayoutAfterNodeRmkResize = new OptionItemCheckBool ("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_AUTOLAYOUT_AFTER_RESIZE", "AutoLayout", OPTION_AUTO_LAYOUT_AFTER_RESIZE);
		autoLayoutAfterNodeRmkResize.setDocDescription ("OPTION_AUTOLAYOUT_AFTER_RESIZE_TOOLTIP");
		optionManager.addOption (autoLayoutAfterNodeRmkResize, Boolean.valueOf (false), true);

		// Unlike the resize trigger, symbol bounds are taken into account by the layout by
		// default.
		OptionItem autoLayoutWithSymbolBounds = new OptionItemCheckBool ("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_AUTOLAYOUT_SYMBOL", "AutoLayout", "WithSymbol");
		autoLayoutWithSymbolBounds.setDocDescription ("OPTION_DESC_AUTOLAYOUT_SYMBOL");
		optionManager.addOption (autoLayoutWithSymbolBounds, Boolean.valueOf (true), true);

		// ajout du flag qui return dans les resultats utilisateurs si il l'afiche avec ou sans description
		OptionItem showDesc = new OptionItemCheckBool ("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_RESULT_WITH_DESC", "Results", "Showdesc");
		showDesc.setDocDescription ("OPTION_DESC_OPTION_RESULT_WITH_DESC");
		optionManager.addOption (showDesc, Boolean.valueOf (true), true);


		// Link arrow options live in the link tab under the "tlink" key, created by the shared
		// creator.
		ApplOptionsCreator.createLinkArrowOption (optionManager, "OPTION_TAB_030_LINK", "tlink", false);


		// Création des options pour les événements
		optionManager.setTabDescription ("OPTION_TAB_021_EVENT", "OPTION_DESC_TAB_021_EVENT");
		optionManager.setTabIcon ("OPTION_TAB_021_EVENT", new ToolEventIcon16 (EventType.ELEM));
		// The generic event options must exist before the map-specific ones below, which are added
		// after them.
		BoolOptionsCreator.createAllOptions (optionManager, "Event", "OPTION_TAB_021_EVENT", true);
		// options spéciale pour une carte
		// Report loc
		OptionItemViewOrToolTip optDisplayEvtReportLoc = new OptionItemViewOrToolTip ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_GATE_REPORTLOC", "Event", "ReportLoc");
		optDisplayEvtReportLoc.setDocDescription ("OPTION_DESC_GATE_REPORTLOC");
		// The trailing "ccf" names the existing option this one is placed after; the same anchor
		// argument appears in later calls.
		optionManager.addOption (optDisplayEvtReportLoc, new ViewOrToolTipOption (false), true, "ccf");

		// Création de la fonte pour les remarques
		OptionItemTextPaintCfg eventCmtFont = new OptionItemTextPaintCfg ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_RMK_FONT_CONFIG", "Event", "RemarkRectTxtPaintCvt");
		eventCmtFont.setDocDescription ("OPTION_DESC_RMK_FONT_CONFIG");
		// création de la valeur initiale de la fonte
		TextPaintConfiguration cmtFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone ();
		cmtFontCfg.setXAlignment (SwingConstants.LEFT);
		// Vertical alignment is set with a raw 2 rather than a named constant, so it should stay
		// in step with the gate copy below.
		cmtFontCfg.setYAlignment (UtilDrawText.CENTER_Y_ALIGNMENT);
		// ajout de la fonte dans l'option
		optionManager.addOption (eventCmtFont, cmtFontCfg, true, "TxtPaintCfg");

		// Creation des 2 rectangles pour les remarques : contour et back
		ShapePaintConfiguration rectCfg4Event = new ShapePaintConfiguration ();
		// création de la valeur initiale du rectangle :
		rectCfg4Event.setDatas (Color.black, Color.white, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		// création de l'option
		OptionItemRectPaintCfg evtRectCfgOpt = new OptionItemRectPaintCfg ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", "Event", "RectPaintCfg");
		evtRectCfgOpt.setDocDescription ("OPTION_DESC_NODES_RECT_CONFIG");
		// ajout de l'option dans le gestionnaire
		optionManager.addOption (evtRectCfgOpt, rectCfg4Event, true, "RemarkRectTxtPaintCvt");

		// creation de l'option regroupant le texte avec le rectangle (mais juste au debut)
		OptionItem evtComboCfgOpt = new OptionItemComboAttPaintCfgWithCheckBox ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_NODES_INFO_COMBO_CONFIG_ATT", "Event", "ComboPaintCfgAtt", 10);
		evtComboCfgOpt.setDocDescription ("OPTION_DESC_NODES_RECT_CONFIG");
		// Starts with an empty logical format, so no attribute is combined with the rectangle by
		// default.
		optionManager.addOption (evtComboCfgOpt, new FormatLogicals (""), true, "RectPaintCfg");

		// creation de la config du rect quand on alloue un noeud
		ShapePaintConfigurationActive rectCfg4EventAlloc = new ShapePaintConfigurationActive ();
		// création de la valeur initiale du rectangle :
		rectCfg4EventAlloc.setDatas (Color.black, Color.red, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		// The allocation rectangle starts inactive; the same object is both the preview and the
		// stored default value.
		rectCfg4EventAlloc.setActiveShape (false);
		// création de l'option groupée
		OptionItemRectPaintCfgWithCheckBox evtRectCfgOptAlloc = new OptionItemRectPaintCfgWithCheckBox ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG_ALLOC", "Event", "RectPaintCfgAlloc");
		evtRectCfgOptAlloc.setPreview (rectCfg4EventAlloc);
		evtRectCfgOptAlloc.setDocDescription ("OPTION_DESC_NODES_RECT_CONFIG");
		// ajout de l'option dans le gestionnaire
		optionManager.addOption (evtRectCfgOptAlloc, rectCfg4EventAlloc, true, "ComboPaintCfgAtt");

		// ajout de l'option du rectangle ajouté aux renvois
		OptionItem optNodeAddRectToRef = new OptionItemComboLong ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_ADD_RECT_TO_REF", new Object[] { Long.valueOf (0L), Long.valueOf (1L), Long.valueOf (2L), Long.valueOf (3L), Long.valueOf (4L), Long.valueOf (5L) }, true, "Event", OPTION_ADD_RECT_FOR_REF);
		optNodeAddRectToRef.setDocDescription ("OPTION_DESC_ADD_RECT_TO_REF");
		optionManager.addOption (optNodeAddRectToRef, Long.valueOf (2), true);

		// ajout pour shortcut pour configurer la transparence entre les objet
		OptionItem optAlphaShortcut = new OptionItemComboDouble ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_ALPHA_SHORTCUT", new Object[] { Double.valueOf (0), Double.valueOf (0.2), Double.valueOf (0.4), Double.valueOf (0.6), Double.valueOf (0.8), Double.valueOf (0.99) }, true, "Event", OPTION_ALPHA_SHORCUT);
		optAlphaShortcut.setDocDescription ("OPTION_DESC_ALPHA_SHORTCUT");
		optionManager.addOption (optAlphaShortcut, Double.valueOf (0.2), true);

		// ajout d'une option permettant l'affichage de la valeur d'allocation actuelle
		OptionItemViewOrToolTip optDisplayAllocValueEvt = new OptionItemViewOrToolTip ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_NODE_ALLOCATION_VALUE", "Event", "AllocValue");
		optDisplayAllocValueEvt.setDocDescription ("OPTION_DESC_NODE_ALLOCATION_VALUE");
		// Target value is anchored after "AllocValue", so allocation must be added first.
		optionManager.addOption (optDisplayAllocValueEvt, new ViewOrToolTipOption (false), true, "Attributs");
		OptionItemViewOrToolTip optDisplayTargetValueEvt = new OptionItemViewOrToolTip ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_NODE_TARGET_VALUE", "Event", "TargetValue");
		optDisplayTargetValueEvt.setDocDescription ("OPTION_DESC_NODE_TARGET_VALUE");
		optionManager.addOption (optDisplayTargetValueEvt, new ViewOrToolTipOption (false), true, "AllocValue");


		// Creation des options pour les portes

		// ajout des options pour la partie editable des portes
		optionManager.setTabDescription ("OPTION_TAB_025_DOOR_REP", "OPTION_DESC_TAB_DOOR_REP");
		optionManager.setTabIcon ("OPTION_TAB_025_DOOR_REP", new ToolGateIcon16 (GateType.AND));
		// The gate tab receives its own clone of the default font, independent of the event remark
		// font.
		BoolOptionsCreator.createBasicOptions (optionManager, "Gate", "OPTION_TAB_025_DOOR_REP", true, false, ToolGraph.DEFAULT_INFO_FONT_CFG.clone ());

		// Puis les particularités des portes par rapport à une carte.

		// Création de la fonte pour les remarques
		OptionItemTextPaintCfg gateCmtFont = new OptionItemTextPaintCfg ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_RMK_FONT_CONFIG", "Gate", "RemarkRectTxtPaintCvt");
		gateCmtFont.setDocDescription ("OPTION_DESC_RMK_FONT_CONFIG");
		// création de la valeur initiale de la fonte
		TextPaintConfiguration gateCmtFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone ();
		gateCmtFontCfg.setXAlignment (SwingConstants.LEFT);
		// Kept identical to the event remark font: left aligned with vertical alignment 2.
		gateCmtFontCfg.setYAlignment (UtilDrawText.CENTER_Y_ALIGNMENT);
		// ajout de la fonte dans l'option
		optionManager.addOption (gateCmtFont, gateCmtFontCfg, true, "TxtPaintCfg");

		// Creation des 2 rectangles pour les remarques : contour et back
		ShapePaintConfiguration rectCfg4Gate = new ShapePaintConfiguration ();
		// création de la valeur initiale du rectangle :
		rectCfg4Gate.setDatas (Color.black, Color.white, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		// création de l'option
		OptionItemRectPaintCfg gateRectCfgOpt = new OptionItemRectPaintCfg ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", "Gate", "RectPaintCfg");
		gateRectCfgOpt.setDocDescription ("OPTION_DESC_NODES_RECT_CONFIG");
		// ajout de l'option dans le gestionnaire
		optionManager.addOption (gateRectCfgOpt, rectCfg4Gate, true, "RemarkRectTxtPaintCvt");

		// creation de l'option regroupant le texte avec le rectangle (mais juste au debut)
		OptionItem gateComboCfgOpt = new OptionItemComboAttPaintCfgWithCheckBox ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_NODES_INFO_COMBO_CONFIG_ATT", "Gate", "ComboPaintCfgAtt", 11);
		gateComboCfgOpt.setDocDescription ("OPTION_DESC_NODES_RECT_CONFIG");
		// Same chain as for events, with 11 as the trailing argument instead of 10.
		optionManager.addOption (gateComboCfgOpt, new FormatLogicals (""), true, "RectPaintCfg");

		// creation de la config du rect quand on alloue un noeud
		ShapePaintConfigurationActive rectCfg4GateAlloc = new ShapePaintConfigurationActive ();
		// création de la valeur initiale du rectangle :
		rectCfg4GateAlloc.setDatas (Color.black, Color.red, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		rectCfg4GateAlloc.setActiveShape (false);
		// création de l'option groupée
		OptionItemRectPaintCfgWithCheckBox gateRectCfgOptAlloc = new OptionItemRectPaintCfgWithCheckBox ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG_ALLOC", "Gate", "RectPaintCfgAlloc");
		gateRectCfgOptAlloc.setPreview (rectCfg4GateAlloc);
		gateRectCfgOptAlloc.setDocDescription ("OPTION_DESC_NODES_RECT_CONFIG");
		// ajout de l'option dans le gestionnaire
		optionManager.addOption (gateRectCfgOptAlloc, rectCfg4GateAlloc, true, "ComboPaintCfgAtt");

		// ajout pour les options qui contien un affichage en K/N d'une evt dans une porte avec des redondances
		OptionItemViewOrToolTip optGateKN = new OptionItemViewOrToolTip ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_DISPLAY_K_OF_N", "Gate", "KofN");
		optGateKN.setDocDescription ("OPTION_DESC_DISPLAY_K_OF_N");
		// K of N display is the only one of these view options that starts as true.
		optionManager.addOption (optGateKN, new ViewOrToolTipOption (true), true);

		// Report loc
		OptionItemViewOrToolTip optGateReportLoc = new OptionItemViewOrToolTip ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_GATE_REPORTLOC", "Gate", "ReportLoc");
		optGateReportLoc.setDocDescription ("OPTION_DESC_GATE_REPORTLOC");
		optionManager.addOption (optGateReportLoc, new ViewOrToolTipOption (false), true);

		// ajout d'une option permettant l'affichage de la valeur d'allocation actuelle
		OptionItemViewOrToolTip optDisplayAllocValueGate = new OptionItemViewOrToolTip ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_NODE_ALLOCATION_VALUE", "Gate", "AllocValue");
		optDisplayAllocValueGate.setDocDescription ("OPTION_DESC_NODE_ALLOCATION_VALUE");
		optionManager.addOption (optDisplayAllocValueGate, new ViewOrToolTipOption (false), true);
		OptionItemViewOrToolTip optDisplayTargetValueGate = new OptionItemViewOrToolTip ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_NODE_TARGET_VALUE", "Gate", "TargetValue");
		optDisplayTargetValueGate.setDocDescription ("OPTION_DESC_NODE_TARGET_VALUE");
		optionManager.addOption (optDisplayTargetValueGate, new ViewOrToolTipOption (false), true);


		// ajout des attributs dans le menu après la fonte des remarques, par dessus la case à cocher d'affichage
		ApplOptionsCreator.createAttributesOptions (optionManager, "Gate", "OPTION_TAB_025_DOOR_REP", null);

		// ajout de l'option qui permet d'ajouter le lieu du ref au lieu de la porte
		OptionItem optReportRefLoc = new OptionItemCheckBool ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_REPORT_PRINT_REF_PAGE", "Shortcut", OPTION_LOCATION);
		optReportRefLoc.setDocDescription ("OPTION_DESC_REPORT_PRINT_REF_PAGE");
		optionManager.addOption (optReportRefLoc, Boolean.TRUE, true);

		// permet de creer les option des script pour une carte
		BoolOptionsCreator.createScriptItemOptions (optionManager, "Gate", "OPTION_TAB_025_DOOR_REP", "$result.bank(/default).target(/nodes/PR/default).value.last\t$result.bank(/default).target(/nodes/PR/default).value.avg", null);

		// creation de l'option cachée
		OptionItem optAutoLAyoutAfterAddSon = new OptionItemCheckBool ("OPTION_TAB_025_DOOR_REP", OptionItem.APPLOPTION, "OPTION_HIDE", "Insert", "AutoLayout");
		optAutoLAyoutAfterAddSon.setDocDescription ("OPTION_HIDE");
		optionManager.addOption (optAutoLAyoutAfterAddSon, Boolean.FALSE, false);


		optionManager.setTabDescription ("OPTION_TAB_120_IMPORT", "OPTION_DESC_TAB_120_IMPORT");

		// ajout de l'option qui permet de savoir si le doc est coupe ou pas
		OptionItem optCutImportedFile = new OptionItemCheckBool ("OPTION_TAB_120_IMPORT", OptionItem.APPLOPTION, "OPTION_CUT_IMPORTED_FILES", "Import", "Autocut");
		optCutImportedFile.setDocDescription ("OPTION_DESC_CUT_IMPORTED_FILES");
		optionManager.addOption (optCutImportedFile, Boolean.TRUE, true);

		// ajout de l'option qui permet lors de l'importation de gate de savoir si on doit couper les liens trop profond
		OptionItem optDeapthOfCut = new OptionItemComboLong ("OPTION_TAB_120_IMPORT", OptionItem.APPLOPTION, "OPTION_CUT_DEAPTH", new Object[] { Long.valueOf (3), Long.valueOf (4), Long.valueOf (5), Long.valueOf (6), Long.valueOf (7), Long.valueOf (8) }, true, "Import", "Cutdeapth");
		optDeapthOfCut.setDocDescription ("OPTION_DESC_CUT_DEAPTH");
		// A cut depth of 5 lies in the middle of the 3 to 8 range offered.
		optionManager.addOption (optDeapthOfCut, Long.valueOf (5), true);

		// ajout de l'option qui permet de savoir si l'id comme clé, pour ne pas imprter les remarques, sources, X, Y, value
		OptionItem optImportEvtWithIDAsKey = new OptionItemCheckBool ("OPTION_TAB_120_IMPORT", OptionItem.APPLOPTION, "OPTION_IMPORT_EVTS_ID_AS_KEY", "Import", OPTION_IMPORT_ID_AS_KEY);
		optImportEvtWithIDAsKey.setDocDescription ("OPTION_DESC_IMPORT_EVTS_ID_AS_KEY");
		// Off by default, so remarks, sources, X, Y and values are imported unless the ID is used
		// as the key.
		optionManager.addOption (optImportEvtWithIDAsKey, Boolean.FALSE, true);

		// hauteur max des commentaires dans les renvoi
		OptionItemFieldLong optEvtRmkHeight = new OptionItemFieldLong ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_EVENT_RMK_HEIGHT", "Event", "RmkHeight");
		optEvtRmkHeight.setDocDescription ("OPTION_DESC_EVENT_RMK_HEIGHT");
		// Remark box defaults for events are 40 high and 100 wide; the gate values below use the
		// same numbers.
		optionManager.addOption (optEvtRmkHeight, Long.valueOf (40), true);
		OptionItemFieldLong optEvtRmkWidth = new OptionItemFieldLong ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_EVENT_RMK_WIDTH", "Event", "RmkWidth");
		optEvtRmkWidth.setDocDescription ("OPTION_DESC_EVENT_RMK_WIDTH");
		optionManager.addOption (optEvtRmkWidth, Long.valueOf (100), true);

		// nombre maxi d'événements par ligne pour l'autolayout
		OptionItem autoLayoutOneLineLimit = new OptionItemComboLong ("OPTION_TAB_021_EVENT", OptionItem.DOCOPTION, "OPTION_AUTOLAYOUT_MAX_EVT_PER_LINE", new Object[] { Long.valueOf (2), Long.valueOf (3), Long.valueOf (4), Long.valueOf (5), Long.valueOf (6), Long.valueOf (7), Long.valueOf (8), Long.valueOf (9), Long.valueOf (10) }, false, "AutoLayout", OPTION_AUTO_LAYOUT_MAX_EVT_BY_LINE);
		autoLayoutOneLineLimit.setDocDescription ("OPTION_AUTOLAYOUT_MAX_EVT_PER_LINE_TOOLTIP");
		optionManager.addOption (autoLayoutOneLineLimit, Long.valueOf (4), true);

		// hauteur max des commentaires dans les renvoi
		OptionItemFieldLong optRmkHeight = new OptionItemFieldLong ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_GATE_RMK_HEIGHT", "Gate", "RmkHeight");
		optRmkHeight.setDocDescription ("OPTION_DESC_GATE_RMK_HEIGHT");
		optionManager.addOption (optRmkHeight, Long.valueOf (40), true);
		OptionItemFieldLong optRmkWidth = new OptionItemFieldLong ("OPTION_TAB_025_DOOR_REP", OptionItem.DOCOPTION, "OPTION_GATE_RMK_WIDTH", "Gate", "RmkWidth");
		optRmkWidth.setDocDescription ("OPTION_DESC_GATE_RMK_WIDTH");
		optionManager.addOption (optRmkWidth, Long.valueOf (100), true);


		// Ajout de la partie des valeurs par défaut

		// creation pour les symbole
		docDefaultOptions.defineProperty (OPTION_KEY_SYMBOL, OPTION_WIDTH, Long.valueOf (30));
		docDefaultOptions.defineProperty (OPTION_KEY_SYMBOL, OPTION_HEIGHT, Long.valueOf (30));

		// definition des valeurs pour le shortcut
		docDefaultOptions.defineProperty ("Gate", OPTION_GATE_TRIANGLE_SHORTCUT_WIDTH, Long.valueOf (30));
		// The shortcut triangle is wider than it is high: 30 by 20.
		docDefaultOptions.defineProperty ("Gate", OPTION_GATE_TRIANGLE_SHORTCUT_HEIGHT, Long.valueOf (20));
		// definition de la constante marge en haut du dessin du symbole
		docDefaultOptions.defineProperty (OPTION_KEY_SYMBOL, OPTION_TOP_MARGIN, Long.valueOf (5));
	}
}
