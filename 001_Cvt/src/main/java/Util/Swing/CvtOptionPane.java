package Util.Swing;

import Cvt.Res.ResCvt;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The application's option pane: the dialogs of JOptionPane, plus an error message dialog.
 */
public class CvtOptionPane extends JOptionPane {

	public static void showErrorDialog(Component parentComponent, Object message) {
		// The title comes from the GLOBAL_ERROR resource string.
		showMessageDialog(parentComponent, message, ResCvt.getString("GLOBAL_ERROR"), ERROR_MESSAGE);
	}
}
