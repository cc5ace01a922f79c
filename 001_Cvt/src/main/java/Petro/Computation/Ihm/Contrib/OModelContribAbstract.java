/*
 * Builds the column layout and row contents of a read-only Swing table listing contributors to a
 * loss. The constructor takes the first contribution-to-loss target of the case analysis and reads
 * its STAT_TYPE7 result. It then sets columns in the order fixed by the chained index methods:
 * descriptive columns, an optional failure column, one column per useful attribute, loss,
 * contribution and, with evolution, one column per time point. Subclasses call createRow to fill
 * arrays matching that layout, and the renderers, filters and column classes look up the same
 * index methods. The failure flag and the attribute list therefore decide every index.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Filter.LogFilterPage;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;
import Petro.Util.ODateUtils;

import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class OModelContribAbstract extends CvtDefaultTableModel
{
	/**
	 * When true, a failure column sits right after origin and shifts every later index by one.
	 */
	private boolean _withFailures;
	/**
	 * Attributes not flagged as not useful, kept in the manager's iteration order; its size sets
	 * how many attribute columns come before the loss column.
	 */
	private List<Attribut> _attributs;

	private boolean _withEvolution;
	/**
	 * Result of the first contribution-to-loss target, or null if the analysis has none; its point
	 * count sets the number of time columns.
	 */
	private CAResult _lossStat;

	/**
	 * Copies the attribute list into a new list, but shares the same loss result object with the
	 * source.
	 */
	public OModelContribAbstract(OModelContribAbstract src)
	{
		super(src);
		_withFailures = src._withFailures;
		_attributs = new ArrayList<>(src._attributs);

		_withEvolution = src._withEvolution;
		_lossStat = src._lossStat;
	}

	public OModelContribAbstract(Document doc, OMocaCaseAnalysis ca, OLogContrib contrib, boolean withFailure, boolean withEvolution)
	{
		_withFailures = withFailure;
		_withEvolution = withEvolution;


		_lossStat = null;
		// Only the first target that is a CATargetContributionToLoss is used; the loop breaks as
		// soon as it is found.
		Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
		for (CATarget tgt : tgts)
		{
			if (tgt instanceof CATargetContributionToLoss)
			{
				_lossStat = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
				break;
			}
		}

		setColumn(MODEL_CONTRIB_COL_CONTRIBUTOR_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIBUTORS"), null);

		setColumn(MODEL_CONTRIB_COL_SYSTEM_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_SYSTEM"), null);
		setColumn(MODEL_CONTRIB_COL_ORIGIN_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_ORIGIN"), null);
		// Without failures, the index methods skip this slot: type is column 4 with failures and
		// column 3 without.
		if (withFailure)
			setColumn(MODEL_CONTRIB_COL_FAILURE_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_FAILURE"), null);

		setColumn(MODEL_CONTRIB_COL_TYPE_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE"), null);
		setColumn(MODEL_CONTRIB_COL_EQUIPMENT_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_EQUIPEMENT"), null);
		setColumn(MODEL_CONTRIB_COL_COMPONENT_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_COMPONENT"), null);


		_attributs = new ArrayList<>();

		// The raw iterator is cast entry by entry to Attribut, and any attribute marked not useful
		// gets no column.
		Iterator itAtt = doc.getLogicalManager().iterator(DataTypes.ATTRIBUTS);
		while (itAtt.hasNext())
		{
			Attribut attribut = (Attribut) itAtt.next();
			if (attribut.isNotUseful())
				continue;

			_attributs.add(attribut);
		}

		for (int i = 0; i < _attributs.size(); i++)
		{
			Attribut attribut = _attributs.get(i);
			// Each header is the attribute's Name property. With failures, attributes start at
			// column 7 (0 contributor through 6 component); without failures they start at column
			// 6.
			setColumn(MODEL_CONTRIB_COL_ATTRIBUTS_IDX() + i, attribut.getProperty("Name").toString(), null);
		}

		// The loss header appends the contribution's flow units in parentheses.
		setColumn(MODEL_CONTRIB_COL_LOSS_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS") + "(" + contrib.formatFlowUnits() + ")", null);

		setColumn(MODEL_CONTRIB_COL_CONTRIB_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"), null);

		if (withEvolution)
		{
			Date startingDate = null;
			TimeUnit calendarUnit = null;

			// In calendar mode, the first calendar value is parsed as the start date and the third
			// as the unit. Otherwise startingDate stays null and the headers use the
			// ComputeTimesUnit parameter.
			if (MocaOptions.isCalendarMode(ca.getParams()))
			{
				List<String> calendarValues = MocaOptions.getCalendarValues(ca.getParams());
				String startingDateStr = calendarValues.get(0);
				calendarUnit = TimeUnit.getUnit(calendarValues.get(2));
				startingDate = DateUtility.getDateFromStr(startingDateStr);
			}


			// Reads _lossStat, so evolution mode requires the analysis to contain a
			// contribution-to-loss target.
			for (int i = 0; i < _lossStat.size(); i++)
			{
				CAPointTimeValue pt = (CAPointTimeValue) _lossStat.get(i);

				// In the calendar branch this time is read as hours and turned into milliseconds;
				// in the other branch it is converted from the standard value into the compute
				// unit.
				double timeH = pt.getTimeInDouble();

				if (startingDate == null)
				{
					TimeUnit unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Moca", "ComputeTimesUnit"));

					double time = unit.fromStandardValue(timeH);
					setColumn(MODEL_CONTRIB_COL_YEARS_IDX() + i, time + " " + unit.getSymbol(), null);
				} else
				{
					// The cast applies to timeH before the multiplication, so fractional hours are
					// truncated: 1.5 becomes 1 hour, or 3,600,000 ms.
					Date d = new Date(startingDate.getTime() + (long) timeH*3600*1000);
					setColumn(MODEL_CONTRIB_COL_YEARS_IDX() + i, ODateUtils.getInterval(d.getTime(), calendarUnit), null);
				}
			}
		}
	}

	/**
	 * Builds one row sized to the current column count. The contribution cell is left null here,
	 * and the time columns are filled by position from stat only when evolution is on.
	 */
	protected Object[] createRow(CATargetContributionToLoss tgtContrib, Page sys, String origin, FailureStatCode failure, double loss, CAResult stat)
	{
		Object[] row = new Object[getColumnCount()];

		// The target's logical must be an OLogBloc; the bloc fills the component cell and supplies
		// type, equipment and attribute values.
		OLogBloc bloc = (OLogBloc) tgtContrib.getLogical();

		row[MODEL_CONTRIB_COL_CONTRIBUTOR_IDX()] = tgtContrib;
		row[MODEL_CONTRIB_COL_COMPONENT_IDX()] = bloc;
		row[MODEL_CONTRIB_COL_SYSTEM_IDX()] = sys;
		row[MODEL_CONTRIB_COL_ORIGIN_IDX()] = origin;
		if (_withFailures)
			row[MODEL_CONTRIB_COL_FAILURE_IDX()] = failure;
		row[MODEL_CONTRIB_COL_TYPE_IDX()] = getComponentType(bloc);
		row[MODEL_CONTRIB_COL_EQUIPMENT_IDX()] = getComponentEquipment(bloc);

		AssocValues attValues = (AssocValues) bloc.getProperty("Atts");

		for (int i = 0; i < _attributs.size(); i++)
		{
			Attribut attribut = _attributs.get(i);

			// Starts from the attribute's default value and replaces it with the bloc's own value
			// when one exists; a bloc with no Atts keeps every default.
			String value = attribut.getProperty("DefValue").toString();

			if (attValues != null)
			{
				AssocValue attValue = attValues.get(attribut);
				if (attValue != null)
					value = attValue.getProperty("value").toString();
			}

			row[MODEL_CONTRIB_COL_ATTRIBUTS_IDX() + i] = value;
		}

		row[MODEL_CONTRIB_COL_LOSS_IDX()] = loss;

		row[MODEL_CONTRIB_COL_CONTRIB_IDX()] = null;

		if (_withEvolution)
		{
			// stat must not have more points than the loss result that sized the headers, or the
			// writes run past the end of the row array.
			for (int i = 0; i < stat.size(); i++)
			{
				CAPointTimeValue pt = (CAPointTimeValue) stat.get(i);
				row[MODEL_CONTRIB_COL_YEARS_IDX() + i] = pt.getValue();
			}
		}

		return row;
	}

	/**
	 * Looks up the resource string for the bloc's Type property; a bloc with no type gets the
	 * "other" label.
	 */
	private String getComponentEquipment(OLogBloc bloc)
	{
		BlocTypeWithIcon blocType = (BlocTypeWithIcon) bloc.getProperty("Type");
		if (blocType != null)
			return ResPetro.getString(blocType.getKeyName());
		else
			return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_OTHER");
	}

	/**
	 * Rotating-machine blocs are split by isStatic into static or rotating; any other bloc is
	 * "other".
	 */
	private String getComponentType(OLogBloc bloc)
	{
		if (bloc instanceof OLogRotatingMachine)
		{
			if (((OLogRotatingMachine) bloc).isStatic())
				return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_STATIC");
			else
				return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_ROTATING");
		} else
		{
			return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE_OTHER");
		}
	}

	/**
	 * Each index is derived from the one before it. With failures and 2 attributes: attributes
	 * 7–8, loss 9, contribution 10, first time column 11. Without failures: 6–7, 8, 9, 10.
	 */
	public final int MODEL_CONTRIB_COL_CONTRIBUTOR_IDX()  { return 0; }

	public final int MODEL_CONTRIB_COL_SYSTEM_IDX()       { return MODEL_CONTRIB_COL_CONTRIBUTOR_IDX()+1; }
	public final int MODEL_CONTRIB_COL_ORIGIN_IDX()       { return MODEL_CONTRIB_COL_SYSTEM_IDX()+1; }
	public final int MODEL_CONTRIB_COL_FAILURE_IDX()      { return MODEL_CONTRIB_COL_ORIGIN_IDX()+1; }

	public final int MODEL_CONTRIB_COL_TYPE_IDX()         { return _withFailures ? MODEL_CONTRIB_COL_FAILURE_IDX()+1 : MODEL_CONTRIB_COL_ORIGIN_IDX()+1; }
	public final int MODEL_CONTRIB_COL_EQUIPMENT_IDX()    { return MODEL_CONTRIB_COL_TYPE_IDX()+1; }
	public final int MODEL_CONTRIB_COL_COMPONENT_IDX()    { return MODEL_CONTRIB_COL_EQUIPMENT_IDX()+1; }

	public final int MODEL_CONTRIB_COL_ATTRIBUTS_IDX()    { return MODEL_CONTRIB_COL_COMPONENT_IDX()+1; }
	public final int MODEL_CONTRIB_COL_LOSS_IDX()         { return MODEL_CONTRIB_COL_ATTRIBUTS_IDX() + _attributs.size(); }
	public final int MODEL_CONTRIB_COL_CONTRIB_IDX()      { return MODEL_CONTRIB_COL_LOSS_IDX()+1; }
	/**
	 * Not final, unlike the others, so a subclass can move the time columns.
	 */
	public       int MODEL_CONTRIB_COL_YEARS_IDX()        { return MODEL_CONTRIB_COL_CONTRIB_IDX()+1; }

	/**
	 * Requires a loss result; it fails when _lossStat is null.
	 */
	public final int getNumberOfYears() { return _lossStat.size(); }


	public boolean isWithEvolution() { return _withEvolution; }


	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public boolean withFailures()
	{
		return _withFailures;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Every column from contribution onward, including all time columns, is reported as
		// Double.
		if (columnIndex == MODEL_CONTRIB_COL_LOSS_IDX() || columnIndex >= MODEL_CONTRIB_COL_CONTRIB_IDX())
			return Double.class;
		else if (columnIndex == MODEL_CONTRIB_COL_COMPONENT_IDX())
			return OLogBloc.class;
		else if (columnIndex == MODEL_CONTRIB_COL_CONTRIBUTOR_IDX())
			return CATargetContributionToLoss.class;
		else if (columnIndex == MODEL_CONTRIB_COL_SYSTEM_IDX())
			return Page.class;
		else if (withFailures() && columnIndex == MODEL_CONTRIB_COL_FAILURE_IDX())
			return FailureStatCode.class;
		// Origin, type, equipment and attribute columns fall through to String.
		return String.class;
	}


	@Override
	public String getHeaderToolTip(int column)
	{
		if (column == MODEL_CONTRIB_COL_LOSS_IDX())
			return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS_TOOLTIP");
		else
			return super.getHeaderToolTip(column);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int modelCol)
	{
		// A new renderer is created on each call; columns without a match return null.
		if (modelCol == MODEL_CONTRIB_COL_CONTRIBUTOR_IDX())
			return new CATargetContributionToLossRenderer(_withFailures);
		else if (modelCol == MODEL_CONTRIB_COL_SYSTEM_IDX())
			return new PageRenderer();
		else if (modelCol == MODEL_CONTRIB_COL_COMPONENT_IDX())
			return new OLogBlocRenderer();
		return null;
	}


	@Override
	public AbstractColumnFilter getFilter(int col)
	{
		if (col == MODEL_CONTRIB_COL_SYSTEM_IDX())
			return new LogFilterPage(this);
		return super.getFilter(col);
	}

	/**
	 * When failures are shown, appends the same row's failure cell to the contributor text,
	 * separated by " : ".
	 */
	private class CATargetContributionToLossRenderer extends CvtTableCellRenderer
	{
		private boolean _withFailure;

		public CATargetContributionToLossRenderer(boolean withFailures)
		{
			_withFailure = withFailures;
		}

		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			CATargetContributionToLoss comp = (CATargetContributionToLoss) value;

			if (_withFailure)
			{
				// Converts the view row to a model row before reading the failure, because the
				// view row may differ from the model row once the table is sorted or filtered.
				int modelRow = table.convertRowIndexToModel(row);
				Object failure = table.getModel().getValueAt(modelRow, MODEL_CONTRIB_COL_FAILURE_IDX());

				StringBuilder sb = new StringBuilder();
				sb.append(comp.getUserFriendlyExport());
				if (failure != null)
				{
					sb.append(" : ");
					sb.append(failure.toString());
				}

				return sb.toString();
			} else
			{
				return comp.getUserFriendlyExport();
			}
		}

		@Override
		protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			CATargetContributionToLoss comp = (CATargetContributionToLoss) value;
			// The tooltip shows the engine ID rather than the display text.
			return comp.getEngineID();
		}
	}

	private class OLogBlocRenderer extends CvtTableCellRenderer
	{
		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			OLogBloc bloc = (OLogBloc) value;
			return bloc.getProperty("Name").toString();
		}
	}

	private class PageRenderer extends CvtTableCellRenderer
	{
		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Page page = (Page) value;
			// A null page is shown with a fixed placeholder text instead of failing.
			return page == null ? "unknow" : page.getFullName();
		}
	}

	/**
	 * Default no-ops; removeContrib returns null here, and OModelContribFiltered overrides both.
	 */
	public void addContrib(int... rows) { }
	public int[] removeContrib(int... rows) { return null; }
}
