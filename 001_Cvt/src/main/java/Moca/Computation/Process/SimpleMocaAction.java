package Moca.Computation.Process;

import Util.Action.ActionStoppable;
import Util.Action.ProcessLauncher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/*****************************************************************************/
/**
 * Classe SimpleMocaAction <br>
 */

public class SimpleMocaAction implements  ActionStoppable
{
    
  /** Le processus de calcul Moca                                            */
  ProcessLauncher _mocaThread = null;
  
  /** Le chemin d'acces a l'executable moca                                  */
  private File _mocaPath = null;
  
  /** Le chemin d'acces au fichier de donnees                                */
  private File _mocaData = null;
  
  /** Le chemin d'acces au fichier de commandes moca                         */
  private File _mocaCmds = null;
  
  /** Le nom de l'action                                                     */
  private String _actionName = "Moca";
  
  /** Le fichier de sortie stdOut pour le calcul moca                        */
  private File _stdOut = null;
  
   /** Le fichier d'erreur stdErr pour le calcul moca, peut etre le meme que stdOut */
  private File _stErr = null;
  
  /*************************************************************************/
  /**
   * Constructeur de SimpleMocaAction.
   * 
   * @param mocaPath  Le chemin d'acces au l'executable Moca
   * @param mocaData  Le chemin d'acces au fichier de donnees
   * @param mocaCmds  Le chemin d'acces au fichier de commandes moca
   * @param actionName Le nom de l'action
   */
  
  public SimpleMocaAction(File mocaPath, File mocaData, File mocaCmds, String actionName)
  {
    this(mocaPath, mocaData, mocaCmds, actionName, null, null);
  }
  
  /*************************************************************************/
  /**
   * Constructeur de SimpleMocaAction.
   * 
   * @param mocaPath  Le chemin d'acces au l'executable Moca
   * @param mocaData  Le chemin d'acces au fichier de donnees
   * @param mocaCmds  Le chemin d'acces au fichier de commandes moca
   * @param actionName Le nom de l'action
   * @param stdOut    Le fichier de sortie moca ou null s'il n'est pas necessaire 
   *                  d'en faire un
   * @param stdErr    Le fichier d'erreur moca ou null s'il doit etre le meme que 
   *                  stdOut
   */
  
  public SimpleMocaAction(File mocaPath, File mocaData, File mocaCmds, String actionName, File stdOut, File stdErr)
  {
    _mocaPath = mocaPath;
    _mocaData = mocaData;
    _mocaCmds = mocaCmds;
    _actionName = actionName;
    _stdOut = stdOut;
    _stErr = stdErr;
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#getActionName()
   */
  
  public String getActionName()
  {
    return _actionName;
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#isVisible()
   */
  
  public boolean isVisible()
  {
    return false;
  }
  
  /*************************************************************************/
  /**
   * Retourne le nom du fichier contenant les commandes Moca.
   * 
   * @return le nom du fichier contenant les commandes Moca.
   */
  
  public File getMocaCmdsFile()
  {
    return _mocaCmds;
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#launchAction()
   */
  
  public void launchAction()
  { 
    try
    {
      // Fixed command line: the executable, three flags, the data file, then the command file.
      // Absolute paths keep the process working-directory independent.
      String[] cmd = { _mocaPath.getAbsolutePath(),
                       "--idle",
                       "-q",
                       "--error",
                        _mocaData.getAbsolutePath(),
                       _mocaCmds.getAbsolutePath() };
      if (_stdOut != null)
      {
        FileOutputStream fos = new FileOutputStream(_stdOut);
        _mocaThread = new ProcessLauncher(cmd, new BufferedOutputStream(fos), null, _actionName);
      }
      else
      {
        // With no stdOut file, no output stream is given to the launcher.
        _mocaThread = new ProcessLauncher(cmd, (OutputStream)null, null, _actionName);
      }
      // A separate error stream is opened only when stdErr is given and differs from stdOut.
      // Otherwise errors go wherever stdout goes.
      if (_stErr != null && !_stErr.equals(_stdOut))
      {
        FileOutputStream errFos = new FileOutputStream(_stErr);
        _mocaThread.setSeparateErrStream(new BufferedOutputStream(errFos));
      }
     
      // The process environment comes from MocaFriendLicense, based on the executable path.
      _mocaThread.setEnv(MocaFriendLicense.createEnvironmentMap(_mocaPath.getAbsolutePath()));
     
      _mocaThread.start();
    }
    catch (FileNotFoundException e)
    {
      // A missing output file is rethrown unchecked as a SecurityException, because launchAction
      // declares no checked exception.
      throw new SecurityException(e);
    }
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#isLaunched()
   */
  
  public boolean isLaunched()
  {
    return _mocaThread != null;
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#requestStop()
   */
  
  public void requestStop()
  {
    if (_mocaThread != null)
      _mocaThread.requestStop();
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#isStopped()
   */
  
  public boolean isStopped()
  {
    // Same test as isFinished: a process that ended on its own also reports as stopped.
    return _mocaThread != null && _mocaThread.isFinished();
  }
  
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#isFinished()
   */
  
  public boolean isFinished()
  {
    return _mocaThread != null && _mocaThread.isFinished();
  }
    
  /*************************************************************************/
  /**
   * @see Util.Action.ActionStoppable#isResultOK()
   */
  
  public boolean isResultOK()
  {
    // Integer.MAX_VALUE from the launcher is treated as failure. Any other exit code, non-zero
    // included, counts as OK.
    return _mocaThread != null && _mocaThread.getResult() != Integer.MAX_VALUE;
  }
}

/*****************************************************************************/
