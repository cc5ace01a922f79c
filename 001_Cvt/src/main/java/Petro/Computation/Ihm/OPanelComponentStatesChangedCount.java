/*
 * Shows, per component, the last value of a STAT_TYPE4 case-analysis result for each chosen
 * component state, in a read-only sortable table. The constructor stores the analysis, formatter
 * and targets first, because buildModel reads _ca and _tgts to make one row per key of the targets
 * map and one Double column per state of the sorted set. The finished table is wrapped in a result
 * panel, written to Excel by export and handed out by getTables.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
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

public class OPanelComponentStatesChangedCount extends CvtJPanel implements XLSExportable, OResultCompared {

	private MocaCaseAnalysisForVars _ca;
	/**
	 * Keyed by the component label shown in the first column; each list holds that component's
	 * targets for any number of states.
	 */
	private Map<String, List<CATargetComponentState>> _tgts;
	private DigitsFormater _df;
	
	private CvtJXTableDigits _table;
	
	protected static final int	TABLE_COL_COMPONENT = 0;
	protected static final int	TABLE_COL_VALUES = 1;
	
	public OPanelComponentStatesChangedCount(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetComponentState>> targets, TreeSet<ComponentState> states) {
		_ca = ca;
		_df = df;
		_tgts = targets;
				
		TableModel model = buildModel(states);
		_table = new CvtJXTableDigits(_df);
		_table.setModel(model);
		
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_table.setStringAlphaNumeric(true);
		// Column 1 exists only when the state set is not empty. With the standard Swing row sorter
		// the first toggle sorts it ascending and the second reverses it to descending, so the
		// largest values come first.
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
				// Column 0 is text; the empty case falls through, so column 1 and every later
				// state column report Double and are sorted numerically.
				switch(columnIndex) {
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
		// State number i in the set's sorted order gets column i; the row fill below walks the
		// same set, so cells line up with headers.
		for(ComponentState state : states) {
			StringBuffer sb = new StringBuffer();
			sb.append(state.getDesc());
			model.setColumn(i++, sb.toString(), null);
		}
		
		for(Entry<String, List<CATargetComponentState>> entry : _tgts.entrySet()) {
			String component = entry.getKey();

			// states are not order in list tgts !
			List<CATargetComponentState> tgts = entry.getValue();
			Map<ComponentState, Double> values = new HashMap<>();
			for(CATargetComponentState stateTgt : tgts) {
				// Targets for states outside the chosen set have no column and are dropped.
				if(!states.contains(stateTgt.getState())) {
					continue;
				}
				
				CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE4, stateTgt);
				// No result or an empty series leaves that state's cell null.
				if(stat == null || stat.size() == 0) {
					continue;
				}
				// Only the last point of the series is kept; if the list holds two targets with
				// the same state, the later value replaces the earlier one.
				MocaCAPointTime lastPoint = (MocaCAPointTime)stat.get(stat.size() - 1);
				double elapsedTime = lastPoint.getValue();				
				values.put(stateTgt.getState(), Double.valueOf(elapsedTime));
			}
			
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = component;
			// A state with no entry in values gets null, e.g. states {A, B} with a result only for
			// B give the row [component, null, valueB].
			i = 1;
			for(ComponentState state : states) 
				row[i++] = values.get(state);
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
		return ResPetro.getString("DLG_COMPUTATION_STATES_CHANGED");
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		Map<String, CvtJXTableDigits> tables = new HashMap<>();
		// A new map on each call, holding only this table under one resource label.
		tables.put(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), _table);
		return tables;
	}

}
