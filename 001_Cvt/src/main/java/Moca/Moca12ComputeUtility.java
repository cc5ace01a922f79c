/*
 * Static helpers around the external Moca engine executable, whose path comes from
 * `MocaEngineManager`. They check at start-up that the engine and its functions are available, and
 * start engine runs as background processes with a scripted standard input. They also query the
 * engine version by running it with `--version` and cache the answer.
 */
package Moca;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaEngineManager;
import Moca.Computation.Process.MocaFriendLicense;
import Moca.Functions.Moca12FuncRetriever;
import Moca.Res.ResMoca;

import Util.Action.ProcessLauncher;
import Util.Action.ThreadProcess;
import Util.Appl.Application;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.IO.StringBuilderOutputStream;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

public class Moca12ComputeUtility
{
    /**
     * Results go into the application's launching-error collection rather than being thrown. The
     * return value reflects that whole collection after this call's messages are merged in.
     */
    public static boolean verifyEngines(Appl appl)
    {
        String moca = MocaEngineManager.getMocaPath(appl);
        try
        {
            // A missing executable is recorded as an error and stops the check before function
            // loading is attempted.
            if (!(new File(moca).exists()))
            {
                appl.getLaunchingErrors().addError(ResCvt.getString("DLG_MSG_EXECUTABLE_NOT_FOUND") + ResMoca.getString("OPTION_PATH_MOCA_RPC") + moca);
                return false;
            }
        }
        catch (Exception e)
        {
            appl.getLaunchingErrors().addException(e);
            return false;
        }

        GRIFMessages msgs = new GRIFMessages();
        // Functions are loaded from the engine path registered as "MocaRPC", and the messages
        // produced are merged into the launching errors.
        Moca12FuncRetriever.loadFunctions(msgs, appl.getEnginePath("MocaRPC"));
        appl.getLaunchingErrors().addMessages(msgs);
        return !appl.getLaunchingErrors().containsErrors();
    }

    public static ThreadProcess launchMocaProcess (String dataPath, String outPath, String name) throws IOException
    {
        return launchMocaProcess ( dataPath, outPath, name, true);
    }

    /**
     * Runs the engine quietly on `dataPath` with output directed to `outPath`. With `autoStart`
     * false, the caller receives an unstarted process and must start it after any further setup.
     */
    public static ThreadProcess launchMocaProcess (String dataPath, String outPath, String name, boolean autoStart) throws IOException
    {
        ThreadProcess threadProcess = null;
        String execPath = MocaEngineManager.getMocaPath (Application.getApplication());
        FileUtility.verifyFile(execPath, ResCvt.getString("DLG_MSG_EXECUTABLE_NOT_FOUND"));

        // Arguments are fixed: quiet mode and the `--error` flag, followed by the data file path.
        String[] cmd = {execPath, "-q", "--error", dataPath};

        threadProcess = new ThreadProcess (cmd, outPath, new BufferedReader(new StringReader("trace off;\nexit;\n")), name);                    // turn MOCA trace off, then exit

        // The environment map is built from the executable path and handed to the process before
        // it starts.
        threadProcess.setEnv(MocaFriendLicense.createEnvironmentMap(execPath)); // add license variable if necessary

        if (autoStart)
            threadProcess.start();
        return threadProcess;
    }

    /**
     * Cache for `getMocaVersion`; it is filled on the first successful query and reused
     * afterwards.
     */
    private static String _moca_version=null;

    public static String getMocaVersion()
    {
        if (_moca_version!=null)
            return _moca_version;

        try
        {
            // Any failure of the strict query is logged and turned into a null result instead of
            // being thrown.
            _moca_version=getMocaVersionStrict();
        }
        catch (Exception e)
        {
            Loggeur.log(e);
            _moca_version=null;
        }
        return _moca_version;
    }

    public static String getMocaVersionStrict() throws GrifException
    {
        File moca14ExeFile=new File(MocaEngineManager.getMocaPath(Application.getApplication()));

        // The process is started with `--version --quit`, standard error is captured separately,
        // and the call waits for it to end with `join`.
        String []cmd={moca14ExeFile.getAbsolutePath(), "--version", "--quit",};
        StringBuilderOutputStream stdOut=new StringBuilderOutputStream();
        StringBuilderOutputStream stdErr=new StringBuilderOutputStream();

        try
        {
            ProcessLauncher mocaThread=new ProcessLauncher(cmd,stdOut,null,"version");
            mocaThread.setSeparateErrStream(stdErr);
            mocaThread.setEnv(MocaFriendLicense.createEnvironmentMap(moca14ExeFile.getAbsolutePath()));
            mocaThread.start();
            mocaThread.join();
            // An exit code of 0 returns the fixed text "< 14.07" without reading the captured
            // output.
            if (mocaThread.getResult()==0)
                return "< 14.07";
        }
        catch (Exception e)
        {
            throw new GrifException(e);
        }
        // Otherwise, any text on standard error becomes the exception message. Without error text,
        // the captured standard output is returned with all carriage returns and line feeds
        // removed, so multi-line output is joined into one line.
        String err=stdErr.toString();
        if(!err.isEmpty())
            throw new GrifException(err);

        return stdOut.toString().replaceAll("\r", "").replaceAll("\n", "");
    }

    public static void main(String []args) throws GrifException
    {
        // Sets the `moca.path` system property to a relative executable path, then prints the
        // version or "null" if the query failed.
        System.setProperty("moca.path","./run/Tools/Moca14/Moca14.exe");
        String version=getMocaVersion();
        System.out.println("return "+version+".");
    }
}
