/*
 * Checks a remote server for a newer software version, downloads it on a background thread into a
 * per-version folder, and writes a small text descriptor for a separate applier script. It then
 * launches that script from a temporary copy and asks the application to close. startUpdateProcess
 * is the entry point: it takes a class-wide flag so only one update runs at a time, builds and
 * configures a downloader, and compares the remote and local versions before handing off to
 * startUpdate, which runs download and then askForRestartAndApply. The URL and version setters
 * must be called before createDownloader, and askForRestartAndApply dereferences
 * _updateApplyerStarter and _lockFile, so both must be set before it runs.
 */
package Util.Update;

import Cvt.Appl;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Util.File.GrifDirectories;

import Util.Action.CopyTxtStreamThread;
import Util.CvtDesktop;
import Util.File.FileCopyUtility;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.IO.StringBuilderOutputStream;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Update.Applyer.ResUpdateApplyer;
import Util.Update.Applyer.UpdateApplyer;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Update push based => the application refresh update info and download it
 */
public class UpdateManager
{
  /**
   * Shared by every instance: null means no update is running, and createLock sets it under the
   * class monitor so only the first caller proceeds until removeLock clears it.
   */
  private static Boolean __lock = null;
  private final static String UPDATE_FILE_NAME = "software.update";
  private static final String BACKUP_DIR_NAME = "Backups";

  protected String _versionsUpdateUrl = null;
  protected String _remoteDirUrl = null;
  protected String _localSoftwareVersion = null;
  protected File _softwareDirectory;
  protected File _updateDirectory;
  /**
   * When null, download creates "<local>-<remote>" under _updateDirectory, for example "1.2-1.3";
   * setUpdateDirectoryForThisVersion can preset it instead.
   */
  protected File _updateDirectoryForThisVersion;
  protected File _backupDirectory;
  /**
   * Applier script; its whole parent folder is copied to a temporary folder and the copy is
   * launched.
   */
  protected File _updateApplyerStarter;
  /**
   * Passed to the applier script as its first argument.
   */
  protected File _lockFile;

  public UpdateManager(File updateDirectory, File softwareDirectory,
      File backupDirectory)
  {
    this();
    _softwareDirectory = softwareDirectory;
    _updateDirectory = updateDirectory;
    _backupDirectory = backupDirectory;
  }

  protected UpdateManager()
  {
  }

  /**
   * Returns true only when the flag was free; every caller that gets true must eventually call
   * removeLock, or later update requests are refused.
   */
  protected static synchronized boolean createLock()
  {
    if (__lock == null)
    {
      __lock = true;
      return true;
    }
    return false;
  }

  protected static synchronized void removeLock()
  {
    __lock = null;
  }

  private File getUpdateFile()
  {
    return new File(_updateDirectory, UPDATE_FILE_NAME);
  }

  /**
   * Set remote version file URL
   * @param versionsUpdateUrl
   */
  public void setVersionsUpdateUrl(String versionsUpdateUrl)
  {
    _versionsUpdateUrl = versionsUpdateUrl;
  }

  /**
   * Set remote mirror URL
   * @param remoteDirUrl
   */
  public void setRemoteDirUrl(String remoteDirUrl)
  {
    _remoteDirUrl = remoteDirUrl;
  }

  /**
   * Set the current local version
   * @param localSoftwareVersion
   */
  public void setCurrentVersion(String localSoftwareVersion)
  {
    _localSoftwareVersion = localSoftwareVersion;
  }

  /**
   * Get the latest version available on server
   * @param downloader
   * @return
   */
  public final String getLatestVersion(UpdateDownloader downloader)
  {
    try
    {
      // Any exception from the remote query is logged and turned into null, which
      // startUpdateProcess reports as an update error.
      return downloader.getRemoteVersion();
    }
    catch (Exception e)
    {
      Loggeur.log(Loggeur.WARNING, e.getMessage());
    }
    return null;
  }

  /**
   * Check if a new update is available
   * Download it and start update
   * @param comp
   * @param closer
   */
  public void startUpdateProcess(Component comp, ApplicationCloser closer)
  {
    // Every early return below releases the flag, because no update thread is started on those
    // paths.
    if (!createLock())
    {
      CvtOptionPane.showMessageDialog(comp,
          ResUpdateApplyer.getString("UPDATE_ALREADY_UPDATING"));
      return;
    }

    UpdateDownloader downloader = createDownloader();
    String remoteVersion = getLatestVersion(downloader);
    if (remoteVersion == null)
    {
      CvtOptionPane.showErrorDialog(comp,
          ResUpdateApplyer.getString("UPDATE_ERROR"));
      removeLock();
      return;
    }
    // Plain string equality, so any difference from the local version, including an older remote
    // one, leads to a download.
    if (remoteVersion.equals(_localSoftwareVersion))
    {
      CvtOptionPane.showMessageDialog(comp, ResUpdateApplyer.msgFormat(
          "UPDATE_ALREADY_UP_TO_DATE", _localSoftwareVersion));
      removeLock();
      return;
    }
    CvtOptionPane.showMessageDialog(comp,
        ResUpdateApplyer.getString("UPDATE_BACKGOUND_DOWNLOAD"));
    // From here the flag is owned by the update thread, which releases it.
    startUpdate(comp, downloader, closer);

  }

