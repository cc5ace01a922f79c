/*
 * Registers the default preferences for blocs, bloc IDs and connectors with an OptionManager in
 * one static pass. Each group first gets a tab description and a tree-node icon, then a series of
 * option items, each keyed by tab, option label key, owner name and field name, and added with a
 * default value and a true flag. Shared defaults such as the info font configuration and the
 * repeated-bloc configuration are passed as clones rather than as the shared constants.
 */
package Cvt.Bloc;

import Bool.Options.BoolOptionsCreator;

import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;

/**
 * This class contains some constants and methods. BlocApplOptionsCreator,
 * Application's options creator, create the application's preferences for blocs
 * and connectors.
 * 
 */
public abstract class BlocApplOptionsCreator {

	/**
	 * Default fill colour for the bloc name rectangle. It has the same RGB values as the connector
	 * default but is a separate constant, so changing one leaves the other alone.
	 */
	public static final Color BLOC_DEFAULT_COLOR = new Color(228, 238, 255);

	/**
	 * Default fill colour for the connector name rectangle.
	 */
	public static final Color CONNECTOR_DEFAULT_COLOR = new Color(228, 238, 255);

	/**
	 * Static function which creates default application / tools options.
	 * 
	 * @param optionManager
	 *            the manager which contains all the application's preferences.
	 */
	public static void createApplOptions(OptionManager optionManager) {

		// ------------ Common ---------------
		ApplOptionsCreator.createLinkArrowOption(optionManager, "OPTION_TAB_030_LINK", "blink", false);

		// ------------ Bloc ---------------
		optionManager.setTabDescription("OPTION_TAB_020_BLOC", "OPTION_TAB_020_BLOC");
		// Every tab icon in this method is configured with TREENODE; only the icon class and its
		// constructor argument change per tab.
		optionManager.setTabIcon("OPTION_TAB_020_BLOC", new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TREENODE));

		// General parameters
		BoolOptionsCreator.createBasicOptions(optionManager, "Bloc", "OPTION_TAB_020_BLOC", true, false, ToolGraph.DEFAULT_INFO_FONT_CFG.clone());

		// Bloc name field
		ShapePaintConfiguration rectCfg4Bloc = new ShapePaintConfiguration();
		// Black is followed by the bloc default fill and the RECTANGLE shape; the connector
		// rectangle below uses the same argument list with the connector colour.
		rectCfg4Bloc.setDatas(Color.BLACK, BLOC_DEFAULT_COLOR, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		// The label key OPTION_NODES_INFO_RECT_CONFIG is reused on the BlocId and Connector tabs;
		// the owner name and the tab tell the three rectangle options apart.
		OptionItemRectPaintCfg blocRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_020_BLOC", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", "Bloc", "RectPaintCfg");
		blocRectCfgOpt.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
		// This value becomes the option's default, so it must be a fresh object that is not shared
		// with other options.
		optionManager.addOption(blocRectCfgOpt, rectCfg4Bloc, true);

		// ------------ Bloc ID ---------------
		optionManager.setTabDescription("OPTION_TAB_021_BLOCID", "OPTION_DESC_BLOCID");
		optionManager.setTabIcon("OPTION_TAB_021_BLOCID", new RepetedBlocIcon(false).configure(ToolIcon.IconConfiguration.TREENODE));

		// General parameters
		BoolOptionsCreator.createBasicOptions(optionManager, "BlocId", "OPTION_TAB_021_BLOCID", true, ToolGraph.DEFAULT_INFO_FONT_CFG.clone());

		// Reference name field
		OptionItemViewOrToolTip optBlocIdRef = new OptionItemViewOrToolTip("OPTION_TAB_021_BLOCID", OptionItem.DOCOPTION, "OPTION_BLOCID_REF", "BlocId", "Ref");
		optBlocIdRef.setDocDescription("OPTION_DESC_BLOCID_REF");
		// The reference field defaults to the single-argument ViewOrToolTipOption form with true.
		optionManager.addOption(optBlocIdRef, new ViewOrToolTipOption(true), true);

