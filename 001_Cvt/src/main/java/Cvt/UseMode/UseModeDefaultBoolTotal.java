/*
 * Singleton variant of the default mode that narrows the law list and adds editable law-list
 * options for the current application. define takes the laws available from the law manager, drops
 * two, and stores the result as the mode's available laws. For each option key listed under the
 * application's ID, it adds a document law-list option whose default is a further reduced subset.
 * defineDefaultProperties, apply and reset each ask the manager to refresh its available laws.
 */
package Cvt.UseMode;

import Bool.Law.ArlLawManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.OptionManager;
import Cvt.Option.StringListOption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UseModeDefaultBoolTotal extends UseModeDefault {
	private static UseModeDefaultBoolTotal __instance = new UseModeDefaultBoolTotal();

	private UseModeDefaultBoolTotal() {}

	public static boolean isCurrent(final Document doc) {
		return isCurrent(doc, get().getOptKey());
	}

	public static UseModeDefaultBoolTotal get() {
		return __instance;
	}

	/**
	 * Maps an application ID to the option keys that receive a law-list option; the Bool entry
	 * holds the keys of all the other entries.
	 */
	private static Map<String, String[]> __optionsKeyByModules = new HashMap<>();
	static {
		__optionsKeyByModules.put("Tree", new String[] { "Event" });
		__optionsKeyByModules.put("TalveVel", new String[] { "Bloc" });
		__optionsKeyByModules.put("Torsalio", new String[] { "Node", "rlink" });
		__optionsKeyByModules.put("Risk", new String[] { "RiskState", "RiskBarrierNode" });
		__optionsKeyByModules.put("ETree", new String[] { "InitEvent", "Barrier" });
		__optionsKeyByModules.put("Bool", new String[] { "Event", "Bloc", "Node", "rlink", "RiskState", "RiskBarrierNode", "InitEvent", "Barrier" });
	}

	@Override
	public void define() {
		super.define();
		final ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		final int[] laws = mng.getAvailableLaws();
		final Set<Integer> availableLaws = new HashSet<>();
		for (int i = 0; i < laws.length; i++) {
			availableLaws.add(laws[i]);
		}
		availableLaws.remove(30);
		availableLaws.remove(31);
		// Stored under key 0, the only key getAvailableLaws reads.
		this._availableLaws.put(0, availableLaws);

		// Laws left out of the editable law list option
		final Set<Integer> subsetEditable = new HashSet<>(availableLaws);
		subsetEditable.remove(50);
		subsetEditable.remove(52);
		subsetEditable.remove(53);
		subsetEditable.remove(51);
		subsetEditable.remove(54);
		subsetEditable.remove(47);
		subsetEditable.remove(55);
		subsetEditable.remove(48);
		subsetEditable.remove(45);
		subsetEditable.remove(46);
		final String applID = Appl.getAppl().getID();
		final String[] optionsKeys = __optionsKeyByModules.get(applID);
		// An application ID with no entry gets no law-list options.
		if (optionsKeys != null) {
			for (final String optionKey : optionsKeys) {
				// Each key gets its own option ID built from the key and Law.List, under this
				// mode's option key.
				final OptionItemLawList optLawList = new OptionItemLawList("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_LAW_LIST",
						this.getOptKey(), DefaultOption.getOptId(optionKey, "Law.List"), "Aralia");
				optLawList.setDocDescription("OPTION_DESC_LAW_LIST");
				this.addDefaultOption(new DefaultOption(optLawList, new StringListOption(subsetEditable), false));
			}
		}
	}

	@Override
	public void defineDefaultProperties(final OptionManager optionManager) {
		super.defineDefaultProperties(optionManager);
		final ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		// The refresh follows the base definitions so the manager sees the options just defined.
		mng.refreshAvailableLaws();
	}

	@Override
	public void apply(final Appl appl) {
		final ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		mng.refreshAvailableLaws();
	}

	@Override
	public void reset(final Appl appl) {
		final ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		mng.refreshAvailableLaws();
	}
}
