package Util.Swing;

import java.awt.event.ActionListener;

/**
 * Selectable component whose user action listeners hear the changes made by the user only, not
 * those made by setSelectedCvt.
 */
public interface UserSelectableComponent {

	/**
	 * The change does not reach the user action listeners.
	 */
	public void setSelectedCvt(boolean selected);

	public void addUserActionListener(ActionListener userActionListener);
}
