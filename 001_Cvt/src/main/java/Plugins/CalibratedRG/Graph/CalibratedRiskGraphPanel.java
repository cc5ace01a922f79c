/*
 * Dialog panel that edits a calibrated risk graph: a drawing on the left and, on the right, a
 * table of Sil values with five columns W4 to W0 and six or seven rows. doCreate builds the
 * widgets and must run before the other methods, since they use _table and _drawPanel. copyToCtrl
 * reads the "WithFreqOccup" flag and the "define" text from the config given through setConfig,
 * turns the text into a Sil grid, and installs it as the table model. copyFromCtrl writes both
 * values back, but only in editable mode. A path set with setPath is passed on by refreshPath to
 * the drawing and to the table model, where it highlights one cell.
 */
package Plugins.CalibratedRG.Graph;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Plugins.CalibratedRG.CalibratedRGLogPropsMat;
import Plugins.CalibratedRG.CalibratedRGPlugin;
import Plugins.CalibratedRG.CalibratedRGUtils;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumFrequency;
import Plugins.CalibratedRG.Enums.Sil;
import Plugins.CalibratedRG.Res.ResCalibratedRGPlugin;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.EnumTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CalibratedRiskGraphPanel extends BoxDialogEXPanel {
	/**
	 * When false, the checkbox is hidden, the table is read-only, copyFromCtrl saves nothing and
	 * copyToCtrl keeps the path set by the caller.
	 */
	private final boolean _displayFAandFBChoice;
	private JCheckBox _withFreqOccupation;
	private CalibratedRGLogPropsMat _config;
	/**
	 * Shared with the drawing and with MyModel; the cell renderer reads index 3 as the name of a
	 * CalibratedRGEnumFrequency constant.
	 */
	private String[] _path;
	private CalibratedRiskGraphDraw _drawPanel;
	private CvtJXTable _table;


	public CalibratedRiskGraphPanel(final boolean displayFAandFBChoice) {
		_displayFAandFBChoice = displayFAandFBChoice;
	}

	/**
	 * Replaces the table with the default pattern from createModel, so any edited values are lost;
	 * true gives 7 rows, false gives 6.
	 */
	private void updateNewModel(boolean withFreq) {
		CvtDefaultTableModel model = createModel(withFreq);
		_table.setModel(model);
		updateTable();
		_table.updateRenderer();

		_drawPanel.setWithFreqOccup(withFreq);
		revalidate();
	}

	/**
	 * Splits the viewport height evenly across the rows, because the vertical scrollbar is
	 * disabled; e.g. a height of 300 with 6 rows gives rows of 50 px, and the cast truncates
	 * fractions. Tables with zero or one row are left unchanged.
	 */
	private void updateTable() {
		int r = _table.getRowCount();
		if (r <= 1)
			return;
		double h = _table.getParent().getHeight();
		double ri = h / r;
		for (int i = 0; i < r; i++) {
			_table.setRowHeight(i, (int) ri);
		}
	}

	@Override
	public void doCreate() {
		_withFreqOccupation = new JCheckBox(ResCalibratedRGPlugin.getString(ResCalibratedRGPlugin.CRG_WITH_OCCUPENCY));
		_withFreqOccupation.setToolTipText(ResCalibratedRGPlugin.getString(ResCalibratedRGPlugin.CRG_WITH_OCCUPENCY_TOOLTIP));
		_withFreqOccupation.setBorder(new EmptyBorder(10, 20, 5, 5));
		_withFreqOccupation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The counts 7 and 6 are the row counts createModel produces; a table that already
				// has the row count matching the checkbox is not rebuilt, so its values are kept.
				if (_withFreqOccupation.isSelected() && _table.getRowCount() != 7) {
					updateNewModel(true);
				} else if (!_withFreqOccupation.isSelected() && _table.getRowCount() != 6) {
					updateNewModel(false);
				}
			}
		});

		// Starts with no model; copyToCtrl or updateNewModel installs the real one.
		_table = createTable(null);
		_table.setEditable(_displayFAandFBChoice);

		_drawPanel = new CalibratedRiskGraphDraw();
		CvtJPanel gridPanel = new CvtJPanel(new GridLayout(1, 2));
		gridPanel.add(_drawPanel);
		gridPanel.add(new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

		setLayout(new BorderLayout());
		add(_withFreqOccupation, BorderLayout.NORTH);
		add(gridPanel, BorderLayout.CENTER);

		_withFreqOccupation.setVisible(_displayFAandFBChoice);

		// update view
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateTable();
			}
		});
	}

	@Override
	public void copyToCtrl() {
		// Falls back to the plugin default config when setConfig was not called; with assertions
		// enabled, the assert above fails first.
		assert _config != null;
		if (_config == null)
			_config = (CalibratedRGLogPropsMat) CalibratedRGPlugin.getPluginLogPropsDefaultValueStatic(57, "calibrated-risk-graph");

		final boolean withFreqOccup = _config.getBoolProperty("WithFreqOccup");
		final String define = _config.getProperty("define").toString();

		_withFreqOccupation.setSelected(withFreqOccup);
		Sil[][] table = CalibratedRGUtils.convertToTable(define);
		CvtDefaultTableModel model = CalibratedRiskGraphPanel.convertToModel(table);
		_table.setModel(model);

		_drawPanel.setWithFreqOccup(withFreqOccup);
		// In editable mode no path is shown, so no cell is highlighted.
		if (_displayFAandFBChoice) {
			setPath(null);
		}
		// Must come after setModel so that the path reaches the new MyModel instance.
		refreshPath();

		revalidate();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (_displayFAandFBChoice) {
			final boolean withFreqOccup = _withFreqOccupation.isSelected();
			// Ends any cell edit still in progress before the model is read.
			_table.fireEditingStopped();
			Sil[][] table = convertToTable((CvtDefaultTableModel) _table.getModel());
			String define = CalibratedRGUtils.convertToDefine(table);

			_config.setProperty("WithFreqOccup", new CvtBool(withFreqOccup));
			_config.setProperty("define", define);
		}
	}

	public void setConfig(CalibratedRGLogPropsMat conf) {
		_config = conf;
	}

	public CalibratedRGLogPropsMat getConfig() {
		return _config;
	}

	public void setPath(String[] path) {
		_path = path;
	}

	/**
	 * setPath only stores the array; this call pushes it to the drawing and, when the model is a
	 * MyModel, to the renderer, then repaints.
	 */
	public void refreshPath() {
		_drawPanel.setPath(_path);
		if (_table != null && _table.getModel() != null && _table.getModel() instanceof MyModel) {
			MyModel model = (MyModel) _table.getModel();
			model.setPath(_path);
			_table.repaint();
		}

	}

	/**
	 * Returns Sil.na when there is no table or model, or when either index is out of range.
	 */
	public Sil getValueAt(int r, int c) {
		if (_table == null || _table.getModel() == null)
			return Sil.na;
		CvtDefaultTableModel model = (CvtDefaultTableModel) _table.getModel();
		if (r < 0 || r >= model.getRowCount())
			return Sil.na;
		if (c < 0 || c >= model.getColumnCount())
			return Sil.na;
		return (Sil) model.getValueAt(r, c);
	}

	/**
	 * Copies the model cell by cell into an array of rows by columns; each cell is cast to Sil.
	 */
	public static Sil[][] convertToTable(CvtDefaultTableModel model) {
		final int r = model.getRowCount();
		final int c = model.getColumnCount();
		Sil[][] table = new Sil[r][c];
		for (int i = 0; i < r; i++) {
			for (int j = 0; j < c; j++) {
				table[i][j] = (Sil) model.getValueAt(i, j);
			}
		}
		return table;
	}

	/**
	 * Adds the five columns W4 to W0 empty, then appends each array row as a table row.
	 */
	public static CvtDefaultTableModel convertToModel(Sil[][] table) {
		final int r = table.length;
		MyModel model = new MyModel();
		model.addColumn(0, "W4", null);
		model.addColumn(1, "W3", null);
		model.addColumn(2, "W2", null);
		model.addColumn(3, "W1", null);
		model.addColumn(4, "W0", null);
		for (int i = 0; i < r; i++)
			model.addRow((Object[]) table[i]);
		return model;
	}

	/**
	 * Each list is one column read from top to bottom, and each column is the column to its left
	 * shifted down one row; e.g. SIL1 sits in row 0 of W4, row 1 of W3, row 2 of W2 and row 3 of
	 * W1. With the flag, a seventh row is appended.
	 */
	public static CvtDefaultTableModel createModel(boolean drawFAandFB) {
		List<Sil> w4 = new ArrayList<Sil>();
		w4.add(Sil.SIL1);
		w4.add(Sil.SIL2);
		w4.add(Sil.SIL3);
		w4.add(Sil.SIL4);
		w4.add(Sil.b);
		w4.add(Sil.b);
		if (drawFAandFB) {
			w4.add(Sil.b);
		}

		List<Sil> w3 = new ArrayList<Sil>();
		w3.add(Sil.a);
		w3.add(Sil.SIL1);
		w3.add(Sil.SIL2);
		w3.add(Sil.SIL3);
		w3.add(Sil.SIL4);
		w3.add(Sil.b);
		if (drawFAandFB) {
			w3.add(Sil.b);
		}

		List<Sil> w2 = new ArrayList<Sil>();
		w2.add(Sil.na);
		w2.add(Sil.a);
		w2.add(Sil.SIL1);
		w2.add(Sil.SIL2);
		w2.add(Sil.SIL3);
		w2.add(Sil.SIL4);
		if (drawFAandFB) {
			w2.add(Sil.b);
		}

		List<Sil> w1 = new ArrayList<Sil>();
		w1.add(Sil.na);
		w1.add(Sil.na);
		w1.add(Sil.a);
		w1.add(Sil.SIL1);
		w1.add(Sil.SIL2);
		w1.add(Sil.SIL3);
		if (drawFAandFB) {
			w1.add(Sil.SIL4);
		}

		List<Sil> w0 = new ArrayList<Sil>();
		w0.add(Sil.na);
		w0.add(Sil.na);
		w0.add(Sil.na);
		w0.add(Sil.a);
		w0.add(Sil.SIL1);
		w0.add(Sil.SIL2);
		if (drawFAandFB) {
			w0.add(Sil.SIL3);
		}

		MyModel model = new MyModel();
		model.addColumn(0, "W4", w4);
		model.addColumn(1, "W3", w3);
		model.addColumn(2, "W2", w2);
		model.addColumn(3, "W1", w1);
		model.addColumn(4, "W0", w0);

		return model;
	}

	/**
	 * Every column holds Sil values, has a preferred width of 80, is edited with a combo of all
	 * Sil values and is drawn by a renderer that can highlight the path cell; per-cell editor and
	 * renderer return null.
	 */
	@SuppressWarnings("serial")
	private static class MyModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {

		private String[] _path;

		public void setPath(String[] path) {
			_path = path;
		}

		@Override
		public int getColPreferedSize(int col) {
			return 80;
		}

		@Override
		public int getColMaxSize(int col) {
			return 0;
		}

		@Override
		public int getColMinSize(int col) {
			return 0;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Sil.class;
		}

		@Override
		public TableCellEditor getColumnCellEditor(int col) {
			return ModelTableLogUtils.createEnumCombo(Sil.values());
		}

		@Override
		public TableCellEditor getCellEditor(int row, int col) {
			return null;
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int col) {
			return new EnumTableCellRenderer() {

				// highlight the cell on the current path
				@Override
				protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
					if (_path != null) {
						// A table with more than six rows is the occupancy layout, which selects
						// the row mapping getRowIdx uses.
						final boolean withOcc = table.getRowCount() > 6;
						final int r = CalibratedRiskGraphDraw.getRowIdx(_path, withOcc);
						// The enum ordinal is used directly as the column index, so the order of
						// the frequency constants must follow the column order W4 to W0.
						final int c = CalibratedRGEnumFrequency.valueOf(_path[3]).ordinal();
						if (tableRow == r && tableColumn == c) {
							comp.setBackground(Color.orange);
							return;
						}
					}
					super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
				}
			};
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int col) {
			return null;
		}
	}

	/**
	 * Sorting is turned off because a cell's meaning depends on its row and column position, which
	 * the highlighting relies on.
	 */
	private CvtJXTable createTable(CvtDefaultTableModel model) {
		CvtJXTable table = new CvtJXTable(model);
		CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(model);
		colFilter.setSortActivated(false);
		table.setColumnFilter(colFilter);
		return table;
	}

}
