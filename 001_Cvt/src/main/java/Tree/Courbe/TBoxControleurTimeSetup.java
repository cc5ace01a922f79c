/*
 * Lets the user edit a positive duration in years while the caller reads and writes it in hours
 * through the public timeInHours field. The value is converted with TimeUnit.getHoursInAYear() in
 * each direction: hours to years when the text field is filled, and years back to hours when the
 * dialog is validated.
 */
package Tree.Courbe;

import Cvt.Res.ResCvt;

import Tree.Res.ResTree;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The caller should set timeInHours before the dialog is built, because both doCreate and
 * copyToCtrl read it to fill the field.
 */
public class TBoxControleurTimeSetup extends BoxDialogEX {

	public double timeInHours;
	private JTextField _duration;
	
	/** Creates BoxDialog.
	@param parent controller's parent
 	*/
 	
	public TBoxControleurTimeSetup(JDialog parent)
	{
		super(parent);
	}

	@Override
	protected void doCreate() {
		setTitle(ResTree.getString("DLG_COURBE_CONTROLEUR_CONFIG_TIMES"));
		
		JPanel panel = new JPanel(new GridBagLayout());

        JLabel selectTime = new JLabel(ResTree.getString("DLG_COURBE_CONTROLEUR_CONFIG_TIMES_DURATION"));
		// The field shows years, so the stored hours are divided by the hours in a year.
		_duration = new CvtJTextField(String.valueOf(timeInHours / TimeUnit.getHoursInAYear()));
        JLabel years = new JLabel(ResCvt.getString("GLOBAL_YEARS"));
		
		int x = 0;
        // The label, field and unit label share row 0, and x++ puts them in columns 0, 1 and 2.
        panel.add(selectTime, new GBC(x++, 0).setInsets(15, 15, 5, 5));
        panel.add(_duration, new GBC(x++, 0).setInsets(15, 10, 5, 5));
        panel.add(years, new GBC(x++, 0).setInsets(15, 10, 5, 15));
		
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// This refreshes the field from timeInHours, so changes made to the field after the dialog
		// was created are replaced.
		_duration.setText(String.valueOf(timeInHours / TimeUnit.getHoursInAYear()));
	}
	
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		try
		{
			// The typed years are multiplied back into hours, so entering 2 stores twice
			// TimeUnit.getHoursInAYear().
			timeInHours = Double.parseDouble(_duration.getText()) * TimeUnit.getHoursInAYear(); 
			// Zero and negative durations are rejected with the same message as unparsable text,
			// and the exception points at the field.
			if (timeInHours <= 0.0)
			{
				throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _duration);
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _duration);
		}
		// The superclass step runs only after the duration was accepted, because both throws leave
		// the method first.
		super.copyFromCtrl();
	}
}
