package Util.File;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

/* A utility class to watch for a file being changed */
public class FileMonitor {

    /* we only need one instance per JVM */
    private static final FileMonitor instance = new FileMonitor();

    /*
    Hashtable is synchronized and keeps methods from
    conflicting with each other when the public interfaces
    are called concurrently. Don't use HashMap.
     */
    private Timer timer = new Timer(true);
    /**
     * Keys are the file name followed by the listener hashCode; listeners with equal hash codes on
     * the same file replace each other.
     */
    private Hashtable timerEntries = new Hashtable();

    public static FileMonitor getInstance() { return instance; }

    /* prevent other classes from instantiating a copy
       of the FileMonitor class
     */

    protected FileMonitor() { }

    /* says what file to watch and how often to look for
       changes. Each task is registered under the file name
       followed by the hashcode of the listener, so a listener
       has at most one task per file.
     */
    public void addFileChangeListener( FileChangeListener listener,
                                       String fileName, long period)
		    throws FileNotFoundException {

	// if it exists remove it first
	removeFileChangeListener(listener,fileName);

	FileMonitorTask task = new FileMonitorTask(listener,fileName);
    // If task construction throws FileNotFoundException, the old entry has already been removed
    // and nothing is registered.
    timerEntries.put(fileName+listener.hashCode(),task);
    // The first check happens one period after scheduling, not at once.
    timer.schedule(task, period,period);
    }

    /* finds the right Timer task to cancel and kills it */
    public void removeFileChangeListener(FileChangeListener listener,
                                         String fileName) {

        FileMonitorTask task = (FileMonitorTask)timerEntries.remove(fileName+listener.hashCode());
        if (task != null ) task.cancel();
    }

    /* this notifies them that the file has been modified */
    protected void fireFileChangeEvent(FileChangeListener listener,
                                       String fileName) {
	listener.fileChanged(fileName);
    }

	/* notify of a possible rename */
	protected void fireFileRenameEvent(FileChangeListener listener,
									   String oldName, String newName) {
		listener.fileRenamed(oldName,newName);
	}

	/* this is notified when the file has been deleted */
	private void fireFileDeleteEvent(FileChangeListener listener,
									 String fileName) {
		listener.fileDeleted(fileName);
	}

    /* this class does the checking and notification.
       It detects regular file changes by comparing the
       file modification date with the previous one.  It
       also detects renames/deletes by using a key made of
       the modification date and the size and searching it
       among the sibling files.
       A delete event is generated only after the find for
       a rename fails.
     */
     class FileMonitorTask extends TimerTask {

        FileChangeListener listener;
		String fileName;
        File monitoredFile;
        long lastModified;
        String lastKey;

        public FileMonitorTask(FileChangeListener listener, String fileName)
			    throws FileNotFoundException {

            this.listener = listener;
            this.fileName = fileName;
            lastModified = 0;


            monitoredFile = new File(fileName);
			// A name that is not on disk is looked up as a classpath resource, which only works
			// for resources held as plain files.
			if (!monitoredFile.exists()) {
				URL fileURL=listener.getClass().getClassLoader().getResource(fileName);
				if (fileURL==null) {
					throw new FileNotFoundException("File Not Found: "+fileName);
				}
				monitoredFile = new File(fileURL.getFile());
			}
            // Changes made before construction are never reported, because the first comparison is
            // against this value.
            lastModified = monitoredFile.lastModified();
            lastKey = computeKey(monitoredFile);

        }

        /**
         * uses information from a file to
         * compute a key: the last modification date
         * and the length of the file.
         *
         * @param file  the file we are interested in
         */
        protected String computeKey(File file) {

            StringBuffer sb = new StringBuffer(128);

            // Two files with the same timestamp and size give the same key, so a rename match can
            // pick the wrong sibling.
            sb.append(file.lastModified());
            sb.append("-");
            sb.append(file.length());
            return sb.toString();
        }

        /**
         * looks for another file with the same key
         * as the file we are currently watching.
         *
         * @param dir  the directory where the file was
         *             originally found.
         *
         * @param key  the key that identifies the file
         *
         * @return  returns the file associated with the key, or null
         */
        protected File findFile(File dir, String key){

            if (dir == null) return null;
            File[] list = dir.listFiles();
            if (list == null) return null;
            int i;
            for (i=0;i<list.length;i++) {
                if (key.equals(computeKey(list[i]))) return list[i];
            }
            return null;
        }

        /** this is the action that
         * will happen at each timer event.
         */
        public void run() {

            // File.lastModified returns 0 for a missing file, which is what the deletion check
            // relies on.
            long lastModified = monitoredFile.lastModified();
            if (lastModified != this.lastModified){

                /* if the lastModified value is zero, it could indicate
                   a file deletion, maybe...
                 */
                if (lastModified == 0 )  {

                    /* if the lastModified value of the previous scan pass
                       was also zero, then we have already handled a move, rename,
                       or delete so we will ignore this event.
                     */
                    if (this.lastModified != 0) {

                        /* check the entire directory for files that have
                           the same key ( date-size ) as the one we lost
                         */
                        File parent = monitoredFile.getParentFile();
                        File renameFile = findFile(parent, lastKey);
                        if (renameFile != null) {

                            /* since we found the renamed file in the parent
                               directory, we can readjust our target.
                            */
                            monitoredFile = renameFile;
	                        fireFileRenameEvent(listener,
                                                   fileName,
                                                   renameFile.getPath());
                            // After a rename the task follows the new path, but its entry in
                            // timerEntries is still under the old name.
                            fileName = renameFile.getPath();
                        } else {
                            /* no renamed file found: report a deletion */
	                        fireFileDeleteEvent(listener,fileName);
                            // Set to 0 so a file that stays missing does not report a deletion
                            // again on each tick.
                            this.lastModified = 0;
                        }
                    }
                } else {

                    /* it had changed so adjust the modify date for the next pass. */
                    this.lastModified = lastModified;
                    // The key is refreshed on every change so that a later rename can be matched
                    // by its current date and size.
                    lastKey = computeKey(monitoredFile);
                    fireFileChangeEvent(listener, fileName);
                }
            }
        }
    }

    /* A small test driver that waits for changes to a file at C:\Temp\Test.txt */
    public static void main( String[] args ) {

	    FileChangeListener fileChange = new FileChangeListener() {
		public void fileChanged(String fileName) {
		    System.out.println("fileChanged(" + fileName + ")");
		}
		public void fileRenamed(String oldName, String newName) {
		    System.out.println("fileRenamed(" + oldName + ", " + newName + ")");
		}
		public void fileDeleted(String fileName) {
		    System.out.println("fileDeleted(" + fileName + ")");
		}
	    };

	    try {
		getInstance().addFileChangeListener(fileChange,
						    "C:\\Temp\\Test.txt",
						    100 );

	    } catch ( FileNotFoundException e ) {
		e.printStackTrace();
	    }
	    JFrame frm = new JFrame("Il fait beau");
            frm.setVisible(true);
        }
    }
