/*
 * PC event tests: popup and Ctrl come straight from the event's own flags, and a right click is an
 * event whose changed button is button 3.
 */
package Util.Event;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class CvtEventImplPC implements CvtEventInterface
{

	@Override
	public boolean isPopupTrigger(MouseEvent e) {
		return e.isPopupTrigger();
	}

	@Override
	public boolean isCtrlDown(InputEvent e) {
		return e.isControlDown();
	}

	@Override
	public boolean isRightClic(MouseEvent e) {
		return e.getButton()==MouseEvent.BUTTON3;
	}

}
