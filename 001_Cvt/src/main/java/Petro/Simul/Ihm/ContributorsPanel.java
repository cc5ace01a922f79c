/*
 * Shows, for each network component that contributes to loss, its share of the current loss for
 * every contribution kind, in a read-only table with one column per kind. copyToCtrl builds the
 * model from the document's simulator, installs per-column sorters and a row filter, fills the
 * optional text area, then listens to the simulation document so each change refreshes text and
 * table. onClosing removes that listener. Advanced mode adds global rows, per-component detail
 * rows and two global values in the text area.
 */
package Petro.Simul.Ihm;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Event.LogListenerAdapter;
import Cvt.Logical.LogNode;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogContrib;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithContributionToLoss;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * panneau d'affichage des pertes et du nombre de contributeurs pour chaque element du reseaux
 */
public class ContributorsPanel extends BoxDialogEXPanel {

	private final boolean _advancedMode;
	private Document _doc;

	private JTextArea _globalJTA;
	private CvtJXTable _table;
	/**
	 * format uses the document's digit options; dfPercent renders the percentage part of each
	 * cell.
	 */
	private final DigitsFormater format;
	private final DigitsFormater dfPercent;

	public ContributorsPanel(Document doc, boolean advancedMode) {
		_doc = doc;
		_advancedMode = advancedMode;
		format = _doc.getDocOptions().getFormater();
		dfPercent = DigitsFormater.getPercentDFPrecision();
	}

	/**
	 * Both callbacks only redraw; main rows compute their text from live sim data at render time,
	 * so firing a data change shows new results without rebuilding the model.
	 */
	private final LogListener simListener = new LogListenerAdapter() {

		@Override
		public void modified(LogEvent... evts) {
			updateJTA();
			((TableModelContrib) _table.getModel()).fireTableDataChanged();
		}

		@Override
		public void modified(int type) {
			updateJTA();
			((TableModelContrib) _table.getModel()).fireTableDataChanged();
		}
	};

	/**
	 * Rows stack through y: text area (advanced mode only), filter button bar, then the table, the
	 * only part that grows vertically.
	 */
	@Override
	public void doCreate() {
		_globalJTA = new JTextArea();
		_table = new CvtJXTable();
		// Column widths are stored under this class name in the document options, when a document
		// exists.
		_table.activateColumnWidthSaved(() -> _doc != null ? _doc.getDocOptions() : null, this.getClass().getName());
		_table.setEditable(false);

		int y = 0;
		if (_advancedMode) {
			add(_globalJTA, new GBC(0, y++).setWeight(100, 0).setFill(GBC.HORIZONTAL));
		}
		JPanel buttonsPanel = CvtJXTableRowFilterUtils.createaAllButtonsBar(_table);
		add(buttonsPanel, new GBC(0, y++).setWeight(100, 0).setFill(GBC.HORIZONTAL));

		add(new JScrollPane(_table), new GBC(0, y++).setWeight(100, 100).setFill(GBC.BOTH));
	}

	private List createRow(String name, List values) {
		List row = new ArrayList<>();
		row.add(name);
		row.addAll(values);
		return row;
	}

