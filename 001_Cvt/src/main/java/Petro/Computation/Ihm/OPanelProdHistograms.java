/*
 * Shows one table row per production-level target, built from the last point of two case-analysis
 * results, and offers that table for spreadsheet export and result comparison. The constructor
 * first builds the read-only model in buildProdLevelsModel. It then wraps the model in a
 * digit-formatting table sorted by interval and places that table in an OJXTablePanelResult.
 * export, exportTable, getXLSTitle and getTables all reuse the same table and take their title
 * from the first target, so the target list must not be empty.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetProductionLevel;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class OPanelProdHistograms extends CvtJPanel implements XLSExportable, OResultCompared
{
	private Document							_doc;
	private MocaCaseAnalysisForVars				_ca;
	/**
	 * Targets, one row each; the first one also supplies the sheet title and the getTables key.
	 */
	private List<CATargetProductionLevel>		_tgts;

	private DigitsFormater						_df;
	private CvtJXTableDigits					_tableProdLevels;

	/**
	 * Model column indexes: each row is filled by these indexes, and the header, tooltip and
	 * column class are chosen by them.
	 */
	protected static final int TABLE_HISTO_COL_INTERVAL				= 0;
	protected static final int TABLE_HISTO_COL_STAT1				= 1;
	protected static final int TABLE_HISTO_COL_STAT1_CONF			= 2;
	protected static final int TABLE_HISTO_COL_STAT1_PERCENT		= 3;
	protected static final int TABLE_HISTO_COL_STAT4				= 4;

	public OPanelProdHistograms(Document doc, MocaCaseAnalysisForVars ca,
			DigitsFormater df, List<CATargetProductionLevel> targets)
	{
		_doc = doc;
		_ca = ca;
		_df = df;
		_tgts = targets;

		TableModel model = buildProdLevelsModel();

		// build UI and show selected targets results by default
		_tableProdLevels = new CvtJXTableDigits(_df);
		_tableProdLevels.setModel(model);
		// The model stores this column as the raw ratio value/time, not a number already
		// multiplied by 100.
		_tableProdLevels.setPercentColumn(new int[] { TABLE_HISTO_COL_STAT1_PERCENT });
		// A single toggle sorts ascending, so rows appear in interval order rather than in
		// target-list order.
		_tableProdLevels.getRowSorter().toggleSortOrder(TABLE_HISTO_COL_INTERVAL);
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this,
				_tableProdLevels, true);
		panelResults.setDescription(ResPetro
				.getString("DLG_PRODLEVELS_DESC"));
		add(panelResults, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.0, 100.0)
				.setAnchor(GBC.CENTER).setInsets(5));

	}

	private CvtDefaultTableModel buildProdLevelsModel()
	{
		CvtDefaultTableModel modelContrib = new CvtDefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				// Reporting Interval for the first column and Double for the rest lets the table
				// choose class-based rendering and sorting.
				if (columnIndex == TABLE_HISTO_COL_INTERVAL)
					return Interval.class;
				return Double.class;
			}

			@Override
			public String getHeaderToolTip(int column)
			{
				switch (column)
				{
				case TABLE_HISTO_COL_STAT1:
					return ResPetro
							.getString("DLG_PRODLEVELS_COL_STAT1_TOOLTIP");
				case TABLE_HISTO_COL_STAT1_CONF:
					return ResPetro
							.getString("DLG_PRODLEVELS_COL_STAT1_CONF_TOOLTIP");
				case TABLE_HISTO_COL_STAT1_PERCENT:
					return ResPetro
							.getString("DLG_PRODLEVELS_COL_STAT1_PERCENT_TOOLTIP");
				case TABLE_HISTO_COL_STAT4:
					return ResPetro
							.getString("DLG_PRODLEVELS_COL_STAT4_TOOLTIP");
				}
				return super.getHeaderToolTip(column);
			}
		};
		modelContrib.setColumn(TABLE_HISTO_COL_INTERVAL,
				ResPetro.getString("DLG_PRODLEVELS_COL_INTERVAL"), null);
		modelContrib.setColumn(TABLE_HISTO_COL_STAT1,
				ResPetro.getString("DLG_PRODLEVELS_COL_STAT1"), null);
		// The header text embeds the ConfPercent parameter of the analysis, so it follows the
		// confidence level the case was run with.
		modelContrib
				.setColumn(TABLE_HISTO_COL_STAT1_CONF, ResCvt
						.msgFormat("DLG_PRODLEVELS_COL_STAT1_CONF_MF",
								_ca.getParams().getProperty("Moca",
										"ConfPercent")), null);
		modelContrib.setColumn(TABLE_HISTO_COL_STAT1_PERCENT,
				ResPetro.getString("DLG_PRODLEVELS_COL_STAT1_PERCENT"), null);
		modelContrib.setColumn(TABLE_HISTO_COL_STAT4,
				ResPetro.getString("DLG_PRODLEVELS_COL_STAT4"), null);
		for (CATargetProductionLevel tgt : _tgts)
		{
			Interval i = tgt.getInterval();

			// Only the last point of each result is read, so each result must hold at least one
			// point.
			CAResult stat1 = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, tgt);
			MocaCAPointTime lastPoint = (MocaCAPointTime)stat1.get(stat1.size()-1);
			double stat1_value = lastPoint.getValue();
			// getValue(2, params) gives the confidence figure; the returned object is cast to
			// Double and unboxed, so it must not be null.
			double stat1_conf = (Double)lastPoint.getValue(2, _ca.getParams());
			// The ratio of the last value to its time, e.g. a value of 50 at time 200 gives 0.25.
			double stat1_percent = stat1_value / lastPoint.getTimeInDouble();

			CAResult stat4 = _ca.getCAResult(100, MocaComputeType.STAT_TYPE4, tgt);
			lastPoint = (MocaCAPointTime)stat4.get(stat4.size()-1);
			double stat4_value = lastPoint.getValue();
			
			// The row is sized from the model's column count, and each slot is placed by its
			// column index, so the order of these assignments does not matter.
			Object[] row = new Object[modelContrib.getColumnCount()];
				
			row[TABLE_HISTO_COL_INTERVAL] 		= i;
			row[TABLE_HISTO_COL_STAT1] 			= stat1_value;
			row[TABLE_HISTO_COL_STAT1_CONF] 	= stat1_conf;
			row[TABLE_HISTO_COL_STAT1_PERCENT] 	= stat1_percent;
			row[TABLE_HISTO_COL_STAT4] 			= stat4_value;
				
			List<Object> newRow = Arrays.asList(row);
			modelContrib.addRow(newRow);
		}
		return modelContrib;
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		exportTable(writer, _tableProdLevels);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table)
			throws Exception
	{
		writer.writeTable(getXLSTitle(), table, false);
	}

	public String getXLSTitle()
	{
		// Only the first target's name is used; an empty target list makes get(0) throw.
		return _tgts.get(0).getTargetName() + " (" + ResPetro.getString("DLG_PRODLEVELS_TITLE") + ")";
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		// The key is the same string that getXLSTitle builds.
		tables.put(_tgts.get(0).getTargetName() + " (" + ResPetro.getString("DLG_PRODLEVELS_TITLE") + ")", _tableProdLevels);
		return tables;
	}

}
