package Util.Swing;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileSystemView;

/**
 * Permet de faire des boites de dialogues par fichier placées par rapport au composant parent
 * et utilisant le look and feel de l'OS.
 *
 */
public class CvtFileChooser extends JFileChooser { 

	public CvtFileChooser() {
		super();
		init();
	}

	public CvtFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		init();
	}

	public CvtFileChooser(File currentDirectory) {
		super(currentDirectory);
		init();
	}

	public CvtFileChooser(FileSystemView fsv) {
		super(fsv);
		init();
	}

	public CvtFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
		init();
	}

	public CvtFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		init();
	}

	@Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dlg = super.createDialog(parent);
        // The dialog is placed relative to the parent instead of the default position.
        CvtDesktop.setLocationRelativeTo(dlg, parent);
        return dlg;
    }

	/**
	 * Switches the global look and feel to the system one only while this chooser's UI is built,
	 * then puts back the previous one.
	 */
	private void init() {
		final LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			//Set the OS Look and Feel
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			//If Exception, old Look and Feel
			e.printStackTrace();
		}
		finally {
			try {
				// Restored in finally, so the previous look and feel returns even when the switch
				// failed.
				UIManager.setLookAndFeel(previousLF);
			}
			catch (UnsupportedLookAndFeelException e) {
				Loggeur.log(e);
			}
		}
	}

	/**
	 * Met à jour l'UI avec le look and feel de l'OS, puis restaure le précédent.
	 * voir doc de {@link JFileChooser#updateUI  }
	 */
	@Override
	public void updateUI() {
		final LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			//Set the OS Look and Feel
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Also reached through updateComponentTreeUI, so a global look-and-feel refresh still
			// builds this chooser in the system look.
			super.updateUI();
		} catch (Exception e) {
			//If Exception, old Look and Feel
			e.printStackTrace();
		}
		finally {
			try {
				UIManager.setLookAndFeel(previousLF);
			}
			catch (UnsupportedLookAndFeelException e1) {
				Loggeur.log(e1);
			}
		}
	}

	/**
	 * Exceptions from the superclass are swallowed and the current directory is rescanned. A
	 * failing rescan is ignored as well.
	 */
	@Override
	public void setCurrentDirectory(File dir) {
		//En cas d'échec, rescanne le répertoire courant.
		try {
			super.setCurrentDirectory(dir);
		}
		catch(Exception e) {
			try {
				rescanCurrentDirectory();
			}
			catch(Exception e1) { }
		}
	}
}
