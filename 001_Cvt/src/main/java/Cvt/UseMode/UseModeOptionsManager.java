package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;

import java.util.function.Function;

/**
 * The options of the use modes: the option that chooses the mode of the documents, and the
 * options that a mode locks to its values while it is in force.
 */
public class UseModeOptionsManager {

	private final Appl _appl;
	private final CentralisedUseMode _centralised;
	private final UseModeLogPropManager _logsManager;
	private Document _doc;

	public UseModeOptionsManager(Appl appl, CentralisedUseMode centralised, UseModeLogPropManager logsManager) {
		_appl = appl;
		_centralised = centralised;
		_logsManager = logsManager;
	}

	public void changeDocument(Document doc) {
		_doc = doc;
	}

	/**
	 * Sets the locked options of the mode to its values, keeping the values they had before (see
	 * UseMode.resetOptionsBeforeLock).
	 *
	 * @param optsProvider the options where each default option is set
	 */
	public static void setLockedValues(UseMode mode, Function<DefaultOption, ? extends OptionsToolsInterface> optsProvider) {
		for (DefaultOption option : mode.getDefaultOptions()) {
			if (!option.isLocked()) {
				continue;
			}
			// An option for which the provider gives no options is skipped.
			OptionsToolsInterface opts = optsProvider.apply(option);
			if (opts == null) {
				continue;
			}
			// The previous value has to be read before it is overwritten on the next line, or it
			// would be lost.
			option.setValueBeforeModeApplyed(opts.getProperty(option.getDocOptKey(), option.getDocOptID()));
			opts.setProperty(option.getDocOptKey(), option.getDocOptID(), option.getValue());
		}
	}

	/** Locks the options of the new mode in the options of the document (of the application without document) */
	public void applyChanded(UseMode mode, Document doc) {
		// Without a document, the mode locks the options of the application.
		OptionsTools opts = doc != null ? doc.getDocOptions() : _appl.getApplOptions();
		setLockedValues(mode, option -> opts);
	}

	/** A change of the option that chooses the mode changes the mode in force */
	public void doAfterOptionChanged(OptionProvider provider, OptionsTools oldOpt, OptionsTools newOpt) {
		// Whatever option changed, the mode in force is computed again.
		_centralised.applyChanged();
	}

	/** Forgets the values kept for the locked options of the document */
	public void clearOptions(Document doc) {
		// Only the current document clears the kept values; a call for any other document does
		// nothing.
		if (doc != _doc) {
			return;
		}
		// Kept values are cleared in every available mode, not only in the mode in force.
		for (UseMode mode : _centralised.getAvailableModes()) {
			mode.getDefaultOptions().forEach(option -> option.setValueBeforeModeApplyed(null));
		}
	}

	/**
	 * Adds the option that chooses the mode when there is a choice: a check box for two modes, a
	 * combo box for more; defines the default properties of the modes.
	 */
	public void defineOptionsTab(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions, UseMode[] modes) {
		// The choice is removed first, so that calling this again does not add it twice.
		optionManager.removeOption("UseMode", "UseModeChoice");
		// With no mode given, the default key is the one of the central default mode.
		String defaultKey = modes.length > 0 ? modes[0].getOptKey() : _centralised.getDefaultMode().getOptKey();
		// With zero or one mode there is no choice to make, so no option is added.
		if (modes.length == 2) {
			optionManager.addOption(new OptionItemUseModeCheckBox(optionManager, OptionItem.DOCOPTION, modes[0], modes[1]), defaultKey, true);
		} else if (modes.length > 2) {
			optionManager.addOption(new OptionItemUseModeCombo(optionManager, OptionItem.DOCOPTION, modes), defaultKey, true);
		}
		// A choice that is already defined is kept; the default key only fills a missing one.
		if (docDefaultOptions != null && docDefaultOptions.getProperty("UseMode", "UseModeChoice") == null) {
			docDefaultOptions.defineProperty("UseMode", "UseModeChoice", defaultKey);
		}
		for (UseMode mode : modes) {
			mode.defineDefaultProperties(optionManager);
		}
	}
}
