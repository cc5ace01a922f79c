/*
 * Shows the details of one logical object: a top grid of read-only property rows, a description
 * area, and a bottom set of tabs with tables. Subclasses pick the rows and tabs in the two create
 * hooks called from the constructor, and the create…Panel helpers each wrap a table model in an
 * AdditionalTable. setLogical stores the object and refreshFromLog passes it to every row and
 * every tab, then hides the empty tabs and hides the whole tab set when none has data.
 */
package Cvt.Box.SelectionInfo;

import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DefaultModelTableUsers;
import Cvt.Util.Swing.CvtJTabbedPanelEX;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public abstract class CvtLogInfoPanel extends CvtJPanel implements LanguageChangeListener {

	/**
	 * Object shown, null when empty; the dialog reads it back to decide whether this panel can be
	 * reused.
	 */
	private Logical _log = null;

	private final CvtJTextArea _descJTA;

	/**
	 * Filled by createAdditionalPropertyLines; list order is row order in the top grid.
	 */
	protected final List<LogPropertyLine> _additionalPropLines = new ArrayList<LogPropertyLine>();

	/**
	 * Filled by createAdditionalBottomTabs, directly or through the create…Panel helpers; list
	 * order is tab order.
	 */
	protected final List<AdditionalPanel> _additionalBottomPanels = new ArrayList<AdditionalPanel>();

	private final CvtJTabbedPanelEX _tabsAtBottom;

	private final CvtJScrollPane _scrollInfo;

	public CvtLogInfoPanel() {
		JPanel top = new CvtJPanel();

		int yTop = 0;
		// Runs inside this constructor before any subclass field initializer, so implementations
		// may use only the inherited lists, not fields of their own class.
		createAdditionalPropertyLines();
		// Each line takes one grid row, label in column 0 with no stretch and value in column 1
		// taking extra width; with the three default lines rows 0 to 2 are used and the
		// description lands in row 3.
		for (LogPropertyLine line : _additionalPropLines) {
			top.add(line.getLabelComponent(), new GBC(0, yTop).setFill(GridBagConstraints.NONE)
					.setAnchor(GridBagConstraints.WEST).setInsets(1, 5, 1, 5).setWeight(0, 0));
			top.add(line.getValueComponent(), new GBC(1, yTop).setFill(GridBagConstraints.HORIZONTAL)
					.setAnchor(GridBagConstraints.WEST).setInsets(1, 5, 1, 5).setWeight(100, 0));
			yTop++;
		}

		_descJTA = new CvtJTextArea();
		_descJTA.setEditable(false);
		_scrollInfo = new CvtJScrollPane(_descJTA);
		_scrollInfo.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));
		// Spans both columns under the last property row.
		top.add(_scrollInfo, new GBC(0, yTop, 2, 1).setFill(GridBagConstraints.HORIZONTAL)
				.setAnchor(GridBagConstraints.EAST));

		add(top, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 10)
				.setAnchor(GridBagConstraints.NORTH));

		createAdditionalBottomTabs();

		_tabsAtBottom = new CvtJTabbedPanelEX();
		for (AdditionalPanel panel : _additionalBottomPanels)
			_tabsAtBottom.addAvailableTab(panel);

		// Vertical weight 10000 against 10 for the top part gives nearly all extra height to the
		// tabs.
		add(_tabsAtBottom, new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100, 10000));
	}

	protected abstract void createAdditionalPropertyLines();

	protected abstract void createAdditionalBottomTabs();

	protected void createShorcutsPanel() {
		ShortCutsTableModel shortcutModel = new ShortCutsTableModel();
		CvtJXTable shortcutsTable = new CvtJXTable(shortcutModel);
		AdditionalTable shortcuts = new AdditionalTable(shortcutsTable);
		shortcuts.setKeyTitle("GLOBAL_NODE_SHORCUTS");
		_additionalBottomPanels.add(shortcuts);
	}

	protected void createUsedPanel() {
		UsedTableModel usedDataModel = new UsedTableModel();
		CvtJXTable usedTable = new CvtJXTable(usedDataModel);
		AdditionalTable used = new AdditionalTable(usedTable);
		used.setKeyTitle("DLG_INFOSELECT_USE");
		_additionalBottomPanels.add(used);
	}

	protected void createUsersPanel() {
		InfoModelTableUsers usersDataModel = new InfoModelTableUsers();
		CvtJXTable usersTable = new CvtJXTable(usersDataModel);
		AdditionalTable users = new AdditionalTable(usersTable);
		users.setKeyTitle("DLG_INFOSELECT_USEDBY");
		_additionalBottomPanels.add(users);
	}

	protected void createAttValuesPanel() {
		AttributValuesTableModel attValuesModel = new AttributValuesTableModel();
		CvtJXTable attValuesTable = new CvtJXTable(attValuesModel);
		AdditionalTable attValues = new AdditionalTable(attValuesTable);
		attValues.setKeyTitle("GLOBAL_ATTRIBUTS");
		_additionalBottomPanels.add(attValues);
	}

	public void setLogical(Logical log) {
		_log = log;
		refreshFromLog();
	}

	public void refreshFromLog() {

		// Null hides the description; an empty description text hides it as well.
		if (_log == null) {
			_descJTA.setVisible(false);
		} else {
			String desc = (String) _log.getProperty("Desc");
			_descJTA.setText(desc);
			_descJTA.setVisible(desc.length() > 0);
		}

		// The selected tab is remembered because hiding empty tabs can change the selection; it is
		// restored only if that tab is still in the tab set.
		Component oldSelection = _tabsAtBottom.getSelectedComponent();
		for (LogPropertyLine line : _additionalPropLines)
			line.setLogical(_log);
		for (AdditionalPanel panel : _additionalBottomPanels)
			panel.setLogical(_log);
		_tabsAtBottom.hideEmptyTabs();
		_tabsAtBottom.setVisible(_tabsAtBottom.containsData());
		if (oldSelection != null && _tabsAtBottom.indexOfComponent(oldSelection) >= 0)
			_tabsAtBottom.setSelectedComponent(oldSelection);
	}

	public Logical getLogical() {
		return _log;
	}

	/**
	 * Re-reads the localized title of the description border and passes the language change to
	 * each row and to the tab set.
	 */
	public void refreshUI() {
		_scrollInfo.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));
		for (LogPropertyLine line : _additionalPropLines)
			line.refreshUI();
		_tabsAtBottom.refreshUI();
	}

	private class ShortCutsTableModel extends AbstractTableModel implements WithLogical {

		/**
		 * Null stands for no shortcuts and gives zero rows.
		 */
		private List<ToolReport> _shorcuts;

		public void setShorcuts(List<ToolReport> shorcuts) {
			_shorcuts = shorcuts;
			fireTableDataChanged();
		}

		public void setLogical(Logical log) {
			if (log == null) {
				setShorcuts(null);
				return;
			}

			// Uses the outer panel's _log, which setLogical stored before refreshFromLog passed
			// the same object here; without a node graph the list is left as it was.
			ToolGraph toolGraph = _log.getDoc().getMediator().getGraph(_log);

			if (toolGraph == null || !(toolGraph instanceof ToolNode))
				return;

			ToolNode tn = (ToolNode) toolGraph;

			List<NodeObserver> observers = tn.getObservers();
			// No observers gives null, observers without reports give an empty list; both show
			// zero rows.
			if (observers.size() > 0) {
				List<ToolReport> shortcuts = new ArrayList<ToolReport>();
				for (NodeObserver observer : observers)
					if (observer instanceof ToolReport)
						shortcuts.add((ToolReport) observer);
				setShorcuts(shortcuts);
			} else {
				setShorcuts(null);
			}
		}

		public int getRowCount() {
			return _shorcuts == null ? 0 : _shorcuts.size();
		}

		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int column) {
			return ResCvt.getString("GLOBAL_PAGE");
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Single column: full name of the page holding the shortcut, or an empty string when
			// it has no page.
			ToolReport shorcut = _shorcuts.get(rowIndex);
			Page pg = shorcut.getParentPage();
			if (pg != null)
				return pg.getFullName();
			else
				return "";
		}

	}

	private class UsedTableModel extends AbstractTableModel implements WithLogical {

		private List<Logical> _usedLog;

		private static final int NAME_IDX = 0;

		private static final int LOCALIZATION_IDX = 1;

		/**
		 * Copied into a list so rows have an index; row order is the set's iteration order.
		 */
		public void setUsedLog(Set<Logical> usedLog) {
			if (usedLog != null)
				_usedLog = new ArrayList<Logical>(usedLog);
			else
				_usedLog = null;
			fireTableDataChanged();
		}

		public void setLogical(Logical log) {
			setUsedLog(log == null ? null : log.getLogicalsUsed());
		}

		public int getRowCount() {
			return _usedLog == null ? 0 : _usedLog.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case NAME_IDX:
				return ResCvt.getString("GLOBAL_NAME");
			case LOCALIZATION_IDX:
				return ResCvt.getString("GLOBAL_LOCALIZATION");
			}
			return "";
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows are the objects this one uses, with their name and location properties.
			Logical shorcut = _usedLog.get(rowIndex);
			switch (columnIndex) {
			case NAME_IDX:
				return shorcut.getProperty("Name");
			case LOCALIZATION_IDX:
				return shorcut.getProperty("@Localisation");
			}
			return "";
		}

	}

	private class AttributValuesTableModel extends AbstractTableModel implements WithLogical {

		/**
		 * Never null, so clearing the object leaves zero rows.
		 */
		private ArrayList<AssocValue> _orderedValues = new ArrayList<AssocValue>();

		private static final int NAME_IDX = 0;

		private static final int VALUES_IDX = 1;

		public void setAttValues(AssocValues attValues) {
			_orderedValues.clear();
			if (attValues != null)
				_orderedValues.addAll(attValues.getAttValues());
			fireTableDataChanged();
		}

		public void setLogical(Logical log) {
			// Attribute values come from the "Atts" property of the object.
			setAttValues(log == null ? null : (AssocValues) log.getProperty("Atts"));
		}

		public int getRowCount() {
			return _orderedValues.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case NAME_IDX:
				return ResCvt.getString("GLOBAL_ATTRIBUT");
			case VALUES_IDX:
				return ResCvt.getString("GLOBAL_VALUE");
			}
			return "";
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AssocValue value = _orderedValues.get(rowIndex);
			switch (columnIndex) {
			case NAME_IDX:
				return value.getProperty("attribut");
			case VALUES_IDX:
				// String.valueOf shows a null value as the text "null".
				return String.valueOf(value.getProperty("value"));
			}
			return "";
		}

	}

	private class InfoModelTableUsers extends DefaultModelTableUsers implements WithLogical {
		public void setLogical(Logical log) {
			// The object becomes the source of the inherited users model.
			setSource(log);
		}
	}

	/**
	 * Table tab: containsData reports whether its model has rows, and setLogical forwards to the
	 * model, which must implement WithLogical.
	 */
	public class AdditionalTable extends CvtJXTablePanel implements AdditionalPanel {

		public AdditionalTable(final CvtJXTable table) {
			super(table);
			// A preferred viewport of 200 by 100 pixels keeps each tab small when the dialog is
			// packed.
			table.setPreferredScrollableViewportSize(new Dimension(200, 100));
			doCreate();
		}

		public void doCreate() {
			JScrollPane sp = new JScrollPane(getTable());
			sp.setBorder(BorderFactory.createEmptyBorder());

			// _y is the inherited row counter; the scroll pane takes the next grid row before
			// super.doCreate runs.
			add(sp, new GBC(0, _y++).setFill(GridBagConstraints.BOTH));
			super.doCreate();
		}

		public boolean containsData() {
			return getTable().getModel().getRowCount() > 0;
		}

		@Override
		public void setLogical(Logical log) {
			((WithLogical) getTable().getModel()).setLogical(log);
		}
	}

}
