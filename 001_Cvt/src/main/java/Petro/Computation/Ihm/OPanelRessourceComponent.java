/*
 * Shows a read-only table with one row per failure entry, giving the mean time spent in each stage
 * of failure handling, and offers that table for spreadsheet export and comparison. buildModel
 * reads mean sojourn times from the case analysis by engine ID and sorts each entry's stats by
 * failure place. It also zeroes the stages that do not apply to some failure types. Custom
 * renderers then print each time in hours, with its share of the maximum compute time, through
 * formatValue, and padLeft pads the percentage part. The table starts sorted on the wait column,
 * largest first.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.MocaOptions;

import Petro.Computation.CATargetFailureStat;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class OPanelRessourceComponent extends CvtJPanel implements XLSExportable, OResultCompared
{
	private Document _doc;
	private OMocaCaseAnalysis _ca;
	/**
	 * Failure stats grouped per key; each non-empty list becomes one row, and its first element
	 * supplies the component, failure code and resources.
	 */
	private Map<String, List<CATargetFailureStat>> _tgts;

	private DigitsFormater _df;
	/**
	 * Formats the percentage part of the cells, separately from the hours formatter _df.
	 */
	private DigitsFormater _dfPercent;
	private CvtJXTableDigits _table;

	/**
	 * Model column indexes used by the model, the renderers and the tooltips alike.
	 */
	protected static final int TABLE_COL_COMPONENT 		= 0;
	protected static final int TABLE_COL_FAILURE 		= 1;
	protected static final int TABLE_COL_VALID	 		= 2;
	protected static final int TABLE_COL_WAIT 			= 3;
	protected static final int TABLE_COL_MOVE	 		= 4;
	protected static final int TABLE_COL_REP 			= 5;
	protected static final int TABLE_COL_TEAM			= 6;
	protected static final int TABLE_COL_SPARE			= 7;

	/**
	 * Right-aligns s in a field n characters wide using a %s width, e.g. padLeft("ab", 5) gives
	 * three spaces then "ab"; text longer than n is not cut.
	 */
	public static String padLeft(String s, int n) {
	    return String.format("%1$" + n + "s", s);
	}

	/**
	 * Builds the cell text: hours with " h", then the share of maxComputeTime in parentheses. The
	 * parenthesised part is padded to a width of 20 minus its own length, e.g. "(2.5%)" has 6
	 * characters, gets width 14 and so 8 leading spaces.
	 */
	private String formatValue(double val, int column, double maxComputeTime)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(_df.formatValue(val));
		sb.append(" h");
		// The percent is on a 0 to 100 scale, e.g. 3 h out of a 1000 h maximum gives 0.3.
		double percent = val * 100./maxComputeTime;
		// Positive values under 0.1% show a fixed marker instead of a number. For example, 0.5 h
		// out of 1000 h is 0.05%, so the cell gets "(< 0.1%)", which is 8 characters, width 12,
		// and four leading spaces. A value of exactly 0 takes the else branch and shows its
		// formatted zero percent.
		if (val > 0. && percent < .1)
		{
			String s = "(< 0.1%)";
			sb.append(padLeft(s, 20-s.length()));
		}
		else
		{
			StringBuffer sb2 = new StringBuffer();
			sb2.append("(");
			sb2.append(_dfPercent.format(percent));
			sb2.append("%)");
			String s = sb2.toString();
			sb.append(padLeft(s, 20-s.length()));
		}
		return sb.toString();
	}
	
	public OPanelRessourceComponent(Document doc, OMocaCaseAnalysis ca,
										DigitsFormater df, Map<String, List<CATargetFailureStat>> targets)
	{
		_doc = doc;
		_ca = ca;
		// The hours formatter is built here with one fixed decimal and scientific limits 0 and
		// 99999, and reconstructDF is called once all settings are set.
		_df = new DigitsFormater();
		_df.setScientificBeginLimit(0);
		_df.setScientificEndLimit(99999);
		_df.setDigitsAfterSeparator(1);
		_df.setDigitsAfterSeparatorOptional(false);
		_df.reconstructDF();
		// The percentage formatter has its own scientific limits, .01 and 100.1, and also one
		// fixed decimal.
		_dfPercent = new DigitsFormater();
		_dfPercent.setScientificBeginLimit(.01);
		_dfPercent.setScientificEndLimit(100.1);
		_dfPercent.setDigitsAfterSeparator(1);
		_dfPercent.setDigitsAfterSeparatorOptional(false);
		_dfPercent.reconstructDF();
		_tgts = targets;

		// The maximum time in hours from the analysis parameters; the renderers below capture it
		// as the 100% reference for every time cell.
		double maxComputeTime =	MocaOptions.getMaxTimeInHours(_ca.getParams());

		TableModel model = buildModel();

		// build UI and show selected targets results by default
		_table = new CvtJXTableDigits(_df)
		{
			@Override
			public TableCellRenderer getColumnCellRenderer(int col)
			{
				switch (col)
				{
				// Valid column --------------------------------------------
				case TABLE_COL_VALID:
					return new CvtTableCellRenderer()
					{
						@Override
						protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
						{
							// The renderer gets a view row; converting it to the model row keeps
							// the failure code matched to the right row after sorting.
							FailureStatCode failure = (FailureStatCode)_table.getModel().getValueAt(_table.convertRowIndexToModel(row), TABLE_COL_FAILURE);
							// H and FTS failures show "NA" instead of a time; buildModel already
							// stores 0 in this column for them.
							if (failure.getType() != FailureStatCode.FailureType.H && failure.getType() != FailureStatCode.FailureType.FTS)
								return OPanelRessourceComponent.this.formatValue((double) value, column, maxComputeTime);
							return "NA";
						}

						@Override
						protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column)
						{
							super.setPersonalisedComponent(_table, comp, value, isSelected, hasFocus, row, column);
							
							FailureStatCode failure = (FailureStatCode)_table.getModel().getValueAt(_table.convertRowIndexToModel(row), TABLE_COL_FAILURE);
							// Same test as getText, so numbers are right-aligned and "NA" is
							// centred.
							if (failure.getType() != FailureStatCode.FailureType.H && failure.getType() != FailureStatCode.FailureType.FTS)
								((JLabel)comp).setHorizontalAlignment(JLabel.RIGHT);
							else
								((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
						}
					};
				// Wait & Move & Repair columns --------------------------------
				case TABLE_COL_WAIT:
				// These three columns fall through to one shared renderer.
				case TABLE_COL_MOVE:
				case TABLE_COL_REP:
					return new CvtTableCellRenderer()
					{
						@Override
						protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
						{
							return OPanelRessourceComponent.this.formatValue((double) value, column, maxComputeTime);
						}

						@Override
						protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
						{
							// The tooltip shows the raw double, without the hours unit or the
							// percentage.
							return String.valueOf(value);
						}

						@Override
						protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column)
						{
							super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
							((JLabel)comp).setHorizontalAlignment(JLabel.RIGHT);
						}


					};
				default:
					break;
				}
				// Every other column keeps the table's default renderer.
				return super.getColumnCellRenderer(col);
			}
		};
		_table.setModel(model);
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// toggled twice to sort descending
		_table.getRowSorter().toggleSortOrder(TABLE_COL_WAIT);
		_table.getRowSorter().toggleSortOrder(TABLE_COL_WAIT);
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);
		add(panelResults, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.0, 100.0)
				.setAnchor(GBC.CENTER).setInsets(5));
	}

	private CvtDefaultTableModel buildModel()
	{
		CvtDefaultTableModel model = new CvtDefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				// The failure column reports FailureStatCode, which the Valid renderer casts back
				// from the model; the time columns fall through to Double.
				switch (columnIndex)
				{
					case TABLE_COL_COMPONENT:   return String.class;
					case TABLE_COL_FAILURE : 	return FailureStatCode.class;
					case TABLE_COL_TEAM: 		return String.class;
					case TABLE_COL_SPARE: 		return String.class;
				}
				return Double.class;
			}

			@Override
			public String getHeaderToolTip(int column)
			{
				switch (column)
				{
				case TABLE_COL_COMPONENT:
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_COMPONENT");
				case TABLE_COL_FAILURE:
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_FAILURE_TOOLTIP");
				case TABLE_COL_VALID:
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_VALID_TOOLTIP");
				case TABLE_COL_WAIT:
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_WAIT_TOOLTIP");
				case TABLE_COL_MOVE:
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_MOVE_TOOLTIP");
				case TABLE_COL_REP:
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_REP_TOOLTIP");
				case TABLE_COL_TEAM :
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TEAM_TOOLTIP");
				case TABLE_COL_SPARE :
					return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_SPARE_TOOLTIP");
				}
				return super.getHeaderToolTip(column);
			}
		};
		model.setColumn(TABLE_COL_COMPONENT, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_COMPONENT"), null);
		model.setColumn(TABLE_COL_FAILURE, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_FAILURE"), null);
		model.setColumn(TABLE_COL_VALID, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_VALID"), null);
		model.setColumn(TABLE_COL_WAIT, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_WAIT"), null);
		model.setColumn(TABLE_COL_MOVE, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_MOVE"), null);
		model.setColumn(TABLE_COL_REP, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_REP"), null);
		model.setColumn(TABLE_COL_TEAM, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TEAM"), null);
		model.setColumn(TABLE_COL_SPARE, ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_SPARE"), null);

		// Mean times keyed by engine ID; it must hold an entry for the engine ID of every stat
		// that is read below.
		Map<String, MocaCAPointSojournTime> sojournMap = _ca.getMapSojournTime();

		for (Map.Entry<String, List<CATargetFailureStat>> entry : _tgts.entrySet()) 
		{
			List<CATargetFailureStat> tgts = entry.getValue();
			// Skipping empty lists means tgts.get(0) below always has an element.
			if (tgts.isEmpty())
				continue;

			Logical component = null;
			FailureStatCode failure = null;
			CATargetFailureStat tgtValid = null;
			CATargetFailureStat tgtWait = null;
			CATargetFailureStat tgtMove = null;
			CATargetFailureStat tgtRep = null;
			CATargetFailureStat tgtRemove = null;

			// Sorts each stat into its stage by failure place; when two stats share a place the
			// later one wins, and any other place is ignored.
			for (CATargetFailureStat tgt : tgts)
			{
				switch (tgt.getFailurePlace())
				{
					case Fail:		tgtValid = tgt;		break;
					case Wait:		tgtWait = tgt;		break;
					case Move:		tgtMove = tgt;		break;
					case Rep:		tgtRep = tgt;		break;
					case Remove:	tgtRemove = tgt;	break;
					default :								break;
				}

			}
			
			// The first stat supplies the component, failure code and resources for the whole row.
			CATargetFailureStat tgtTmp = tgts.get(0);

			component = tgtTmp.getLogical();
			failure = tgtTmp.getFailureCode();
			String[] ressources = tgtTmp.getRessources();

			// Valid stays 0 when there is no Fail stat or when the failure type is PM, FTS or H.
			double valid = tgtValid == null || failure.getType() == FailureStatCode.FailureType.PM || failure.getType() == FailureStatCode.FailureType.FTS || failure.getType() == FailureStatCode.FailureType.H ?
							0. : sojournMap.get(tgtValid.getEngineID()).getMeanTime();

			// Wait is kept for every failure type whenever a Wait stat exists.
			double wait = tgtWait == null ? 0. : sojournMap.get(tgtWait.getEngineID()).getMeanTime();

			// Move, repair and remove times are zeroed for PM failures.
			double move = tgtMove == null || failure.getType() == FailureStatCode.FailureType.PM ?
							0. : sojournMap.get(tgtMove.getEngineID()).getMeanTime();

			double rep = tgtRep == null || failure.getType() == FailureStatCode.FailureType.PM?
							0. : sojournMap.get(tgtRep.getEngineID()).getMeanTime();

			double remove = tgtRemove == null || failure.getType() == FailureStatCode.FailureType.PM ?
							0. : sojournMap.get(tgtRemove.getEngineID()).getMeanTime();
			
			Object[] row = new Object[model.getColumnCount()];
				
			row[TABLE_COL_COMPONENT] 	= component.getProperty("Name");
			row[TABLE_COL_FAILURE] 		= failure;
			row[TABLE_COL_VALID] 		= valid;
			row[TABLE_COL_WAIT] 		= wait;
			// The move column adds the remove time, e.g. a move of 2.0 h and a remove of 0.5 h
			// show 2.5 h.
			row[TABLE_COL_MOVE] 		= move + remove;
			row[TABLE_COL_REP] 			= rep;
			// ressources must hold at least two entries: the team first, then the spare.
			row[TABLE_COL_TEAM] 		= ressources[0];
			row[TABLE_COL_SPARE] 		= ressources[1];
				
			List<Object> newRow = Arrays.asList(row);
			model.addRow(newRow);
		}

		return model;
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		// The key is the same title that getXLSTitle returns.
		tables.put(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), _table);
		return tables;
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{ exportTable(writer, _table); }

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{ writer.writeTable(getXLSTitle(), table, false); }

	public String getXLSTitle()
	{ return ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"); }
}
