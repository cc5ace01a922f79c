/*
 * Mac OS event tests where any event carrying the button 3 modifier bit is a popup request, right
 * clicks are never reported, and the meta key counts as Ctrl.
 */
package Util.Event;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class CvtEventImplMacOS2020 implements CvtEventInterface
{

	@Override
	public boolean isPopupTrigger(MouseEvent e) {
		return (e.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK;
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