	/**
	 * With no simulator, or one that is not simulable, the table stays empty and no listener is
	 * attached.
	 */
	@Override
	public void copyToCtrl() {
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		OSimulator sim = mng.getSimulator();
		if (sim == null || !sim.isSimulable()) {
			return;
		}
		TableModelContrib model = new TableModelContrib(mng);
		model.fillRows(sim);
		_table.setModel(model);
		TableRowSorter<CvtDefaultTableModel> sorter = new TableRowSorter<CvtDefaultTableModel>(model);
		// Column 0 sorts names alphanumerically; each column k from 1 gets a comparator for
		// contribution index k-1, in the same iteration order the model used for its columns.
		sorter.setComparator(0, AlphaNumComparator.getInstance(true));

		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		Iterator it = mng.iterator(DataTypes.PETRO_CONTRIB);
		int k = 1;
		while (it.hasNext()) {
			OLogContrib contrib = (OLogContrib) it.next();
			final int contribIdx = k - 1;
			sorter.setComparator(k, new Comparator<RowValue>() {

				@Override
				public int compare(RowValue o1, RowValue o2) {
					// Global rows have no sim data and compare as greater, so the descending sort
					// puts them on top.
					if (o1.simData == null) {
						return 1;
					}
					if (o2.simData == null) {
						return -1;
					}
					// Rows of one component share sim data, so they are ordered by name; the
					// negation cancels the descending sort so names read ascending.
					if (o1.simData == o2.simData) {
						String name1 = (String) model.getValueAt(o1.modelIdx, 0);
						String name2 = (String) model.getValueAt(o2.modelIdx, 0);
						return -AlphaNumComparator.getInstance(true).compare(name1, name2);
					}
					List<CvtNumber> tabCurrentLoss1 = o1.simData.getCurrentLoss();
					List<CvtNumber> tabCurrentLoss2 = o2.simData.getCurrentLoss();
					// A component whose loss list lacks this index compares lower and ends after
					// those with values; two such components fall back to ascending names.
					if (tabCurrentLoss1 == null || tabCurrentLoss1.size() <= contribIdx) {
						if (tabCurrentLoss2 == null || tabCurrentLoss2.size() <= contribIdx) {
							String name1 = (String) model.getValueAt(o1.modelIdx, 0);
							String name2 = (String) model.getValueAt(o2.modelIdx, 0);
							return -AlphaNumComparator.getInstance(true).compare(name1, name2);
						}
						return -1;
					}
					if (tabCurrentLoss2 == null || tabCurrentLoss2.size() <= contribIdx) {
						return 1;
					}
					// Otherwise the larger current loss comes first, e.g. 5.0 before 2.0.
					double currentLoss1 = tabCurrentLoss1.get(contribIdx).Float();
					double currentLoss2 = tabCurrentLoss2.get(contribIdx).Float();
					return Double.compare(currentLoss1, currentLoss2);
				}
			});
			// Every contribution column is a descending key, so ties on one kind are broken by the
			// next.
			sortKeys.add(new RowSorter.SortKey(k, SortOrder.DESCENDING));
			k++;
		}
		sorter.setSortKeys(sortKeys);
		_table.setRowSorter(sorter);

		// Hides components that contribute nothing; see createRowFilter.
		_table.setDevRowFilter(model.createRowFilter());

		this.updateJTA();

		attachListener();
	}

