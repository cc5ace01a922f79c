/*
 * Contract for a panel hosted in a box dialog. doCreate builds the controls, copyToCtrl fills them
 * and copyFromCtrl reads them back, throwing DialogException when a value is rejected.
 */
package Cvt.Box;

import Util.Exception.DialogException;

import javax.swing.JComponent;

public interface IBoxDialogEXPanel {
	public void copyFromCtrl() throws DialogException;
	public void copyToCtrl();
	public void doCreate();
	public default void onClosing() {}
	public default void onCancel() {}
	public default String getTitle() {return null;}
	public default String getJavaHelpID() {return "UserManual";}
	/**
	 * The default casts this, so any implementor relying on it must be a JComponent.
	 */
	public default JComponent getJComponent() {return (JComponent)this;}
}
