/*
 * Table for a ModelTableOneLog whose cell edits show a GrifRuntimeException message in an error
 * dialog and log any other exception instead of letting it propagate.
 */
package Cvt.TableLog.Multi;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.multi.JTableRowForMulti;

import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import javax.swing.JOptionPane;

public class JTableRow  extends JTableRowForMulti{

	public JTableRow(ModelTableOneLog model) {
		super(model);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		try {
			super.setValueAt(aValue, row, column);
		} catch (GrifRuntimeException e) {
			CvtOptionPane.showMessageDialog(this, e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			Loggeur.log(e);
		}
		// Repaints even after a failed edit, so the cell is redrawn from the model.
		repaint();
	}
	
}
