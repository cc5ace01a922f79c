/*
 * Lets the user build a table filter as rows of criteria, each row tied to one column-choice combo
 * box, and join the rows with AND or OR. The combo box is the key in three maps: one holds the
 * row's column filter, one holds its widgets, and one links each delete button back to its row.
 * _colsCombos keeps the row order, and createFiltersPanel redraws the whole grid from it after
 * each add or delete. copyToCtrl turns the stored filtre back into rows through readFilter,
 * copyFromCtrl builds a new Filters from the rows, and createRowFilter and createProxyRowFilter
 * turn the current rows into table filters.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTableUtils;
import Cvt.Util.Swing.table.TableModelWithColFilter;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Filter;
import Util.Filters;
import Util.Swing.GBC;
import Util.Swing.Table.Filter.ProxyRowFilter;
import Util.Txt.TextWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

public class BoxFilterAndSearch extends BoxDialogEX {

	/**
	 * Source model whose columns the combos list and whose column names label the combo entries.
	 */
	protected TableModel										_realModel;

	/**
	 * Screen order of the rows: entry i is drawn in grid row i + 1, below the header row.
	 */
	protected ArrayList<JComboBox>								_colsCombos;

	/**
	 * Filter currently bound to each row's combo; it is replaced whenever the user picks another
	 * column.
	 */
	protected HashMap<JComboBox, AbstractColumnFilter>			_filterMap;

	/**
	 * Widgets of each row, keyed by its combo; doCreate makes this a LinkedHashMap, so it keeps
	 * insertion order.
	 */
	protected HashMap<JComboBox, LineFilter>					_linePanelMap;

	/**
	 * Maps each delete button back to its row's combo so the button's listener knows which row to
	 * drop.
	 */
	protected HashMap<JButton, JComboBox>						_delButMap;

	protected int												combinaisonType;

	/**
	 * Filter read by copyToCtrl and replaced by copyFromCtrl; association 1 means OR and 0 means
	 * AND.
	 */
	public Filters												filtre;

	private JPanel												_filters;
	/**
	 * Recreated on each createFiltersPanel call; createTypeSelection carries the OR choice over to
	 * the new buttons.
	 */
	private JRadioButton										_and;
	private JRadioButton										_or;

	protected JScrollPane										_jsp;

	public BoxFilterAndSearch(JFrame parent, TableModel realModel) {
		super(parent);
		this._realModel = realModel;
	}

	public BoxFilterAndSearch(JDialog parent, TableModel realModel) {
		super(parent);
		this._realModel = realModel;
	}

	@Override
	protected void doCreate() {
		// The row collections exist only after doCreate has run.
		_colsCombos = new ArrayList<JComboBox>();
		_filterMap = new HashMap<JComboBox, AbstractColumnFilter>();
		_linePanelMap = new LinkedHashMap<JComboBox, LineFilter>();
		_delButMap = new HashMap<JButton, JComboBox>();
		_filters = new JPanel(new GridBagLayout());
		_filters.setBorder(new EmptyBorder(15, 15, 15, 15));
		setTitle(ResCvt.getString("DLG_FILTER_TITLEFILTER")); //$NON-NLS-1$
		setSize(260, 150);
		createFiltersPanel();
		classicInit(_filters);
		setResizable(false);
	}

	@Override
	protected void addButtons() {
		addButtons(true, true, false);
	}

	/**
	 * Holds the four widgets of one criteria row, which constructLine places in grid columns 0 to
	 * 3.
	 */
	class LineFilter {
		private JComboBox	_cmbo;
		private JComponent	_matchField;
		private JComboBox	_actions;
		private JButton		_delBut;

		public LineFilter(JComboBox cmbo, JComboBox actions, JComponent matchField, JButton delBut) {
			this._cmbo = cmbo;
			this._actions = actions;
			this._matchField = matchField;
			this._delBut = delBut;
		}

		public JComboBox getActions() {
			return _actions;
		}

		public JComboBox getCombo() {
			return _cmbo;
		}

		public JButton getDelBut() {
			return _delBut;
		}

		public JComponent getMatchField() {
			return _matchField;
		}
	}

	/**
	 * Clears and redraws the whole grid. Row 0 holds the AND/OR choice, a label and the add
	 * button, and each entry of _colsCombos follows one row lower. _filters is added to the root
	 * again on every call.
	 */
	protected void createFiltersPanel() {
		_filters.removeAll();
		_filters.add(createTypeSelection(), new GBC(0, 0, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
		_filters.add(new JLabel(ResCvt.getString("DLG_FILTER_ADDCRITERA")), new GBC(2, 0).setFill(GridBagConstraints.NONE).setInsets(5)); //$NON-NLS-1$
		_filters.add(createAddbutton(), new GBC(3, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(5));

		LineFilter line;
		int i = 0;
		for (i = 0; i < _colsCombos.size(); i++) {
			line = _linePanelMap.get(_colsCombos.get(i));
			constructLine(line, i);
		}

		_root.add(_filters, BorderLayout.CENTER);
	}

	protected JPanel createTypeSelection() {
		JPanel type = new JPanel(new GridBagLayout());
		JLabel typeLbl = new JLabel(ResCvt.getString("DLG_FILTER_TYPELBL")); //$NON-NLS-1$
		// _or is null only before the first build, so later builds keep whatever OR choice the old
		// buttons held.
		boolean firstBuild = _or == null;
		boolean orSelected = _or != null && _or.isSelected();
		_and = new JRadioButton(ResCvt.getString("GLOBAL_AND_LOGIC")); //$NON-NLS-1$
		_or = new JRadioButton(ResCvt.getString("GLOBAL_OR_LOGIC")); //$NON-NLS-1$
		_and.setSelected(true);
		ButtonGroup grp = new ButtonGroup();
		grp.add(_and);
		grp.add(_or);
		_or.setSelected(orSelected);
		_and.setSelected(!orSelected);
		type.add(typeLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(5));
		type.add(_and, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(5));
		type.add(_or, new GBC(2, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(5));
		// On the first build, a stored filter sets the choice: association 1 selects OR, 0 selects
		// AND.
		if (filtre != null && firstBuild) {
			_or.setSelected(filtre.getAssociation() == 1);
			_and.setSelected(filtre.getAssociation() == 0);
		}
		return type;
	}

	/**
	 * Adds one row for filter, or for the first listed column's default filter when filter is
	 * null, and registers it in _colsCombos, _filterMap and _linePanelMap. It draws nothing, so a
	 * createFiltersPanel call must follow.
	 */
	protected final void createdNewFilterLine(AbstractColumnFilter filter) {
		JComboBox<Integer> colSelect = new JComboBox<Integer>();

		// Renders options for desired columns
		colSelect.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Shows the column name for the rendered column index
				String columnName = CvtJXTableUtils.getColumnName(_realModel, (Integer) value);
				lbl.setText(TextWrapper.unHtml(columnName, " ").trim());
				return lbl;
			}
		});
		_colsCombos.add(colSelect);
		// Items are model column indices; with a TableModelWithColFilter, only visible columns are
		// offered.
		for (int j = 0; j < _realModel.getColumnCount(); j++)
			if (!(_realModel instanceof TableModelWithColFilter) || ((TableModelWithColFilter) _realModel).isVisible(j)) colSelect.addItem(j);
		colSelect.setEditable(false);
		// On a non-editable combo, a column that is not listed leaves the first item selected.
		if (filter != null) colSelect.setSelectedItem(filter.getColIdx());
		// The listener is added after the initial selection, so setting that selection does not
		// trigger a rebuild.
		colSelect.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e) {
				JComboBox<Integer> sourceCBO = (JComboBox<Integer>) e.getSource();
				int columnModelIdx = (Integer) sourceCBO.getSelectedItem();
				AbstractColumnFilter newFilter = AbstractColumnFilter.getFilterForIdx(_realModel, columnModelIdx);
				newFilter.setColIdx(columnModelIdx);
				_filterMap.put(sourceCBO, newFilter);
				LineFilter oldLine = _linePanelMap.get(sourceCBO);
				LineFilter newLine = new LineFilter(sourceCBO, newFilter.getCompareAction(), newFilter.getTypingField(), createDelbutton(sourceCBO));
				_linePanelMap.put(sourceCBO, newLine);
				reconstructLine(oldLine, newLine, sourceCBO);
				_root.validate();
				pack();
			}
		});
		if (filter == null) {
			// Unboxing needs a selected item, so at least one column must be listed.
			int columnModelIdx = (Integer) colSelect.getSelectedItem();
			filter = AbstractColumnFilter.getFilterForIdx(_realModel, columnModelIdx);
		}
		_filterMap.put(colSelect, filter);

		JButton del = createDelbutton(colSelect);
		LineFilter line = new LineFilter(colSelect, filter.getCompareAction(), filter.getTypingField(), del);
		_linePanelMap.put(colSelect, line);
	}

	/**
	 * Places the four widgets in grid row filtreIdx + 1; the match field gets the spare space
	 * through its weight and BOTH fill.
	 */
	protected void constructLine(LineFilter line, int filtreIdx) {
		_filters.add(line.getCombo(), new GBC(0, filtreIdx + 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
		_filters.add(line.getActions(), new GBC(1, filtreIdx + 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
		_filters.add(line.getMatchField(), new GBC(2, filtreIdx + 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(5)
				.setWeight(200, 100));
		_filters.add(line.getDelBut(), new GBC(3, filtreIdx + 1).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(5));
	}

	/**
	 * Removes the old row's widgets and places the new ones at the combo's current index; the same
	 * combo is removed and then added back.
	 */
	protected void reconstructLine(LineFilter oldLine, LineFilter newLine, JComboBox cmbo) {
		_filters.remove(oldLine.getCombo());
		_filters.remove(oldLine.getActions());
		_filters.remove(oldLine.getMatchField());
		_filters.remove(oldLine.getDelBut());
		constructLine(newLine, _colsCombos.indexOf(cmbo));
	}

	/**
	 * Creates delete button for each filter
	 */
	protected JButton createDelbutton(JComboBox cmbo) {
		JButton del = new JButton(ResIcon.getIcon("REMOVE")); //$NON-NLS-1$
		_delButMap.put(del, cmbo);
		del.addActionListener(new ActionListener() {
			// Drops the row from the order list and all three maps, then redraws everything so the
			// rows below move up one grid row.
			public void actionPerformed(ActionEvent e) {
				JButton sourceBut = (JButton) e.getSource();
				JComboBox cbo = _delButMap.get(sourceBut);
				_colsCombos.remove(cbo);
				_linePanelMap.remove(cbo);
				_filterMap.remove(cbo);
				_delButMap.remove(sourceBut);
				createFiltersPanel();
				_root.validate();
				pack();
			}
		});
		return del;
	}

	/**
	 * Creates button to add a new filter
	 */
	protected JButton createAddbutton() {
		JButton add = new JButton(ResIcon.getIcon("ADD_NEW")); //$NON-NLS-1$
		add.addActionListener(new ActionListener() {
			// The new row gets the first listed column; a full redraw and pack then resize the
			// dialog to fit it.
			public void actionPerformed(ActionEvent e) {
				createdNewFilterLine(null);
				createFiltersPanel();
				_root.validate();
				pack();
			}
		});
		return add;
	}

	@SuppressWarnings("rawtypes")
	protected void readFilter(Filter filtreToRead) {
		if (filtreToRead == null || (filtreToRead instanceof Filters && !((Filters) filtreToRead).isUseFull())) {
			createdNewFilterLine(null);
		} else {
			if (filtreToRead instanceof AbstractColumnFilter) {
				@SuppressWarnings("unchecked")
				AbstractColumnFilter absFiltre = (AbstractColumnFilter) filtreToRead;
				createdNewFilterLine(absFiltre);
			} else if (filtreToRead instanceof Filters) {
				_or.setSelected(((Filters) filtreToRead).getAssociation() == 1);
				_and.setSelected(((Filters) filtreToRead).getAssociation() == 0);
				Iterator it = ((Filters) filtreToRead).iterator();
				while (it.hasNext()) {
					Filter filter = (Filter) it.next();
					readFilter(filter);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void copyToCtrl() {
		_filters.removeAll();
		_filterMap.clear();
		_colsCombos.clear();
		_linePanelMap.clear();

		readFilter(filtre);

		createFiltersPanel();
		pack();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void copyFromCtrl() throws DialogException {
		Filters filters = new Filters();
		filters.setFilterType(Filters.FilterType.DATA_FILTER);
		AbstractColumnFilter currentFilter;
		for (int i = 0; i < _colsCombos.size(); i++) {
			currentFilter = _filterMap.get(_colsCombos.get(i));
			currentFilter.verifyAndValidate();
			if (currentFilter.isUseFull()) filters.addFilter(currentFilter);
		}

		if (_or.isSelected()) filters.setAssociation(1);
		else if (_and.isSelected()) filters.setAssociation(0);

		filtre = filters;
	}

	/**
	 * Joins each row's RowFilter with OR or AND according to the radio choice; the order follows
	 * _filterMap, not the screen. If neither button is selected, the first row's filter is used
	 * alone, and with no rows a "^" regex on column 0 matches any entry text.
	 */
	public RowFilter createRowFilter() {
		Collection<AbstractColumnFilter> filtres = _filterMap.values();
		ArrayList rowfiltres = new ArrayList();
		for (AbstractColumnFilter abstractColumnFilter : filtres)
			rowfiltres.add(abstractColumnFilter.createRowFilter());
		if (_or.isSelected()) { return RowFilter.orFilter(rowfiltres); }
		if (_and.isSelected()) { return RowFilter.andFilter(rowfiltres); }
		if (rowfiltres.size() > 0) return (RowFilter) rowfiltres.get(0);
		return RowFilter.regexFilter("^", 0);
	}

	/**
	 * Makes the same choice as createRowFilter, built from each row's ProxyRowFilter; the last
	 * fallback wraps that "^" regex filter with 0.
	 */
	public ProxyRowFilter createProxyRowFilter() {
		Collection<AbstractColumnFilter> filtres = _filterMap.values();
		ArrayList<ProxyRowFilter> rowfiltres = new ArrayList<ProxyRowFilter>();
		for (AbstractColumnFilter abstractColumnFilter : filtres)
			rowfiltres.add(abstractColumnFilter.createProxyRowFilter());
		if (_or.isSelected()) { return ProxyRowFilter.or(rowfiltres); }
		if (_and.isSelected()) { return ProxyRowFilter.and(rowfiltres); }
		if (rowfiltres.size() > 0) return rowfiltres.get(0);
		return new ProxyRowFilter(RowFilter.regexFilter("^", 0), 0);
	}
}
