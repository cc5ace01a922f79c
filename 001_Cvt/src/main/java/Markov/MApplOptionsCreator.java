/*
 * Registers the Markov application's options with the option manager on three tabs (state display,
 * transition display and model verification), then passes the default document options to
 * MarkOptions for the computation settings. Each display or verification entry is a document
 * option stored under a tool option key plus an id such as "Name" or "Excent". The check boxes all
 * go through addCheckOption, which builds, describes and registers one boolean option per call.
 * Each tab's icon is set through setTabIcon with the same tab id that its options use.
 */
package Markov;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import Markov.Doc.MToolLink;
import Markov.Doc.MToolNode;
import Markov.Res.MToolNodeIcon;
import Markov.Res.MToolTransIcon;
import Markov.Res.ResMarkov;

/** Definition of the options of the Markov application: display of the states and transitions,
  * verification of the model, and the default computation options of the documents.
  * @see MAppl
  */
public class MApplOptionsCreator {

	/**
	 * Tab identifiers, used both as the setTabIcon key and as the tab of each option placed on it.
	 */
	private static final String TAB_STATE = "OPTION_TAB_020_STATE";
	private static final String TAB_LINK = "OPTION_TAB_030_LINK";
	private static final String TAB_VERIF = "OPTION_TAB_119_VERIFICATIONS";

	/** Creation/initialisation of the options.
	 * @param optionManager the option manager
	 * @param optAppl the application options
	 * @param optTools the default document options
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools optAppl, OptionsTools optTools) {

		//--------------------------State
		optionManager.setTabIcon(TAB_STATE, new MToolNodeIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize()));

		// Font configuration for the text drawn on states, stored under MToolNode.OPTION_KEY with
		// id "TxtPaintCfg".
		OptionItemTextPaintCfg nodeFont = new OptionItemTextPaintCfg(TAB_STATE, OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG", MToolNode.OPTION_KEY, "TxtPaintCfg");
		nodeFont.setDocDescription("OPTION_DESC_INFO_FONT_CONFIG");
		// The default is a clone of ToolGraph.DEFAULT_INFO_FONT_CFG, so the option is not given
		// the shared constant object itself.
		optionManager.addOption(nodeFont, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(), true);

		// State display switches: name and probability are shown by default, efficiency and
		// description are hidden.
		addCheckOption(optionManager, TAB_STATE, "OPTION_DIPLAY_NAME", "OPTION_DESC_DIPLAY_NAME", MToolNode.OPTION_KEY, "Name", true);
		addCheckOption(optionManager, TAB_STATE, ResMarkov.OPTION_NODE_PROBA, ResMarkov.OPTION_DESC_NODE_PROBA, MToolNode.OPTION_KEY, "Proba", true);
		addCheckOption(optionManager, TAB_STATE, ResMarkov.OPTION_NODE_EFF, ResMarkov.OPTION_DESC_NODE_EFF, MToolNode.OPTION_KEY, "Effic", false);
		addCheckOption(optionManager, TAB_STATE, ResMarkov.OPTION_NODE_PROP, ResMarkov.OPTION_DESC_NODE_PROP, MToolNode.OPTION_KEY, "Desc", false);

		//--------------------------Link
		optionManager.setTabIcon(TAB_LINK, new MToolTransIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), 2));
		// Arrow options for transitions come from the shared ApplOptionsCreator helper, under the
		// same MToolLink.OPTION_KEY_MLINK key as the other link options.
		ApplOptionsCreator.createLinkArrowOption(optionManager, TAB_LINK, MToolLink.OPTION_KEY_MLINK, true);
		addCheckOption(optionManager, TAB_LINK, ResMarkov.OPTION_LINK_TRANS, ResMarkov.OPTION_DESC_LINK_TRANS, MToolLink.OPTION_KEY_MLINK, "Trans", true);

		// Eccentricity of transitions is a long field whose default is 20.
		OptionItem optExcent = new OptionItemFieldLong(TAB_LINK, OptionItem.DOCOPTION, ResMarkov.OPTION_LINK_EXCENT, MToolLink.OPTION_KEY_MLINK, "Excent");
		optExcent.setDocDescription(ResMarkov.OPTION_DESC_LINK_EXCENT);
		optionManager.addOption(optExcent, Long.valueOf(20), true);

		//--------------------------Verifications
		addCheckOption(optionManager, TAB_VERIF, ResMarkov.OPTION_VERIF_CONVERGENCE, ResMarkov.OPTION_DESC_VERIF_CONVERGENCE, ApplOptionsCreator.OPTION_VERIF, "Convergence", true);

		//--------------------------Computation
		MarkOptions.addOptions(optTools);
	}

	/**
	 * Builds one boolean check-box document option; key and id together name the stored value,
	 * label is the entry's caption and desc its document description.
	 */
	private static void addCheckOption(OptionManager optionManager, String tab, String label, String desc, String key, String id, boolean value) {
		OptionItem opt = new OptionItemCheckBool(tab, OptionItem.DOCOPTION, label, key, id);
		opt.setDocDescription(desc);
		optionManager.addOption(opt, Boolean.valueOf(value), true);
	}
}
