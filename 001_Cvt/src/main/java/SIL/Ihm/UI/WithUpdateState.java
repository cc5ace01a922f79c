package SIL.Ihm.UI;

import Cvt.Logical.Logical;

/**
 * A view of a logical that updates the visibility, then the enabled state, of its components.
 */
public interface WithUpdateState {
	Logical getLogical();

	void updateVisibleState();

	boolean updateEnableState();

	default void updateState() {
		// Visibility comes first, and the enabled state is set after it.
		updateVisibleState();
		updateEnableState();
	}
}
