package Cvt.File;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Attaches files to a document: a LogFile per file, holding a copy of it. The files are given, or
 * chosen by the user when the command is done. A file whose name is already the name of a LogFile
 * updates that LogFile.
 */
public class CmdCreateLogFile extends Command {

	private final CmdArray _cmds;
	private File[] _files;
	private List<String> _extensionsAllowed = null;
	private final List<Logical> _added = new ArrayList<>();
	private final List<Logical> _addedAndUpdated = new ArrayList<>();

	/** The files are chosen by the user when the command is done */
	public CmdCreateLogFile(Document doc) {
		// The cast makes null select the varargs constructor with a null array, which means the
		// files are chosen in firstdo.
		this(doc, (File[]) null);
	}

	public CmdCreateLogFile(Document doc, File... files) {
		super(doc);
		_cmds = new CmdArray(doc);
		_files = files;
	}

	/** @param extensions the extensions (without dot) of the files that can be attached, null for all */
	public void setExtensionsAllowed(List<String> extensions) {
		_extensionsAllowed = extensions;
	}

	/** @return the first LogFile created */
	public LogFile getLogical() {
		return _added.isEmpty() ? null : (LogFile) _added.get(0);
	}

	/** @return the LogFiles created */
	public List<Logical> getLogicals() {
		return _added;
	}

	/** @return the LogFiles created and those updated */
	public List<Logical> getAddedAndUpdatedLogicals() {
		return _addedAndUpdated;
	}

	private boolean isAllowed(File file) {
		if (_extensionsAllowed == null) {
			return true;
		}
		String name = file.getName().toLowerCase();
		// Case-insensitive match on ".ext": "photo.PNG" passes for "png".
		return _extensionsAllowed.stream().anyMatch(ext -> name.endsWith("." + ext.toLowerCase()));
	}

	@Override
	public void firstdo() {
		if (_files == null) {
			// With a null or empty list, the chooser shows no filter.
			FileNameExtensionFilter filter = _extensionsAllowed == null || _extensionsAllowed.isEmpty() ? null
					: new FileNameExtensionFilter(String.join(", ", _extensionsAllowed), _extensionsAllowed.toArray(new String[0]));
			_files = FileChooserUtility.chooserOpenFilesChooser(Appl.getAppl().getCurrentWindowFocusOwner(), filter, null, true);
			// The chooser was cancelled: nothing is done and noEffect stays true.
			if (_files == null) {
				return;
			}
		}
		DataManager mng = _doc.getLogicalManager();
		for (File file : _files) {
			// Null, unreadable or not allowed files are skipped without a message.
			if (file == null || !file.canRead() || !isAllowed(file)) {
				continue;
			}
			// The match is on the file name only, so a file of the same name from another folder
			// updates the existing LogFile.
			LogFile log = (LogFile) mng.findByName(DataTypes.FILES, file.getName());
			if (log != null) {
				CmdArray update = updateFile(log, file);
				if (update != null) {
					_cmds.add(update);
				}
				_addedAndUpdated.add(log);
				continue;
			}
			log = new LogFile();
			log.setProperty("Name", file.getName());
			log.setProperty("Type", typeOf(file));
			// SrcPath must be set before copy, because createCachedFile takes the extension from
			// it.
			setSource(log, file);
			CmdLogDataAdd add = new CmdLogDataAdd(_doc, log);
			// Done now; _cmds keeps it for undo and redo.
			add.firstdo();
			_cmds.add(add);
			try {
				// A failed copy is only logged: the LogFile stays added without a File property.
				log.setProperty("File", copy(log, file));
			} catch (IOException e) {
				Loggeur.log(e);
			}
			_added.add(log);
			_addedAndUpdated.add(log);
		}
	}

	private static LogFileType typeOf(File file) {
		String name = file.getName().toLowerCase();
		for (LogFileType type : LogFileType.values()) {
			// The first type whose wrapper lists the extension wins. UNDEF has no wrapper and is
			// the fallback: "a.jpeg" gives IMAGE, "a.txt" gives UNDEF.
			if (type.getWrapper() != null && type.getWrapper().getFileExtensions().stream().anyMatch(ext -> name.endsWith("." + ext))) {
				return type;
			}
		}
		return LogFileType.UNDEF;
	}

	private static void setSource(LogFile log, File src) {
		log.setProperty("SrcPath", src.getAbsolutePath());
		log.setProperty("Size", new CvtLong(src.length()));
		log.setProperty("DateLastMod", new CvtLong(src.lastModified()));
	}

	/** @return a new copy of the source file for the LogFile */
	private static File copy(LogFile log, File src) throws IOException {
		File file = log.createCachedFile();
		// The target file may already exist, and Files.copy without REPLACE_EXISTING would then
		// fail.
		Files.copy(src.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/**
	 * Takes a new copy of the source file for the LogFile (done).
	 *
	 * @return the commands done, null when the file could not be copied
	 */
	public static CmdArray updateFile(LogFile log, File srcFile) {
		Document doc = log.getDoc();
		File file;
		try {
			// The copy is taken first, so a failed copy leaves all four properties unchanged.
			file = copy(log, srcFile);
		} catch (IOException e) {
			Loggeur.log(e);
			return null;
		}
		CmdArray cmds = new CmdArray(doc);
		cmds.add(new CmdLogChgDataProperty(doc, log, "SrcPath", srcFile.getAbsolutePath()));
		cmds.add(new CmdLogChgDataProperty(doc, log, "Size", new CvtLong(srcFile.length())));
		cmds.add(new CmdLogChgDataProperty(doc, log, "DateLastMod", new CvtLong(srcFile.lastModified())));
		cmds.add(new CmdLogChgDataProperty(doc, log, "File", file));
		// The commands are done here; callers only store them for undo.
		cmds.firstdo();
		return cmds;
	}

	/**
	 * Updates the LogFiles from their source files. The commands done go to cmds, or to the undo
	 * list of the document when cmds is null.
	 */
	public static void updateFiles(Document doc, List<LogFile> files, GRIFMessages msgs, CmdArray cmds) {
		CmdArray all = new CmdArray(doc);
		for (LogFile log : files) {
			File src = log.getSrcFile();
			// A missing source or a failed copy gives one error naming the SrcPath; the other
			// files are still updated.
			CmdArray update = src == null ? null : updateFile(log, src);
			if (update == null) {
				msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", log.getProperty("SrcPath")));
			} else {
				all.add(update);
			}
		}
		if (cmds != null) {
			// All updates form one command, undone in one step.
			cmds.add(all);
		} else {
			doc.addCommandUndo(all);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public boolean noEffect() {
		// True when no file was added or updated.
		return _cmds.sizeOfCmds() == 0;
	}
}
