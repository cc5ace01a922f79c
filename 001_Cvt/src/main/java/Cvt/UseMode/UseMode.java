/*
 * Describes a use mode: default values for Logical properties, default options with their items,
 * property editors and sets of available laws, all filled by define and the protected add methods
 * in a subclass. Properties are stored per Logical class and found by walking up the superclass
 * chain. Their values live in document options under the mode's option key, and each
 * DefaultProperty converts them between option and property form. defineDefaultProperties
 * registers the defaults in the option tools, and getMode decides which mode is current for a
 * document.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UseMode implements WithToolTip {
	/**
	 * Default properties per Logical class, then per property key, with classes kept in insertion
	 * order.
	 */
	protected final Map<Class<? extends Logical>, Map<String, DefaultProperty>> _defaultProperties = new LinkedHashMap<>();
	protected final List<DefaultPropertyEditor> _defaultValueEditors = new ArrayList<>();
	protected final Map<String, DefaultOption> _defaultOptions = new LinkedHashMap<>();
	/**
	 * Law sets keyed by an integer; getAvailableLaws reads only key 0.
	 */
	protected final Map<Integer, Set<Integer>> _availableLaws = new LinkedHashMap<>();
	private final String _descKey;
	private final String _tipKey;
	private final String _optKey;

	public UseMode(final String descKey, final String tipKey, final String optKey) {
		this._descKey = descKey;
		this._tipKey = tipKey;
		this._optKey = optKey;
	}

	/**
	 * Clears all four tables; a subclass overriding this calls it first and then refills them.
	 */
	public void define() {
		this._defaultProperties.clear();
		this._defaultValueEditors.clear();
		this._defaultOptions.clear();
		this._availableLaws.clear();
	}

	public final String getToolTipKey() {
		return this._tipKey;
	}

	@Override
	public final String getToolTip() {
		return ResCvt.getString(this._tipKey);
	}

	public final String getDescKey() {
		return this._descKey;
	}

	@Override
	public final String toString() {
		return ResCvt.getString(this._descKey);
	}

	/**
	 * Gets the doc description of Use mode.
	 *
	 * @return the doc description
	 */
	public String getDocDescription() {
		return this.getToolTip();
	}

	@SuppressWarnings("unchecked")
	public final Object getProperty(final Logical log, final String key) {
		final Class<? extends Logical> cl = (Class<? extends Logical>) log.getClass();
		final DefaultProperty prop = this.getDefaultPropertyForAssignable(cl, key);
		if (prop == null) {
			return null;
		}

		final Document doc = Appl.getAppl().getDocument();
		if (doc == null) {
			return null;
		}
		final Object optValue = doc.getDocOptions().getProperty(prop.getOptKey(), prop.getOptID());
		return prop.convertOptionToLogProp(optValue);
	}

	/**
	 * Checks the map for cl, then climbs the superclass chain. When the direct parent is Logical,
	 * Logical's own map is the last one checked. Example: for B extends A extends Logical, the
	 * order is B, A, Logical.
	 */
	public final DefaultProperty getDefaultPropertyForAssignable(final Class<? extends Logical> cl, final String propKey) {
		Map<String, DefaultProperty> props;
		props = this._defaultProperties.get(cl);
		if (props != null && props.get(propKey) != null) {
			return props.get(propKey);
		}
		final Class<?> parent = cl.getSuperclass();
		if (Logical.class.equals(parent)) {
			props = this._defaultProperties.get(parent);
			if (props != null && props.get(propKey) != null) {
				return props.get(propKey);
			}
			return null;
		} else {
			return this.getDefaultPropertyForAssignable((Class<? extends Logical>) parent, propKey);
		}
	}

	/**
	 * Recurses to the highest Logical ancestor first and adds each class's map on the way down, so
	 * a subclass entry replaces an ancestor entry with the same key. Returns the values view of
	 * the caller's childProps map.
	 */
	public final Collection<DefaultProperty> getDefaultPropertiesForAssignable(final Class<? extends Logical> cl, final Map<String, DefaultProperty> childProps) {
		final Class<?> parent = cl.getSuperclass();
		if (parent != null && Logical.class.isAssignableFrom(parent)) {
			this.getDefaultPropertiesForAssignable((Class<? extends Logical>) parent, childProps);
		}
		final Map<String, DefaultProperty> props = this._defaultProperties.get(cl);
		if (props != null) {
			childProps.putAll(props);
		}
		return childProps.values();
	}

	/**
	 * Union over all classes; the HashSet merges equal properties and keeps no order.
	 */
	public final Collection<DefaultProperty> getDefaultProperties() {
		final Set<DefaultProperty> props = new HashSet<>();
		this._defaultProperties.values().forEach(m -> props.addAll(m.values()));
		return props;
	}

	/**
	 * A property with no default is always modifiable and one locked for logicals never is;
	 * otherwise the DefaultProperty decides.
	 */
	public final boolean isPropertyToModify(final Logical log, final String key, final Object newValue) {
		final DefaultProperty prop = this.getDefaultPropertyForAssignable(log.getClass(), key);
		if (prop == null) {
			return true;
		}
		if (prop.isLockedForLog()) {
			return false;
		}
		return prop.isPropertyToModify(log, newValue, false);
	}

	/**
	 * Returns defaultValue when there is no default property and the mode's initial value when doc
	 * is null. Otherwise the document option wins, converted to property form.
	 */
	public final Object getDefaultOr(final Document doc, final Class<? extends Logical> cl, final String key, final Object defaultValue) {
		final DefaultProperty prop = this.getDefaultPropertyForAssignable(cl, key);
		if (prop == null) {
			return defaultValue;
		}
		final Object modeValue = prop.getInitValue();
		if (doc == null) {
			return modeValue;
		}
		final Object optValue = doc.getDocOptions().getProperty(prop.getOptKey(), prop.getOptID());
		return prop.convertOptionToLogProp(optValue);
	}

	protected final void addDefaultProperty(final DefaultProperty value) {
		assert CvtDesktop.isConsoleMode() || EventQueue.isDispatchThread();

		final Map<String, DefaultProperty> props = this._defaultProperties.computeIfAbsent(value.getLogClass(), k -> new HashMap<>());
		// A second property with the same class and key replaces the first.
		props.put(value.getPropKey(), value);

	}

	protected final DefaultProperty getDefaultProperty(final Class<? extends Logical> cl, final String propKey) {
		// Unlike the assignable lookup, this checks only cl itself.
		return this._defaultProperties.get(cl).get(propKey);
	}

	public final List<DefaultPropertyEditor> getDefaultValueEditors() {
		return this._defaultValueEditors;
	}

	public final Collection<DefaultOption> getDefaultOptions() {
		return this._defaultOptions.values();
	}

	public final Collection<Integer> getAvailableLaws() {
		// Null until a subclass's define stores a set under key 0.
		return this._availableLaws.get(0);
	}

	public final DefaultOption getOption(final String optFullID) {
		return this._defaultOptions.get(optFullID);
	}

	protected final void addDefaultValueEditor(final DefaultPropertyEditor editor) {
		assert CvtDesktop.isConsoleMode() || EventQueue.isDispatchThread();

		this._defaultValueEditors.add(editor);
	}

	protected final void addDefaultOption(final DefaultOption defaultOption) {
		assert CvtDesktop.isConsoleMode() || EventQueue.isDispatchThread();

		this._defaultOptions.put(defaultOption.getOptKeyID(), defaultOption);
	}

	public void apply(final Appl appl) {
		// Do nothing by default
	}

	public void reset(final Appl appl) {
		// Do nothing by default
	}

	public final String getOptKey() {
		return this._optKey;
	}

	/**
	 * Tests if the use mode can be active.
	 *
	 * @param doc
	 *        Document to test.
	 * @param diffs
	 *        Modifications can be put here.
	 *
	 * @return true, if it can be activated
	 */
	public boolean canBeActive(final Document doc, final GRIFMessages diffs) {
		return true;
	}

	/**
	 * Gives every default property this mode's option key. It then defines the property's initial
	 * value, converted to option form, in the document options; a null conversion skips that
	 * property. Each default option is defined in the option tools matching its item's option
	 * type.
	 */
	public void defineDefaultProperties(final OptionManager optionManager) {
		assert CvtDesktop.isConsoleMode() || EventQueue.isDispatchThread();
		final int optionType = OptionItem.DOCOPTION;
		final OptionsTools opts = (OptionsTools) optionManager.getOptionProvider().getOptionsTools(optionType);

		final String optKey = this.getOptKey();
		this._defaultProperties.forEach(

				(cl, props) -> props.forEach((propKey, propEntry) -> {
					propEntry.setOptKey(optKey);
					final String optID = propEntry.getOptID();
					final Object logValue = propEntry.getInitValue();
					final Object optValue = propEntry.convertLogPropToOption(logValue);
					if (optValue == null) {
						return;
					}
					opts.defineProperty(optKey, optID, optValue);
				}));
		this._defaultOptions.forEach((key, value) -> {
			final OptionItem useModeItem = value.getOptionItem();
			final OptionsTools optsOfValue = (OptionsTools) optionManager.getOptionProvider().getOptionsTools(useModeItem.getOptionType());
			optsOfValue.defineProperty(useModeItem.getKey(), useModeItem.getID(), value.getValue());
		});
	}

	protected static boolean isCurrent(final Document doc, final String optKey) {
		final UseMode mode = getMode(doc);
		return optKey.equals(mode.getOptKey());
	}

	/**
	 * Without an application the system mode applies. A central system mode overrides every
	 * document. Otherwise a document's UseModeChoice option names its mode, and with no document
	 * the central mode is used.
	 */
	public static UseMode getMode(final Document doc) {
		final Appl appl = doc == null ? Appl.getAppl() : doc.getAppl();
		if (appl == null) {
			return UseModeSystem.get();
		}
		final CentralisedUseMode modeManager = appl.getCentralisedUseMode();
		if (modeManager.getMode() == UseModeSystem.get()) {
			return modeManager.getMode();
		}
		if (doc != null) {
			final String mode = (String) doc.getDocOptions().getProperty("UseMode", "UseModeChoice");
			return modeManager.valueOf(mode);
		}
		return modeManager.getMode();
	}

	public void applyModifications(final Document doc, final Logical logical) {
		UseModeLogPropManager.applyModifications(doc, logical);
	}

	public void applyOnCreateDoc(final OptionsTools opts) {
		// Writes each default option value into the new document's options under the option's
		// document key and ID.
		for (final DefaultOption option : this.getDefaultOptions()) {
			opts.setProperty(option.getDocOptKey(), option.getDocOptID(), option.getValue());
		}
	}

	/**
	 * Verify that logicals can be validly used in this use mode
	 *
	 * @param doc
	 *        from which the logicals are from
	 * @param logs
	 *        to check
	 * @param mess
	 *        optional messages returned if false
	 * @return true if ok
	 */
	public boolean verifyLogicalsMode(final Document doc, final Collection<Logical> logs, final GRIFMessages mess, final OptionsToolsInterface opts) {
		return true;
	}

	/**
	 * For each locked option, restores the value stored before the mode was applied, or removes
	 * the option when none was stored. With null mOpts nothing changes.
	 */
	public void resetOptionsBeforeLock(final OptionsToolsInterface mOpts) {
		this.getDefaultOptions().forEach(p -> {
			if (p.isLocked()) {
				if (mOpts == null) {
					return;
				}
				final Object prevValue = p.getValueBeforeModeApplyed();
				if (prevValue == null) {
					mOpts.removeProperty(p.getDocOptKey(), p.getDocOptID());
				} else {
					mOpts.setProperty(p.getDocOptKey(), p.getDocOptID(), prevValue);
				}
			}
		});
	}

	/**
	 * Non-static inner class, so each editor belongs to a UseMode instance. It pairs a temporary
	 * Logical with the panel that edits it and the properties it covers.
	 */
	public class DefaultPropertyEditor {
		private final Logical _logTmp;
		private final DefaultProperty[] _properties;
		private final PanelLogModifierWithDelegates _panel;

		public DefaultPropertyEditor(final Logical logTmp, final PanelLogModifierWithDelegates panel, final DefaultProperty... properties) {
			this._logTmp = logTmp;
			this._properties = properties;
			this._panel = panel;
		}

		public Logical getLogTmp() {
			return this._logTmp;
		}

		public DefaultProperty[] getProperties() {
			return this._properties;
		}

		public PanelLogModifierWithDelegates getPanel() {
			return this._panel;
		}
	}
}
