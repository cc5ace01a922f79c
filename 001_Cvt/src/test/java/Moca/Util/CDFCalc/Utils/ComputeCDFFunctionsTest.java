package Moca.Util.CDFCalc.Utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;

import org.junit.jupiter.api.Test;

/**
 * The rate table rebuilt from the cumulated table H(t) through the fitted polynomial.
 */
class ComputeCDFFunctionsTest
{
	@Test
	void derivativeTakesTheGivenDegree()
	{
		// H(t) = t^3 at t = 0..5, fitted at every order, order 3 being the current one
		ComputeCDFTableModel father = new ComputeCDFTableModel(null, "H", null);
		father.activatePropagation(false);
		for (int t = 0; t <= 5; t++)
		{
			father.addRow((double) t, (double) t * t * t);
		}
		ComputeCDFBankResult.getBankResult().notify(father);
		ComputeCDFBankResult.getBankResult().setCurrentPolynomial(3);

		// the derivative of the order 1 fit is its slope, the same at every time
		ComputeCDFTableModel son = new ComputeCDFTableModel(null, "h", null);
		son.activatePropagation(false);
		ComputeCDFFunctions.createDerivateFunction(1).apply(father, son);
		assertEquals(6, son.getRowCount());
		assertEquals((double) son.getValueAt(0, 1), (double) son.getValueAt(5, 1), 1e-9);
	}
}
