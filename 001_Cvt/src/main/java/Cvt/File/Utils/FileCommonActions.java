/*
 * Builds the Swing actions shared by file-log panels: reload obsolete files, open a log's file,
 * and open its source folder. Each action fetches the document from a supplier when it fires and
 * returns at once if there is none. Selected rows come from a CvtJXTable that is passed to the
 * constructor or set later with setTable. The selection helpers read _table directly, so a table
 * must be set before an action that uses the selection fires.
 */
package Cvt.File.Utils;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class FileCommonActions {
	private final Supplier<Document> _documentSupplier;
	private final JComponent _rootPanel;
	/**
	 * Not final, because panels may supply the table only after it is created.
	 */
	private CvtJXTable _table;

	public FileCommonActions(final JComponent rootPanel, final Supplier<Document> documentSupplier) {
		this(rootPanel, documentSupplier, null);
	}

	public FileCommonActions(final JComponent rootPanel, final Supplier<Document> documentSupplier, final CvtJXTable table) {
		_rootPanel = rootPanel;
		_documentSupplier = documentSupplier;
		_table = table;
	}

	public void setTable(final CvtJXTable table) {
		_table = table;
	}

	public GrifAbstractAction createActionReload(final boolean fromDoc) {

		return new GrifAbstractAction("ACTION_RELOAD", ResIcon.getIcon("RELOAD_16")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _documentSupplier.get();
				if (doc == null) {
					return;
				}

				GRIFMessages msgs = new GRIFMessages();

				Collection<LogFile> files;
				if (fromDoc) {
					// fromDoc takes every FILES log of the document; otherwise only the table's
					// selected rows.
					files = doc.getLogicalManager().collect(DataTypes.FILES);
				} else {
					files = getSelectedLogs();
				}
				if (files.isEmpty()) {
					return;
				}

				// Only obsolete logs are reloaded. For example, with five selected logs of which
				// two are obsolete, only those two reach updateFiles; with none, the user is told
				// and nothing runs.
				List<LogFile> filesObs = new ArrayList<>();
				for (Iterator<LogFile> it = files.iterator(); it.hasNext();) {
					LogFile log = it.next();
					if (log.isObsolete()) {
						filesObs.add(log);
					}
				}

				if (filesObs.isEmpty()) {
					CvtOptionPane.showMessageDialog(_rootPanel, ResCvt.getString("DLG_FILE_RELOAD_NONE"));
					return;
				}

				StringBuilder sb = new StringBuilder();
				if (fromDoc) {
					sb.append(ResCvt.getString("CONFIRM_FILE_RELOAD_ALL"));
				} else {
					sb.append(ResCvt.getString("CONFIRM_FILE_RELOAD_SELECTION"));
				}
				sb.append("\n");
				sb.append(ResCvt.getString("CONFIRM_FILE_RELOAD"));
				// The message is the scope line, a newline, then a shared line. Any answer other
				// than OK, including closing the dialog, cancels.
				int ret = CvtOptionPane.showConfirmDialog(_table, sb.toString());
				if (ret != JOptionPane.OK_OPTION) {
					return;
				}

				Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
				CmdCreateLogFile.updateFiles(doc, filesObs, msgs, null);
				Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
				// The messages box appears only when errors were collected.
				if (msgs.containsErrors()) {
					GRIFMessagesBox.showMessages(_table, msgs);
				}
			}
		};
	}

	public GrifAbstractAction createActionOpenFile() {
		return new GrifAbstractAction("ACTION_OPEN_FILE", ResIcon.getIcon("DESKTOP_OPEN_FILE_16")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _documentSupplier.get();
				if (doc == null) {
					return;
				}

				LogFile log = getSelectedLog();
				if (log == null) {
					return;
				}

				File srcFile = log.getSrcFile();
				// This choice is offered only for an obsolete log that has a source file. Button 0
				// falls through and opens the log's own file, button 1 opens the source, and
				// closing the dialog opens nothing.
				if (srcFile != null && log.isObsolete()) {
					String[] buttons = { ResCvt.getString("DLG_FILE_OPEN_CHOICE_GRIF"),
							ResCvt.getString("DLG_FILE_OPEN_CHOICE_ORIGIN") };
					int res = CvtOptionPane.showOptionDialog(_table, ResCvt.getString("DLG_FILE_OPEN_CHOICE"),
							ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
							null, buttons, buttons[0]);
					if (res == JOptionPane.CLOSED_OPTION) {
						return;
					} else if (res == 1) {
						FileUtility.open(srcFile);
						return;
					}

				}

				FileUtility.open(log.getFile());
			}
		};
	}

	// Ouvre le dossier parent du fichier d'origine.
	public GrifAbstractAction createActionOpenDir() {
		return new GrifAbstractAction("ACTION_OPEN_DIR", ResIcon.getIcon("DESKTOP_OPEN_FOLDER_16")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _documentSupplier.get();
				if (doc == null) {
					return;
				}

				LogFile log = getSelectedLog();
				if (log == null) {
					return;
				}

				// Renvoie le path originel
				String path = log.getProperty("SrcPath").toString();
				File file = new File(path);
				// A missing source gives a beep and a log entry, with no dialog.
				if (!file.exists()) {
					Toolkit.getDefaultToolkit().beep();
					Loggeur.log(Level.SEVERE, "Unable to retrieve file from logfile");
					return;
				}

				// Opens the directory that contains the source file, not the file itself.
				FileUtility.open(new File(path).getParentFile());
			}
		};
	}

	private LogFile getSelectedLog() {
		// Returns the model index of the selected row, or -1 when no row is selected, in which
		// case the method returns null.
		int index = _table.getSelectedRowInModel();
		if (index != -1) {
			return (LogFile) ((TableModelWithLogical) _table.getModel()).getLogical(index);
		}

		return null;
	}

	private List<LogFile> getSelectedLogs() {
		List<LogFile> logs = new ArrayList<>();
		int[] selectedIdxs = _table.getSelectedRows();
		for (int i = 0; i < selectedIdxs.length; i++) {
			// View indices are converted to model indices, so sorting or filtering the table does
			// not pick the wrong logs.
			logs.add((LogFile) ((TableModelWithLogical) _table.getModel())
					.getLogical(_table.convertRowIndexToModel(selectedIdxs[i])));
		}
		return logs;
	}
}
