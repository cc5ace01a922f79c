/*
 * Combines, per component, three figures for each chosen state: the last STAT_TYPE1 value, the
 * last STAT_TYPE4 value, and their ratio. buildModel lays out a component column followed by a
 * block of three Double columns per state in sorted order, and the table subclass groups each
 * block under a header cell carrying the state description. The constructor sizes columns to their
 * content first, then widens them to fill the panel when it is shown wider than that content.
 * Export writes the table to its own worksheet and autosizes the used columns.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.poi.ss.usermodel.Sheet;

public class OPanelComponentStatesSynthesis extends CvtJPanel implements XLSExportable, OResultCompared {

	private MocaCaseAnalysisForVars _ca;
	private Map<String, List<CATargetComponentState>> _tgts;
	private DigitsFormater _df;
	
	private CvtJXTableDigits _table;
	
	protected static final int	TABLE_COL_COMPONENT = 0;
	protected static final int	TABLE_COL_VALUES = 1;
	
	public OPanelComponentStatesSynthesis(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetComponentState>> targets, TreeSet<ComponentState> states) {
		_ca = ca;
		_df = df;
		_tgts = targets;
		
		CvtDefaultTableModel model = buildModel(states);
		_table = new CvtJXTableDigits(model, _df) {

			// column widths are not persisted for this table
			@Override
			public void activateColumnWidthSaved(Supplier<OptionsToolsInterface> opt, String prop) {
				
			}
			
			@Override
			protected CvtJTableHeader createDefaultTableHeader() {
				// Must return a GroupableTableHeader, since updateRenderer casts the header to
				// that type.
				return new GroupableTableHeader(columnModel, this);
			}

			@Override
			public void updateRenderer() {
				super.updateRenderer();
				GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
				
				// Without an installed header there is nothing to group.
				if(header == null)
					return;
				TableColumnModel cm = getColumnModel();
				int i = 1;
				for(ComponentState state : states) {
					ColumnGroup g_name = new ColumnGroup(header, state.getDesc());
					if(i < cm.getColumnCount())
						g_name.add(cm.getColumn(i++));
					if(i < cm.getColumnCount())
						g_name.add(cm.getColumn(i++));
					if(i < cm.getColumnCount())
						g_name.add(cm.getColumn(i++));			
					header.addColumnGroup(g_name);
				}
			}
						
		};
		_table.setStringAlphaNumeric(true);
		
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);

		TableColumnModel cm = _table.getColumnModel();
		cm.setColumnMargin(1);

		final TableColumnAdjuster tca = new TableColumnAdjuster(_table);
		// Content widths are measured with auto-resize off so the adjuster's sizes are kept, then
		// renderers and groups are rebuilt for them.
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tca.adjustColumns();
		_table.updateRenderer();
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				// When the panel is wider than the width the adjuster reports, switch to filling
				// all columns and re-adjust so no empty strip remains; a narrower panel keeps the
				// content widths.
				if(tca.getWidth() < getWidth()) {
					_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					tca.adjustColumns();
					_table.updateRenderer();
				}
			}
		});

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
				case TABLE_COL_COMPONENT: return String.class;
				case TABLE_COL_VALUES: 
				}

				return Double.class;
			}
			
			@Override
			public String getColumnName(int column) {
				if(column == TABLE_COL_COMPONENT)
					return ResPetro.getString("DLG_COMPUTATION_STATES_COL_COMPONENTS");
				
				int c = (column - 1) % 3;
				switch(c) {
				case 0 : return ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME");
				case 1 : return ResPetro.getString("DLG_COMPUTATION_STATES_COL_CHANGED");
				case 2 : return ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME_MEAN");
				}
				
				return null;
			}
		};
		
		model.setColumn(TABLE_COL_COMPONENT, ResPetro.getString("DLG_COMPUTATION_STATES_COL_COMPONENTS"), null);
		
		// create state columns
		int i = 1;
		for(ComponentState state : states) {
			String stateDesc = state.getDesc();
			// The three calls per state must keep this order, matching getColumnName, the grouping
			// in updateRenderer and the vals array below.
			model.setColumn(i++, stateDesc  + " " + ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME"), null);
			model.setColumn(i++, stateDesc  + " " + ResPetro.getString("DLG_COMPUTATION_STATES_COL_CHANGED"), null);
			model.setColumn(i++, stateDesc  + " " + ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME_MEAN"), null);
		}
		
		for(Entry<String, List<CATargetComponentState>> entry : _tgts.entrySet()) {
			String component = entry.getKey();

			// states are not order in list tgts !
			List<CATargetComponentState> tgts = entry.getValue();
			Map<ComponentState, double[]> values = new HashMap<>();
			for(CATargetComponentState stateTgt : tgts) {
				if(!states.contains(stateTgt.getState())) {
					continue;
				}
				
				CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, stateTgt);
				if(stat == null || stat.size() == 0) {
					continue;
				}
				MocaCAPointTime lastPoint = (MocaCAPointTime)stat.get(stat.size() - 1);
				double elapsedTime = lastPoint.getValue();				
				
				// A missing or empty STAT_TYPE4 result drops the state entirely, even when its
				// STAT_TYPE1 value was found.
				stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE4, stateTgt);
				if(stat == null || stat.size() == 0) {
					continue;
				}
				lastPoint = (MocaCAPointTime)stat.get(stat.size() - 1);
				double changed = lastPoint.getValue();				
				
				double[] vals = new double[3];
				vals[0] = elapsedTime;
				vals[1] = changed;
				// Ratio of the two last values, e.g. 120 and 4 give 30; when the second is zero or
				// below, the first value is shown unchanged, e.g. 120 and 0 give 120, so no
				// division by zero occurs.
				vals[2] = (changed > 0 ? elapsedTime / changed : elapsedTime);
				
				values.put(stateTgt.getState(), vals);
			}
			
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = component;
			i = 1;
			for(ComponentState state : states) {
				// columns follow the sorted order of the states
				double[] vals = values.get(state);
				// Skipping three columns keeps later states under their own header group and
				// leaves this state's three cells null.
				if(vals == null) {
					i += 3;
					continue;
				}
				row[i++] = vals[0];
				row[i++] = vals[1];
				row[i++] = vals[2];
			}
			List<Object> newRow = Arrays.asList(row);
			model.addRow(newRow);
		}

		return model;
	}
	
	@Override
	public void export(XlsWriter writer) {
		exportTable(writer, _table);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
		// Writes into a fresh worksheet named by getXLSTitle, placing the table one row and one
		// column in from the sheet corner.
		writer.startWorkSheet(getXLSTitle());
		int colcount = table.getColumnCount();
		int startRow = 1;
		int startCol = 1;

		writer.addTable(table, startCol, startRow);

		Sheet sheet = writer.getCurrentSheet();

		// Autosizes exactly the columns the table occupies, starting at startCol; the true flag
		// makes POI take merged cells into account.
		for(int col = startCol; col < startCol + colcount; col++)
			sheet.autoSizeColumn(col, true);
	}

	public String getXLSTitle() {
		return ResPetro.getString("DLG_COMPUTATION_STATES_SYNTHESIS");
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		Map<String, CvtJXTableDigits> tables = new HashMap<>();
		// A new map on each call, holding only this table under one resource label.
		tables.put(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), _table);
		return tables;
	}

}
