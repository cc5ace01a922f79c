package Petri12.Box;

import Cvt.Appl;

import Moca.Moca12DataBoxV2;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Box editing the Moca computation options of a case analysis of a Petri12 net.
 */
@SuppressWarnings("serial")
public class QBoxMoca12Data extends Moca12DataBoxV2 {

	protected final Appl _appl;

	/**
	 * Both constructors take the application from the caller rather than from Appl.getAppl().
	 */
	public QBoxMoca12Data(JFrame parent, Appl appl) {
		super(parent);
		_appl = appl;
	}

	public QBoxMoca12Data(JDialog parent, Appl appl) {
		super(parent);
		_appl = appl;
	}
}
