package Moca.Util.CDFCalc.Swing;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;
import Moca.Util.CDFCalc.Tables.ComputeCDFTablePanel;

import java.awt.Dimension;

/**
 * Digit table bound to one curve table; its name is TABLE_TU followed by the id, e.g. id 2 gives
 * TABLE_TU2.
 */
public class ComputeCDFJTableDigits extends CvtJXTableDigits {

	public static final String TABLE_TU = "TABLE_TU";

	private final ComputeCDFTablePanel _father;

	public ComputeCDFJTableDigits(ComputeCDFTablePanel panelModel, ComputeCDFTableModel model, int id) {
		super(model);

		_father = panelModel;

		setName(TABLE_TU + id);
		setPreferredScrollableViewportSize(new Dimension(250, 300));
		activateClipboardPaste();
	}


	@Override
	protected void actionPaste() {

		// remplacer le message de propagation de listener de l'action d'insertion
		// de valeur dans le modele pour qu'il ne fasse qu'un notify
		ComputeCDFTableModel model = (ComputeCDFTableModel) getModel();
		// Propagation is off during the paste so each pasted cell does not notify listeners; the
		// single notifyTable after restoring it redraws once. If super.actionPaste throws,
		// propagation stays off.
		model.activatePropagation(false);
		super.actionPaste();
		// Reactiver la propagation
		model.activatePropagation(true);
		// notifie la fin de l'action de coller pour que la courbe soit redessine
		_father.notifyTable();
	}

}
