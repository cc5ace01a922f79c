/*
 * Searches text files for a substring and walks directory trees depth-first, passing each file
 * with a wanted extension to a FileSearchAction, handling a directory's files before its
 * subdirectories.
 */
package Util.File;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;

public class FileSearch {

  /**
   * Returns true at the first line containing searchString and stops reading there; an IOException
   * prints its stack trace and yields false.
   */
  public static boolean find(File f, String searchString) {
    boolean result = false;
    Scanner in = null;
    try {
      // Open the file
      in = new Scanner(new FileReader(f));

      // Read each line	  
      while (in.hasNextLine() && !result) {
    	  result = in.nextLine().indexOf(searchString) >= 0;
      }
    } catch (IOException e) {
      // Print out the exception
      e.printStackTrace();
    }
    finally
    {
      // Close the file
      try{in.close();}catch(Exception e){}
    }
	return result;
  }
  
  public static void actionOnDir (File file, String[] extensions, FileSearchAction action) {
  	{
  	    File[] javaFiles = file.listFiles(new FileFilter() {
  	        @Override
  	        public boolean accept(File pathname) {
  	            if (pathname.isDirectory())
  	                return false;
  	            // Names are lowercased before endsWith, so extensions must be given lowercase:
  	            // ".java" matches A.JAVA, ".JAVA" matches nothing.
  	            String name = pathname.getName().toLowerCase();
  	            for (String extension : extensions) {
    	            if (name.endsWith(extension))
    	                return true;
  	            }
  	            return false;
  	        }
  	    });
  	    File[] subDirs = file.listFiles(new FileFilter()
  	    {
  	      public boolean accept(File pathname)
  	      {
  	        if (pathname.isDirectory())
  	          return true;
  	        return false;
  	      }
  	    });
  	    // not a readable directory
  	    if (javaFiles == null || subDirs == null)
  	    	return;
  	    
  	    for(File javaFile: javaFiles) {
  	    	actionOnFile(javaFile, action);
  	    }
  	    for(File subDir : subDirs) {
  	    	actionOnDir(subDir, extensions, action);
  	    }
  	    
  	  }
  }
  
  public static void actionOnFile (File file, FileSearchAction action) {
	 action.doAction(file);
  }
}
