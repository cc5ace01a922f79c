package Util.Event;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Each platform implementation answers these queries, and CvtEvent routes every call to one of
 * them.
 */
public interface CvtEventInterface
{
	/**
	 * To known if the event is a popup request.
	 *
	 * @param e the MouseEvent to test
	 * @return true if popup trigger is activated
	 */
	boolean isPopupTrigger(MouseEvent e);

	/**
	 * To known if the event is a right clic.
	 *
	 * @param e the MouseEvent to test
	 * @return true if a right clic button has been clic.
	 */
	boolean isRightClic(MouseEvent e);

	/**
	 * To known if the control key is down. For mac os, this control key is the command key.
	 *
	 * @param e the InputEvent to test
	 * @return true if the control key is down
	 */
	boolean isCtrlDown(InputEvent e);

	/**
	 * To known if the event is a double clic with the first button.
	 *
	 * @param e the MouseEvent to test
	 * @return true if the event is a double clic event
	 */
	default boolean isDoubleClic(MouseEvent e) {
		// Only exactly two clicks count, so a third click of a fast triple click does not match.
		return (e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1);
	}
}
