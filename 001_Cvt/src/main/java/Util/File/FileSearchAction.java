/*
 * Callback that FileSearch.actionOnDir applies to each selected file.
 */
package Util.File;

import java.io.File;

public interface FileSearchAction {

	void doAction(File file); 
}
