/*
 * Asks for a time to simulate until, as a number plus a time unit. The number is converted to
 * standard units through the chosen unit and must be strictly later than the current time;
 * getLimit then returns it. The layout has a row with label, field and unit box, then the
 * current-time panel, then the options panel from the base class.
 */
package Petri.Simul;

import Cvt.Appl;

import Petri.Res.ResPetri;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BoxSimulUntilTime extends BoxSimulGoForward
{
	private JLabel       _lblTimeUntil;
	protected JTextField _ctrlTimeUntil     = new CvtJTextField(10);
	protected JComboBox  _timeUnitCbo       = new JComboBoxForEnum(TimeUnit.getUsualUnits());
	private   double _timeUntil;

    protected BoxSimulUntilTime(JFrame parent)
    { super(parent); }
    protected BoxSimulUntilTime(JDialog parent)
    { super(parent); }

    /**
     * Chooses the constructor by owner type; any other window, including null, uses the
     * application's main frame.
     */
    public static BoxSimulUntilTime create(Window win)
    {
		if (win instanceof JFrame)
		    return new BoxSimulUntilTime((JFrame)win);
		else
		if (win instanceof JDialog)
		    return new BoxSimulUntilTime((JDialog)win);
		else
		    return new BoxSimulUntilTime(Appl.getAppl().getFrame());
    }
    /**
     * Protected so that a subclass can change the field's label without changing the layout.
     */
    protected String getLabelName()
    { return ResPetri.getString("SIMUL_DLG_NEXT_TIME"); }
    protected void doCreate()
    {
		setTitle(ResPetri.getString("SIMUL_DLG_NEXT_TITLE"));

		JPanel root = new CvtJPanel();
		int line = 0;

		_lblTimeUntil = new JLabel(getLabelName());
		_ctrlTimeUntil.setHorizontalAlignment(SwingConstants.RIGHT);

		root.add(_lblTimeUntil, new GBC(0, line).
			 setAnchor(GBC.WEST).
			 setFill(GBC.NONE).
			 setWeight(5,0).
			 setInsets(3));

		root.add(_ctrlTimeUntil, new GBC(1, line).
			 setAnchor(GBC.EAST).
			 setFill(GBC.HORIZONTAL).
			 setWeight(5,0).
			 setInsets(3));

		root.add(_timeUnitCbo, new GBC(2, line).
			 setAnchor(GBC.EAST).
			 setFill(GBC.NONE).
			 setWeight(5,0).
			 setInsets(3));
		line += 1;

		// The current-time and options panels each span all three columns of the row above.
		root.add(createCurrentTimePanel(), new GBC(0, line, 3, 1).
			 setAnchor(GBC.EAST).
			 setFill(GBC.WEST).
			 setWeight(5,0).
			 setInsets(3));
		line += 1;

		root.add(createOptionsPanel(), new GBC(0, line, 3, 1).
			 setAnchor(GBC.EAST).
			 setFill(GBC.HORIZONTAL).
			 setWeight(5,0).
			 setInsets(3));

		classicInit(root);
    }
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// Clears the field each time the controls are filled, so an earlier target is never
		// offered again.
		_ctrlTimeUntil.setText("");
	}
	/**
	 * The base class writes the options before the time is checked, so a rejected time still
	 * leaves the options updated in _opts.
	 */
	protected void copyFromCtrl() throws DialogException
    {
		super.copyFromCtrl();
		_timeUntil = checkNewTime();
    }
	/**
	 * The value is checked after unit conversion. With a current time of 10, a converted value of
	 * 10 is rejected and 10.5 is accepted. Empty or non-numeric text raises NumberFormatException
	 * and gets the same error on the time field.
	 */
	protected double checkNewTime() throws DialogException
    {
		try
	    {
			double timeUntil = getSelectedTimeOrDuration();
			if (timeUntil <= _currentTime)
		    {
				throw new DialogException(
					 ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"),
					 _ctrlTimeUntil);
		    }
			return timeUntil;
	    }
		catch (NumberFormatException e)
	    {
			throw new DialogException(
				ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"),
				_ctrlTimeUntil);
	    }
    }
	/**
	 * Autoboxes the target time; it is 0.0 until copyFromCtrl has succeeded.
	 */
	public Object getLimit()
    { return _timeUntil; }

	/**
	 * The combo box must hold TimeUnit items. The text is parsed as a plain double, then converted
	 * to the standard unit by the selected unit.
	 */
	protected double getSelectedTimeOrDuration()
    {
		return ((TimeUnit) _timeUnitCbo.getSelectedItem())
			.toStandardValue(Double.parseDouble(_ctrlTimeUntil.getText()));
    }
}
