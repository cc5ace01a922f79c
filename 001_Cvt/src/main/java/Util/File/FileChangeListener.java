package Util.File;

/**
 * All callbacks receive full paths; a rename passes both the old and the new one.
 */
public interface FileChangeListener {
	/**
	 * The file is changed
	 * @param fullPath
	 */
	public void fileChanged(String fullPath);
	/**
	 * The file is renamed
	 * @param fullOldPath
	 * @param fullNewPath
	 */
	public void fileRenamed(String fullOldPath, String fullNewPath);
	/**
	 * The file is deleted
	 * @param fullPath
	 */
	public void fileDeleted(String fullPath);
}
