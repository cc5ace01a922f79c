package Util.Swing;

import Util.CvtDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Color chooser dont la fenêtre est placée par rapport au composant parent.
 * Si la couleur initiale est transparente, le premier panel est déplacé en dernier.
 * Le résultat est obtenu en appelant {@code getColor()}
 *
 */
public class CvtColorChooser {
	/**
	 * Same as JColorChooser.createDialog, but the dialog is placed relative to c.
	 */
	public static JDialog createDialog(Component c, String title, boolean model, JColorChooser chooserPane, ActionListener okListener, ActionListener cancelListener)  throws HeadlessException {
		JDialog dialog = JColorChooser.createDialog(c, title, model, chooserPane, okListener, cancelListener);
		CvtDesktop.setLocationRelativeTo(dialog, c);
		return dialog;
	}

	/**
	 * Shows a color chooser, letting the user choose a color (see javax.swing.JOptionPane.showInputDialog documentation)
	 *
	 * @param component
	 * @param title	Title of the dialog
	 * @param defaultColor The initial chosed color
	 * @return User choice, null if user cancels
	 */
	public static Color showDialog(Component component, String title, Color defaultColor)
			throws HeadlessException {
		// A null default colour starts the chooser on white.
		JColorChooser pane = new JColorChooser(defaultColor!=null ? defaultColor : Color.WHITE);

		// Any alpha below 255 moves the first chooser panel to the end, so another panel opens
		// first.
		if (defaultColor!=null)
			if (defaultColor.getAlpha()!=255) {
				//Déplace le premier panel en dernière position
				AbstractColorChooserPanel[] cp = pane.getChooserPanels();
				// Assumes the chooser has at least one panel.
				AbstractColorChooserPanel defaultcp = cp[0];
				pane.removeChooserPanel(cp[0]);
				pane.addChooserPanel(defaultcp);
			}

		// Records the colour only on OK. Cancel or closing the window leaves it null, which is
		// returned.
		ColorTracker ok = new ColorTracker(pane);
		JDialog dialog = createDialog(component, title, true, pane, ok, null);
		// The dialog is disposed once it is hidden.
		dialog.addComponentListener(new DisposeOnClose());

		CvtDesktop.setLocationRelativeTo(dialog, component);

		// Blocks because the dialog is modal (true above).
		dialog.show(); // blocks until user brings dialog down...

		return ok.getColor();
	}

	static class ColorTracker implements ActionListener, Serializable {
		JColorChooser _chooser;
		Color _color;

		public ColorTracker(JColorChooser c) {
			_chooser = c;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			_color = _chooser.getColor();
		}

		public Color getColor() {
			return _color;
		}
	}

	static class DisposeOnClose extends ComponentAdapter implements Serializable{
		@Override
		public void componentHidden(ComponentEvent e) {
			// Assumes the listener is attached only to a Window.
			Window w = (Window)e.getComponent();
			w.dispose();
		}
	}

}
