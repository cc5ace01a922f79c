package Util.Appl;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Tracks the stack of open modal dialogs so callers can find the window to parent new dialogs on.
 */
public interface ModalProvider {
	/**
	 * Register a new modal component. Note that this fonction is auto-managed by JDialog.
	 */
    void registerModal(JDialog comp);

	/**
	 * Unregister the modal. Note that this fonction is auto-managed by JDialog.
	 */
    void unRegisterModal(JDialog comp);

	/**
	 * Info of current Modal.
	 */
    Window getCurrentModal();
}
