/*
 * Regenerates template index files by launching module jars as child processes with the
 * "-install.template.index" and "-exit" arguments. The no-argument updateIndex takes the parent of
 * the module execution path as the install directory. It then starts one process per entry in a
 * fixed extension list, running in that module's folder, and does not wait for any of them. The
 * two-argument updateIndex checks its inputs, runs one module's jar, echoes its output and waits
 * for it to exit. main calls the no-argument variant only when a probe file can be created in the
 * program files directory.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.GrifRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This programme can be used to update the templates index files
 * of the installed modules.
 * 
 */
public class TemplateIndexInstaller
{
    private static final String CR="\r\n";

    public static void updateIndex() throws IOException
    {
        // get the grif-build installation directory
        String moduleDir = GrifDirectories.getModuleExecutionPath();
        // The canonical form resolves relative segments and links before the parent is taken; for
        // a module path /a/b the install directory is /a.
        File installDir = new File(moduleDir).getCanonicalFile().getParentFile();

        String[] extensions=new String[] {"jbd", "jetr", "jpp", "jog", "sil", "jtr",
			"jpr", "jri", "bool" };

        for(int i = 0; i <extensions.length; i++)
        {
            String extension = extensions[i];
        	// If two extensions map to the same module, that module's jar is launched twice.
        	String module = GRIFFileExtension.getModuleToUseByExtension(extension);
	        File modulePath = new File(installDir, module);
        	ProcessBuilder builder = new ProcessBuilder("../Java/bin/javaw", "-Dconsole=true", "-Djava.library.path=\"../Tools/Moca14;../Lib\"", "-Dsun.java2d.d3d=false", "-Djavax.net.ssl.trustStore=NUL", "-Djavax.net.ssl.trustStoreType=WINDOWS-ROOT", "-jar", module + ".jar", "-install.template.index", "-exit");
	        builder.directory(modulePath);
	        // The Process is discarded, so neither its output nor its exit code is observed.
	        builder.start();
        }
    }

    public static void updateIndex(String module, File directory)
    {
        if (!directory.exists())
        {
            throw new GrifRuntimeException("Le r\u00e9pertoire template "
                    + directory.getAbsolutePath() + " n'existe pas.");
        }
        // The extension only validates the module name; it is not passed to the child process.
        String extension = GRIFFileExtension.getMainExtension(module);
        if (extension == null)
        {
            throw new GrifRuntimeException(
                    "Extension de fichier non reconnue pour le module "
                            + module);
        }
        // The child runs in the parent of the template directory.
        File modulePath = directory.getParentFile();
        ProcessBuilder builder = new ProcessBuilder(
                "./build/install/grif-build/Java/bin/javaw", "-Dconsole=true",
                "-Djava.library.path=\"../Tools/Moca14;../Lib\"",
                "-Dsun.java2d.d3d=false",
                "-Djavax.net.ssl.trustStore=NUL",
                "-Djavax.net.ssl.trustStoreType=WINDOWS-ROOT", "-jar",
                module + ".jar", "-install.template.index", "-exit");
        // Merging stderr into stdout lets the single read loop drain both streams, so the child
        // cannot block on a full error pipe.
        builder.redirectErrorStream(true);
        builder.directory(modulePath);
        try
        {
            Process process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
               System.out.println(line);
            }
            // Reached only after the child closes its output, so waitFor then only collects the
            // exit code.
            int exitCode = process.waitFor();
            System.out.println("Process exited with code " + exitCode);
        }   
        catch (Exception e)
        {
            // Any failure, including interruption while waiting, is rethrown unchecked.
            throw new GrifRuntimeException(e);
        }
    }

    private static boolean canWriteToProgramFiles()
    {
        try
        {
            // Falls back to the default path when the variable is unset.
            String programFiles = System.getenv("ProgramFiles");
            if (null == programFiles)
                programFiles = "C:\\Program Files";

            File temp = new File(programFiles, "foo.txt");

            // createNewFile returns false when foo.txt already exists, so a leftover file makes
            // the probe report no write access.
            if (!temp.createNewFile())
                return false;

            temp.delete();

            return true;
        }
        catch (IOException ignored)
        {
            return false;
        }
    }

    public static void main(String[] args)
    {
        // Without write access main prints nothing and does nothing.
        boolean adminMode = canWriteToProgramFiles();

        if (adminMode)
        {
            System.out.println("Updating template index files for all users");

            try
            {
                updateIndex();
            }
            catch (Exception e)
            {
                // failed ends the JVM, so the success line below is reached only when updateIndex
                // returns normally.
                failed();
            }
            System.out.println("Operation successfull.");
        }
    }

    private static void failed()
    {
        failed(null);
    }

    private static void failed(String message)
    {
        if (message != null)
            System.err.println("Operation failed : " + message);
        else
            System.err.println("Operation failed");
        // The process exits with status 0 even on failure, so callers can tell failure only from
        // the stderr text.
        System.exit(0);
    }
}
