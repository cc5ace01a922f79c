package Cvt.Plugin.Plugins;

import Cvt.Appl;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Res.ResFile;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.GrifException;
import Util.LanguageChangeListener;

import java.io.File;

import javax.swing.Icon;

public interface GRIFPlugin extends LanguageChangeListener {
    default boolean isMandatory(String moduleID){return false;}
    default String getEditorName() {return "TotalEnergies";}
    public String getPluginName();
    public String getPluginVersion();
    default String getSecretUUID() { return null;}

    ResPlugin getResources();
    ResIconPlugin getIconResources();
    public String getPluginID();

    default Icon getIcon(){return null;}
    default void loadConfigAndInit() throws GrifException {}
    default int getHaspID() { return -1;}

    /**
     * @param softYear
     * @param moduleID
     * @return true si le plugin est compatible avec la date min supportée par le logiciel
     */
    default boolean isCompatible(int softYear,String moduleID) {return true;}
    default void exit() {  }
    public static File getFile(String path) {
        return getFile(path, true);
    }

    public static File getFile(String path, boolean createTmpFileForJarFiles) {

        // Only paths starting with "." are looked up relative to the user module home, then the
        // module execution path, then the application's resources, in that order.
        if (path.startsWith(".") || path.startsWith("..")) {

            File f = new File(GrifDirectories.getModuleHomeForUser(Appl.getAppl().getID()).getAbsolutePath() + File.separator + path);
            // The first candidate that is an existing, readable regular file wins; directories are
            // skipped.
            if(f!=null && f.exists()&& f.isFile()&& f.canRead()) {
                return f;
            }
            // For modules, by default use the directory where the module is declared.
            
            f = new File(GrifDirectories.getModuleExecutionPath() + File.separator + path);
            if(f!=null && f.exists()&& f.isFile()&& f.canRead()) {
                return f;
            }
            // For modules, by default use the jar directory where the module is declared.
            // TODO review and update this test
            f= Cvt.Res.ResFile.getResource(Appl.getAppl().getClass(), path, createTmpFileForJarFiles);
            if(f!=null && f.exists() && f.isFile() && f.canRead()){
                return f;
            }

        } else {

            // Any other path is used as given, relative to the working directory.
            File f = new File(path);
            if(f!=null && f.exists()&& f.isFile()&& f.canRead()) {
                return f;
            }

        }

        // Null when no candidate is a readable file.
        return null;
    }

}
