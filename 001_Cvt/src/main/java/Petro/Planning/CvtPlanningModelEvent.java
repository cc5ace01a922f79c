package Petro.Planning;

import java.util.EventObject;

/**
 * Notification that a planning changed; the source is the planning model.
 */
public class CvtPlanningModelEvent extends EventObject {

	/**
	 * EventObject refuses a null source with IllegalArgumentException.
	 */
	public CvtPlanningModelEvent(Object source) {
		super(source);
	}
}
