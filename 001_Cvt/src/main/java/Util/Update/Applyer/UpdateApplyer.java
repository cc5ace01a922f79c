/*
 * Standalone program that installs a staged update into a software directory. main receives a lock
 * file and a descriptor file. It waits for the lock to disappear and for the native library to
 * become writable. It then reads the descriptor: version, APPLID:, SOFT:, UPDATE: and an optional
 * BACKUP: line. Every file under the update directory is then mirrored into the software
 * directory: ".delete" markers remove their target, other files overwrite it, and each target can
 * be backed up first. A shared StringBuilder collects the log. At the end the descriptor is
 * deleted, the application is relaunched, and the log is displayed.
 */
package Util.Update.Applyer;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UpdateApplyer {
	/**
	 * These are line prefixes in the descriptor. The APPLID line holds the launcher path relative
	 * to the SOFT directory.
	 */
	public static final String APPL_ID = "APPLID:";
	public static final String SOFT_DIR = "SOFT:";
	public static final String UPDATE_DIR = "UPDATE:";
	public static final String BACKUP_DIR = "BACKUP:";

	private final File _updateDir;
	private final File _destDir;
	/**
	 * May be null, in which case no backups are made.
	 */
	private final File _backupDir;

	public UpdateApplyer(File updateDir, File destDir, File backupDir) {
		this._updateDir = updateDir;
		this._destDir = destDir;
		this._backupDir = backupDir;

	}

	/**
	 * The marker "x.jar.delete" yields the path "x.jar" inside the update tree, which is later
	 * reduced to a relative path. A directory that cannot be listed adds nothing.
	 */
	private static void getFilesRec(List<File> filesToBeCopied, List<File> filesToBeRemoved, File dir) {
		File[] filesAndDirs = dir.listFiles();

		if(filesAndDirs == null) {
			return;
		}

		for (int i = 0; i < filesAndDirs.length; i++) {
			File file = filesAndDirs[i];
			if (file.isDirectory()) {
				getFilesRec(filesToBeCopied, filesToBeRemoved, file);
			} else if (file.isFile()) {
				// A "<name>.delete" marker means "<name>" must be removed from the destination
				if (file.getName().endsWith(".delete")) {
					String pathFileToDelete = file.getAbsolutePath();
					pathFileToDelete = pathFileToDelete.substring(0, pathFileToDelete.length() - ".delete".length());
					File fileToDelete = new File(pathFileToDelete);
					filesToBeRemoved.add(fileToDelete);
				} else {
					filesToBeCopied.add(file);
				}
			}
		}
	}

	/**
	 * Deletions run before copies, so a file that is both marked and shipped ends with the shipped
	 * content. The relative path comes from stripping the canonical update directory prefix. For
	 * example, /tmp/upd and /tmp/upd/lib/x.jar give "/lib/x.jar", which is then appended to the
	 * destination and backup roots.
	 */
	public void applyUpdate(StringBuilder msg) throws IOException {
		List<File> filesToBeCopied = new ArrayList<>();
		List<File> filesToBeDeleted = new ArrayList<>();

		getFilesRec(filesToBeCopied, filesToBeDeleted, this._updateDir);

		String updateDirPath = this._updateDir.getCanonicalPath();
		int updateDirPathLengh = updateDirPath.length();

		for (File file : filesToBeDeleted) {
			// The marker's target usually does not exist in the update tree, but getCanonicalPath
			// still resolves it.
			String pathFromUpdateDir = file.getCanonicalPath().substring(updateDirPathLengh);
			if (_backupDir != null) {
				backup(pathFromUpdateDir);
			}
			delete(pathFromUpdateDir, msg);
		}

		for (File file : filesToBeCopied) {
			String pathFromUpdateDir = file.getCanonicalPath().substring(updateDirPathLengh);
			if (_backupDir != null) {
				backup(pathFromUpdateDir);
			}
			update(pathFromUpdateDir, msg);
		}

	}

	/**
	 * The destination file of partialPath. Outside Windows (and unless "TU" is set) the first
	 * "/Bin" folder of the path is dropped, as update() does.
	 */
	private File destFileWithoutBin(String partialPath) throws IOException {
		File file = new File(_destDir.getCanonicalPath() + partialPath);
		if(!Boolean.getBoolean("TU") && !isWindows()) {
			// The split with limit 2 removes only the first "/Bin" that is followed by a
			// separator. For example, /opt/app/Bin/lib/x.jar becomes /opt/app/lib/x.jar; a path
			// without a match is left as it was.
			file = new File(String.join("", file.getAbsolutePath().split("/Bin(?=/)", 2)));
		}
		return file;
	}

	private void backup(String partialPath) throws IOException {
		// Back up the same destination file that update() overwrites
		File refFile = destFileWithoutBin(partialPath);
		// The backup path keeps the update tree layout, "/Bin" included. If the destination file
		// is missing, nothing is copied.
		File backupFile = new File(_backupDir.getCanonicalPath() + partialPath);

		if (refFile.exists()) {
			ApplyerFileUtility.copyFile(refFile, backupFile);
		}
	}

	private void update(String partialPath, StringBuilder msg) throws IOException {
		File oldFile = new File(_destDir.getCanonicalPath() + partialPath);
		
		File newFile = new File(_updateDir.getCanonicalPath() + partialPath);

		// Outside Windows (and unless "TU" is set) the "/Bin" part is dropped from the destination path
		if(!Boolean.getBoolean("TU") && !System.getProperty("os.name").toLowerCase().contains("windows")) {
			// This pattern also matches a trailing "/Bin", so /opt/app/Bin becomes /opt/app. With
			// no match the split returns the whole path, which is kept.
			String[] removedBin = oldFile.getAbsolutePath().split("/Bin(?=/|$)", 2);

			if(removedBin.length == 2) {
				oldFile = new File(removedBin[0] + removedBin[1]);
			}else {
				oldFile = new File(removedBin[0]);
			}
			
		}

		// Each copy is logged as "update path -> destination path".
		msg.append(newFile.getAbsolutePath());
		msg.append(" -> ");
		msg.append(oldFile.getAbsolutePath());
		msg.append("\n");
		ApplyerFileUtility.copyFile(newFile, oldFile);
	}


	private void delete(String partialPath, StringBuilder msg) throws IOException {
		// Delete the same destination file that update() overwrites
		File oldFile = destFileWithoutBin(partialPath);
		// A directory target is removed with all of its contents.
		ApplyerFileUtility.deleteFile(oldFile);

		msg.append("[DELETED] ");
		msg.append(oldFile.getAbsolutePath());
		msg.append("\n");
	}

	/**
	 * Only the first five lines are read. The method returns the launcher's absolute path and the
	 * version line, in that order. Missing or malformed lines raise IOException with a localized
	 * message, and a missing SOFT or UPDATE directory raises FileNotFoundException.
	 */
	public static String[] applyUpdate(File updateFileForApplyer, StringBuilder msg) throws IOException {
		if (!updateFileForApplyer.exists()) {
			throw new IOException(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATEFILE_NOT_FOUND_MF, updateFileForApplyer));
		}
		if (updateFileForApplyer.length() == 0) {
			throw new IOException(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATEFILE_EMPTY_MF, updateFileForApplyer));
		}
		FileReader fr = new FileReader(updateFileForApplyer);
		BufferedReader br = new BufferedReader(fr);

		String versionLine = br.readLine();
		String fromApplIDLine = br.readLine();
		String softLine = br.readLine();
		String updateLine = br.readLine();
		String backupLine = br.readLine();

		fr.close();
		br.close();

		if (versionLine == null) {
			throw new IOException(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATEFILE_EMPTY_MF, updateFileForApplyer));
		}
		if ((softLine == null) || !softLine.startsWith(SOFT_DIR)) {
			throw new IOException(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATEFILE_DOESNOTCONTAIN_SOFT_DIR, updateFileForApplyer));
		} else {
			softLine = softLine.substring(SOFT_DIR.length());
			File softDir = new File(softLine);

			if (!softDir.exists()) {
				throw new FileNotFoundException(softDir.getAbsolutePath());
			}
			if ((updateLine == null) || !updateLine.startsWith(UPDATE_DIR)) {
				throw new IOException(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATEFILE_DOESNOTCONTAIN_UPDATE_DIR, updateFileForApplyer));
			} else {

				updateLine = updateLine.substring(UPDATE_DIR.length());
				File updateDir = new File(updateLine);

				if (!updateDir.exists()) {
					throw new FileNotFoundException(updateDir.getAbsolutePath());
				}

				// The fifth line is optional, but when present it must carry the BACKUP: prefix.
				if ((backupLine != null) && !backupLine.startsWith(BACKUP_DIR)) {
					throw new IOException(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATEFILE_DOESNOTCONTAIN_BACKUP_DIR, updateFileForApplyer));
				}

				if (backupLine != null) {
					backupLine = backupLine.substring(BACKUP_DIR.length());
				}

				File backupDir = null;
				if (backupLine != null) {
					backupDir = new File(backupLine);
				}

				UpdateApplyer updater = new UpdateApplyer(updateDir, softDir, backupDir);
				updater.applyUpdate(msg);

				// The launcher is the second line with the length of the APPLID: prefix skipped,
				// resolved against the software directory.
				File launchExe = new File(softDir, fromApplIDLine.substring(UpdateApplyer.APPL_ID.length()));
				return new String[] { launchExe.getAbsolutePath(), versionLine };
			}
		}
	}
	
	/**
	 * For example, "Moca14" becomes libmoca14.dylib on macOS, Moca14.dll on Windows and
	 * libmoca14.so elsewhere.
	 */
	private static String getDynamicLibraryName(String baseName) {
		if (isMacos()) {
			return "lib" + baseName.toLowerCase() + ".dylib";
		} else if(isWindows()) {
			return baseName + ".dll";
		} else {
			return "lib" + baseName.toLowerCase() + ".so";
		}
	}

	/**
	 * Each wait polls every 400 ms and gives up after 101 sleeps, about 40 seconds. A timeout or
	 * an exception during waiting returns null with a message in msg. Errors from applying the
	 * update propagate to the caller.
	 */
	public static String applyUpdate(File lockToWait, File updateFileForApplyer, StringBuilder msg) throws IOException {
		int safety = 0;
		try {
			while (lockToWait.exists()) {
				Thread.sleep(400);
				safety++;
				if (safety > 100) {
					msg.append(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_LOCK_NOT_REMOVED_MF, updateFileForApplyer));
					return null;
				}
			}
			
			// Wait until the native library is no longer held by the running application
			File mocaDll = new File("../Tools/Moca14/" + getDynamicLibraryName("Moca14"));
			safety = 0;
			while (mocaDll.exists()) {
				// The loop ends as soon as the library is writable. If the library does not exist,
				// the loop is skipped.
				if (mocaDll.canWrite()) {
					break;
				}
				
				Thread.sleep(400);
				safety++;
				if (safety > 100) {
					msg.append(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_LOCK_NOT_REMOVED_MF, updateFileForApplyer));
					return null;
				}
			}
		} catch (Exception e) {
			msg.append("Exception:" + e.getLocalizedMessage());
			return null;
		}

		String[] ret = UpdateApplyer.applyUpdate(updateFileForApplyer, msg);
		
		String callerID = ret[0];
		String newVersion = ret[1];
		
		// Both inserts go at index 0, so the success line comes first, then a blank line, then the
		// file log.
		msg.insert(0, "\n\n");
		msg.insert(0, ResUpdateApplyer.msgFormat(ResUpdateApplyer.UPDATE_SUCCESSFUL, newVersion));

		// Failing to delete the descriptor only shows a message; the launcher path is still
		// returned.
		if(!updateFileForApplyer.delete()) {
			
			UpdateApplyer.display("Can't delete file:" + updateFileForApplyer.getAbsolutePath(), true);
		}

		return callerID;
	}

	public static void main(String... args) {
		// Two arguments are expected, the lock path and the descriptor path, and either may be
		// wrapped in quotes.
		if (args.length != 2) {
			UpdateApplyer.display(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_SYNTAX), true);
			System.exit(1);
		}
		String lockToWait = ApplyerFileUtility.unquoteName(args[0]);
		String updateFileForApplyer = ApplyerFileUtility.unquoteName(args[1]);

		String callerApplID = null;
		StringBuilder sb = new StringBuilder();
		try {
			File lock = new File(lockToWait);
			
			JFrame loadingFrame = new JFrame();
			JProgressBar loadingBar = new JProgressBar();
			loadingBar.setMinimumSize(new Dimension(300,50));
			loadingBar.setPreferredSize(new Dimension(300,50));
			loadingBar.setToolTipText(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATING));
			loadingBar.setIndeterminate(true);
			loadingFrame.setTitle(ResUpdateApplyer.getString(ResUpdateApplyer.UPDATE_UPDATING));
			loadingFrame.getContentPane().add(loadingBar);
			loadingFrame.pack();
			loadingFrame.setLocationRelativeTo(null);
			loadingFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			// The progress frame is never disposed; System.exit at the end closes it.
			Thread waitingThread = new Thread() {
					@Override
					public void run() {
						loadingFrame.setVisible(true);
					}
				};
			waitingThread.start();
			
			callerApplID = UpdateApplyer.applyUpdate(lock, new File(updateFileForApplyer), sb);
		} catch (Exception e) {
			StringWriter w = new StringWriter();
			e.printStackTrace(new PrintWriter(w));
			w.append("\n");

			// The stack trace is placed before the log collected so far.
			sb.insert(0, w.toString());

		} finally {
			// Relaunching happens in finally whenever a launcher path was obtained. Outside
			// Windows the launcher is run through "sh". The child's output is merged but never
			// read.
			if((callerApplID != null) && (!callerApplID.isBlank())) {
				File launcherExe = new File(callerApplID);
				if (launcherExe.exists()) {
					List<String> cmdsLst = new ArrayList<>();
					if(!UpdateApplyer.isWindows()) {
						cmdsLst.add("sh");
					}
					cmdsLst.add(launcherExe.getAbsolutePath());
					ProcessBuilder builder = new ProcessBuilder(cmdsLst);

					try {
						builder.redirectErrorStream(true).start();
					} catch (IOException e) {
						UpdateApplyer.display(e.getMessage(), true);
					}
				}
			}
		}
		// The exit code is 0 only when the update was applied and a launcher path came back.
		boolean applyResult = callerApplID != null;
		UpdateApplyer.display(sb.toString(), !applyResult);
		System.exit(applyResult ? 0 : 1);
	}

	/**
	 * The message goes to standard output or standard error. Unless the system property "console"
	 * is true, it is also shown in a modal 800x600 scrollable dialog, which blocks until it is
	 * closed.
	 */
	private static void display(String msg, boolean error) {
		if (error) {
			System.err.println(msg);
		} else {
			System.out.println(msg);
		}

		if (!Boolean.getBoolean("console")) {
			JTextArea textArea = new JTextArea(msg);
			textArea.setColumns(30);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			JScrollPane sp = new JScrollPane(textArea);
			sp.setPreferredSize(new Dimension(800, 600));
			JOptionPane.showMessageDialog(null, sp);
		}
	}

	/**
	 * Both platform checks match a substring of the lower-cased "os.name" property.
	 */
	private static boolean isMacos() {
		return System.getProperty("os.name").toLowerCase().contains("mac");
	}
	
	private static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}
}
