/*
 * Shows costs by origin as a table next to a pie chart of its leading rows. doCreate builds the
 * table panel and then passes _table's model to the chart. The chart takes names from column 0 and
 * values from column 1, capped at the ContributionGroups.TopN count read from the case's Results
 * parameters. No column widths are saved for this table, and the map of cost variables to hide or
 * show is empty.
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

public class OPanelCostsOrigine extends OPanelCostsAbstract implements ICvtTabbedablePanel, XLSExportable,  OptionsToolsListener, OResultCompared {

	public OPanelCostsOrigine (Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent) {
		super(doc, ca, df, dfPercent);
	}

	@Override
	public void doCreate() {
		_tablePanel = createTablePanel();
		
		int n = (int) _ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
		OPanelCostsPie chartPanel = new OPanelCostsPie(_table.getModel(), n, 0, 1, _currency);
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _tablePanel, chartPanel);
		pane.setOneTouchExpandable(true);
		pane.setResizeWeight(1.0);
		// Resize weight 1.0 gives all extra width to the table side. The divider starts 600 pixels
		// from the left.
		pane.setDividerLocation(600);
		
		add(pane
				, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH)
				.setWeight(100.0, 100.0));
	}
	
	@Override
	protected OModelTableCostAbstract createTableModel (OMocaCaseAnalysis ca) {
		return new OModelTableCostOrigine(ca);
	}
	
	@Override
	protected CvtJXTableDigits createTable(OModelTableCostAbstract model) {
		return new CvtJXTableDigits(model, _df) {
			public TableCellRenderer getColumnCellRenderer(int col) {
				// Only column 0 uses the default digit renderer. The others get a new currency
				// renderer on each call, built from the model's currency.
				return (col == 0) ? super.getColumnCellRenderer(col)
						: new CurrencyTableCellRenderer(model.getCurrency());
			}
		};
	}
	
	@Override
	protected String getXLSTitle() { return ResPetro.getString("DLG_COMPUTE_COSTS_ORIGINE"); }

	@Override
	protected Map<String, Integer> getCostVarToHideShow() {
		// Returns a new empty map, so this panel names no cost variables.
		Map<String, Integer> vars = new HashMap<>();
		return vars;
	}
}