		// Location field
		OptionItemViewOrToolTip optBlocIdLoc = new OptionItemViewOrToolTip("OPTION_TAB_021_BLOCID", OptionItem.DOCOPTION, "OPTION_BLOCID_LOC", "BlocId", "Location");
		optBlocIdLoc.setDocDescription("OPTION_DESC_BLOCID_LOC");
		// The location field uses the two-argument form with false then true, so its default
		// differs from the reference field.
		optionManager.addOption(optBlocIdLoc, new ViewOrToolTipOption(false, true), true);

		// Repeted bloc configuration
		OptionItemRectPaintCfg blocIDRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_BLOCID", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", "BlocId", "RectPaintCfg");
		blocIDRectCfgOpt.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
		// Starts from the repeated-bloc icon's preset rather than building a new
		// ShapePaintConfiguration as the bloc and connector tabs do.
		optionManager.addOption(blocIDRectCfgOpt, RepetedBlocIcon.DEFAULT_REPEATED_BLOC_CFG.clone(), true);

		// ------------ Connector ---------------
		optionManager.setTabDescription("OPTION_TAB_025_CONN", "OPTION_DESC_CONNECTOR");
		optionManager.setTabIcon("OPTION_TAB_025_CONN", new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TREENODE));

		// General font configuration
		OptionItemTextPaintCfg connectorInfoFont = new OptionItemTextPaintCfg("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG", "Connector", "TxtPaintCfg");
		connectorInfoFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
		// The connector tab gets its own text paint option here instead of going through
		// createBasicOptions as the bloc tabs do.
		optionManager.addOption(connectorInfoFont, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(), true);

		// Connector name field
		ShapePaintConfiguration rectCfg4Connector = new ShapePaintConfiguration();
		rectCfg4Connector.setDatas(Color.BLACK, CONNECTOR_DEFAULT_COLOR, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
		OptionItemRectPaintCfg connectorRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_NODES_INFO_RECT_CONFIG", "Connector", "RectPaintCfg");
		connectorRectCfgOpt.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
		optionManager.addOption(connectorRectCfgOpt, rectCfg4Connector, true);

		// Display name option
		OptionItemViewOrToolTip optConnectName = new OptionItemViewOrToolTip("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_LEFT_CONNECTOR_DRAW_NAME", "Connector", "Name");
		optConnectName.setDocDescription("OPTION_DESC_LEFT_CONNECTOR_DRAW_NAME");
		optionManager.addOption(optConnectName, new ViewOrToolTipOption(true), true);

		// Display K of N option
		OptionItemViewOrToolTip optConnectK = new OptionItemViewOrToolTip("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_DISPLAY_K_OF_N", "Connector", "KofN");
		optConnectK.setDocDescription("OPTION_DESC_DISPLAY_K_OF_N");
		optionManager.addOption(optConnectK, new ViewOrToolTipOption(true), true);

		// Tag name field option
		OptionItemViewOrToolTip optTagName = new OptionItemViewOrToolTip("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_OUTPUTTAG_DRAW_NAME", "Tag", "Name");
		optTagName.setDocDescription("OPTION_DESC_OUTPUTTAG_DRAW_NAME");
		// Although it is placed on the connector tab, this option is owned by "Tag", not
		// "Connector".
		optionManager.addOption(optTagName, new ViewOrToolTipOption(true), true);

		// Tag reference field option
		OptionItem optReportRef = new OptionItemCheckBool("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_CONNECTOR_SOURCE_NAME", "Tag", "Ref");
		optReportRef.setDocDescription("OPTION_DESC_CONNECTOR_SOURCE_NAME");
		// Uses a check-box item whose default is the boolean true, autoboxed, instead of a
		// ViewOrToolTipOption.
		optionManager.addOption(optReportRef, true, true);

		// Tag location field option
		OptionItem optTagLoc = new OptionItemCheckBool("OPTION_TAB_025_CONN", OptionItem.DOCOPTION, "OPTION_CONNECTOR_SOURCE_PAGE", "Tag", "Location");
		optTagLoc.setDocDescription("OPTION_DESC_CONNECTOR_SOURCE_PAGE");
		optionManager.addOption(optTagLoc, true, true);
	}
}
