package Util.File;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Appl.Application;
import Util.CvtDesktop;
import Util.Swing.CvtFileChooser;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.JTextComponent;

/**
 * This is a set of utility methods for the file choosing library
 */
public class FileChooserUtility {
  /**
   * Use this property while running under TUNit mode
   */
  public static String PROP_TU_OPEN_DIR = "OpenDir";

  public static String PROP_TU_OPEN_FILE = "OpenFile";

  /**
   * Cached choosers, newest first, capped at 20. Reusing one keeps its last directory and
   * selection between calls.
   */
  static LinkedList<Win2Dlg> _lstDlg = new LinkedList<Win2Dlg> ();

  /**
   * Service method to find/create FileChooser dialog
   */
  static JFileChooser getDlgChoose(Component win) {
    Win2Dlg res = null;
    if (win != null) {
      for (Iterator i = _lstDlg.iterator(); i.hasNext(); ) {
        Win2Dlg cur = (Win2Dlg) i.next();
        if (cur._win != null) {
          // Matched by window class, not instance, so all windows of one class share a chooser. A
          // null window never matches; it gets a new chooser, which is still cached.
          if (cur._win.getClass() == win.getClass()) { // Window 2 dialog are the same
            res = cur;
            break;
          }
        }
      }
    }
    if (res == null) {
    	// Try to get the current path from the current application (no possible from the resource)
    	Application appl = Application.getApplication();
    	if (appl != null && appl instanceof Appl) {
	    	// Start in the application's current path when it exists and is readable. Otherwise,
	    	// or if building the chooser throws, fall back to ".".
	    	String path = Appl.getAppl().getCurrentPath();
	    	File p = new File(path);
	    	if (p.exists() && p.canRead()) {
	    	  try{
	    		  res = new Win2Dlg(win, createJFileChooser(path));
	    	  }catch(Exception e){
	    		  res = new Win2Dlg(win, createJFileChooser("."));
	    	  }
	    	} else {
	    		res = new Win2Dlg(win, createJFileChooser("."));
	    	}
    	} else {
    		res = new Win2Dlg(win, createJFileChooser("."));
    	}
      _lstDlg.addFirst(res);
      // The list is newest-first, so this evicts the oldest chooser.
      if (_lstDlg.size() > 20) { // Only last 20 entries kept in the list
        _lstDlg.removeLast();
      }
    }
    return res._dlg;
  }

  /**
   * Choose a set of files (file chooser dialog) which match to the given pattern, for example:
   * "grif files (*.grf; *.xml;)" Choose it in Open window. Used "Always" mode, when any
   * directory opened at each call. Initial Directory: given folder or parent folder of the
   * given file.
   */
  public static File[] chooserOpenFiles(Component parent, String ext, String currentDirOrFile) {
    return chooserOpenFilesChooser(parent, new DocFileFilter(ext), currentDirOrFile, true);
  }

  /**
   * Choose a file (file chooser dialog) which match to the given pattern, for example:
   * "grif files (*.grf; *.xml;)" Choose it in Open window. Used "suffix" mode, when any saved
   * directory opened at each call.
   */
  public static File chooserOpenFile(Component parent, String ext, String currentDirOrFile) {
    return chooserOpenFileChooser(parent, new DocFileFilter(ext), currentDirOrFile);
  }

  /**
   * Choose a file. File Filter is not used !
   */
  public static File chooserOpenFile(Component parent) {
    return chooserOpenFileChooser(parent, null, null);
  }

  /**
   * Choose a file (file chooser dialog) which match to the given pattern. Any directory is
   * selected by default in this version.
   */
  public static File chooserOpenFileChooser(Component parent, FileFilter filter, String currentDir) {
    File[] files = chooserOpenFilesChooser(parent, filter, currentDir, false);
    if (files != null && files.length != 0) {
      return files[0];
    }
    return null;
  }

  /**
   * Choose a files (file chooser dialog) which matches to the given pattern.
   * Any directory is selected by default in this version.
   */
  public static File[] chooserOpenFilesChooser(Component parent, FileFilter filter,
      String currentDirOrFile, boolean multipleSel) {
    File[] selectedFiles;

    JFileChooser dlg = getDlgChoose(parent);
    // The chooser is shared, so the filters, mode and multi-selection left by an earlier call are
    // reset here.
    dlg.resetChoosableFileFilters(); // Remove all choosible filters
    dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);

    if (filter != null) { // Set current selected filter
      dlg.addChoosableFileFilter(filter);
      dlg.setFileFilter(filter);
    }

