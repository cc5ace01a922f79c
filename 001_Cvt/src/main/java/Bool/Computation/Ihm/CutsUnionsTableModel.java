/*
 * Flattens cut-set results into table rows. Each kept result contributes getSizeForsynthesis
 * consecutive rows, one per order, showing the target, the order and the cut counts without and
 * with the filter. The filtered-count column appears only when a truncation order or probability
 * is set in the case parameters or any result reports a filter. Its header text is built from
 * whichever filter setting applies.
 */
package Bool.Computation.Ihm;

import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Res.ResCvt;

import Util.Swing.Table.TableModelWithHeaderDefines;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CutsUnionsTableModel extends AbstractTableModel implements TableModelWithHeaderDefines {

	public static final int IDX_TARGET = 0;
	public static final int IDX_ORDER = 1;
	public static final int IDX_NUMBER_OF_CUT_WITHOUT_FILTER = 2;
	public static final int IDX_NUMBER_OF_CUT_WITH_FILTER = 3;
	
	private final CaseAnalysis _ca;
	/**
	 * Stays null when the one-argument constructor is used, until setResult is called; getRowCount
	 * then reports 0.
	 */
	private List<BDDCAResultCuts> _results;

	public CutsUnionsTableModel(CaseAnalysis ca, Collection<BDDCAResultCuts> results) {
		_ca = ca;
		setResult(results);
	}
	public CutsUnionsTableModel(CaseAnalysis ca) {
		_ca = ca;
	}
	public final void setResult(Collection<BDDCAResultCuts> results) {
		_results = new ArrayList<BDDCAResultCuts>();
		// Null results and results with no rows are dropped, so a lookup in getValueAt never stops
		// on an empty result.
		results.forEach(res -> {
			if (res!=null) {
				if (res.getSizeForsynthesis()>0)
					_results.add(res);
			}
		});
	}
	@Override
	public final int getRowCount() {
		if (_results==null) return 0;
		int count = 0;
		for (int i=0; i<_results.size(); i++) {
			count+= _results.get(i).getSizeForsynthesis();
		}
		return count;
	}
	
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		// Row lookup walks the cumulative sizes. For example, with sizes 3 and 2, row 4 passes the
		// first result (0+3 is not above 4, so the running count becomes 3), stops at the second
		// (3+2 is above 4), and reads index 1 there. A row at or past the total leaves i equal to
		// the list size, and the get then throws.
		int nbBeforeResult=0;
		int i=0;
		for (i=0; i<_results.size(); i++) {
			int resSize = _results.get(i).getSizeForsynthesis();
			if (nbBeforeResult+resSize>rowIndex)
				break;
			nbBeforeResult+= resSize;
		}
		BDDCAResultCuts result = _results.get(i);
		int idxInResult = (rowIndex-nbBeforeResult);
		
		switch (columnIndex) {
		case IDX_TARGET:
			return result.getTarget();
		case IDX_ORDER:
			return result.getOrder(idxInResult);
		case IDX_NUMBER_OF_CUT_WITHOUT_FILTER:
			return result.getCountByIdx(idxInResult, false);
		case IDX_NUMBER_OF_CUT_WITH_FILTER:
			return result.getCountByIdx(idxInResult, true);
		default:
			return null;
		}
	}
	@Override
	public int getColumnCount() {
		// With 3 columns, the filtered-count column is never shown.
		return withFilter() ? 4 : 3;
	}
	private boolean withFilter() {
		CAParams opts = _ca.getParams();
		int filterOrder = (int)opts.getLongProperty("Aralia", "CutsetTruncatedOrder");
		double filterProba = opts.getFloatProperty("Aralia", "CutsetTruncatedProba");
		// A value of -1 or below means the setting is unused; either setting above -1 turns on the
		// filtered column.
		if (filterOrder>-1 || filterProba>-1)
			return true;

		if (_results!=null) {
			for (int i=0; i<_results.size(); i++) {
				BDDCAResultCuts result = _results.get(i);
				if (result.withFilter())
					return true;
			}
		}
		return false;
	}
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_TARGET:
			return ResAralia.getString("DLG_RESULT_CUTS_SYSTEM_TITLE");
		case IDX_ORDER:
			return ResAralia.getString("DLG_RESULT_CUTS_ORDER_TITLE");
		case IDX_NUMBER_OF_CUT_WITHOUT_FILTER:
			return ResAralia.getString("DLG_RESULT_CUTS_NB_BY_ORDER_TITLE");
		case IDX_NUMBER_OF_CUT_WITH_FILTER:
		{
			String filter = "";
			CAParams opts = _ca.getParams();
			int filterOrder = (int) opts.getLongProperty("Aralia", "CutsetTruncatedOrder");
			double filterProba = opts.getFloatProperty("Aralia", "CutsetTruncatedProba");
			// The header names one filter, in priority order: truncation order, then probability,
			// then the maximum number of cuts.
			if (filterOrder>-1) {
				filter = ResCvt.msgFormat(  "DLG_RESULT_CUTS_NB_BY_ORDER_FILTER_TITLE_ORDER", String.valueOf(filterOrder));
			}
			else if (filterProba>-1) {
				filter = ResCvt.msgFormat(  "DLG_RESULT_CUTS_NB_BY_ORDER_FILTER_TITLE_PROBA", String.valueOf(filterProba));
			}
			else {
				long maxcount = opts.getLongProperty("Aralia", "CutsnumberMax");
				filter = ResCvt.msgFormat(  "DLG_RESULT_CUTS_NB_BY_ORDER_FILTER_TITLE_NBRE", String.valueOf(maxcount));
			}
			return ResCvt.msgFormat(  "DLG_RESULT_CUTS_NB_BY_ORDER_FILTER_TITLE", filter);
		}	
		default:
			return "";
		}
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case IDX_TARGET:
			return CATarget.class;
		case IDX_ORDER:
			return String.class;
		case IDX_NUMBER_OF_CUT_WITHOUT_FILTER:
			return Long.class;
		case IDX_NUMBER_OF_CUT_WITH_FILTER:
			return Long.class;
		}
		return Object.class;
	}
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
		case IDX_NUMBER_OF_CUT_WITH_FILTER: 
		{
			CAParams opts = _ca.getParams();
			// Only the filtered-count header has a tooltip, and it quotes the maximum number of
			// cuts.
			long max = opts.getLongProperty("Aralia", "CutsnumberMax");
			return ResCvt.msgFormat(  "DLG_RESULT_CUTS_NB_BY_ORDER_FILTER_TITLE_TOOLTIP", String.valueOf(max));
		}
		default:
			return null;
		}
	}
	@Override
	public Object getColumnIdentifier(int column) {
		// The identifier equals the header text, so it changes when the filter parameters change.
		return getColumnName(column);
	}

}
