package Cvt.Util.File;

import Util.CvtDesktop;
import Util.Exception.GrifRuntimeException;
import Util.File.FileUtility;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * GRIF directory management<br>
 * GRIF home directory = HomePerso/GRIF/&lt;version&gt;
 * 
 *
 */
public abstract class GrifDirectories {
  
  /** GRIF home directory */
  public static final String                   GRIF_HOME_DIR_NAME      = "GRIF";
  
  /** GRIF directories */
  public static final String                   GRIF_TOOLS_DIR =  "Tools";
  public static final String                   GRIF_PLUGINS_DIR =  "Plugins";
  
  /** log sub-directory */
  public static final String                   LOG_DIR                 = "log";

  /** templates sub-directory */
  private static final String                  TEMPLATES               = "Templates";

  /** Template name of documents to be loaded by default in mode Standalone */  
  private static final String                  TOTAL_DEFAULT_TEMPLATE  = "TOTAL-default";

  /** Installation RID */
  public static final String                   GRIF_INSTALLATION            = "Installation";
  /** System variable keys inside the JVM*/
  public static final String                   MODULE_PATH_SYS_VAR           = "modulePath";
  
  /** No instance*/
  private GrifDirectories(){
    //no instance
  }
 
  /**
   * Get the module path in the JVM, used as a basis to dynamically
   *  construct the path for the folder "Bin", "Templates", "LibF",
   *  "HELP", etc.
   *  
   *  At the first call, if the "modulePath" was not registered in the JVM,
   *  then set it to "."
   *  
   * @return module path
   */
  public static String getModuleExecutionPath(){
    // A blank value counts as unset, so "" or spaces fall back to the current directory like a
    // missing property.
    String res = System.getProperty(MODULE_PATH_SYS_VAR);
    if (res != null &&!res.isBlank()) {
      return res;
    }
    // Registering "." makes later calls, and any code reading the property directly, see the same
    // module path as this first call.
    System.setProperty(MODULE_PATH_SYS_VAR, ".");
    return ".";
  }
  

  /**
   * @return Get the GRIF execution Dir (.../GRIF/<App>/<version>/Bin)
   */
  public static File getGRIFBinDir() {
    try {
      // The canonical form resolves "." and ".." so getName and getParentFile below work on real
      // directory names rather than on "." itself.
      File current = new File(getModuleExecutionPath()).getCanonicalFile();
      // A GRIF.exe next to the module path marks the installation folder, whose binaries sit in
      // "Bin".
      if (new File(current, "GRIF.exe").exists()) {
        // installation folder: the binaries are in its "Bin" sub-folder
        return new File(current, "Bin");
      }
      // A module folder named "run" is used as is, with no parent step.
      if ("run".equals(current.getName())) {     
        return current;  
      }
      // a parent of Binary
      return current.getParentFile();
    }catch (IOException e) {
      // On an unresolvable path the current directory is returned, so callers never receive null
      // here.
      Loggeur.log(e);
      return new File(".");
    }
  }
  /**
   * @return Get the GRIF folder which contains Binary, Tools, Runtime,Plugins, log"
   */
  public static File getGRIFInstallDir() {
    File bin = getGRIFBinDir();
    // Keeps the "run" layout flat: the bin folder is also the install folder.
    if ("run".equals(bin.getName())) {     
      return bin;  
    }
    // On Linux and Mac the module folder is already the <GRIFInstall>
    if (CvtDesktop.isWindows()) {
      // On Windows the install folder is the parent of Bin; elsewhere the module folder is the
      // install folder.
      return bin.getParentFile();
    }
    return bin; // In the <GRIFInstall>
  }
  
  /**
   * @return GRIF library directory (Bin/Lib)
   */
  public static File getLibDir() {
    return new File(getGRIFBinDir(), "Lib");
  }
  
  /**
   * Get the File instance for the modulo which contains the java code
   * @return grif.jar
   */
  public static File getLibGrifJar() {
    // Always under Bin/Lib; a missing jar is reported as a runtime exception rather than a null
    // result.
    File grifJar = new File(getLibDir(), "grif.jar");
    if (!grifJar.exists()) {
      throw new GrifRuntimeException("grif.jar is missing");
    }
    return grifJar;
  }
  
