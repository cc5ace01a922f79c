/*
 * Registers the node autolayout actions in an action map and declares the options they read. Four
 * document actions lay out the nodes in one fixed direction, four check actions record a default
 * direction, and an F7 action lays out using the stored application options. Each layout action
 * builds a CmdAutoLayoutNodes, runs it with firstdo, then adds it to the document's undo list. The
 * check actions go through setLayoutDirection, which writes the same "Options" property that the
 * direction combo from createApplOptions edits. That method looks the check actions up again by
 * key, so it relies on createAction having registered them first.
 */
package Cvt;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Cmd.CmdAutoLayoutNodes;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Create the actions on autolayout, and the associate options.
 */
public abstract class NodeLayoutActionOptionCreator {

	/* Autolayout nodes Actions */
	public static final String ACTION_CFG_ALIGN_AUTO_LEFT_TO_RIGHT = "set-option-align-AutoLeftRight";

	/**
	 * Like the other ACTION_CFG_ keys, this names a check action registered in createAction and
	 * fetched again by setLayoutDirection, so both places must use the same constant.
	 */
	public static final String ACTION_CFG_ALIGN_AUTO_RIGHT_TO_LEFT = "set-option-align-AutoRightLeft";

	public static final String ACTION_CFG_ALIGN_AUTO_TOP_TO_BOTTOM = "set-option-align-AutoTopBottom";

	public static final String ACTION_CFG_ALIGN_AUTO_BOTTOM_TO_TOP = "set-option-align-AutoBottomTop";

	/* options */

	/**
	 * In what direction does the node layout place the nodes.
	 */
	public static final String OPTION_NODE_AUTOLAYOUT_DIR = "NodeAutoLayoutDir";

	/**
	 * Does the autolayout positions previous and following nodes, or only
	 * previous or neither.
	 */
	public static final String OPTION_NODE_AUTOLAYOUT_NEXT_PREV = "NodeAutoLayoutNextPrev";

	/*
	 * Directions: 0 left to right, 1 right to left, 2 top to bottom,
	 * 3 bottom to top.
	 */

