/*
 * Callback through which listeners receive planning change events.
 */
package Petro.Planning;

import java.util.EventListener;

public interface CvtPlanningModelListener extends EventListener {

	void planningChanged(CvtPlanningModelEvent evt);
}