  /**
   * GRIF: retourner le directory qui contient les plug-ins,
   * en valeur absolue, par exemple c:\\...\\plugin-2.6\\Plugins
   * 
   * @return        dossier contenant les plugins
   */
  public static File getPluginInstallDir() {
    
    File module = null;
    try{
      // Canonical form is needed so getParent below is a real parent and not null for a bare ".".
      module = new File(getModuleExecutionPath()).getCanonicalFile();
    }catch (IOException e) {
      Loggeur.log(e);
      // Callers must handle null: returned when the path cannot be resolved or the folder cannot
      // be created.
      return null;
    }    
    // Plugins sit beside the module folder, in its parent, not inside it.
    File pluginDir = new File(module.getParent(),GRIF_PLUGINS_DIR);
    if (!pluginDir.exists()){
      final boolean created = pluginDir.mkdirs();
      if (!created) {
        // mkdirs returning false leaves no usable folder, so null is returned.
        return null;
      }
    }
    return pluginDir;
  }
   
  /**
   * GRIF: retourner le directory ou sera installé un plugin donné,
   *       GRIF crée si nécessaire ce répertoire.
   *       
   * @param pluginID id de plugin (valeur de rid de type String)
   * @return dossier pour le plugin demandé
   */
  public static File getPluginInstallDir(final String pluginID){
      
      // May be null; new File(null, id) then resolves the id against the current directory.
      File pluginInstallDir = getPluginInstallDir();

      File pluginHome  = new File(pluginInstallDir, pluginID);
      FileUtility.mkDirs(pluginHome);
      return pluginHome;
  }
  
  /**
   * GRIF: retourner le répertoire dans lequel l'utilisateur a placé
   *       lui-même le plugin
   *       
   * @param pluginID id de plugin 
   * @return dossier contenant le plugin
   */
  public static File getPluginUserDir(String pluginID) {

      // Also creates the module log folder as a side effect of getModuleHomeForUser.
      File pluginUserDir = getModuleHomeForUser(GRIF_PLUGINS_DIR);

      File pluginHome  = new File(pluginUserDir, pluginID);
      FileUtility.mkDirs(pluginHome);
      return pluginHome;
  }

  /**
   * Cvt/Plan: retourner le dossier réservé aux outils (monitor, HelpBrowser...),
   * en valeur absolue, par exemple c:\\...\\Tools
   * 
   * @return le dossier des outils
   */
  public static File getToolsInstallDir(){
    
    File module = null;
    try{
      // Same sibling layout as the plugins folder, but the Tools folder is not created here.
      module = new File(getModuleExecutionPath()).getCanonicalFile();
    }catch (IOException e) {
      Loggeur.log(e);
      return null;
    }    
    return new File(module.getParent(), GRIF_TOOLS_DIR);
  }
  
  /**
   * GRIF: retourner le répertoire principal contenant tous les
   *       préférences et autres informations des applications
   *       GRIF (&lt;HomePerso&gt;/GRIF/XXXXXX)
   * 
   * @return dossier principal des applications GRIF (&lt;HomePerso&gt;/GRIF/XXXXXX)
   */
  public static File getGrifHomeForUser() {

    final String userDir = CvtDesktop.getUserHome();
    final File homeUser = new File(userDir);
    final File grifHome = new File(homeUser, GRIF_HOME_DIR_NAME);
    // The version folder is the fixed number 2025, so all releases sharing this code share one
    // user home.
    final File grifVersion = new File(grifHome,String.valueOf(2025));
    FileUtility.mkDirs(grifVersion);
    return grifVersion;
  }

  /**
   * GRIF: retourner le directory d'un module 
   *       (<HomePerso>/GRIF/<version>/<moduleID>)
   *       
   * @param applID résource de module
   * @return directory  <HomePerso>/GRIF/<version>/<moduleID>
   */
  public static File getModuleHomeForUser(String applID) {
    
    File moduleHomeUser = new File(getGrifHomeForUser(), applID);
    // Creating the log sub-folder also creates the module home itself.
    final File logDir = new File(moduleHomeUser, LOG_DIR);
    FileUtility.mkDirs(logDir);
    return moduleHomeUser;
  }
  
  /**
   *  GRIF: retourner le directory où se trouvent les templates d'un module 
   *       (<HomePerso>/GRIF/<version>/<moduleID>/Templates)
   *       
   * @param applID résource de module
   * @return directory des templates
   */
  public static File getUserTemplateDir(String applID){
    
    // Creates the module home and its log folder too, then the Templates folder.
    final File templatesDir = new File(getModuleHomeForUser(applID), TEMPLATES);
    FileUtility.mkDirs(templatesDir);
    return templatesDir;
  }
  
