/*
 * Shows equipment costs as a table beside a pie chart of its leading rows, in a split pane.
 * doCreate builds the table panel first and then reads _table's model for the chart, so
 * createTablePanel must have set _table by then. The chart takes slice names from column 0 and
 * values from column 14. The number of slices is capped at the ContributionGroups.TopN count from
 * the case's Results parameters. Column widths are kept in the case parameters under Costs.Cols.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.Renderer.CurrencyTableCellRenderer;

import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSplitPane;
import javax.swing.table.TableCellRenderer;

public class OPanelCostsEquipment extends OPanelCostsAbstract implements ICvtTabbedablePanel, XLSExportable,  OptionsToolsListener, OResultCompared {
	
	public OPanelCostsEquipment (Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent) {
		super(doc, ca, df, dfPercent);
	}

	@Override
	public void doCreate() {
		_tablePanel = createTablePanel();
		
		int n = (int) _ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
		OPanelCostsPie chartPanel = new OPanelCostsPie(_table.getModel(), n, 0, 14, _currency);
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _tablePanel, chartPanel);
		pane.setOneTouchExpandable(true);
		// Resize weight 1.0 gives all extra width to the table side. The divider starts 700 pixels
		// from the left.
		pane.setResizeWeight(1.0);
		pane.setDividerLocation(700);
		
		add(pane
				, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH)
				.setWeight(100.0, 100.0));
	}
	
	@Override
	protected OModelTableCostAbstract createTableModel (OMocaCaseAnalysis ca) {
		return new OModelTableCostEquipment(ca);
	}
	
	@Override
	protected CvtJXTableDigits createTable(OModelTableCostAbstract model) {
		CvtJXTableDigits table = new CvtJXTableDigits(model, _df) {
			public TableCellRenderer getColumnCellRenderer(int col) {
				// Column 0 keeps the default renderer. All other columns show currency, with a new
				// renderer built on each call.
				return (col == 0) ? 
						super.getColumnCellRenderer(col)
						: new CurrencyTableCellRenderer(model.getCurrency());
			}
		};
		
		// The supplier reads _ca each time it runs and yields null parameters when there is no
		// case.
		table.activateColumnWidthSaved(() -> _ca != null ? _ca.getParams() : null, "Costs.Cols");
		
		return table;
		
	}
	
	@Override
	protected String getXLSTitle() { return ResPetro.getString("DLG_COMPUTE_COSTS_EQUIPEMENTS"); }
	
	@Override
	protected Map<String, Integer> getCostVarToHideShow() {
		// A new map is built on each call, pairing each cost variable name with a distinct integer
		// from 1 to 13.
		Map<String, Integer> vars = new HashMap<>();
		vars.put("_Equipment_Purchase", 1);
		vars.put("_Critical_Failure", 2);
		vars.put("_Degraded_Failure", 3);
		vars.put("_Additional_Failure", 4);
		vars.put("_FTS", 5);
		vars.put("Storage_Cost", 6);
		vars.put("_SpareParts", 7);
		vars.put("Local_COST_DETAILED_PM_TYPE_1", 8);
		vars.put("Local_COST_DETAILED_PM_TYPE_2", 9);
		vars.put("Local_COST_DETAILED_PM_TYPE_3", 10);
		vars.put("Local_COST_DETAILED_PM_TYPE_4", 11);
		vars.put("Local_COST_DETAILED_PM_TYPE_5", 12);
		vars.put("_CM_PM_TEAMS", 13);
		return vars;
	}
	
	
}
