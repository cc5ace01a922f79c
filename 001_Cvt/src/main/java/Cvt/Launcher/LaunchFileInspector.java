/*
 * Polls the launch file named after this process's module lock file, once a second on a daemon
 * timer. It opens each path read from that file on the event thread, then deletes the file.
 * startInspection does nothing while a timer runs; stopInspection cancels it so that inspection
 * can start again.
 */
package Cvt.Launcher;

import Cvt.Appl;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Opens the files that the launcher hands to this running module: the launcher writes the path of
 * the file in "&lt;lockID&gt;.launch" of the module user directory (see QuabeVan_2.openFile).
 */
public class LaunchFileInspector {

	private static final long PERIOD = 1000;

	private static Timer __timer = null;

	public static synchronized void startInspection(String module) {
		if (__timer != null) {
			return;
		}
		// The lock file is "<pid>.lock", so the name before the first dot is the process id:
		// "1234.lock" gives "1234.launch".
		String lockName = LockUtility.getLockFile(module).getName();
		File launchFile = new File(GrifDirectories.getModuleHomeForUser(module),
				lockName.substring(0, lockName.indexOf('.')) + ".launch");
		__timer = new Timer("LaunchFileInspector", true);
		__timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!launchFile.exists()) {
					return;
				}
				try {
					String path = new String(Files.readAllBytes(launchFile.toPath()), Charset.defaultCharset()).trim();
					// The file is deleted once read, so the next tick does not open the same path
					// again; a blank file is just removed.
					launchFile.delete();
					if (!path.isEmpty()) {
						// The opening runs on the event dispatch thread, not on the timer thread.
						EventQueue.invokeLater(() -> Appl.getAppl().selectedOpen(new File(path), "", true));
					}
				} catch (IOException e) {
					Loggeur.log(e);
				}
			}
		}, PERIOD, PERIOD);
	}

	public static synchronized void stopInspection() {
		if (__timer != null) {
			__timer.cancel();
			__timer = null;
		}
	}
}
