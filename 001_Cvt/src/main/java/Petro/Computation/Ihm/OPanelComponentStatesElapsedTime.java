/*
 * Builds a read-only sortable table giving, per component, the last value of the STAT_TYPE1
 * case-analysis result for each chosen component state, with every state column labelled in hours.
 * The constructor stores its inputs and calls buildModel, which walks the targets map to make one
 * row per key and the sorted state set to make one Double column per state. The table is then
 * wrapped in a result panel, exported to Excel under the elapsed-time title, and returned by
 * getTables.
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

public class OPanelComponentStatesElapsedTime extends CvtJPanel implements XLSExportable, OResultCompared {

	private MocaCaseAnalysisForVars _ca;
	/**
	 * Keyed by the label written into the first column; each list may hold that component's
	 * targets in any state order.
	 */
	private Map<String, List<CATargetComponentState>> _tgts;
	private DigitsFormater _df;
	
	private CvtJXTableDigits _table;
	
	protected static final int	TABLE_COL_COMPONENT = 0;
	protected static final int	TABLE_COL_VALUES = 1;
	
	public OPanelComponentStatesElapsedTime(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetComponentState>> targets, TreeSet<ComponentState> states) {
		_ca = ca;
		_df = df;
		_tgts = targets;
		
		TableModel model = buildModel(states);
		_table = new CvtJXTableDigits(_df);
		_table.setModel(model);
		
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_table.setStringAlphaNumeric(true);
		// Sorting needs at least one state column. With the standard Swing row sorter, two toggles
		// give ascending then descending, leaving the first state column sorted largest first.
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
				// The empty case falls through, so every column but the component one reports
				// Double, letting the sorter and digit formatter treat state cells as numbers.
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
		// Each header is the state description followed by the hour unit symbol in parentheses;
		// column index follows the set's sorted order.
		for(ComponentState state : states) {
			StringBuffer sb = new StringBuffer();
			sb.append(state.getDesc());
			sb.append(" (");
			sb.append(TimeUnit.HOUR.getSymbol());
			sb.append(")");
			model.setColumn(i++, sb.toString(), null);
		}
		
		for(Entry<String, List<CATargetComponentState>> entry : _tgts.entrySet()) {
			
			// states are not order in list tgts !
			List<CATargetComponentState> tgts = entry.getValue();
			Map<ComponentState, Double> values = new HashMap<>();
			for(CATargetComponentState stateTgt : tgts) {
				// A target whose state has no column is ignored.
				if(!states.contains(stateTgt.getState())) {
					continue;
				}
				
				CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, stateTgt);
				// A null or empty result leaves the state's cell null instead of showing zero.
				if(stat == null || stat.size() == 0) {
					continue;
				}
				// The value of the series' last point becomes the cell; a later target with the
				// same state overwrites an earlier one in the map.
				MocaCAPointTime lastPoint = (MocaCAPointTime)stat.get(stat.size() - 1);
				double elapsedTime = lastPoint.getValue();				
				values.put(stateTgt.getState(), Double.valueOf(elapsedTime));
			}
			
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = entry.getKey();
			// Filling by the same sorted set keeps cells under their headers; states without a
			// value get null.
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
		// The sheet title comes from getXLSTitle; the third argument is passed as false to
		// writeTable.
		writer.writeTable(getXLSTitle(), table, false);
	}

	public String getXLSTitle() {
		return ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME");
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		Map<String, CvtJXTableDigits> tables = new HashMap<>();
		tables.put(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), _table);
		return tables;
	}

}