  /**
   * Start an update thread
   * This can be overriden
   *
   * @param comp
   * @param downloader
   * @param closer
   */
  protected void startUpdate(final Component comp,
      final UpdateDownloader downloader, final ApplicationCloser closer)
  {
    Thread updateThread = new Thread(() ->
    {
      try
      {
        download(downloader);
        askForRestartAndApply(downloader, closer);
      }
      catch (Exception e)
      {
        Loggeur.log(e);
        CvtOptionPane.showMessageDialog(comp, e);
      }
      // Reached after success or after a caught Exception, so the user can start another update
      // later.
      removeLock();
    });
    // NORM_PRIORITY is 5, so the download thread runs at priority 3 to stay behind the user
    // interface.
    updateThread.setPriority(Thread.NORM_PRIORITY - 2);
    updateThread.start();

  }

  protected void initDownloader(UpdateDownloader downloader)
  {
    // These checks run only when assertions are enabled; otherwise null values are passed on to
    // the downloader.
    assert (_versionsUpdateUrl != null);
    assert (_localSoftwareVersion != null);
    downloader.setVersionFrom(_localSoftwareVersion);
    downloader.setUpdateURL(_versionsUpdateUrl);
    downloader.setRemoteDirURL(_remoteDirUrl);
    if (CvtDesktop.isWindows())
      downloader.setOS("win");
    else if (CvtDesktop.isLinux())
      downloader.setOS("linux");
    else if (CvtDesktop.isMacos())
      downloader.setOS("macos");
    else
    {
      Loggeur.log(Level.SEVERE, "unsupported os");
      assert (false);
    }
    // Bitness follows the running JVM, not the operating system, so a 32-bit JVM on a 64-bit
    // system asks for "32".
    downloader.setArch(CvtDesktop.is64BitsJVM() ? "64" : "32");
  }

  /**
   * Create a downloader
   *
   * @return downloader
   */
  public UpdateDownloader createDownloader()
  {
    UpdateDownloader downloader = new UpdateDownloader();
    initDownloader(downloader);
    return downloader;
  }

  /**
   * Download files from remote server to update dir
   *
   * @param downloader
   * @throws IOException
   */
  public void download(UpdateDownloader downloader) throws IOException
  {
    // mkdir creates only the last folder level, so the parent of _updateDirectory must already
    // exist.
    if (!_updateDirectory.exists())
      _updateDirectory.mkdir();
    String remoteVersion = downloader.getRemoteVersion();
    // Skips the download when the descriptor already records this local-to-remote pair.
    if (checkUpdateFile(remoteVersion))
    {
      Loggeur.log(Level.WARNING,
          "Version (" + remoteVersion + ") already downloaded");
      return;
    }
    if (_updateDirectoryForThisVersion == null)
    {
      StringBuilder nextVersionUpdateDirName = new StringBuilder();

      nextVersionUpdateDirName.append(_localSoftwareVersion);
      nextVersionUpdateDirName.append("-");
      nextVersionUpdateDirName.append(remoteVersion);

      _updateDirectoryForThisVersion = new File(_updateDirectory,
          nextVersionUpdateDirName.toString());
      _updateDirectoryForThisVersion.mkdir();
    }
    // Makes the per-version folder the downloader's root before downloading.
    downloader.setFakeRoot(_updateDirectoryForThisVersion);
    downloader.download();
    // The backup path is always <software>/Backups/<localVersion>; the _backupDirectory field is
    // used only by apply.
    File backupDir = new File(_softwareDirectory, BACKUP_DIR_NAME);
    File backupVersionDir = new File(backupDir, _localSoftwareVersion);

    // Written only after the download returns, so a download that throws leaves no descriptor for
    // this version.
    writeUpdateFile(remoteVersion, _softwareDirectory,
        _updateDirectoryForThisVersion, backupVersionDir);
  }

  private void writeUpdateFile(String newVersion, File softwareDir,
      File updateVersionDir, File backupVersionDir) throws IOException
  {
    File updateFileForApplyer = getUpdateFile();
    // Creates missing parent folders; createNewFile leaves an existing file in place.
    updateFileForApplyer.getParentFile().mkdirs();
    updateFileForApplyer.createNewFile();
    writeUpdateFile(updateFileForApplyer, _localSoftwareVersion, newVersion,
        softwareDir, updateVersionDir, backupVersionDir);
  }

