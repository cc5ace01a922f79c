/*
 * Registers the document options of the Petri12 nets and one application option with the option
 * manager. Each option item carries a tab key, a scope, a label key and a two-part section and key
 * under which the value is stored, and addOption pairs it with its default value. The last three
 * settings are only defined through optTools, with no option item, so no dialog entry is built for
 * them here.
 */
package Petri12;

import Cvt.Law.LawManager;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;

import Petri12.Option.OptionItemLawV12;
import Petri12.Option.OptionItemResultDisplayForTrans;

/**
 * Options of the Petri12 documents added to those of the Petri nets: display of the priorities,
 * of results and of the IEC 62522 symbols, default law of the transitions, extra checks, and the
 * hidden simulation and Moca settings read by the simulator.
 */
public class QApplOptionsCreator {

	public static void createApplOptions(OptionManager optionManager, OptionsTools optTools) {
		// ------------------------ Trans
		OptionItemViewOrToolTip optTransPrio = new OptionItemViewOrToolTip("OPTION_TAB_025_TRANS", OptionItem.DOCOPTION, "OPTION_TRANS_PRIO", "Trans", "Prio");
		// The description key is shown with the option in the document settings.
		optTransPrio.setDocDescription("OPTION_DESC_TRANS_PRIO");
		// By default the priority is displayed, as given by the true argument.
		optionManager.addOption(optTransPrio, new ViewOrToolTipOption(true), true);

		OptionItem optTransLaw = new OptionItemLawV12("OPTION_TAB_025_TRANS", OptionItem.DOCOPTION, "OPTION_LAW_DEF", "Trans", "Law.Default");
		optTransLaw.setDocDescription("OPTION_DESC_LAWDEF");
		// The default value is a law built by the Delay12 law manager.
		optionManager.addOption(optTransLaw, LawManager.getManager("Delay12").createLaw(-1), true);

		OptionItem optTransResult = new OptionItemResultDisplayForTrans("OPTION_TAB_025_TRANS", "OPTION_NODES_ADDITIONAL_INFO", "Trans", "AddInfoString");
		optTransResult.setDocDescription("OPTION_DESC_DIPLAY_ADDITIONAL_INFO");
		// The default is a fresh ScriptItemResultList.
		optionManager.addOption(optTransResult, new ScriptItemResultList(), true);

		OptionItem optIEC = new OptionItemCheckBool("OPTION_TAB_025_TRANS", OptionItem.DOCOPTION, "OPTION_DISPLAY_IEC62522", "Display", "IEC62522");
		optIEC.setDocDescription("OPTION_DESC_DISPLAY_IEC62522");
		// The IEC 62522 display is on by default.
		optionManager.addOption(optIEC, Boolean.TRUE, true);

		// ------------------------ Verification
		OptionItem optTransVerify = new OptionItemCheckBool("OPTION_TAB_025_TRANS", OptionItem.DOCOPTION, "OPTION_TRANS_VERIFY", "Trans", "Verify");
		optTransVerify.setDocDescription("OPTION_DESC_TRANS_VERIFY");
		// The transition check is on by default.
		optionManager.addOption(optTransVerify, Boolean.TRUE, true);

		OptionItem optPlaceConflict = new OptionItemCheckBool("OPTION_TAB_020_PLACE", OptionItem.DOCOPTION, "OPTION_PLACE_CONFLICT_VERIF", "Place", "conflictVerif");
		optPlaceConflict.setDocDescription("OPTION_DESC_PLACE_CONFLICT_VERIF");
		// The place conflict check is off by default, unlike the transition and variable checks.
		optionManager.addOption(optPlaceConflict, Boolean.FALSE, true);

		OptionItem optVarVerify = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.DOCOPTION, "OPTION_VAR_VERIFY", "Var", "Verify");
		optVarVerify.setDocDescription("OPTION_DESC_VAR_VERIFY");
		optionManager.addOption(optVarVerify, Boolean.TRUE, true);

		// This is the only option registered here with APPLOPTION scope, so its value belongs to
		// the application rather than to each document.
		OptionItem optAskVarObserved = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_ASK_VAR_CONFIG", "Var", "AskCoonfigIfObserved");
		optAskVarObserved.setDocDescription("OPTION_DESC_OPTION_ASK_VAR_CONFIG");
		optionManager.addOption(optAskVarObserved, Boolean.TRUE, true);

		// ------------------------ hidden settings
		optTools.defineProperty("Simul", "Uncertainty", Boolean.FALSE);
		optTools.defineProperty("Moca", "NetPrint", Boolean.FALSE);
		// The default is stored as a Long, 0, not as an int.
		optTools.defineProperty("Moca", "NbrDisplay", Long.valueOf(0));
	}
}
