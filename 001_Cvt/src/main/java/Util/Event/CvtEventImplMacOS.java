/*
 * Mac OS event tests: popup uses the event's own trigger flag, right clicks are never reported,
 * and the meta key counts as Ctrl.
 */
package Util.Event;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class CvtEventImplMacOS implements CvtEventInterface
{

	@Override
	public boolean isPopupTrigger(MouseEvent e) {
		return e.isPopupTrigger();
	}

	@Override
	public boolean isRightClic(MouseEvent e) {
		return false;
	}

	@Override
	public boolean isCtrlDown(InputEvent e) {
		return e.isMetaDown();
	}
}
