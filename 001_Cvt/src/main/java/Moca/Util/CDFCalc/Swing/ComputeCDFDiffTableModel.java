/*
 * Read-only table model that rates how well the fitted polynomial of each order from 1 to 5
 * matches the values of a CDF table model. On each notify it clears its rows and takes each
 * order's polynomial from the shared ComputeCDFBankResult. It evaluates that polynomial at every
 * time in column 0 of the source model and pairs the result with the column 1 value. The
 * least-squares difference and the correlation of those pairs become one row per order.
 */
package Moca.Util.CDFCalc.Swing;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;
import Moca.Util.CDFCalc.Utils.ComputeCDFBankResult;
import Moca.Util.CDFCalc.Utils.ComputeCDFUtils;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithHeaderDefines;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

public class ComputeCDFDiffTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines, TableModelWithHeaderDefines, ComputeCDFListener {

	public final static int IDX_COLUMN_ORDER_ID = 0;
	public final static int IDX_COLUMN_DIFF_VAL = 1;
	public final static int IDX_COLUMN_CORREL   = 2;

	/**
	 * Exclusive upper bound of the order loop, so orders run 1 through 5 and give five rows.
	 */
	private final static int NUMBER_ORDER_POSSIBLE = 6;


	@Override
	public int getColPreferedSize(int col) {
		return 0;
	}


	@Override
	public int getColMaxSize(int col) {
		return 0;
	}


	/**
	 * Only the order and least-squares columns get a minimum width; the correlation column gets 0,
	 * like any unknown index.
	 */
	@Override
	public int getColMinSize(int col) {
		switch (col) {
		case IDX_COLUMN_ORDER_ID:
			return 60;
		case IDX_COLUMN_DIFF_VAL:
			return 100;

		default:
			return 0;
		}
	}


	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}


	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		// inutile car pas editable !!
		return null;
	}


	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		// inutile car pas editable !!
		return null;
	}


	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		// par default on utilise les renderer java
		return null;
	}


	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// pas de renderer particulier
		return null;
	}


	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_COLUMN_ORDER_ID:
			return ResMoca.getString("COMPUTE_CDF_ORDER");
		case IDX_COLUMN_DIFF_VAL:
			return ResMoca.getString("COMPUTE_CDF_LEASTSQUARES");
		case IDX_COLUMN_CORREL:
			return ResMoca.getString("COMPUTE_CDF_CORRELATION");
		default:
			return super.getColumnName(column);
		}
	}


	/**
	 * Both numeric columns report Double, which matches the boxed Double values that notify adds.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case IDX_COLUMN_ORDER_ID:
			return String.class;
		case IDX_COLUMN_DIFF_VAL:
			// pas de break voulus
		case IDX_COLUMN_CORREL:
			return Double.class;

		default:
			return super.getColumnClass(columnIndex);
		}
	}


	/////////////////
	// Constructor //
	/////////////////
	public ComputeCDFDiffTableModel() {
		super();
	}


	/////////////////////////////
	// ComputeCDFListener Api //
	/////////////////////////////

	@Override
	public void notify(ComputeCDFTableModel model) {
		// pour chaque ordre possible on revoi la difference des moindres carré

		clearRows();
		// add les mindre carre pour la courbe avec les les réglage de la precisision
		ComputeCDFBankResult bankResult = ComputeCDFBankResult.getBankResult();

		// array of points that receiving tableModel value
		// to compute mindre carre between table et polynomial Function

		for (int i = 1; i < NUMBER_ORDER_POSSIBLE; i++) {
			// The polynomial for order i is used without a null check, so the bank is expected to
			// hold one for every order from 1 to 5.
			PolynomialFunction fnct = bankResult.getPolynomialAtOrder(i);
			List<Double[]> points = new ArrayList<Double[]>();
			for (int j = 0; j < model.getRowCount(); j++) {
				// The source model is read as column 0 for time and column 1 for the table value,
				// and both are cast to Double.
				double timeAt = ((Double) model.getValueAt(j, 0)).doubleValue();
				double valueTab = ((Double) model.getValueAt(j, 1)).doubleValue();
				double valuePol = fnct.value(timeAt);
				// Each point puts the table value first and the polynomial value second; for
				// example, time 2.0 with table value 0.4 and polynomial value 0.38 gives {0.4,
				// 0.38}.
				Double[] pointPol = new Double[]{
						Double.valueOf(valueTab),
						Double.valueOf(valuePol)
				};
				points.add(pointPol);
			}
			double moindreCarre = ComputeCDFUtils.moindreCarres(points);
			double correl = ComputeCDFUtils.correlation(points);
			// The row label is the localized order text with the order number appended directly,
			// with no separator.
			addRow(ResMoca.getString("COMPUTE_CDF_ORDER") + i, Double.valueOf(moindreCarre), Double.valueOf(correl));
		}
	}

}
