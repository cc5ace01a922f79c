/*
 * Shows the detailed cost results as one table that fills the panel, with no pie chart beside it.
 * The overrides supply an OModelTableCostDetailed model and a digit-formatted table, and doCreate
 * places the panel from createTablePanel in the single grid cell.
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

import javax.swing.table.TableCellRenderer;

public class OPanelCostsDetailed extends OPanelCostsAbstract implements ICvtTabbedablePanel, XLSExportable,  OptionsToolsListener, OResultCompared {
	
	public OPanelCostsDetailed (Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent) {
		super(doc, ca, df, dfPercent);
	}

	@Override
	public void doCreate() {
		_tablePanel = createTablePanel();
		
		// BOTH fill with weight 100 on both axes lets the table panel take all the space this
		// panel receives.
		add(_tablePanel
			, new GBC(0, 0).setFill(GridBagConstraints.BOTH)
			.setWeight(100.0, 100.0));
	}
	
	@Override
	protected OModelTableCostAbstract createTableModel (OMocaCaseAnalysis ca) {
		return new OModelTableCostDetailed(ca);
	}
	
	@Override
	protected CvtJXTableDigits createTable(OModelTableCostAbstract model) {
		return new CvtJXTableDigits(model, _df) {
			public TableCellRenderer getColumnCellRenderer(int col) {
				//currencies
				switch (col) {
				// The first two columns keep the default digit renderer. Every later column gets a
				// new currency renderer, built from the model's currency on each call.
				case 0: case 1: return super.getColumnCellRenderer(col);
				default: return new CurrencyTableCellRenderer(model.getCurrency());
				}
			}
		};
	}
	
	@Override
	protected String getXLSTitle() { return ResPetro.getString("DLG_COMPUTE_COSTS"); }
}
