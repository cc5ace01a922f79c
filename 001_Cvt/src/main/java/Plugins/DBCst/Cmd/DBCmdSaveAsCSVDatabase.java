/*
 * Exports the rows of the edit panel's table model to a CSV file, then opens that file. It beeps
 * and stops if the model is not a BDDExportableTableModel or has no rows. Otherwise it asks for a
 * destination unless one was given, then lets the user adjust the default CSV options in a modal
 * dialog. Cancelling either prompt stops without exporting. The command is not undoable, and undo
 * and redo do nothing.
 */
package Plugins.DBCst.Cmd;

import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.BDDExportableTableModel;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Plugins.DBCst.Box.ConnCSVPanel;
import Plugins.DBCst.DBPluginOptionsCreator;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class DBCmdSaveAsCSVDatabase extends Command {
	private final PanelEditLog _panelEdit;
	/**
	 * Null until chosen; the three-argument constructor skips the file chooser, and once chosen
	 * the file is kept for later firstdo calls on this instance.
	 */
	private File _destFile;

	public DBCmdSaveAsCSVDatabase(Document doc, PanelEditLog panelEdit) {
		super(doc);
		_panelEdit = panelEdit;
	}

	public DBCmdSaveAsCSVDatabase(Document doc, PanelEditLog panelEdit, File destFile) {
		this(doc, panelEdit);
		_destFile = destFile;
	}

	@Override
	public void firstdo() {
		// Contrôle l'état du modèle afin d'identifier s'il est exportable :
		ModelTableLogDocListener model = _panelEdit.getModel();
		if (!(model instanceof BDDExportableTableModel)) {
			Toolkit.getDefaultToolkit().beep();

			return;
		}

		BDDExportableTableModel bddModel = (BDDExportableTableModel) model;
		// An exportable model with no rows is rejected the same way as a model that is not
		// exportable.
		if (model.getRowCount() == 0) {
			Toolkit.getDefaultToolkit().beep();

			return;
		}

		// Choisit le fichier de sortie :
		if (_destFile == null)
			_destFile = FileChooserUtility.chooserSaveAsFile(_panelEdit.getTable(), "csv", null);
		if (_destFile == null) return;

		// Options de sauvegardes :
		Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
		// The file panel and test button are hidden, so the dialog only edits the CSV options.
		ConnCSVPanel panel = new ConnCSVPanel(null, false);
		panel.properties = props;
		panel.setFilePanelVisible(false);
		panel.setTestBtnVisible(false);

		ApplFrame frame = getDoc().getAppl().getFrame();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(frame, panel);
		if (!box.DoModal()) return;

		// The edited options are read back, then pointed at _destFile before the export.
		props = panel.properties;
		DBPluginOptionsCreator.changeCSVFile(props, _destFile);

		// Export :
		try {
			// An IOException is reported in an error dialog holding the resource message followed
			// by the exception text.
			DBPluginOptionsCreator.exportToCSVFile(frame, bddModel, props, _destFile);
		} catch (IOException ex) {
			StringBuilder sb = new StringBuilder(128);
			sb.append(ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR")).append("\nMess : ").append(ex.getMessage());
			CvtOptionPane.showMessageDialog(_panelEdit.getTable(), sb.toString(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
		}

		// Runs whether or not the export succeeded.
		FileUtility.open(_destFile);
	}

	@Override
	public void undo() {
		// rien par défaut
	}

	@Override
	public void redo() {
		// rien par défaut
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
