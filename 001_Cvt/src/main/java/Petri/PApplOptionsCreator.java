/*
 * Registers the Petri-specific options with the option manager, grouped into a place tab, a
 * transition tab, the link tab and the executables tab. Each tab gets its description and icon
 * before its items. Each item is created with a tab key, a scope (document or application), a
 * label key and a group/name pair such as "Place"/"Jets". It is then given a description key and
 * added with a default value. Shared helpers from ApplOptionsCreator add the basic and attribute
 * options for places and transitions.
 */
package Petri;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;

import Petri.Res.PlaceIcon;
import Petri.Res.TransIcon;

import Util.Graphics.TextPaintConfiguration;

/** Definition des options de l'application.
  * class composants de l'applet PAppl. */
public class PApplOptionsCreator {

	/** Creation/initialisation des Options.
	 * @param _optionManager gestionnaire d'options
	 * @param _optTools outils commun aux options
	 */
	public static void createApplOptions(OptionManager _optionManager, OptionsTools _optTools) {
		
		//--------------------------Place
		_optionManager.setTabDescription("OPTION_TAB_020_PLACE", "OPTION_DESC_PLACE");
		// The tab icon is the same place icon used by the places data action, sized to the frame's
		// icon size.
		_optionManager.setTabIcon("OPTION_TAB_020_PLACE",new PlaceIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		
		OptionItemTextPaintCfg placeFont = new OptionItemTextPaintCfg(
				"OPTION_TAB_020_PLACE",
				OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG", "Place", "TxtPaintCfg");
		placeFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
		// The default is a clone of ToolGraph.DEFAULT_INFO_FONT_CFG rather than the shared object
		// itself; the transition font does the same.
		_optionManager.addOption(placeFont, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(), true);
		
		// Font item for node shortcuts, stored under group "NodeRep" but shown in the place tab.
		OptionItemTextPaintCfg nodeShortCutFont = new OptionItemTextPaintCfg(
				"OPTION_TAB_020_PLACE",
				OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG", "NodeRep", "TxtPaintCfg");
		nodeShortCutFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
		
		// Shortcut default: the shared info font cloned, then set to size 10 and non-italic.
		TextPaintConfiguration shorcutfont=ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		shorcutfont.setFontSize(10);
		shorcutfont.setFontItalic(false);
			
		// Unlike the other items in this method, this one is added with false as the last
		// argument.
		_optionManager.addOption(nodeShortCutFont, shorcutfont, false);
		
		// Adds the common logical options for group "Place" to the place tab.
		ApplOptionsCreator.createBasicLogOptions(_optionManager, "Place", "OPTION_TAB_020_PLACE", true, false);
		
		//definition afficahge des jetees
		OptionItemViewOrToolTip optPlaceJets = new OptionItemViewOrToolTip(
				"OPTION_TAB_020_PLACE",
				OptionItem.DOCOPTION, "OPTION_PLACE_JETS_NUMBER", "Place", "Jets");
		optPlaceJets.setDocDescription("OPTION_DESC_PLACE_JETS");
		// Token display defaults to ViewOrToolTipOption(true), the same default used for every
		// view/tooltip item in this method.
		_optionManager.addOption(optPlaceJets, new ViewOrToolTipOption( true), true);
		
		ApplOptionsCreator.createAttributesOptions(_optionManager, "Place", "OPTION_TAB_020_PLACE", null);
		
		// drapeau sur la petit fenetre du nom
		OptionItemCheckBool optPlaceNameOnShortCut = new OptionItemCheckBool(
				"OPTION_TAB_020_PLACE",
				OptionItem.DOCOPTION, "OPTION_PLACE_NAME_ON_REPORT", "Place", "NameOnShortCut");
		optPlaceNameOnShortCut.setDocDescription("OPTION_DESC_PLACE_NAME_ON_REPORT");
		// Showing the place name on the shortcut defaults to off.
		_optionManager.addOption(optPlaceNameOnShortCut, new Boolean(false), true);
		
		//--------------------------Trans
		_optionManager.setTabDescription("OPTION_TAB_025_TRANS", "OPTION_DESC_TRANS");
		// The transition tab uses the standard transition icon at frame icon size.
		_optionManager.setTabIcon("OPTION_TAB_025_TRANS",new TransIcon("TRANS_ICON_STANDARD", ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		
		OptionItemTextPaintCfg transFont = new OptionItemTextPaintCfg(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG", "Trans", "TxtPaintCfg");
		transFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
		_optionManager.addOption(transFont, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(), true);
		
		// Same basic options as for places, here for group "Trans".
		ApplOptionsCreator.createBasicLogOptions(_optionManager, "Trans", "OPTION_TAB_025_TRANS", true, false);
		
		//definition de l'affichage de la memory
		OptionItemViewOrToolTip optTransMem = new OptionItemViewOrToolTip(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_TRANS_MEM", "Trans", "Memory");
		optTransMem.setDocDescription("OPTION_DESC_TRANS_MEM");
		// Memory, histogram, input, output and law display all share group "Trans" and the default
		// ViewOrToolTipOption(true).
		_optionManager.addOption(optTransMem, new ViewOrToolTipOption(true), true);
		
		//definition de l'affichage de l'histogramme
		OptionItemViewOrToolTip optTransHisto = new OptionItemViewOrToolTip(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_TRANS_HISTO", "Trans", "Histo");
		optTransHisto.setDocDescription("OPTION_DESC_TRANS_HISTO");
		_optionManager.addOption(optTransHisto, new ViewOrToolTipOption(true), true);
		
		//definition de l'affichage des jetons en entree
		OptionItemViewOrToolTip optTransIn = new OptionItemViewOrToolTip(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_TRANS_GUARD", "Trans", "MsgIn");
		optTransIn.setDocDescription("OPTION_DESC_TRANS_MSGIN");
		_optionManager.addOption(optTransIn, new ViewOrToolTipOption(true), true);
		
		//definition de l'affichage des jetons en sortie
		OptionItemViewOrToolTip optTransOut = new OptionItemViewOrToolTip(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_TRANS_AFFECT", "Trans", "MsgOut");
		optTransOut.setDocDescription("OPTION_DESC_TRANS_MSGOUT");
		_optionManager.addOption(optTransOut, new ViewOrToolTipOption(true), true);
		
		//definition de l'affichage de la law
		OptionItemViewOrToolTip optTransLaw = new OptionItemViewOrToolTip(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_DIPLAY_LAW", "Trans", "Law");
		optTransLaw.setDocDescription("OPTION_DESC_TRANS_LAW");
		_optionManager.addOption(optTransLaw, new ViewOrToolTipOption(true), true);
		
		//definition de l'affichage de la law par defaut
		OptionItem optTransLawDefUse = new OptionItemCheckBool(
				"OPTION_TAB_025_TRANS",
				OptionItem.DOCOPTION, "OPTION_LAW_USE_DEF", "Trans", "Law.Default.Used");
		optTransLawDefUse.setDocDescription("OPTION_DESC_LAWDEFUSE");
		// Use of the default law is on by default.
		_optionManager.addOption(optTransLawDefUse, new Boolean(true), true);

		// Attribute options for transitions, passed null for the last argument as for places.
		ApplOptionsCreator.createAttributesOptions(_optionManager, "Trans", "OPTION_TAB_025_TRANS", null);
		
		//--------------------------Link
		ApplOptionsCreator.createLinkArrowOption(_optionManager, "OPTION_TAB_030_LINK", "plink", true);	
		
		// option pour l'apparition du poids
		OptionItem optLinkWeight = new OptionItemCheckBool("OPTION_TAB_030_LINK",
				OptionItem.DOCOPTION, "OPTION_LINK_WEIGHT", "plink", "Weight");
		// Link weight display and raised arrows both default to true under group "plink"; the
		// arrow options themselves come from createLinkArrowOption just above.
		optLinkWeight.setDocDescription("OPTION_DESC_LINK_WEIGHT");
		_optionManager.addOption(optLinkWeight, new Boolean(true), true);
		
		// option pour l'apparition a plat ou en relief des fleches 
		OptionItem optArrowRaised = new OptionItemCheckBool("OPTION_TAB_030_LINK",
				OptionItem.DOCOPTION, "OPTION_LINK_ARROW_RAISED", "plink", "Arrow.Raised");
		optArrowRaised.setDocDescription("OPTION_DESC_LINK_ARROW_RAISED");
		_optionManager.addOption(optArrowRaised, new Boolean(true), true);
		
				
		// option path de moca pour simulation interactive
		OptionItem optMocaRPF = new OptionItemPath(
				"OPTION_TAB_002_EXECUTABLES",
				OptionItem.APPLOPTION, "OPTION_PATH_MOCA_RPF", "Compute", "MocaRPF");
		// Unlike the other options, this path is an application option in group "Compute", placed
		// on the executables tab.
		optMocaRPF.setDocDescription("OPTION_DESC_PATH_MOCA_RPF");
		// The default path is relative and uses backslash separators. The MocaRPC entry that
		// follows reuses an item fetched by group and name instead of creating one, and its
		// default uses forward slashes.
		_optionManager.addOption(optMocaRPF, "..\\Tools\\Moca10\\Moca0923.exe", true);		

		// version moca rpc
		_optionManager.addOption(_optionManager.getOptionItem("Compute", "MocaRPC"), "../Tools/Moca10/Moca1014.exe", true);
		
	}
}
