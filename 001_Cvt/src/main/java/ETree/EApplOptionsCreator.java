/*
 * Registers the option items and default values for the event-tree view with an OptionManager,
 * grouped into tabs: general display, initiator events, sequences, safety barriers and links.
 * createETreeSpecificApplOptions builds most items itself and hands shared groups to
 * BoolOptionsCreator, ApplOptionsCreator and createColumnCfgOptions, which it calls once for each
 * column kind with a different width. createETreeRiskApplOptions only defines one document
 * default. Each value is stored under a pair of group key and property name taken from the
 * constants below. Order matters in one place: the barrier script default is overwritten after
 * createAllOptions has registered the item it edits.
 */
package ETree;

import Bool.OptionItemResultDisplayForNodes;
import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Cmd.ECmdOrganisePage;
import ETree.Res.InitiatorEventIcon;
import ETree.Res.ScenarioIcon;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Static class to add default/appl option for Eventtree view (Application Panel)
 */
public class EApplOptionsCreator {

    /**
     * Group keys: the first string of each group key and property name pair under which an option
     * value is stored.
     */
    public final static String K_DISPLAY = "Display";
    public final static String K_INITEVENT = "InitEvent";
    public final static String K_NODEBARRIER = "NodeBarrier";
    public final static String K_SEQUENCE = "Sequence";
    public final static String K_CONSEQUENCE = "Consequence";
    public final static String K_BARRIER = "Barrier";
    public final static String K_INITEVENTCOLUMN= "InitEventColumn";
    public final static String K_SEQUENCECOLUMN= "SequenceColumn";
    public final static String K_ELINK = "ELink";
    public final static String K_TABLES = "Tables";

    /**
     * Property names, combined with a group key; the same name can appear under several groups,
     * for example HEIGHT under K_DISPLAY and under K_SEQUENCE, and each pair holds its own value.
     */
    public final static String HEIGHT = "Height";
    public final static String HEIGHT_AUTOMATIC = "AutomaticHeight";
    public final static String WIDTH = "Width";
    public final static String SIZE = "Size";
    public final static String POSITION = "Position";
    public final static String VERTICAL_SPACE = "VerticalSpace";
    public final static String SPECIFIC_LAW = "SpecificLaw";
    public final static String SUCCESSTYPE = "SuccessType";

    public final static String DISPLAY_PROBA = "DisplayProba";
    public final static String SHOW_COLUMN = "ShowColumn";
    public final static String COLUMN_OUTLINE = "ColumnOutline";
    public final static String SHOW_HIDE_BUTTONS = "ShowHideButtons";
    /**
     * Same text as K_CONSEQUENCE; it is used as a group in createETreeRiskApplOptions and as a
     * property name under K_SEQUENCE.
     */
    public final static String CONSEQUENCE = "Consequence";
    public final static String NODE_VERTICAL_ALIGNEMENT = "NodeVerticalAlignement";
    public final static String DISPLAY_LEGEND = "DisplayLegend";


    // etreeRisk options
    // option associated to the value of the objective skip by a safety barrier
    public final static String OPTION_CONSEQUENCE_OBJECTIF_COEFF = "Objectif.Coeff";


