package Moca.Util.CDFCalc.Swing;

import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;

/**
 * Called each time the value table of the curve is modified.
 */
public interface ComputeCDFListener {

	/**
	 * Methodes appelez lors d'une modification sur la table de valeur de la courbe
	 */

	public void notify(ComputeCDFTableModel model);

}
