package Util.Event;

import Util.CvtDesktop;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Cvt Event class to handle mac os double clic and popup menu and double clic.
 * <br>On mac OS, the popup can be activated by pushing ctrl key down when clicking. This class avoid this.
 *
 */
public class CvtEvent
{
	/**
	 * Stays null until registerImpl is called or the first query lazily picks the platform
	 * implementation.
	 */
	static private CvtEventInterface __impl = null;

	/**
	 * Register manually a implementation of CvtEventInterface.
	 * <p>This method must be call before using the CvtEvent class.</p>
	 *
	 * @param impl implementation of CvtEventInterface
	 */
	public static void registerImpl (CvtEventInterface impl) {
		// Replaces any implementation already chosen, so it takes effect even after earlier calls.
		__impl = impl;
	}

	/** Lazily creates the implementation matching the current platform. */
	private static CvtEventInterface getImpl() {
		// Lazy creation is not synchronized, so two threads arriving first may each build an
		// implementation.
		if ( __impl == null ) {
			// Only the two base implementations are picked here; the 2020 variants are used only
			// when passed to registerImpl.
			if ( CvtDesktop.isMacos() ) {
				__impl = new CvtEventImplMacOS();
			}
			else {
				__impl = new CvtEventImplPC();
			}
		}
		return __impl;
	}

	// Static methods
	//----------------

	/**
	 * To know if the event is a popup request.
	 *
	 * @param e the MouseEvent to test
	 * @return true if popup trigger is activated
	 */
	public static boolean isPopupTrigger(MouseEvent e) { return CvtEvent.getImpl().isPopupTrigger(e); }

	/**
	 * To know if the event is a right clic.
	 *
	 * @param e the MouseEvent to test
	 * @return true if a right clic button has been clic.
	 */
	public static boolean isRightClic(MouseEvent e) { return CvtEvent.getImpl().isRightClic(e); }

	/**
	 * To know if the event is a double clic.
	 *
	 * @param e the MouseEvent to test
	 * @return true if the event is a double clic event
	 */
	public static boolean isDoubleClic(MouseEvent e) { return CvtEvent.getImpl().isDoubleClic(e); }

	/**
	 * To know if the control key is down. For mac os, this control key is the command key.
	 *
	 * @param e the InputEvent to test
	 * @return true if the control key is down
	 */
	public static boolean isCtrlDown(InputEvent e) { return CvtEvent.getImpl().isCtrlDown(e); }
}
