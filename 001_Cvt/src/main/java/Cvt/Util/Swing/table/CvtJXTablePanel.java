package Cvt.Util.Swing.table;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Exception.DialogException;
import Util.Filters;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Panel of a CvtJXTable. Subclasses add their rows at _y, then call doCreate, which adds below
 * them the count of the rows shown (unless setWithInfoBottom(false)).
 */
public class CvtJXTablePanel extends CvtJPanelWithTitleAndIcon implements IBoxDialogEXPanel {

	/** Next free row of the layout. */
	protected int _y = 0;
	/** Text under the table, see getBottomString. */
	protected JLabel _bottomInfoLabel;
	private CvtJXTable _table;
	private boolean _withInfoBottom = true;
	private boolean _applyFilter = true;
	private RowFilter<?, ?> _rowFilterDev;

	public CvtJXTablePanel() {
		super();
	}

	public CvtJXTablePanel(CvtJXTable table) {
		this();
		setTable(table);
		setTableListener();
	}

	public CvtJXTable getTable() {
		return _table;
	}

	protected void setTable(CvtJXTable table) {
		_table = table;
	}

	public TableModel getModel() {
		return _table == null ? null : _table.getModel();
	}

	/** A null model drops the table's model: the table shows an empty one. */
	public void setModel(TableModel model) {
		_table.setModel(model == null ? new DefaultTableModel() : model);
		updateInfoBottom();
	}

	/**
	 * Listens to the table, to keep the count of the rows up to date.
	 */
	protected void setTableListener() {
		_table.getSelectionModel().addListSelectionListener(e -> updateInfoBottom());
		_table.getModel().addTableModelListener(e -> updateInfoBottom());
	}

	@Override
	public void doCreate() {
		addInfoBottom(_y++);
	}

	public void setWithInfoBottom(boolean withInfoBottom) {
		_withInfoBottom = withInfoBottom;
	}

	protected boolean withInfoBottom() {
		return _withInfoBottom;
	}

	protected void createBottomInfo() {
		_bottomInfoLabel = new JLabel(" ");
		updateInfoBottom();
	}

	/**
	 * Adds the text under the table at the row y of the layout, unless setWithInfoBottom(false).
	 */
	protected void addInfoBottom(int y) {
		if (withInfoBottom()) {
			createBottomInfo();
			add(_bottomInfoLabel, new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2));
		}
	}

	private void updateInfoBottom() {
		if (_bottomInfoLabel != null && _table != null)
			_bottomInfoLabel.setText(getBottomString());
	}

	/**
	 * Text under the table: the rows shown out of the rows of the model, for example "12 / 15".
	 */
	protected String getBottomString() {
		return _table.getRowCount() + " / " + _table.getModel().getRowCount();
	}

	/**
	 * Row filter of the user; null removes it.
	 */
	public void setRowFilterUser(Filters filter) {
		_table.setUserRowFilter(filter);
		_table.setUserFilterRowActivated(filter != null);
		updateInfoBottom();
	}

	public void setColFilter(CvtJXTableColumnFilter filter) {
		setColFilter(this, getTable(), filter);
	}

	/**
	 * Shows the columns of the filter in table, and keeps them in its options; comp shows the wait
	 * cursor meanwhile.
	 */
	public static void setColFilter(Component comp, CvtJXTable table, CvtJXTableColumnFilter filter) {
		final Cursor cursor = comp.getCursor();
		comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			table.setColumnFilter(filter);
			if (table.optionsDefined())
				table.writeOptionColsFilter();
			comp.revalidate();
			comp.repaint();
		} finally {
			comp.setCursor(cursor);
		}
	}

	@Override
	public void copyToCtrl() {
		refreshUI();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (_table != null)
			_table.fireEditingStopped();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		if (_table != null)
			_table.repaint();
		updateInfoBottom();
	}

	public void trash() {
		if (_table != null)
			_table.trash();
	}

	@Override
	public boolean containsData() {
		return _table != null && _table.getModel().getRowCount() > 0;
	}

	/**
	 * Row filter of the code; while the filters are not applied (setAppyFilter(false)) it is only
	 * kept.
	 */
	public void setRowFilterDev(RowFilter<?, ?> filter) {
		_rowFilterDev = filter;
		if (_applyFilter)
			_table.setDevRowFilter(filter);
	}

	/**
	 * With false, the changes of the row filter wait until it is set back to true, so that the
	 * rows are filtered once.
	 */
	public void setAppyFilter(boolean apply) {
		_applyFilter = apply;
		if (apply)
			_table.setDevRowFilter(_rowFilterDev);
		updateInfoBottom();
	}

	/**
	 * Hides a column (model index).
	 */
	public void hideColum(int modelCol) {
		final CvtJXTableColumnFilter filter = _table.getColumnFilter() == null ? new CvtJXTableColumnFilter(_table.getModel()) : _table.getColumnFilter().clone();
		filter.hideCol(modelCol);
		_table.setColumnFilter(filter);
	}

	public void showAllColumns() {
		_table.setColumnFilter(new CvtJXTableColumnFilter(_table.getModel()));
	}
}
