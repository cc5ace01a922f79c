/*
 * Asks the user for a delay for one transition, capped by a maximum. The caller sets the time
 * formatter, the maximum and the transition, and the base dialog's copyToCtrl then fills the
 * fields. The transition name and the maximum are shown read-only, and half the maximum is
 * proposed as the delay. copyFromCtrl parses the typed delay, checks it against the maximum and
 * keeps it for getDelay.
 */
package Petri.Simul;

import Cvt.Appl;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BoxChoiceDelay extends BoxDialogEX
{
	JCRLabel _lblTrans;
	JTextField _ctrlTrans;

	JCRLabel _lblDelay;
	JTextField _ctrlDelay;

	JCRLabel _lblDelayMax;
	JTextField _ctrlDelayMax;

	FormatterTime _formatTime;
	double _delayMax;
	PLogTrans _trans;

    double _delay;

    /**
     * Uses the constructor that matches the owner's type. Any other window, including null, falls
     * back to the application's main frame.
     */
    public static BoxChoiceDelay create(Window win)
    {
		if (win instanceof JFrame)
		    return new BoxChoiceDelay((JFrame)win, true);
		else
		if (win instanceof JDialog)
		    return new BoxChoiceDelay((JDialog)win, true);
		else
		    return new BoxChoiceDelay(Appl.getAppl().getFrame(), true);
    }
    protected BoxChoiceDelay(JFrame parent, boolean create)
    {
		super(parent);
    }
    protected BoxChoiceDelay(JDialog parent,  boolean create)
    {
		super(parent);
    }
 	/**
 	 * Lays out three label/field rows in a two-column grid, then a button row spanning both
 	 * columns below them.
 	 */
 	protected void doCreate()
	{
		Container root = getContentPane();
		root.setLayout(new GridBagLayout());

		int line = 0;
		_lblTrans = new JCRLabel(ResPetri.getString("SIMUL_DLG_DELAY_TRANS"));
		_ctrlTrans = new CvtJTextField(10);
		// Read-only: the transition is only displayed, never entered.
		_ctrlTrans.setEditable(false);
		_ctrlTrans.setHorizontalAlignment(SwingConstants.RIGHT);
		root.add(_lblTrans, new GBC(0, line).
				 setAnchor(GBC.WEST).
				 setFill(GBC.NONE).
				 setWeight(5,0).
				 setInsets(3));
		root.add(_ctrlTrans, new GBC(1, line).
				 setAnchor(GBC.EAST).
				 setFill(GBC.HORIZONTAL).
				 setWeight(5,0).
				 setInsets(3));
		line += 1;

		_lblDelay = new JCRLabel(ResPetri.getString("SIMUL_DLG_DELAY_SELECT"));
		_ctrlDelay = new CvtJTextField(10);
		_ctrlDelay.setHorizontalAlignment(SwingConstants.RIGHT);
		root.add(_lblDelay, new GBC(0, line).
				 setAnchor(GBC.WEST).
				 setFill(GBC.NONE).
				 setWeight(5,0).
				 setInsets(3));
		root.add(_ctrlDelay, new GBC(1, line).
				 setAnchor(GBC.EAST).
				 setFill(GBC.HORIZONTAL).
				 setWeight(5,0).
				 setInsets(3));
		line += 1;

		_lblDelayMax = new JCRLabel(ResPetri.getString("SIMUL_DLG_DELAY_MAX"));
		_ctrlDelayMax = new CvtJTextField(10);
		_ctrlDelayMax.setEditable(false);
		_ctrlDelayMax.setHorizontalAlignment(SwingConstants.RIGHT);
		root.add(_lblDelayMax, new GBC(0, line).
				 setAnchor(GBC.WEST).
				 setFill(GBC.NONE).
				 setWeight(5,0).
				 setInsets(3));
		root.add(_ctrlDelayMax, new GBC(1, line).
				 setAnchor(GBC.EAST).
				 setFill(GBC.HORIZONTAL).
				 setWeight(5,0).
				 setInsets(3));
		line += 1;

		createButtons(true, true, true);
		JPanel panelBut = new JPanel(new GridLayout(1,3,5,5));
		panelBut.add(_buttonOK);
		panelBut.add(_buttonCANCEL);
		panelBut.add(_buttonHELP);
		getContentPane().add(panelBut,
			 new GBC(0, line++, 2, 1).
			 setFill(GBC.NONE).
			 setWeight(0,0).
			 setInsets(5));

		pack();
		centerBox();
		setTitle(ResPetri.getString("SIMUL_DLG_DELAY_TITLE"));
    }

    /**
     * These setters must run before copyToCtrl, which dereferences _trans and _formatTime and
     * reads _delayMax.
     */
    public void setFormatterTime(FormatterTime frm) { _formatTime = frm; }
    public void setDelayMax(double value) { _delayMax = value; }
    public void setTrans(PLogTrans trans) { _trans = trans; }

    public double getDelay() { return _delay; }

	protected void copyToCtrl()
	{
		_ctrlTrans.setText(_trans.getExport());
		// The proposed delay is half the maximum; for example, a maximum of 10 pre-fills 5,
		// formatted by the formatter.
		_ctrlDelay.setText(_formatTime.format(_delayMax/2.0));

		_ctrlDelayMax.setText(_formatTime.format(_delayMax));
		// The tooltip gives the unformatted double next to the formatted text.
		_ctrlDelayMax.setToolTipText(Double.toString(_delayMax));
	}
	/**
	 * The text is read with Double.parseDouble rather than the formatter, so it must be a plain
	 * number. Only the upper bound is checked: 10.5 against a maximum of 10 is rejected, and 10 is
	 * accepted. Either failure raises DialogException on the delay field and leaves _delay
	 * unchanged.
	 */
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		double delay = -1;
		try
	    {
			delay = Double.parseDouble(_ctrlDelay.getText());
			if (delay > _delayMax)
			throw new DialogException(
				ResPetri.getString("SIMUL_DLG_DELAY_ERROR"), _ctrlDelay);
		}
	    catch (NumberFormatException e)
	    {
			throw new DialogException(
				ResPetri.getString("SIMUL_DLG_DELAY_ERROR"),
				_ctrlDelay);
		}
		// Reached only when parsing and the maximum check both succeed.
		_delay = delay;
    }
}