    try {
      boolean selectedFile = false;
      // Without an explicit path, the chooser's previous selection is reused, then the module home
      // for the application's ID.
      if (currentDirOrFile == null && dlg.getSelectedFile() != null) {
        currentDirOrFile = dlg.getSelectedFile().getAbsolutePath();
      }
      if (currentDirOrFile == null && Appl.getAppl() != null) {
    	currentDirOrFile =  GrifDirectories.getModuleHomeForUser(Appl.getAppl().getID()).getAbsolutePath();
      }
      if (currentDirOrFile != null) {
        File current = new File(currentDirOrFile);
        // A path that does not exist is ignored. An existing file is preselected, which also skips
        // the text-field fallback below.
        if (current.exists()) {
          if (current.isDirectory()) { // Set directory ?
            dlg.setCurrentDirectory(current);
            dlg.rescanCurrentDirectory();
          }
          if (current.isFile()) { // Set selected file ?
            dlg.setSelectedFile(current);
            selectedFile = true;
          }
        }
      }
      /*
       * To init a fileChooser from a TextField For GRIF
       */
      if (!selectedFile) {
        // When invoked from a text component, its text is preselected if it names an existing file
        // or a new file in an existing folder.
        if (parent instanceof JTextComponent) {
          String select = ((JTextComponent)parent).getText();
          if (select != null && select.length() != 0) {
            File file = new File(select);
            if (!file.exists()) {
              File parentFile = file.getParentFile();
              if (parentFile != null && parentFile.exists()) {
                dlg.setSelectedFile(file);
              }
            }
            else {
              dlg.setSelectedFile(file);
            }
          }
        }
      }

    dlg.setMultiSelectionEnabled(multipleSel);

    int answer =  dlg.showDialog(parent, ResCvt.getString("GLOBAL_OPEN"));
    if (answer == JFileChooser.ERROR_OPTION) 
    	dlg.setVisible(false);
    // Only CANCEL_OPTION yields null; every other answer returns the current selection.
    if (answer == JFileChooser.CANCEL_OPTION) {
      selectedFiles = null;
    }
    else {
      if(multipleSel) {
        selectedFiles = dlg.getSelectedFiles();
      }
      else {
        // Single mode returns a one-element array whose element may be null;
        // chooserOpenFileChooser returns that element.
        selectedFiles = new File[]{dlg.getSelectedFile()};
      }
    
    }
  }catch (Exception e) {
    // Any exception is shown to the user and treated like a cancel.
    CvtOptionPane.showMessageDialog(parent, e.getLocalizedMessage());
    selectedFiles = null;
  }
  return selectedFiles;
}

  /**
   * Select directory for Open operation
   */
  public static File chooserOpenDirectory(Component parent) {
    return chooserOpenDirectory(parent, null);
  }

  /**
   * Select directory for Open operation
   */
  public static File chooserOpenDirectory(Component parent, String currentDir) {
    // In TU mode a path preset in the property answers instead of the dialog. The property is
    // cleared, so each preset is used once.
    if (CvtDesktop.isTUMode() && System.getProperty(PROP_TU_OPEN_DIR) != null) {
      String path = System.getProperty(PROP_TU_OPEN_DIR);
      System.clearProperty(PROP_TU_OPEN_DIR);
      return new File(path);
    }
    JFileChooser dlg = getDlgChoose(parent);
    dlg.resetChoosableFileFilters(); // Remove all choosible filters
    dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // With no directory given, the cached chooser stays where it was.
    if (currentDir != null) dlg.setCurrentDirectory(new File(currentDir));
    dlg.rescanCurrentDirectory();
    dlg.updateUI();
    // Can not choice multi file in Directory fil sel mode
    dlg.setMultiSelectionEnabled(false);

    if (dlg.showDialog(parent, ResCvt.getString("GLOBAL_OPEN")) == JFileChooser.CANCEL_OPTION) {
      return null;
    }
    return dlg.getSelectedFile();
  }

  /**
   * Choose a file (file chooser dialog) which match to the given pattern.
   * Used "always" mode saving initial directory for each call
   * Extention, if user has not
   * specify it as suffix of file (chooser do it when use file filter)
   */
  public static File chooserSaveAsFile(Component parent, String ext, String currentDir, File defaultFile) {
    return chooserSaveAsFile(parent, ext, currentDir == null ? null : new File(currentDir),
    		defaultFile);
  }

  /**
   * Choose a file (file chooser dialog) which match to the given pattern. Used "suffix" mode, saving
   * one saved directory for all filter
   * Extention, if user has not
   * specify it as suffix of file (chooser do it when use file filter)
   */
  public static File chooserSaveAsFile(Component parent, String ext, File currentDir, File defaultFile) {
    if (CvtDesktop.isTUMode() && System.getProperty(PROP_TU_OPEN_FILE) != null) {
      String path = System.getProperty(PROP_TU_OPEN_FILE);
      System.clearProperty(PROP_TU_OPEN_FILE);
      return new File(path);
    }
    JFileChooser dlg = getDlgChoose(parent);

    FileFilter filter = new DocFileFilter("*." + ext);
    dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
    dlg.resetChoosableFileFilters(); // Remove all choosible filters
    dlg.addChoosableFileFilter(filter);
    dlg.setFileFilter(filter);

    if (currentDir != null) {
    	// The given directory applies only when the chooser has none. A reused chooser keeps its
    	// own directory.
    	if( dlg.getCurrentDirectory() == null){
    		dlg.setCurrentDirectory(currentDir);
    	}
    }
    if (defaultFile != null){
      dlg.setSelectedFile(defaultFile);
    }

    if (dlg.showDialog(parent, ResCvt.getString("GLOBAL_SAVE_AS")) == JFileChooser.CANCEL_OPTION) {
      return null;
    }

    File selectedFile = dlg.getSelectedFile();
    if (selectedFile == null) return null;

    String name = selectedFile.getName();
    int extLenght = ext.length();
    // Appends ".ext" unless the name already ends with it, ignoring case. For example, with ext
    // "grf", "model" becomes "model.grf" and "MODEL.GRF" is kept. For "*" nothing is added.
    if (!ext.equals("*")) {
      if (name.length() < extLenght + 1) {
    	selectedFile = new File(selectedFile.getPath() + "." + ext);
      }
      else {
        String curExt = name.substring(name.length() - (extLenght + 1));
        // With the zip property set, the last ext.length()+1 characters are also compared to
        // ".zip". So a ".zip" name is kept only when ext has three characters.
        if (!curExt.equalsIgnoreCase("." + ext) && (!Boolean.getBoolean("grif.filefilter.suffixzip") || !curExt.equalsIgnoreCase(".zip"))){
          selectedFile = new File(selectedFile.getPath() + "." + ext);
        }
      }
    }
    // Overwriting needs an explicit Yes; any other answer returns null.
    if (selectedFile.exists()) {
      int result = CvtOptionPane.showConfirmDialog(parent,
                                             ResCvt.getString("DLG_MSG_FILE_EXISTS_SAVE"),
                                             ResCvt.getString("GLOBAL_ERROR"),
                                             JOptionPane.YES_NO_OPTION);
      if (result != JOptionPane.YES_OPTION){
        return null;
      }
      else{
        return selectedFile;
      }
    }
    else{
      return selectedFile;
    }
  }

  /**
   * Choose a file (file chooser dialog) which match to the given pattern.
   * Used "always" mode saving initial directory for each call
   */
  public static File chooserSaveAsFile(Component parent, String ext, String currentDir) {
	  return chooserSaveAsFile(parent, ext, currentDir, null);
  }
  
  /**
   * Choose a directory (file chooser dialog). Used "always" mode saving initial directory for each
   * call
   */
  public static File chooserSaveAsDirectory(Component parent, File defaultFile) {
	 return chooserSaveAsDirectory(parent, defaultFile, true);
  }
  
  public static File chooserSaveAsDirectory(Component parent, File defaultFile, boolean displayExistMsg) {
	    JFileChooser dlg = getDlgChoose(parent);

	    dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    dlg.resetChoosableFileFilters(); // Remove all choosible filters
	    // This setting stays on the cached chooser and carries over to later calls that reuse it.
	    dlg.setAcceptAllFileFilterUsed(false);

	    if (defaultFile != null) {
	      dlg.setSelectedFile(defaultFile);
	    }

	     if (dlg.showDialog(parent, ResCvt.getString("GLOBAL_SAVE_AS")) == JFileChooser.CANCEL_OPTION) {
	      return null;
	    }

	    File selectedFile = dlg.getSelectedFile();
	    if (selectedFile == null) return null;
	    
	    // With displayExistMsg false, an existing directory is returned without asking.
	    if (selectedFile.exists() && displayExistMsg) {
	      int result = CvtOptionPane.showConfirmDialog(parent,
	                                             ResCvt.getString("DLG_MSG_FILE_EXISTS_SAVE"),
	                                             ResCvt.getString("GLOBAL_ERROR"),
	                                             JOptionPane.YES_NO_OPTION);
	      if (result != JOptionPane.YES_OPTION) 
	        return null;
	      else 
	        return selectedFile;
	    }
	    else
	      return selectedFile;
	  }

  /**
   * Build JFileChooser with given root directory as the current selected directory.
   *
   * @param currentDirectoryPath String - Path to the selected directory, or null if it is home
   *   directory.
   * @return FileChooser built by this method.
   */
  @Deprecated
  private static JFileChooser createJFileChooser(String currentDirectoryPath) {
    return new CvtFileChooser(currentDirectoryPath);
  }

  /**
   * Build JFileChooser with home directory of the user.
   *
   * @return FileChooser built by this method.
   */
  @Deprecated
  private static JFileChooser createJFileChooser() {
    return new CvtFileChooser();
  }

  /**
   *
   * Build JFileChooser with the given current directory,
   * using the given file system view.
   *
   * @param currentDirectory
   * @param fsv
   *
   * @return new FileChooser built by this method.
   */
  @Deprecated
  public static JFileChooser createJFileChooser(File currentDirectory, FileSystemView fsv) {
    return new CvtFileChooser(currentDirectory, fsv);
  }
}