  /**
   * Write update file for UpdateApplyer
   *
   * @param updateFileToBesWritten
   * @param oldVersion
   * @param newVersion
   * @param softwareDir
   * @param updateVersionDir
   * @param backupVersionDir
   * @throws IOException
   */
  public static void writeUpdateFile(File updateFileToBesWritten,
      String oldVersion, String newVersion, File softwareDir,
      File updateVersionDir, File backupVersionDir) throws IOException
  {
    // Descriptor layout: line one "old->new" (for example "1.2->1.3"), then APPLID:, SOFT:,
    // UPDATE: and BACKUP: lines, the last one without a trailing newline.
    StringBuilder sb = new StringBuilder();
    sb.append(oldVersion);
    sb.append("->");
    sb.append(newVersion);
    sb.append("\n");

    sb.append("APPLID:");
    // With no current application the APPLID line stays empty after the colon.
    if (Appl.getAppl() != null)
    {
      sb.append(QuabeVan_2.getPackageIDFromModule(Appl.getAppl().getID())
          + "/" + Appl.getAppl().getID() + CvtDesktop.getBinarySuffix());
    }
    sb.append("\n");
    sb.append("SOFT:");
    sb.append(softwareDir.getAbsolutePath());
    sb.append("\n");
    sb.append("UPDATE:");
    sb.append(updateVersionDir.getAbsolutePath());
    sb.append("\n");
    sb.append("BACKUP:");
    sb.append(backupVersionDir.getAbsolutePath());

    // The assembled text goes to the target file and is then logged in full.
    FileCopyUtility.copy(sb.toString(), updateFileToBesWritten);
    Loggeur.log(Loggeur.INFO, "Writing " + updateFileToBesWritten);
    Loggeur.log(Loggeur.INFO, sb.toString());
  }

  /**
   * Check that update has been download and is not already applied
   *
   * @param remoteVersion
   * @return
   * @throws IOException
   */
  private boolean checkUpdateFile(String remoteVersion) throws IOException
  {
    File updateFileForApplyer = getUpdateFile();
    if (!updateFileForApplyer.exists())
      return false;
    FileReader fr = new FileReader(updateFileForApplyer);
    BufferedReader reader = new BufferedReader(fr);
    String line1 = reader.readLine();
    fr.close();
    reader.close();

    // An empty descriptor counts as not downloaded, so the update is fetched again.
    if (line1 == null)
      return false;
    // First line is "<oldVersion>-><newVersion>"
    return (line1.startsWith(_localSoftwareVersion)
        && line1.endsWith(remoteVersion));
  }

  /**
   * Start the update function of the local distribution
   *
   * @param downloader
   * @param applCloser
   * @throws IOException
   */
  protected void askForRestartAndApply(UpdateDownloader downloader,
      ApplicationCloser applCloser) throws IOException
  {
    // Copy everything in tmp to ensure that update application is not updated
    File updateDir = _updateApplyerStarter.getParentFile();
    File tmpDir = TemporaryFileCreator.createTempDir("UpdateApplyer");
    FileCopyUtility.copyFile(updateDir, tmpDir);

    // The script launched is the temporary copy, not the one in the update folder.
    File newTmpApplyer = new File(tmpDir, _updateApplyerStarter.getName());

    File javaDir = new File(GrifDirectories.getGRIFBinDir(), "Java");

    if (CvtDesktop.isWindows())
    {
      // The Java folder is copied into the temporary folder's parent only once; an existing copy
      // there is left as it is.
      File javaTmpDir = new File(tmpDir.getParentFile(), "Java");
      if (!javaTmpDir.exists())
      {
        FileCopyUtility.copyFile(javaDir, javaTmpDir);
        javaDir = javaTmpDir;
      }
    }
    String[] cmds = null;
    // On Windows the script is run directly with quoted paths; elsewhere it runs through sh, and
    // each path is already a separate argument.
    if (CvtDesktop.isWindows())
      cmds = new String[] {FileUtility.quoteName(newTmpApplyer.getAbsolutePath()),
          FileUtility.quoteName(_lockFile.getAbsolutePath()),
          FileUtility.quoteName(getUpdateFile().getAbsolutePath())};
    else
      cmds = new String[] {"sh", newTmpApplyer.getAbsolutePath(),
          _lockFile.getAbsolutePath(),
          getUpdateFile().getAbsolutePath()};

    StringBuilderOutputStream stdOut = new StringBuilderOutputStream();
    try
    {
      // The applier's standard output is collected into stdOut.
      CopyTxtStreamThread.runProcess(cmds, stdOut, null, false);
    }
    catch (InterruptedException e)
    {
      Loggeur.log(Loggeur.SEVERE, "InterruptedException: " + e.getMessage());
      // On interruption the application is left running and not closed.
      return;
    }
    // Closes the application once the applier has been launched, so the applier can replace its
    // files.
    applCloser.closeAppl();
  }

  /**
   * Apply update
   * @param msg
   * @throws IOException
   */
  public void apply(StringBuilder msg) throws IOException
  {
    // Applies the update in this process, using the per-version folder, which download sets or
    // setUpdateDirectoryForThisVersion must preset.
    UpdateApplyer applyer = new UpdateApplyer(_updateDirectoryForThisVersion,
        _softwareDirectory, _backupDirectory);
    applyer.applyUpdate(msg);
  }

  /**
   * @param updateDirectoryForThisVersion
   */
  public void setUpdateDirectoryForThisVersion(File updateDirectoryForThisVersion)
  {
    _updateDirectoryForThisVersion = updateDirectoryForThisVersion;
  }

}
