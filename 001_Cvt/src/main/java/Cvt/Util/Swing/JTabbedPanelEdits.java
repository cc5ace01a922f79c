package Cvt.Util.Swing;

import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import Util.History;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JToolBar;

/**
 * Tabbed panel of the tables of the data (PanelEditLog). It holds the history of the logicals
 * shown in its tables; with a tool bar, the buttons added by addLeadingButtons are shown before
 * the tabs.
 */
public class JTabbedPanelEdits extends CvtJTabbedPanelEX {

	/**
	 * Capacity passed to the History of the logicals shown in the tables.
	 */
	private static final int HISTORY_CAPACITY = 50;

	private final History _history = new History(HISTORY_CAPACITY);

	public JTabbedPanelEdits(boolean withToolBar) {
		super();
		// addLeadingButtons runs inside the constructor, before the fields of a subclass are set,
		// so an override must not rely on them.
		if (withToolBar) {
			final JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			addLeadingButtons(bar);
			// The bar is given to the look and feel only when it holds buttons, so an empty bar
			// takes no room.
			if (bar.getComponentCount() > 0)
				putClientProperty("JTabbedPane.leadingComponent", bar);
		}
	}

	/**
	 * Buttons shown before the tabs.
	 */
	protected void addLeadingButtons(JToolBar bar) {
	}

	public History getHistory() {
		return _history;
	}

	/**
	 * Whether the tab of the component shows its title.
	 */
	protected boolean withTitle(Component component) {
		return true;
	}

	@Override
	protected void addTabSimple(String title, Icon icon, Component component, String tip) {
		// When withTitle is false the title is null and the tab shows only its icon.
		super.addTabSimple(withTitle(component) ? title : null, icon, component, tip);
	}

	/**
	 * The panels of the tabs.
	 */
	public Collection<ICvtTabbedablePanel> getLeafTabs() {
		// Returns a copy, so a caller can iterate over it while tabs are added or removed.
		return new ArrayList<>(_availableTabs.values());
	}

	/**
	 * The table panel of a data type, null if no tab shows it.
	 */
	public PanelEditLog getPanelEditLog(int dataType) {
		// The first tab whose table takes the type wins; a tab that exists but is hidden still
		// counts.
		for (ICvtTabbedablePanel tab : _availableTabs.values())
			if (tab instanceof PanelEditLog && ((PanelEditLog)tab).isTypeForMe(dataType))
				return (PanelEditLog)tab;
		return null;
	}

	/**
	 * The table panel of a data type shown in the tab of the key, null if there is none.
	 */
	public PanelEditLog getPanelEditLog(int dataType, String key) {
		final ICvtTabbedablePanel tab = _availableTabs.get(key);
		if (tab instanceof PanelEditLog && ((PanelEditLog)tab).isTypeForMe(dataType))
			return (PanelEditLog)tab;
		return null;
	}

	/**
	 * Selects the tab of a data type if it is shown.
	 */
	public boolean displayTabbedPanelEdit(int geditType) {
		final PanelEditLog panel = getPanelEditLog(geditType);
		// A tab that exists but is not among the visible tabs is not selected.
		if (panel == null || !_visibleTabs.contains(panel))
			return false;
		setSelectedComponent(panel);
		return true;
	}

	/**
	 * Selects the logical in the table of its data type, and that tab; null if no shown tab holds
	 * it.
	 */
	public PanelEditLog displayLogicalOnTable(Logical log) {
		if (log == null || !displayTabbedPanelEdit(log.getDataType()))
			return null;
		// Cannot be null here: displayTabbedPanelEdit found the same panel.
		final PanelEditLog panel = getPanelEditLog(log.getDataType());
		return panel.select(log) ? panel : null;
	}

	/**
	 * Shows the table of the first logical and selects there the logicals of its type; null if no
	 * shown tab holds it.
	 */
	public PanelEditLog displayLogicalOnTable(List<Logical> logs) {
		// The type of the first logical picks the tab; an empty or null list selects nothing.
		if (logs == null || logs.isEmpty() || !displayTabbedPanelEdit(logs.get(0).getDataType()))
			return null;
		final PanelEditLog panel = getPanelEditLog(logs.get(0).getDataType());
		final List<Logical> sameType = new ArrayList<>();
		// Null entries and logicals of any other type than the first are left out of the
		// selection.
		for (Logical log : logs)
			if (log != null && log.getDataType() == logs.get(0).getDataType())
				sameType.add(log);
		return panel.select(sameType) ? panel : null;
	}

	public void setSortNFilter(boolean sort) {
		for (ICvtTabbedablePanel tab : _availableTabs.values())
			if (tab instanceof PanelEditLog)
				((PanelEditLog)tab).setSortAndFilter(sort);
	}

	/**
	 * Writes the state of the tables (columns, sort, filters) in their options.
	 */
	public void writeProperties() {
		for (ICvtTabbedablePanel tab : _availableTabs.values())
			if (tab instanceof PanelEditLog && ((PanelEditLog)tab).getTable() != null)
				((PanelEditLog)tab).getTable().writeProperties();
	}

	/**
	 * Reads the state of the tables (columns, sort, filters) from their options.
	 */
	public void readProperties() {
		for (ICvtTabbedablePanel tab : _availableTabs.values())
			if (tab instanceof PanelEditLog && ((PanelEditLog)tab).getTable() != null)
				((PanelEditLog)tab).getTable().readProperties();
	}

	/**
	 * Updates the state of the actions of the tables.
	 */
	public void updateActions() {
		for (ICvtTabbedablePanel tab : _availableTabs.values())
			if (tab instanceof PanelEditLog)
				((PanelEditLog)tab).doUpdateActions(false);
	}
}
