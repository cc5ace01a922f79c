/*
 * Builds the configuration panel of each use mode and moves values between the option stores and
 * the editing controls. createUseModePanel must run for a mode first, because it fills the three
 * maps keyed by UseMode (panel, property editors, option items by key) that the other methods
 * read. initForMode then loads values into the option items and into each editor's temporary
 * Logical, and hides the external options the mode overrides. verify checks the items and copies
 * controls back into those logicals, saveProperty writes them to the options, and resetMode
 * restores pre-lock values and shows the external options again.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Box.Modifiers.ILogModifierWithRessource;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;
import Cvt.UseMode.UseMode.DefaultPropertyEditor;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OptionItemUseModeDelegate {
	/**
	 * The panel built for each mode, with the option part above the log-property part.
	 */
	final Map<UseMode, JComponent> configComponents = new HashMap<>();
	final Map<UseMode, Collection<DefaultPropertyEditor>> configLogEditors = new HashMap<>();
	/**
	 * Option items per mode, keyed by their default option's key ID; the inner map is reused, so
	 * entries stay across repeated createUseModePanel calls.
	 */
	final Map<UseMode, Map<String, OptionItem>> configOptEditors = new HashMap<>();
	private final OptionManager optionManager;

	public OptionItemUseModeDelegate(final OptionManager optionManager) {
		super();
		this.optionManager = optionManager;
	}

	public Map<UseMode, JComponent> getConfigComponents() {
		return this.configComponents;
	}

	public Map<UseMode, Map<String, OptionItem>> getConfigOptEditors() {
		return this.configOptEditors;
	}

	public Map<UseMode, Collection<DefaultPropertyEditor>> getConfigLogEditors() {
		return this.configLogEditors;
	}

	/**
	 * Puts the visible option items into a grid, grouped under titled sub-panels, and the mode's
	 * property editors below them. Every visible item is registered in configOptEditors even when
	 * its panel is not shown, which happens when it is not a document option and the provider is
	 * not the application. firstCreate selects doCreate for new editor panels or refreshUI for
	 * panels already built.
	 */
	public void createUseModePanel(final UseMode mode, final OptionProvider optProvider, final boolean firstCreate) {
		final JPanel panelEditOpts = new CvtJPanel();

		final Collection<DefaultOption> options = mode.getDefaultOptions();
		final Map<String, OptionItem> itemsForMode = this.configOptEditors.computeIfAbsent(mode, k -> new HashMap<>());
		final Map<String, JPanel> groups = new HashMap<>();
		// Next free grid row. Example: an ungrouped item takes row 0, the first item of group G
		// puts a spacer at row 1 and G's panel at row 2, and the next ungrouped item takes row 3.
		int i = 0;
		for (final DefaultOption e : options) {
			final OptionItem item = e.getOptionItem();
			if (item == null || !item.isVisible()) {
				continue;
			}
			itemsForMode.put(e.getOptKeyID(), item);
			item.setOptionProvider(optProvider);
			item.createPanel();
			final JPanel panel = item.getPanel();
			if (panel != null && (item.getOptionType() == OptionItem.DOCOPTION || optProvider == Appl.getAppl())) {
				// A locked default option stays visible but cannot be edited.
				item.setEnabled(!e.isLocked());
				final String groupName = item.getGroupName();
				if (groupName != null) {
					JPanel groupPanel = groups.get(groupName);
					if (groupPanel == null) {
						groupPanel = new CvtJPanel();
						groupPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(groupName)));
						groupPanel.setToolTipText(ResCvt.getString(this.optionManager.getGroupDescription(groupName)));
						groups.put(groupName, groupPanel);
						// Only the first item of a group creates its titled panel and a 10-pixel
						// spacer; later items of that group reuse it.
						panelEditOpts.add(Box.createRigidArea(new Dimension(0, 10)), new GBC(0, i++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
						panelEditOpts.add(groupPanel, new GBC(0, i++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
					}
					final int idx = item.getGroupIdx();
					// Inside a group, the item's own group index sets its row, not the order in
					// which options are visited.
					groupPanel.add(panel, new GBC(0, idx).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
				} else {
					panelEditOpts.add(panel, new GBC(0, i++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
				}
			}
		}
		JComponent panelEditLogs;
		final List<DefaultPropertyEditor> editors = mode.getDefaultValueEditors();
		// Several editors become tabs titled by their panels, a single editor is shown directly,
		// and no editors leave an empty panel.
		if (editors.size() > 1) {
			final JTabbedPane tabbedPane = new CvtJTabbedPane();
			editors.forEach(tabEditor -> {
				final PanelLogModifierWithDelegates p = tabEditor.getPanel();
				if (firstCreate) {
					p.doCreate();
				} else {
					p.refreshUI();
				}
				tabbedPane.add(p.getTitle(), p);
			});
			panelEditLogs = tabbedPane;
		} else if (editors.size() == 1) {
			final DefaultPropertyEditor editor = editors.iterator().next();
			final PanelLogModifierWithDelegates editorPanel = editor.getPanel();
			if (firstCreate) {
				editorPanel.doCreate();
			} else {
				editorPanel.refreshUI();
			}
			panelEditLogs = editorPanel;
		} else {
			panelEditLogs = new CvtJPanel();
		}

		// Titles are set only on non-empty parts, so an empty section shows no bordered frame.
		if (panelEditOpts.getComponentCount() > 0) {
			panelEditOpts.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("USEMODE_DEFINE_OPTIONS")));
		}
		if (panelEditLogs.getComponentCount() > 0) {
			panelEditLogs.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("USEMODE_DEFINE_LOGPROPS")));
		}
		final CvtJPanel panelMode = new CvtJPanel();
		panelMode.add(panelEditOpts, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		// The log-property part fills both directions and takes all vertical weight; the options
		// part only stretches horizontally.
		panelMode.add(panelEditLogs, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		this.configComponents.put(mode, panelMode);
		this.configLogEditors.put(mode, editors);
	}

	/**
	 * Splits the mode item's ID into the key and ID of the option it stands for and looks that
	 * option up in the option manager. It then sets the option's visibility and re-reads its
	 * value, and does nothing if no such option exists.
	 */
	private void applyMode(final OptionItem useModeItem, final boolean visible) {
		final String docOptKeyId = useModeItem.getID();
		final String[] optsKeyId = DefaultOption.getDocOptKeyID(docOptKeyId);
		final OptionItem externalOptionItem = this.optionManager.getOptionItem(optsKeyId[0], optsKeyId[1]);
		if (externalOptionItem == null) {
			return;
		}
		externalOptionItem.setVisible(visible);
		externalOptionItem.initValue();
	}

	public void resetMode(final UseMode selMode, final OptionsToolsInterface opts) {
		final Map<String, OptionItem> items = this.configOptEditors.get(selMode);

		// Pre-lock values are restored before the external options are shown, so re-initialising
		// them picks up the restored values.
		selMode.resetOptionsBeforeLock(opts);

		items.forEach((k, v) -> applyMode(v, true));
	}

	public void initForMode(final Appl appl, final OptionsToolsInterface opts, final UseMode selMode) {
		final Map<String, OptionItem> items = this.configOptEditors.get(selMode);
		// Each mode item reads its value, and then the option it overrides is hidden.
		items.forEach((k, v) -> {
			v.initValue();
			applyMode(v, false);
		});

		final Collection<DefaultPropertyEditor> editors = this.configLogEditors.get(selMode);
		editors.forEach(editor -> {
			final Logical logTmp = editor.getLogTmp();
			// Options are read into the temporary logical while the system mode is set; the
			// finally puts back the previous mode even if a conversion throws.
			final UseMode old = appl.getCentralisedUseMode().setSystemValue();
			try {
				for (final DefaultProperty property : editor.getProperties()) {
					final Object optValue = opts.getProperty(property.getOptKey(), property.getOptID());
					final Object logValue = property.convertOptionToLogProp(optValue);
					logTmp.setProperty(property.getPropKey(), logValue);
				}
			} finally {
				appl.getCentralisedUseMode().setValue(old);
			}
			final PanelLogModifierWithDelegates panel = editor.getPanel();
			// The panel edits only the temporary logical: there is no save on focus loss and no
			// logical manager, and it gets a command register over an empty command array.
			// copyToCtrl then shows the values.
			panel.setSaveOnFocusLoss(false);
			panel.setLogical(logTmp);
			panel.setLogicalManager(null);
			panel.setCmdRegister(new CmdRegister.CmdRegisterForBox(new CmdArray(null)));
			panel.copyToCtrl();
			for (final DefaultProperty property : editor.getProperties()) {
				final ILogModifierWithRessource modifier = panel.getModifierForProp(property.getPropKey());
				if (modifier != null) {
					// Properties locked for the mode stay disabled in the panel.
					modifier.setEnabled(!property.isLockedForMode());
				}
			}
		});
		// Locked values are applied only when the mode has default options and none of them has
		// stored a value from before the mode was applied; every option is given the same opts.
		if (!selMode.getDefaultOptions().isEmpty()
				&& !selMode.getDefaultOptions().stream().anyMatch(defOpt -> defOpt.getValueBeforeModeApplyed() != null)) {
			UseModeOptionsManager.setLockedValues(selMode, defaultOption -> opts);
		}
	}

	/**
	 * Throws at the first option item whose verify fails, before any control is copied.
	 */
	public void verify(final Appl appl, final UseMode selMode) throws DialogException {
		final Map<String, OptionItem> items = this.getConfigOptEditors().get(selMode);
		for (final OptionItem v : items.values()) {
			v.verify();
		}
		// copyFromCtrl runs under the system mode, which the finally restores as in initForMode.
		final UseMode old = appl.getCentralisedUseMode().setSystemValue();
		try {
			final Collection<DefaultPropertyEditor> editors = this.getConfigLogEditors().get(selMode);
			for (final DefaultPropertyEditor editor : editors) {
				editor.getPanel().copyFromCtrl();
			}
		} finally {
			appl.getCentralisedUseMode().setValue(old);
		}
	}

	public void saveProperty(final OptionsToolsInterface opts, final UseMode selMode) {
		final Map<String, OptionItem> items = this.getConfigOptEditors().get(selMode);
		for (final OptionItem v : items.values()) {
			v.saveProperty();
		}
		final Collection<DefaultPropertyEditor> editors = this.getConfigLogEditors().get(selMode);
		for (final DefaultPropertyEditor editor : editors) {
			final Logical logTmp = editor.getLogTmp();
			// Values come from the temporary logical that verify filled. Each is converted to
			// option form and stored under the property's option key and ID.
			for (final DefaultProperty property : editor.getProperties()) {
				final Object logValue = logTmp.getProperty(property.getPropKey());
				final Object propValue = property.convertLogPropToOption(logValue);
				opts.setProperty(property.getOptKey(), property.getOptID(), propValue);
			}
		}
	}
}