	/* Create/Remove actions and options ressources. */
	public static void createAction(final Appl appl, final GrifActionMap actionMap) {
		// alignement auto

		actionMap.addAction("align-AutoLeftRight",
				new DocGrifAbstractAction("MENU_TOOLS_ALIGN_AUTO_LEFT_TO_RIGHT",
						ResIcon.getIcon("auto-layout-left-right.gif"), null) {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						CmdAutoLayoutNodes cmd = new CmdAutoLayoutNodes(doc,
								CmdAutoLayoutNodes.LEFT_TO_RIGHT);
						// The command is applied before it goes to the undo list, so undo only
						// ever receives a command that has already been run.
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
		actionMap.addAction("align-AutoRightLeft",
				new DocGrifAbstractAction("MENU_TOOLS_ALIGN_AUTO_RIGHT_TO_LEFT",
						ResIcon.getIcon("auto-layout-right-left.gif"), null) {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						CmdAutoLayoutNodes cmd = new CmdAutoLayoutNodes(doc,
								CmdAutoLayoutNodes.RIGHT_TO_LEFT);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
		actionMap.addAction("align-AutoTopBottom",
				new DocGrifAbstractAction("MENU_TOOLS_ALIGN_AUTO_TOP_TO_BOTTOM",
						ResIcon.getIcon("auto-layout-top-bottom.gif"), null) {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						CmdAutoLayoutNodes cmd = new CmdAutoLayoutNodes(doc,
								CmdAutoLayoutNodes.TOP_TO_BOTTOM);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
		actionMap.addAction("align-AutoBottomTop",
				new DocGrifAbstractAction("MENU_TOOLS_ALIGN_AUTO_BOTTOM_TO_TOP",
						ResIcon.getIcon("auto-layout-bottom-top.gif"), null) {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						CmdAutoLayoutNodes cmd = new CmdAutoLayoutNodes(doc,
								CmdAutoLayoutNodes.BOTTOM_TO_TOP);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});

		// set config.
		actionMap.addAction(ACTION_CFG_ALIGN_AUTO_LEFT_TO_RIGHT,
				new GrifAbstractCheckAction("MENU_TOOLS_ALIGN_AUTO_LEFT_TO_RIGHT",
						ResIcon.getIcon("auto-layout-left-right.gif"), null, false) {
					// The check actions do not lay out anything themselves; they only change the
					// stored default direction and the selection shown by all four actions.
					public void actionPerformed(final ActionEvent e) {
						setLayoutDirection(appl, CmdAutoLayoutNodes.LEFT_TO_RIGHT);
					}
				});
		actionMap.addAction(ACTION_CFG_ALIGN_AUTO_RIGHT_TO_LEFT,
				new GrifAbstractCheckAction("MENU_TOOLS_ALIGN_AUTO_RIGHT_TO_LEFT",
						ResIcon.getIcon("auto-layout-right-left.gif"), null, false) {
					public void actionPerformed(final ActionEvent e) {
						setLayoutDirection(appl, CmdAutoLayoutNodes.RIGHT_TO_LEFT);
					}
				});
		actionMap.addAction(ACTION_CFG_ALIGN_AUTO_TOP_TO_BOTTOM,
				new GrifAbstractCheckAction("MENU_TOOLS_ALIGN_AUTO_TOP_TO_BOTTOM",
						ResIcon.getIcon("auto-layout-top-bottom.gif"), null, false) {
					public void actionPerformed(final ActionEvent e) {
						setLayoutDirection(appl, CmdAutoLayoutNodes.TOP_TO_BOTTOM);
					}
				});
		actionMap.addAction(ACTION_CFG_ALIGN_AUTO_BOTTOM_TO_TOP,
				new GrifAbstractCheckAction("MENU_TOOLS_ALIGN_AUTO_BOTTOM_TO_TOP",
						ResIcon.getIcon("auto-layout-bottom-top.gif"), null, false) {
					public void actionPerformed(final ActionEvent e) {
						setLayoutDirection(appl, CmdAutoLayoutNodes.BOTTOM_TO_TOP);
					}
				});

		// Bound to F7, unlike the four fixed-direction actions, which register no keystroke.
		actionMap.addAction("autoLayout",
				new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT", null, KeyStroke.getKeyStroke("F7")) {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						// Instead of a fixed direction, the command receives the application
						// options, which hold the values written by setLayoutDirection and the two
						// option combos.
						CmdAutoLayoutNodes cmd = new CmdAutoLayoutNodes(doc,
								doc.getAppl().getApplOptions());
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});

	}

	/**
	 * Change the automatic layout direction, and update UI according to the new
	 * direction.
	 */
	public static void setLayoutDirection(final Appl appl, final int direction) {
		// The direction is stored as a Long, the same type as the combo values in
		// createApplOptions, so the combo and this method share one property under "Options".
		appl.getApplOptions().setProperty("Options", OPTION_NODE_AUTOLAYOUT_DIR, new Long(
				direction));

		GrifAbstractCheckAction action = null;
		// Each check action is selected only when its constant equals the new direction. For
		// example, RIGHT_TO_LEFT selects the second action and clears the other three, so a
		// direction matching no constant leaves all four unselected.
		action = (GrifAbstractCheckAction) appl.getAction(ACTION_CFG_ALIGN_AUTO_LEFT_TO_RIGHT);
		action.refreshSelect(direction == CmdAutoLayoutNodes.LEFT_TO_RIGHT);
		action.deleteTextButtons();
		action = (GrifAbstractCheckAction) appl.getAction(ACTION_CFG_ALIGN_AUTO_RIGHT_TO_LEFT);
		action.refreshSelect(direction == CmdAutoLayoutNodes.RIGHT_TO_LEFT);
		action.deleteTextButtons();
		action = (GrifAbstractCheckAction) appl.getAction(ACTION_CFG_ALIGN_AUTO_TOP_TO_BOTTOM);
		action.refreshSelect(direction == CmdAutoLayoutNodes.TOP_TO_BOTTOM);
		action.deleteTextButtons();
		action = (GrifAbstractCheckAction) appl.getAction(ACTION_CFG_ALIGN_AUTO_BOTTOM_TO_TOP);
		action.refreshSelect(direction == CmdAutoLayoutNodes.BOTTOM_TO_TOP);
		action.deleteTextButtons();
	}

	/** Create the applications options which impact the upper methods. */
	public static void createApplOptions(final OptionManager _optionManager,
			final OptionsTools optionTools) {
		// The values are in message order, matching the numbers setLayoutDirection uses for each
		// direction, so keep both arrays aligned when editing.
		Long[] directions = {new Long(0L), 
												new Long(1L),
												new Long(2L),
												new Long(3L)};
		String[] directionMsg = {	"MENU_TOOLS_ALIGN_AUTO_LEFT_TO_RIGHT",
																"MENU_TOOLS_ALIGN_AUTO_RIGHT_TO_LEFT",
																"MENU_TOOLS_ALIGN_AUTO_TOP_TO_BOTTOM",																
																"MENU_TOOLS_ALIGN_AUTO_BOTTOM_TO_TOP"};
		// The combo pairs directions[i] with directionMsg[i] and edits the same
		// "Options"/OPTION_NODE_AUTOLAYOUT_DIR property that setLayoutDirection writes.
		OptionItem optLayoutDirection = new OptionItemCombo("OPTION_TAB_010_GRAPH",
																												OptionItem.APPLOPTION,
																												"OPTION_NODES_AUTO_LAYOUT_DIRECTION", 
																												directions, directionMsg,
																												"Options",
																												OPTION_NODE_AUTOLAYOUT_DIR);
		optLayoutDirection.setDocDescription("OPTION_DESC_NODES_AUTO_LAYOUT_DIRECTION");
		// The default value 0 is the first entry, shown as MENU_TOOLS_ALIGN_AUTO_LEFT_TO_RIGHT.
		_optionManager.addOption(optLayoutDirection, new Long(0L), true );
		
		// The values are not in numeric order. Through the message array, 1 is shown as
		// MENU_TOOLS_ALIGN_AUTO_AMONT_ONLY, 0 as MENU_TOOLS_ALIGN_AUTO_AVAL_ONLY and 2 as
		// MENU_TOOLS_ALIGN_AUTO_AVAL_AMONT, so reordering either array changes what each stored
		// number means in the menu.
		Long[] amontAval = {new Long(1L), 
												new Long(0L),
												new Long(2L)};
		String[] amontAvalMsg = {	"MENU_TOOLS_ALIGN_AUTO_AMONT_ONLY",
															 	"MENU_TOOLS_ALIGN_AUTO_AVAL_ONLY",	
															 	"MENU_TOOLS_ALIGN_AUTO_AVAL_AMONT"};
		// The combo stores its value under OPTION_NODE_AUTOLAYOUT_NEXT_PREV in the same "Options"
		// section as the direction.
		OptionItem optLayoutPart = new OptionItemCombo("OPTION_TAB_010_GRAPH",
																												OptionItem.APPLOPTION,
																												"OPTION_NODES_AUTO_LAYOUT_PART", 
																												amontAval, amontAvalMsg,
																												"Options",
																												OPTION_NODE_AUTOLAYOUT_NEXT_PREV);
		optLayoutPart.setDocDescription("OPTION_DESC_NODES_AUTO_LAYOUT_PART");
		// The default 2 is the third entry, shown as MENU_TOOLS_ALIGN_AUTO_AVAL_AMONT.
		_optionManager.addOption(optLayoutPart, new Long(2L), true );
	}

}