	/**
	 * Reads the global values from the sim data in column 1 of the last model row; with no row, no
	 * contribution column, or a global row there, both print empty.
	 */
	private void updateJTA() {
		if (!_advancedMode) {
			return;
		}
		TableModelContrib model = (TableModelContrib) _table.getModel();
		SimDataOComponentWithContributionToLoss simData = null;
		if (model.getRowCount() > 0 && model.getColumnCount() > 1) {
			RowValue r = (RowValue) model.getValueAt(model.getRowCount() - 1, 1);
			simData = r.simData;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("_to_update_contrib : ");
		sb.append(simData == null ? "" : format.format(simData.getGlobaltoUpdateContrib()));
		sb.append("\n");
		sb.append("_nb_flare : ");
		sb.append(simData == null ? "" : format.format(simData.getGlobalNbFlare()));
		_globalJTA.setText(sb.toString());
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// nothing
	}

	/**
	 * Cell for each contribution column: modelIdx lets comparators look up the row name, simData
	 * is null for global rows, and value is null for main rows, whose text is computed when drawn.
	 */
	private class RowValue {

		int modelIdx;
		SimDataOComponentWithContributionToLoss simData;
		Object value;
	}

	/**
	 * Column 0 holds the name; columns 1 to n hold RowValue cells, one per contribution in manager
	 * order.
	 */
	public class TableModelContrib extends CvtDefaultTableModel implements TableModelWithColumnDefines {

		private final PetroManager _mng;

		public TableModelContrib(PetroManager mng) {
			super();
			_mng = mng;

			addColumn(ResPetro.getString("MENU_NET_COMPONENT"), null);
			Iterator it = mng.iterator(DataTypes.PETRO_CONTRIB);
			while (it.hasNext()) {
				OLogContrib contrib = (OLogContrib) it.next();
				addColumn(contrib.getUserUnderstandableName(), null);
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			}
			return RowValue.class;
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int col) {
			if (col == 0) {
				return new CvtTableCellRenderer();
			}
			return new CvtTableCellRenderer() {

				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
					RowValue r = (RowValue) value;
					// Main row: shows loss × currentLoss / totalCurrentLoss and the matching
					// percentage; e.g. loss 10, current 2, total 8 gives 2.5 and 25 percent.
					if (r.value == null && r.simData != null) {
						SimDataOComponentWithContributionToLoss data = r.simData;
						List<CvtNumber> tabContribNb = data.getContribNb();
						List<CvtNumber> tabCurrentLoss = data.getCurrentLoss();
						List<CvtNumber> tabLoss = data.getGlobalLoss();
						List<CvtNumber> tabTotalCurrentLoss = data.getGlobalTotalCurrentLoss();

						// Mapping the view column to the model keeps the right contribution when
						// columns are reordered.
						int contribIdx = table.convertColumnIndexToModel(tableColumn) - 1;
						double contribNb = tabContribNb.get(contribIdx).Float();
						double loss = tabLoss.get(contribIdx).Float();
						// No contributors (or NaN) shows 0; a total that is not positive also
						// yields 0 for both parts.
						if (!(contribNb > 0)) {
							return "0";
						}
						double currentLoss = tabCurrentLoss.get(contribIdx).Float();
						double totalCurrentLoss = tabTotalCurrentLoss.get(contribIdx).Float();
						double compContrib = totalCurrentLoss > 0 ? loss * currentLoss / totalCurrentLoss : 0d;
						double prct = totalCurrentLoss > 0 ? 100 * currentLoss / totalCurrentLoss : 0d;
						return format.format(compContrib) + " (" + dfPercent.formatValue(prct) + "%)";
					}
					// Detail and global rows show their fixed value, with null as 0 and strings as
					// they are.
					if (r.value == null) {
						return "0";
					}
					if (r.value instanceof String) {
						return (String) r.value;
					}
					if (r.value instanceof CvtNumber) {
						return format.format(((CvtNumber) r.value).Float());
					}
					return format.format(r.value);
				}
			};
		}

		/**
		 * Values fill the contribution columns only when their count matches exactly; with 3
		 * contributions and a 2-element list, all three cells show "-".
		 */
		private void addRow(SimDataOComponentWithContributionToLoss simData,String name, List values) {
			int rowIdx = this.getRowCount();
			List row = new ArrayList();
			row.add(name);

			int n = getColumnCount();
			for (int i = 1; i < n; i++) {

				RowValue r = new RowValue();
				r.modelIdx = rowIdx;
				r.value = values.size() == n - 1 ? values.get(i - 1) : "-";
				r.simData = simData;
				row.add(r);
			}
			super.addRow(row);
		}

		/**
		 * Main component row: cells carry no value, so the renderer computes them from simData.
		 */
		private void addRow(SimDataOComponentWithContributionToLoss simData) {
			int rowIdx = this.getRowCount();
			List row = new ArrayList();
			row.add(simData.getPetroLog().getUserUnderstandableName());

			int n = getColumnCount();
			for (int i = 1; i < n; i++) {

				RowValue r = new RowValue();
				r.modelIdx = rowIdx;
				r.value = null;
				r.simData = simData;
				row.add(r);
			}
			super.addRow(row);
		}

		/**
		 * Only blocks with contribution-to-loss get rows; in advanced mode the four global rows
		 * are added once, before the first component, from that component's sim data.
		 */
		public void fillRows(OSimulator sim) {

			Iterator it = _mng.iterator(DataTypes.BLOCS);
			while (it.hasNext()) {
				LogNode log = (LogNode) it.next();
				if (!(log instanceof OComponentWithContributionToLoss)) {
					continue;
				}
				SimDataOComponentWithContributionToLoss simData = sim.getSimData(log,
						SimDataOComponentWithContributionToLoss.class);

				if (_advancedMode && getRowCount() == 0) {
					addRow(null,"_loss", simData.getGlobalLoss());
					addRow(null,"_total_curent_loss", simData.getGlobalTotalCurrentLoss());
					addRow(null,"_nb_total", simData.getGlobalNbTotal());
					addRow(null,"_part_loss", simData.getGlobalPartLoss());
				}
				addRow(simData);
				if (_advancedMode) {
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " Condition_to_contrib", simData.getCondition_to_Contrib());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " previous_loss", simData.getPreviousLoss());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " current_loss", simData.getCurrentLoss());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " Contrib_nb", simData.getContribNb());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " contrib_Fail", simData.getContribFail());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " contrib_PM", simData.getContribPM());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " contrib_Restart", simData.getContribRestart());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " contrib_SIMOPS", simData.getContribSIMOPS());
					addRow(simData,simData.getPetroLog().getUserUnderstandableName() + " max_contrib", simData.getMaxcontrib());
				}
			}
		}

		/**
		 * Keeps rows with no contribution column or no sim data; any other row stays only if its
		 * component has a positive contributor count for some kind, so detail rows follow their
		 * main row.
		 */
		public RowFilter createRowFilter() {
			RowFilter<CvtDefaultTableModel, Integer> filter = new RowFilter() {

				@Override
				public boolean include(Entry entry) {
					int rowIdx = (Integer) entry.getIdentifier();

					if (entry.getValueCount() < 2) {
						return true;
					}
					RowValue r = (RowValue) entry.getValue(1);
					SimDataOComponentWithContributionToLoss simData = r.simData;
					if (simData == null) {
						return true;
					}
					List<CvtNumber> tabContribNb = simData.getContribNb();
					for (CvtNumber n : tabContribNb) {
						if (n.Float() > 0) {
							return true;
						}
					}
					return false;
				}
			};
			return filter;
		}

		@Override
		public int getColPreferedSize(int col) {
			return 0;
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
		public TableCellEditor getColumnCellEditor(int col) {
			return null;
		}

		@Override
		public TableCellEditor getCellEditor(int row, int col) {
			return null;
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int col) {
			return null;
		}
	}
	
	/**
	 * Registers simListener on the simulation document's manager, stopping silently when the
	 * manager, simulator or simulation document is missing.
	 */
	private void attachListener() {
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		if (mng == null) {
			return;
		}
		OSimulator sim = mng.getSimulator();
		if (sim == null) {
			return;
		}
		if (sim.getQDoc() == null || sim.getQDoc().getLogicalManager() == null) {
			return;
		}
		sim.getQDoc().getLogicalManager().addLogicalListener(simListener);
	}

	/**
	 * Mirrors attachListener so the same listener object leaves the same manager.
	 */
	private void removeListener() {
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		if (mng == null) {
			return;
		}
		OSimulator sim = mng.getSimulator();
		if (sim == null) {
			return;
		}
		if (sim.getQDoc() == null || sim.getQDoc().getLogicalManager() == null) {
			return;
		}
		sim.getQDoc().getLogicalManager().removeLogicalListener(simListener);
	}
	
	/**
	 * Detaching here stops later simulation changes from touching this table.
	 */
	@Override
	public void onClosing() {
		super.onClosing();
		removeListener();
	}
}
