/*
 * Tabulates, for each logical returned by the analysis, the sojourn value getSojourn reports for
 * each component state. The constructor first gathers the columns: every state that appears under
 * some logical in getAllStatesPlaceSojourn and has a positive sojourn for at least one of them.
 * buildModel then makes one row per logical, labelled with its export text, and one Double column
 * per gathered state, asking getSojourn for each cell. The result panel, Excel export and
 * getTables all share this one table.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointSojournTime;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class OPanelComponentStatesPlElapsedTime extends CvtJPanel implements XLSExportable, OResultCompared {

	private OMocaCaseAnalysis _ca;
	/**
	 * Only the keys of the outer and inner maps are read here; the point lists themselves are not
	 * used by this panel.
	 */
	private Map<Logical, Map<ComponentState, List<MocaCAPointSojournTime>>> _tgts;
	private DigitsFormater _df;
	
	private CvtJXTableDigits _table;
	
	protected static final int	TABLE_COL_COMPONENT = 0;
	protected static final int	TABLE_COL_VALUES = 1;
	
	public OPanelComponentStatesPlElapsedTime(Document doc, OMocaCaseAnalysis ca, DigitsFormater df) {
		_ca = ca;
		_df = df;
		_tgts = ca.getAllStatesPlaceSojourn();
		
		// Sorted by the states' natural order, which fixes the column order used in buildModel.
		TreeSet<ComponentState> states = new TreeSet<>();
		for(Entry<Logical, Map<ComponentState, List<MocaCAPointSojournTime>>> entry : _tgts.entrySet()) {
			Logical log = entry.getKey();
			Map<ComponentState, List<MocaCAPointSojournTime>> logStates = entry.getValue();
			for(ComponentState state : logStates.keySet()) {
				// A state already kept for one logical is not checked again for the others.
				if(states.contains(state))
					continue;
				
				// check if state has a value
				double value = ca.getSojourn(log, state);
				// A state with zero sojourn on one logical can still be added by a later logical
				// with a positive value; if none has one, the state gets no column.
				if(value > 0.)
					states.add(state);
			}
		}
		
		TableModel model = buildModel(states);
		_table = new CvtJXTableDigits(_df);
		_table.setModel(model);
		
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_table.setStringAlphaNumeric(true);
		// Runs only when at least one state was kept; with the standard Swing row sorter the two
		// toggles leave the first state column sorted descending.
		if(model.getColumnCount() > 1) {
			_table.getRowSorter().toggleSortOrder(TABLE_COL_VALUES);
			_table.getRowSorter().toggleSortOrder(TABLE_COL_VALUES);
		}

		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);

		add(panelResults, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.CENTER).setInsets(5));
	}
	
	private CvtDefaultTableModel buildModel(TreeSet<ComponentState> states) {
		CvtDefaultTableModel model = new CvtDefaultTableModel() {
			
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch(columnIndex) {
				// Only column 0 is text; the empty case falls through, so all sojourn columns
				// report Double.
				case TABLE_COL_COMPONENT: return String.class;
				case TABLE_COL_VALUES: 
				}

				return Double.class;
			}
			
			@Override
			public String getHeaderToolTip(int column) {
				switch(column) {
				case TABLE_COL_COMPONENT: return ResPetro.getString("DLG_COMPUTATION_STATES_COMPONENT");
				}
				return super.getHeaderToolTip(column);
			}
		};
		
		model.setColumn(TABLE_COL_COMPONENT, ResPetro.getString("DLG_COMPUTATION_STATES_COMPONENT"), null);
		
		// create state columns
		int i = 1;
		for(ComponentState state : states) {
			StringBuffer sb = new StringBuffer();
			sb.append(state.getDesc());
			sb.append(" (");
			sb.append(TimeUnit.HOUR.getSymbol());
			sb.append(")");
			model.setColumn(i++, sb.toString(), null);
		}
		
		// Every cell is filled straight from getSojourn, including pairs of a logical and a state
		// never listed under it, so such a cell shows whatever getSojourn returns for that pair.
		for(Logical component : _tgts.keySet()) {
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = component.getExport();
			i = 1;
			for(ComponentState state : states) 
				row[i++] = _ca.getSojourn(component, state);
			List<Object> newRow = Arrays.asList(row);
			model.addRow(newRow);
		}

		return model;
	}
	
	@Override
	public void export(XlsWriter writer) throws Exception {
		exportTable(writer, _table);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
		writer.writeTable(getXLSTitle(), table, false);
	}

	public String getXLSTitle() {
		return ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME");
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		Map<String, CvtJXTableDigits> tables = new HashMap<>();
		// Listed under the same title as the Excel sheet.
		tables.put(ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME"), _table);
		return tables;
	}

}
