/*
 * PC event tests where popup and right click are one and the same check, the button 3 modifier
 * bit, and Ctrl is the control key.
 */
package Util.Event;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class CvtEventImplPC2020 implements CvtEventInterface
{

	@Override
	public boolean isPopupTrigger(MouseEvent e) {
		return ( e.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK;
	}

	@Override
	public boolean isRightClic(MouseEvent e) {
		return isPopupTrigger(e);
	}

	@Override
	public boolean isCtrlDown(InputEvent e) {
		return e.isControlDown();
	}

}