    /**
     * Adds no option item; it only writes the objective coefficient default of 1.0 into the
     * document defaults, under the Consequence group.
     */
    public static void createETreeRiskApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions)
    {


        docDefaultOptions.defineProperty(CONSEQUENCE, OPTION_CONSEQUENCE_OBJECTIF_COEFF, new Double(1.0));


    }

    /**
     * Fills the option manager tab by tab, creating each item, attaching its description key and
     * registering it with a default value.
     */
    public static void createETreeSpecificApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions) {

        // The only APPLOPTION item here; every other item is a DOCOPTION, and it is stored under
        // the literal pair Results/Showdesc rather than under a constant.
        OptionItem showDesc = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_RESULT_WITH_DESC", "Results", "Showdesc");
        showDesc.setDocDescription("OPTION_DESC_OPTION_RESULT_WITH_DESC");
        optionManager.addOption(showDesc, new Boolean(true), true);



        // Manual column header height, default 30, stored under Display/Height; the checkbox below
        // can disable its field.
        OptionItem optBarrierHeight = new OptionItemFieldLong("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_LABEL_COLUMN_HEADER_HEIGHT", K_DISPLAY, HEIGHT);
        optBarrierHeight.setDocDescription("OPTION_DESC_COLUMN_HEADER_HEIGHT");       // it's documented option
        optionManager.addOption(optBarrierHeight, new Long(30), false);

        // Anonymous subclass that hooks the checkbox once its component exists. When automatic
        // height is selected, the manual height field is disabled, and it is enabled again when
        // the box is cleared. The listener fetches optBarrierHeight's component when the event
        // fires, not when it is added.
        OptionItem optBarrierHeightAutomatic = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION,
                "OPTION_LABEL_COLUMN_HEADER_HEIGHT_AUTOMATIC", K_DISPLAY, HEIGHT_AUTOMATIC) {
            @Override
            protected void createComponent() {
                super.createComponent();
                // super.createComponent() must run first so that _optionComponent is set; the cast
                // assumes that the component of a boolean checkbox item is a JCheckBox.
                final JCheckBox ctrl = (JCheckBox) _optionComponent;
                ctrl.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        JComponent ctrlHeaderHeight = optBarrierHeight.getComponent();
                        if (ctrl.isSelected()) {
                            ctrlHeaderHeight.setEnabled(false);
                        } else {
                            ctrlHeaderHeight.setEnabled(true);
                        }
                    }
                });
            }
        };
        optBarrierHeightAutomatic.setDocDescription("OPTION_DESC_COLUMN_HEADER_HEIGHT_AUTOMATIC");       // it's documented option
        // Defaults to true, so automatic header height is on.
        optionManager.addOption(optBarrierHeightAutomatic, new Boolean(true), false);


        OptionItem optShowColumn = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_LABEL_SHOW_COLUMN", K_DISPLAY, SHOW_COLUMN);
        optShowColumn.setDocDescription("OPTION_DESC_SHOW_COLUMN");        // it's documented option
        optionManager.addOption(optShowColumn, Boolean.TRUE, true);


        OptionItem optShowHideButtons = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_LABEL_SHOW_HIDE_BUTTONS", K_DISPLAY, SHOW_HIDE_BUTTONS);
        optShowHideButtons.setDocDescription("OPTION_DESC_SHOW_HIDE_BUTTONS");        // it's documented option
        optionManager.addOption(optShowHideButtons, Boolean.TRUE, true);

        OptionItem optNodeVertAlignement = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_LABEL_NODE_VERTICAL_ALIGNEMENT", K_DISPLAY, NODE_VERTICAL_ALIGNEMENT);
        optNodeVertAlignement.setDocDescription("OPTION_DESC_NODE_VERTICAL_ALIGNEMENT");        // it's documented option
        // Node vertical alignment starts off, unlike the two display flags above it, which start
        // on.
        optionManager.addOption(optNodeVertAlignement, Boolean.FALSE, true);


        optionManager.setTabDescription("OPTION_TAB_100_INITEVENT", "OPTION_DESC_TAB_100_INITEVENT");
        optionManager.setTabIcon("OPTION_TAB_100_INITEVENT", new InitiatorEventIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));


        // Works on the result of clone() rather than on the shared DEFAULT_INFO_FONT_CFG, so the
        // size-12 change applies only to initiator events.
        TextPaintConfiguration initFont = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
        initFont.setFontSize(12);
        // Creates the standard node option set under InitEvent, passing an empty string and a null
        // script where the barrier call below passes a script.
        BoolOptionsCreator.createAllOptions(optionManager, K_INITEVENT, "OPTION_TAB_100_INITEVENT", true, true, initFont, "", null);


        // Black and white colours with a rectangle shape; the same values are used for sequence
        // nodes below.
        ShapePaintConfiguration rectCfg4sinit = new ShapePaintConfiguration();
        rectCfg4sinit.setDatas(Color.BLACK, Color.WHITE, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        OptionItemRectPaintCfg initRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_100_INITEVENT", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", K_INITEVENT, "RectPaintCfg");
        initRectCfgOpt.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
        // This overload takes a fourth argument, "TxtPaintCfg", which is the property name that
        // createColumnCfgOptions uses for fonts.
        optionManager.addOption(initRectCfgOpt, rectCfg4sinit, true, "TxtPaintCfg");

        // The initiator column gets its own group, InitEventColumn, with a width of 120.
        createColumnCfgOptions(optionManager, K_INITEVENTCOLUMN, "OPTION_TAB_100_INITEVENT", 120);

        OptionItemCheckBool optDisplayLegend = new OptionItemCheckBool("OPTION_TAB_100_INITEVENT", OptionItem.DOCOPTION, "OPTION_LABEL_INIT_LEGEND", K_INITEVENT, DISPLAY_LEGEND);
        optDisplayLegend.setDocDescription("OPTION_DESC_INIT_LEGEND");        // it's documented option
        optionManager.addOption(optDisplayLegend, new Boolean(true), true);


        OptionItem optNodeSize = new OptionItemFieldLong("OPTION_TAB_100_INITEVENT", OptionItem.DOCOPTION, "OPTION_LABEL_NODE_SIZE", K_INITEVENT, SIZE);
        optNodeSize.setDocDescription("OPTION_DESC_NODE_SIZE");
        // Initiator node size defaults to 35 (a long) and position defaults to 0.5 (a double);
        // each field type must match its default value's type.
        optionManager.addOption(optNodeSize, new Long(35), false);

        OptionItem optNodePosition = new OptionItemFieldDouble("OPTION_TAB_100_INITEVENT", OptionItem.DOCOPTION, "OPTION_LABEL_NODE_POSITION", K_INITEVENT, POSITION);
        optNodePosition.setDocDescription("OPTION_DESC_NODE_POSITION");
        optionManager.addOption(optNodePosition, new Double(0.5), false);


        // ------------------------------------ Sequence nodes -----------------------------------------
        optionManager.setTabDescription("OPTION_TAB_102_SEQUENCE", "OPTION_DESC_TAB_102_SEQUENCE");
        // The icon is square, with both sides set to the tool mode size.
        optionManager.setTabIcon("OPTION_TAB_102_SEQUENCE", new ScenarioIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));


        // Sequence text is left aligned and vertically centred, on its own clone of the default
        // font.
        TextPaintConfiguration sequenceFont = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
        sequenceFont.setFontSize(12);
        sequenceFont.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
        sequenceFont.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
        // Sequences get only the basic option set (createBasicOptions), not createAllOptions as
        // initiators and barriers do.
        BoolOptionsCreator.createBasicOptions(optionManager, K_SEQUENCE, "OPTION_TAB_102_SEQUENCE", true, false, sequenceFont);

        ShapePaintConfiguration rectCfg4scenario = new ShapePaintConfiguration();
        rectCfg4scenario.setDatas(Color.BLACK, Color.WHITE, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);

        OptionItemRectPaintCfg seqRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_102_SEQUENCE", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", K_SEQUENCE, "RectPaintCfg");
        seqRectCfgOpt.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
        optionManager.addOption(seqRectCfgOpt, rectCfg4scenario, true, "TxtPaintCfg");


        // The consequence display choice defaults to ViewOrToolTipOption(false, true).
        OptionItemViewOrToolTip optConsequence = new OptionItemViewOrToolTip("OPTION_TAB_102_SEQUENCE", OptionItem.DOCOPTION, "OPTION_DISPLAY_CONSEQUENCE", K_SEQUENCE, CONSEQUENCE);
        optConsequence.setDocDescription("OPTION_DESC_DISPLAY_CONSEQUENCE");
        optionManager.addOption(optConsequence, new ViewOrToolTipOption(false, true), true);


        // Default script for sequence results; it has the same form as the barrier script but
        // targets a different node path.
        BoolOptionsCreator.createScriptItemOptions(optionManager, K_SEQUENCE, "OPTION_TAB_102_SEQUENCE",
                "$result.bank(/default).target(/nodes/UFI/default).value.avg", null);

        // Column configuration
        createColumnCfgOptions(optionManager, K_SEQUENCECOLUMN, "OPTION_TAB_102_SEQUENCE", 200);

        // Vertical spacing between sequence links, default 10.
        OptionItem optVerticalSpace = new OptionItemFieldLong("OPTION_TAB_102_SEQUENCE", OptionItem.DOCOPTION, "OPTION_LABEL_LINK_VERTICAL_SPACE", K_SEQUENCE, VERTICAL_SPACE);
        optVerticalSpace.setDocDescription("OPTION_DESC_LINK_VERTICAL_SPACE");
        optionManager.addOption(optVerticalSpace, new Long(10), true);


        // Sequence/Width and Sequence/Height are separate from Display/Height because they sit
        // under a different group key.
        OptionItem optNodeWidth = new OptionItemFieldLong("OPTION_TAB_102_SEQUENCE", OptionItem.DOCOPTION, "OPTION_LABEL_NODE_WIDTH", K_SEQUENCE, WIDTH);
        optNodeWidth.setDocDescription("OPTION_DESC_NODE_WIDTH");
        optionManager.addOption(optNodeWidth, new Long(120), true);

        OptionItem optNodeHeight = new OptionItemFieldLong("OPTION_TAB_102_SEQUENCE", OptionItem.DOCOPTION, "OPTION_LABEL_SEQUENCE_HEIGHT", K_SEQUENCE, HEIGHT);
        optNodeHeight.setDocDescription("OPTION_DESC_SEQUENCE_HEIGHT");
        optionManager.addOption(optNodeHeight, new Long(30), true);

        // The combo box lists every SequenceHorizontalALignement constant.
        OptionItem optNodePosition1 = new OptionItemComboEnumToString("OPTION_TAB_102_SEQUENCE", OptionItem.DOCOPTION, "OPTION_LABEL_SEQUENCE_POSITION", K_SEQUENCE,POSITION, ECmdOrganisePage.SequenceHorizontalALignement.values());
        optNodePosition1.setDocDescription("OPTION_DESC_SEQUENCE_POSITION");
        // The default is stored as the name string "LEFT", not as the enum constant, so readers of
        // Sequence/Position get a String.
        optionManager.addOption(optNodePosition1, ECmdOrganisePage.SequenceHorizontalALignement.LEFT.name(), true);


        // ------------------------------------ SAFETY BARRIER ------------------------------------------
        optionManager.setTabDescription("OPTION_TAB_106_BARRIER", "OPTION_DESC_TAB_106_BARRIER");
        // The barrier tab takes its icon from the resource "barrier_on", while the other tabs
        // build icon objects.
        optionManager.setTabIcon("OPTION_TAB_106_BARRIER", ResIcon.getIcon("barrier_on"));


        // The barrier script passed here is set again by the step below.
        BoolOptionsCreator.createAllOptions(optionManager, K_BARRIER, "OPTION_TAB_106_BARRIER", false, false, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(),
                "$result.bank(/default).target(/nodes/PR/default).value.avg", null);

        // Column configuration
        createColumnCfgOptions(optionManager, K_BARRIER, "OPTION_TAB_106_BARRIER", 150);

        // Edit the last configuration of the PFD average  for default text
        OptionItem existingScriptOpt = optionManager.getOptionItem(K_BARRIER, "AddInfoString");
        // Overwrites the Barrier/AddInfoString value in the options tools of the item found above.
        // This relies on createAllOptions having already registered that item, so the step must
        // stay after that call. Before it, createColumnCfgOptions also wrote its font, rectangle
        // and width under K_BARRIER rather than under a separate column key.
        ScriptItemResultList scriptPFDAvg = new ScriptItemResultList("$result.bank(/default).target(/nodes/PR/default).value.avg");
        existingScriptOpt.getOptionsTools().defineProperty(K_BARRIER, "AddInfoString", scriptPFDAvg);


        // nodes options
        OptionItem optNodeSize1 = new OptionItemFieldLong("OPTION_TAB_106_BARRIER", OptionItem.DOCOPTION, "OPTION_LABEL_NODE_SIZE", K_NODEBARRIER, SIZE);
        // Barrier node shape options use their own group, NodeBarrier, with size 7 and position
        // 20.
        optNodeSize1.setDocDescription("OPTION_DESC_NODE_SIZE");
        optionManager.addOption(optNodeSize1, new Long(7), false);

        OptionItem optNodePosition2 = new OptionItemFieldDouble("OPTION_TAB_106_BARRIER", OptionItem.DOCOPTION, "OPTION_LABEL_NODE_POSITION", K_NODEBARRIER, POSITION);
        optNodePosition2.setDocDescription("OPTION_DESC_NODE_POSITION");
        optionManager.addOption(optNodePosition2, new Double(20), false);

        // ------------------------------------ LINK --------------------------------------

        optionManager.setTabDescription("OPTION_TAB_104_LINK", "OPTION_DESC_TAB_104_LINK");
        // The link tab icon is sized with getIconSize, not getToolModeSize as the other tabs are.
        optionManager.setTabIcon("OPTION_TAB_104_LINK", new ToolLinkIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));


        // arrow option
        ApplOptionsCreator.createLinkArrowOption(optionManager, "OPTION_TAB_104_LINK", K_ELINK, false);

        // The link name display defaults to ViewOrToolTipOption(false); the law display defaults
        // to (true, true).
        OptionItemViewOrToolTip optNodeName = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", OptionItem.DOCOPTION, "OPTION_DIPLAY_NAME", K_ELINK, "Name");
        optNodeName.setDocDescription("OPTION_DESC_DIPLAY_NAME");
        optionManager.addOption(optNodeName, new ViewOrToolTipOption(false), true);

        OptionItemViewOrToolTip optNodeLaw = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", OptionItem.DOCOPTION, "OPTION_DIPLAY_LAW", K_ELINK, "Law");
        optNodeLaw.setDocDescription("OPTION_DESC_DIPLAY_LAW");
        optionManager.addOption(optNodeLaw, new ViewOrToolTipOption(true, true), true);

        // Display of the link probability, stored under ELink/DisplayProba.
        OptionItemViewOrToolTip  optDisplayCstProba = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK",OptionItem.DOCOPTION, "OPTION_LABEL_LINK_DISPLAY_CST_PROBA", K_ELINK, DISPLAY_PROBA);
        optDisplayCstProba.setDocDescription("OPTION_DESC_LINK_DISPLAY_CST_PROBA");
        optionManager.addOption(optDisplayCstProba, new ViewOrToolTipOption(true), true);

        // Display of the success type, stored under ELink/SuccessType, with the same one-argument
        // default as the name.
        OptionItemViewOrToolTip optSuccessType = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK", OptionItem.DOCOPTION, "OPTION_LABEL_SUCCESSTYPE", K_ELINK, SUCCESSTYPE);
        optSuccessType.setDocDescription("OPTION_DESC_SUCCESSTYPE");
        optionManager.addOption(optSuccessType, new ViewOrToolTipOption(false), true);

        // This constructor takes no OptionItem.DOCOPTION argument, unlike the other items here;
        // its default script is the same barrier average used above.
        OptionItemResultDisplayForNodes linkAdditionalDisplay = new OptionItemResultDisplayForNodes("OPTION_TAB_104_LINK", "OPTION_NODES_ADDITIONAL_INFO", K_ELINK,  "AddInfoString");
        linkAdditionalDisplay.setDocDescription("OPTION_DESC_DIPLAY_ADDITIONAL_INFO");
        optionManager.addOption(linkAdditionalDisplay, new ScriptItemResultList("$result.bank(/default).target(/nodes/PR/default).value.avg"), true);


        //Limitation of displayed characters
        ApplOptionsCreator.addLimitedCharactersOpt(docDefaultOptions,optionManager, "OPTION_TAB_104_LINK", K_ELINK);

    }




    /**
     * Helper method with the same properties as the  view providers
     */
    public static void createColumnCfgOptions( OptionManager optionManager, String optionKey, String tabName, long colWidth) {
        // Creates two editable items for a column group, a font and a rectangle style, and writes
        // its width straight into the document options without an item. For example, with
        // K_SEQUENCECOLUMN and 200, it registers SequenceColumn/TxtPaintCfg and
        // SequenceColumn/RectPaintCfg and sets SequenceColumn/Width to 200.
        OptionItemTextPaintCfg nodeFont = new OptionItemTextPaintCfg(tabName, OptionItem.DOCOPTION, "OPTION_LABEL_COL_FONT_CFG", optionKey, "TxtPaintCfg");
        nodeFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");

        // Each call makes its own size-12 clone, so columns do not share one font object.
        TextPaintConfiguration font = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
        font.setFontSize(12);
        optionManager.addOption(nodeFont, font,true);


        ShapePaintConfiguration rectCfg4Bar = new ShapePaintConfiguration();
        // The second colour is null here, where node rectangles pass Color.WHITE.
        rectCfg4Bar.setDatas(Color.BLACK, null, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);

        OptionItemRectPaintCfg gateRectCfgOpt = new OptionItemRectPaintCfg(tabName, OptionItem.DOCOPTION, "OPTION_LABEL_COL_RECT_PAINT_CFG", optionKey, "RectPaintCfg");
        gateRectCfgOpt.setDocDescription("OPTION_DESC_COL_RECT_PAINT_CFG");
        optionManager.addOption(gateRectCfgOpt, rectCfg4Bar,true);

        // Written directly through the option provider, so no widget edits this width here;
        // colWidth is autoboxed to a Long.
        optionManager.getOptionProvider().getDocOptions().defineProperty( optionKey, WIDTH,colWidth );
    }

}
