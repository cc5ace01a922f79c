package Cvt.Launcher;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Locks of the running modules and of the opened documents.
 * <p>
 * A running module holds the file "&lt;lockID&gt;.lock" of its user directory locked (the lock ID
 * is the id of the process); a lock file that no process holds anymore is removed by refreshLock.
 * An opened document is locked by the file ".&lt;name&gt;.lock" beside it, that holds
 * "&lt;process id&gt;@&lt;host&gt; &lt;user&gt;".
 */
public class LockUtility {

	private static final String LOCK_EXT = ".lock";

	private static final Map<String, FileLock> __moduleLocks = new HashMap<>();
	/**
	 * Documents are keyed by identity, not by equals. Each document holds at most one lock file.
	 */
	private static final Map<Document, File> __docLocks = new IdentityHashMap<>();

	private static String getOwner() {
		String host;
		try {
			host = java.net.InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			// Fallback used when the local host name cannot be resolved.
			host = "localhost";
		}
		// For example "4321@host user". isLocked parses this text back, so any change to the
		// format must be made there too.
		return ProcessHandle.current().pid() + "@" + host + " " + System.getProperty("user.name");
	}

	// ------------------------------------------------------------------------
	// modules

	/** @return the lock file of this process for the module */
	public static File getLockFile(String module) {
		return new File(GrifDirectories.getModuleHomeForUser(module), ProcessHandle.current().pid() + LOCK_EXT);
	}

	public static synchronized void createLock(String module) {
		// A second call for the same module keeps the first lock.
		if (__moduleLocks.containsKey(module)) {
			return;
		}
		File file = getLockFile(module);
		try {
			file.getParentFile().mkdirs();
			FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			// tryLock gives null when another process holds the file. The module is then left
			// unrecorded.
			FileLock lock = channel.tryLock();
			if (lock == null) {
				channel.close();
				return;
			}
			// The file is removed at exit even if removeLock is never called.
			file.deleteOnExit();
			// The lock keeps its channel open, so the file stays locked until removeLock.
			__moduleLocks.put(module, lock);
		} catch (IOException e) {
			Loggeur.log(e);
		}
	}

	public static synchronized void removeLock(String module) {
		FileLock lock = __moduleLocks.remove(module);
		if (lock == null) {
			return;
		}
		try {
			lock.release();
			lock.channel().close();
		} catch (IOException e) {
			Loggeur.log(e);
		}
		getLockFile(module).delete();
	}

	/**
	 * Removes the lock files of the module that no process holds anymore.
	 *
	 * @return the lock files of the running instances of the module (this one included)
	 */
	public static synchronized List<File> refreshLock(String module) {
		List<File> locks = new ArrayList<>();
		File[] files = GrifDirectories.getModuleHomeForUser(module).listFiles((dir, name) -> name.endsWith(LOCK_EXT));
		if (files == null) {
			return locks;
		}
		FileLock own = __moduleLocks.get(module);
		for (File file : files) {
			// This process's own file is reported without probing. Locking it again from this JVM
			// would throw OverlappingFileLockException.
			if (own != null && file.equals(getLockFile(module))) {
				locks.add(file);
				continue;
			}
			boolean held;
			// No CREATE option, so a file that vanished fails to open. Any failure to open or lock
			// counts as held, and the file is kept.
			try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.WRITE)) {
				FileLock lock = channel.tryLock();
				// Getting the lock proves no process holds it, so the file is stale and is deleted
				// below.
				held = lock == null;
				if (lock != null) {
					lock.release();
				}
			} catch (OverlappingFileLockException e) {
				held = true;
			} catch (IOException e) {
				held = true;
			}
			if (held) {
				locks.add(file);
			} else {
				file.delete();
			}
		}
		return locks;
	}

	/** @return true if an instance of the module is running */
	public static boolean isLocked(String module) {
		// This process's own lock counts, so this is true while this instance holds the lock.
		return !refreshLock(module).isEmpty();
	}

	// ------------------------------------------------------------------------
	// documents

	private static File getDocLockFile(File file) {
		// For example "/d/model.xml" gives "/d/.model.xml.lock".
		return new File(file.getAbsoluteFile().getParentFile(), "." + file.getName() + LOCK_EXT);
	}

	/**
	 * @return true if the file is opened by another document (a message tells who), false if not
	 */
	public static synchronized boolean isLocked(File file, GRIFMessages msgs) {
		File lock = getDocLockFile(file);
		// A lock file held by any document of this process is not reported as locked.
		if (!lock.exists() || __docLocks.values().stream().anyMatch(lock::equals)) {
			return false;
		}
		String owner;
		try {
			owner = new String(Files.readAllBytes(lock.toPath()), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			// An unreadable lock file leaves an empty owner, and the file is then reported as
			// locked.
			owner = "";
		}
		// a lock left by a process of this host that ended
		String pid = owner.contains("@") ? owner.substring(0, owner.indexOf('@')) : "";
		String host = owner.contains("@") ? owner.substring(owner.indexOf('@') + 1).split(" ")[0] : "";
		// A lock is treated as stale only when it comes from this host and names a numeric pid
		// with no live process. Locks from other hosts are always reported.
		if (getOwner().split(" ")[0].endsWith("@" + host) && pid.matches("\\d+")
				&& !ProcessHandle.of(Long.parseLong(pid)).isPresent()) {
			lock.delete();
			return false;
		}
		msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_LOCKED_MF", file.getAbsolutePath(), owner));
		return true;
	}

	/**
	 * Locks the file opened in the document.
	 *
	 * @return the lock file, null if the file is locked by another (see the messages)
	 */
	public static synchronized File createLockFileForDoc(Document doc, File file, GRIFMessages msgs) {
		if (isLocked(file, msgs)) {
			return null;
		}
		File lock = getDocLockFile(file);
		try {
			Files.write(lock.toPath(), getOwner().getBytes(StandardCharsets.UTF_8));
			lock.deleteOnExit();
		} catch (IOException e) {
			Loggeur.log(e);
			msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_LOCKED_MF", file.getAbsolutePath(), e.getMessage()));
			return null;
		}
		// A document keeps a single lock. Locking another file drops the previous lock file.
		File old = __docLocks.put(doc, lock);
		if (old != null && !old.equals(lock)) {
			old.delete();
		}
		return lock;
	}

	/** Unlocks the file of the document */
	public static synchronized void deleteLockFile(Document doc) {
		File lock = __docLocks.remove(doc);
		if (lock != null) {
			lock.delete();
		}
	}

	/**
	 * @return true if the document can be saved in the file (then locked by the document), false
	 *         if another locks it (see the messages)
	 */
	public static synchronized boolean testFileSaving(Document doc, File file, GRIFMessages msgs) {
		if (isLocked(file, msgs)) {
			return false;
		}
		File lock = __docLocks.get(doc);
		if (lock == null || !lock.equals(getDocLockFile(file))) {
			// Saving under another file moves the document's lock there. The messages from that
			// call are discarded.
			createLockFileForDoc(doc, file, new GRIFMessages());
		}
		return true;
	}
}
