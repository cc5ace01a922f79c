/*
 * Result table panel whose export button offers CSV and filtered XLSX output, and which can rerun
 * a chart updater whenever the user row filter changes. The XLSX export goes through the
 * XLSExportable parent given at construction.
 */
package Petro.Computation.Ihm;

import Computation.Export.ResultsExporterXLSX;

import Cvt.Action.GrifAbstractAction;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.Filters;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

public class OJXTablePanelResult extends CvtJXTablePanelResult {

	private XLSExportable _parent;
	/**
	 * Optional; when it is null, filter changes trigger no chart update.
	 */
	private Runnable _updaterChart;
	public OJXTablePanelResult(XLSExportable parent, CvtJXTableDigits table, boolean withChartButton) {
		super(table, withChartButton);
		
		_parent = parent;
	}

	public OJXTablePanelResult(XLSExportable parent, CvtJXTableDigits table, boolean withChartButton, Runnable updaterChart) {
		this(parent, table, withChartButton);
		_updaterChart = updaterChart;
	}
	

	public void setUpdaterChart(Runnable updaterChart) {
		_updaterChart = updaterChart;
	}

	protected XLSExportable getParentPanel() {
		return _parent;
	}
	/**
	 * Each click builds a fresh popup with the two export choices and shows it at the right edge
	 * of the clicked button, level with its top.
	 */
	protected GrifAbstractAction createExportAction() {
		return new GrifAbstractAction("GLOBAL_SAVE", ResIcon.getIcon("EXPORT_XLS")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu optMenu = new JPopupMenu();
				
				optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_CSV", null) {
					@Override
					public void actionPerformed(ActionEvent e) {
						CsvUtils.exportCsv(getTable(), OJXTablePanelResult.this, true);
					}
				});
				
				optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLSX_FILTERED", null) {

					@Override
					public void actionPerformed(ActionEvent e) {
						ResultsExporterXLSX cmd = new ResultsExporterXLSX(_parent, getTable());
						cmd.export();
					}
				});
				Component src = (Component) e.getSource();
				optMenu.show(src, src.getWidth(), 0);
			}
		};
	}
	
	public void setRowFilterUser(Filters filter) {
        // The updater runs only after the base class has applied the filter, so it sees the new
        // filter.
        super.setRowFilterUser(filter);
        if(_updaterChart != null) {
        	_updaterChart.run();
        }
    }

}
