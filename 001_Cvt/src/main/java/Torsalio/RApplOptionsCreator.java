/*
 * Declares Torsalio's document options, starting with the AlbiziaIndexHeuristic default property.
 * It then builds two option tabs, one for nodes and one for links, each with a text font setting,
 * a tab icon and the same three shared option groups from BoolOptionsCreator and
 * ApplOptionsCreator. One font configuration, size 10 and not italic, is the default for both the
 * node and the link font options. RAppl.createOptionsTools calls it after the base options are
 * created.
 */
package Torsalio;

import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemLinePaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.Icon.ToolNodeIcon;
import Cvt.Util.Draw.LinePaintConfiguration;

import Torsalio.Doc.RToolNode;

import Util.Graphics.TextPaintConfiguration;

import com.total.albizia.api.AlbiStore;

import java.awt.Color;

/**
 * Static helper that declares Torsalio's node and link options. It is never instantiated.
 */
public abstract class RApplOptionsCreator
{
    public static void createApplOptions(OptionManager optionManager, OptionsTools docDefaultOptions)
    {
        // Stores the enum constant's name as a string, the ATTRIBUTE_INDEXING name, under the
        // "Aralia" group.
        docDefaultOptions.defineProperty("Aralia", "AlbiziaIndexHeuristic", AlbiStore.Indexing.ATTRIBUTE_INDEXING.name());

        // Options nodes
        String optlogNode = "Node";

        OptionItemTextPaintCfg nodeShortCutFont = new OptionItemTextPaintCfg("OPTION_TAB_020_RNODE",OptionItem.DOCOPTION,"OPTION_INFO_FONT_CONFIG","StateRep","TxtPaintCfg");
        nodeShortCutFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
        // Starts from a clone of the default info font, set to size 10 and not italic. It is the
        // default value for the node font here and again for the link font.
        TextPaintConfiguration shorcutfont = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();    	
        shorcutfont.setFontSize(10);
        shorcutfont.setFontItalic(false);
        optionManager.addOption(nodeShortCutFont,shorcutfont, false);
        optionManager.setTabDescription("OPTION_TAB_020_RNODE", "OPTION_TAB_020_RNODE");
        optionManager.setTabIcon("OPTION_TAB_020_RNODE", new ToolNodeIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), RToolNode.RNODE_BACKGROUND_COLOR));
        // The same three option groups are created for the "Node" key under the node tab and for
        // "rlink" under the link tab.
        BoolOptionsCreator.createBasicOptions(optionManager, optlogNode, "OPTION_TAB_020_RNODE");
        ApplOptionsCreator.createAttributesOptions(optionManager, optlogNode, "OPTION_TAB_020_RNODE",null);	        
        BoolOptionsCreator.createWithFailureModeOptions(optionManager, optlogNode, "OPTION_TAB_020_RNODE",null,null);	

        OptionItemTextPaintCfg linkFont = new OptionItemTextPaintCfg("OPTION_TAB_030_RLINK",OptionItem.DOCOPTION,"OPTION_INFO_FONT_CONFIG","rlink","TxtPaintCfg");
        linkFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
        optionManager.addOption(linkFont,shorcutfont, true);

        // Default link line style, drawn in black, stored under LinkStyleCfg on the link tab.
        LinePaintConfiguration linkCfg = new LinePaintConfiguration(Color.BLACK,0,1,false,true,4,8);
        OptionItemLinePaintCfg conf = new OptionItemLinePaintCfg("OPTION_TAB_030_RLINK",OptionItem.DOCOPTION,"DLG_LINEPAINT_TITLE","rlink","LinkStyleCfg");
        conf.setDocDescription("DLG_LINEPAINT_TITLE");
        optionManager.addOption(conf,linkCfg, true);

        optionManager.setTabIcon("OPTION_TAB_030_RLINK", new ToolLinkIcon());
        BoolOptionsCreator.createBasicOptions(optionManager, "rlink", "OPTION_TAB_030_RLINK");
        ApplOptionsCreator.createAttributesOptions(optionManager, "rlink", "OPTION_TAB_030_RLINK",null);	        
        BoolOptionsCreator.createWithFailureModeOptions(optionManager, "rlink", "OPTION_TAB_030_RLINK",null,null);	

        // Checkbox on the node tab, under the same "StateRep" key as the node font option, with a
        // default of false.
        OptionItemCheckBool optPlaceNameOnShortCut = new OptionItemCheckBool("OPTION_TAB_020_RNODE",OptionItem.DOCOPTION,"OPTION_PLACE_NAME_ON_REPORT","StateRep","NameOnShortCut");
        optPlaceNameOnShortCut.setDocDescription("OPTION_DESC_PLACE_NAME_ON_REPORT");
        optionManager.addOption(optPlaceNameOnShortCut,false, true);

    }
}
