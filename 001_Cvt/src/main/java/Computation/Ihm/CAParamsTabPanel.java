/*
 * Tab panel that shows the parameters of one CaseAnalysis in a read-only table with the filter,
 * CSV export and chart actions turned off. The static factory builds the unsorted CvtJXTable
 * around a CAParamsTableModel. The constructor then takes that model back from the table, and
 * copyToCtrl fills it from the analysis.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;

import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Exception.DialogException;
import Util.Swing.ICvtTabbedablePanel;

public class CAParamsTabPanel extends CvtJXTablePanelResult implements ICvtTabbedablePanel {
	private CAParamsTableModel _caParamsModel;
	private final CaseAnalysis _ca;

	public CAParamsTabPanel(CvtJXTable table, CaseAnalysis ca) {
		super(table, true);
		// The table must have been built on a CAParamsTableModel, as getCvtJXTableModel does; any
		// other model fails this cast.
		_caParamsModel= (CAParamsTableModel) table.getModel();
		_ca= ca;
		setKeyTitle("DLG_COURBE_OPTION_COMPUTE");
		setWithInfoBottom(false);
	}	

	@Override
	protected boolean withFilterActions() {
		return false;
	}

	@Override
	protected boolean withCsvExport() {
		return false;
	}

	@Override
	protected boolean withChartAction() {
		return false;
	}

	@Override
	public void copyToCtrl() {
		// The analysis is set first because buildModel reads its params, and the structure event
		// makes the table pick up the new rows and renderers.
		_caParamsModel.setCaseAnalysis(_ca);
		_caParamsModel.buildModel();
	    _caParamsModel.fireTableStructureChanged();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// rien
	}

	@Override
	public void trash() {
		// rien
	}

	@Override
	public final void onClosing() {
		// rien
	}	

	public static CvtJXTable getCvtJXTableModel(CAParamsTableModel caParamsTableModel) {
		CvtJXTable table= new CvtJXTable(caParamsTableModel);
		CvtJXTableColumnFilter colfilter= new CvtJXTableColumnFilter(caParamsTableModel);
		colfilter.setSortActivated(false);
		table.setColumnFilter(colfilter);
		table.setShowHorizontalLines(false);
		table.setRowMargin(0);
		table.setRowHeight(18);
		return table;
	}
	
}