  /**
   * GRIF: retourner le directory où se trouvent les templates fournis
   * avec le module (.../version/Bin/Templates)
   * 
   *       
   * @return directory des templates
   */
  public static File getBuiltInTemplateDir(){
    
    // Le cas échéant, créer le répertoire cible sous le chemin du module
    final File templatesDir = new File(getModuleExecutionPath(), TEMPLATES);  
    // Resolved against the raw module path, not the canonical Bin folder, so it is relative when
    // the path is ".".
    FileUtility.mkDirs(templatesDir);
    return templatesDir;
  }
  
  /**
   * Find the template file with the name "TOTAL-default-<extension>"
   * in the directory <dir>
   * 
   * @param dir      Search directory
   * @param docExtension Searched extension
   * 
   * @return The file found, or null
   */
  public static File getTotalDefaultTemplate(File dir, String docExtension){
    // A missing path or a plain file yields null rather than an exception.
    if (!dir.isDirectory()){
       return null;
    }
    final File[]  files = dir.listFiles();
    if (files == null){
      return null;
    }
    for (File file : files) {      
      // Match order depends on listFiles, which has no guaranteed order; the first file that
      // matches wins. For example "TOTAL-default.xml" matches extension ".xml".
      if (file.getName().endsWith(docExtension) 
          && file.getName().startsWith(TOTAL_DEFAULT_TEMPLATE)){
        return file;
      }
    }
    return null;
  }
  
  /**
   * Find the list of template/docfile in the templates directory<br>
   * <br>
   * @param dir      template directory
   * @param docExtension extensions of templates to be selected
   * @return List of templates (with absolute path)
   */
  public static List<File> getDocFiles(File dir, String docExtension) {
    return FileUtility.getFiles(dir, docExtension, false);
  }
  
  /**
   * GRIF: retourner le directory HELP d'un module 
   *       (Bin/<moduleID>/Help/<langue>/html)
   *       
   * @param moduleID identifiant du module
   * @return repertoire d'aide
   */
  public static File getModuleDocDir(String moduleID, Locale locale) {

    StringBuilder folderPath = new StringBuilder();
    // The trailing separator appended last is harmless to File, which drops it.
    folderPath.append(getGRIFBinDir());
    folderPath.append(File.separator);
    folderPath.append(moduleID);
    folderPath.append(File.separator);
    folderPath.append("Help");
    folderPath.append(File.separator);    
    // Only the language is used, so "fr_FR" and "fr_CA" share the "fr" folder.
    folderPath.append(locale.getLanguage());
    folderPath.append(File.separator);
    folderPath.append("html");
    folderPath.append(File.separator);
    return new File(folderPath.toString());
  }
  
  /**
   * GRIF: retourner le fichier de documentation HTML d'un module
   *       Bin\\<moduleID>\\Help\\en\\html\\man-<moduleID>.html
   * 
   * @param moduleID identifiant du module
   * @return Constuit le nom et se charge du fichier d'aide
   */
  public static File getModuleDocHTMLFile(String moduleID, Locale locale) {
    //Exception due au fait que le nommage de la doc diffère de celui utilisé IHM
    String docModuleId = "GRIF-Launcher".equals(moduleID) ? "Installation" : moduleID;
    // Both the folder and the file name use the mapped id, so GRIF-Launcher help is read from the
    // Installation folder.
    File folder = getModuleDocDir(docModuleId, locale);
    String htmlFileName = findModuleDocHTMLFileName(folder, docModuleId);
    return new File(folder, htmlFileName);
  }


  /**
   * Cherche un fichier contenant le nom <tt>moduleID</tt> pour retourner son nom
   * 
   * @param htmlDocFolder dossier html ou sont les documentations
   * @param moduleID      id du module pour laquelle on doit récupérer la documentation
   * @return Le nom du fichier html
   */
  private static String findModuleDocHTMLFileName(File htmlDocFolder, String moduleID) {
    String fileNameOK = null;

    if (htmlDocFolder != null && htmlDocFolder.exists()) {
      final File[]  files = htmlDocFolder.listFiles();
      if (files != null) {
        for (File file : files) {      
          String fileName = file.getName();
          // A substring match: id "Bin" would also match "BinTools.html"; the first one listed
          // wins.
          if (fileName.endsWith(".html") && fileName.contains(moduleID)) {
              fileNameOK = fileName;
              break;
          }
        }
      }
    }
    //Par défaut le nom du fichier obéi à un autre nommage
    if (fileNameOK == null) {
      // Used when the folder is absent or nothing matches, so the returned file may not exist.
      fileNameOK = "man-" + moduleID + ".html";
    }
    return fileNameOK;
  }
  
}
