package QuabeVan.Utils.Memory;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Ihm.Memory.LauncherAlbiziaMemoryPanel;
import QuabeVan.Ihm.Memory.LauncherMemoryPanel;
import QuabeVan.Utils.QuabeVanUtils;

import Util.Appl.Application;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoubleFunction;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for reading and rewriting the memory settings of the GRIF module ini files and
 * the Albizia BDD Manager config files; it is never instantiated.
 */
public abstract class LauncherMemoryUtils
{
    
    private LauncherMemoryUtils ()
    {
        // Throwing here keeps the class from being instantiated, even through reflection.
        throw new IllegalAccessError ();
    }
    
    
    /**
     * A Function that converts the given memory into a String containing the memory number. <br>
     * An integer value is written without decimals, any other value is written with its decimals.
     * 
     * @return a string that will contain the formatted value
     */
    public static DoubleFunction <String> MEMORY_FORMATTER = mem ->
    {
        String result;
        // A fractional part decides the format: 2.0 gives "2" through "%.0f", while 1.5 keeps its
        // decimals and gives "1.5".
        if ((mem % 1) != 0)
        {
            // If the memory value has decimals
            result = String.format ("%s", mem);
        }
        else
        {
            // If the memory value is integer
            result = String.format ("%.0f", mem);
        }
        return result;
    };
    
    
    // Pattern to find the -Xmx argument
    private static final Pattern xmxPattern = Pattern.compile (".*" + // Any characters
            "(-Xmx\\d+[GgKkMm])" + // -XmxNUMBER(0 to infinity)(G|g|K|k|M|m)
            ".*", // Any characters
            Pattern.DOTALL); // for the . character to accept new lines
    
    // Pattern for the Albizia Config Files that contain the number of GB
    private static final Pattern albiziaConfigFileGBPattern = Pattern
            .compile ("AlbiziaBDDManager.config".replace (".", "\\.") + "\\.(\\d+(.\\d+)?)GB");
    
    
    /**
     * Negative keys cannot clash with the sizes parsed from config file names, which are never
     * negative, so the current internal and external entries can share the map with the size
     * entries.
     */
    public static final double CURRENT_INTERNAL_ID = -1;
    public static final double CURRENT_EXTERNAL_ID = -2;
    
    
    /**
     * Shows the memory management dialog to specify the amount of memory allocated for each GRIF
     * Module and for the Albizia Internal and External BDD Manager
     */
    public static void showMemoryMng (QuabeVanAppl appl)
    {
        try
        {
            DefaultBoxDialogEx box = LauncherMemoryPanel.getDlg (appl);
            
            // The map holds one entry per sized config file, plus the current internal and
            // external entries under the two negative ids.
            Map <Double, MemoryUtils> map = getAlbiziaMemoryAllocated (getAlbiziaConfDir ());
            
            LauncherMemoryPanel panel = (LauncherMemoryPanel) box.getPanel ();
            
            // Initialise memory values stored in panel
            panel.getGrifMemoryPanel ().setMapModulesToMemory (getGRIFMemoryAllocated ());
            
            LauncherAlbiziaMemoryPanel albiziaMemoryPanel = panel.getAlbiziaMemoryPanel ();
            // The key set includes CURRENT_INTERNAL_ID and CURRENT_EXTERNAL_ID as well as the real
            // sizes.
            albiziaMemoryPanel.setAvailableMemory (map.keySet ());
            
            // Calling getMemory throws if neither a matching config nor the 0.5GB default was
            // found; the catch below logs it and shows the error dialog.
            albiziaMemoryPanel.setCurrentInternalMemory (map.get (CURRENT_INTERNAL_ID).getMemory ());
            albiziaMemoryPanel.setCurrentExternalMemory (map.get (CURRENT_EXTERNAL_ID).getMemory ());
            
            
            // Cancelling the dialog returns before any file content is computed, so nothing is
            // written.
            if (!box.DoModal ())
            {
                return;
            }
            
            // Every modified file is first collected here, so that a single elevated copy can
            // write them all together afterwards.
            Map <File, String> newContents = new HashMap <> ();
            
            setGRIFMemoryAllocated (newContents,
                    panel.getGrifMemoryPanel ().getMapModulesToMemory ());
            
            // Passing true selects the internal config file and false the external one.
            setAlbiziaConfig (newContents, map, panel.getAlbiziaMemoryPanel ().getCurrentInternalMemory (), true);
            setAlbiziaConfig (newContents, map, panel.getAlbiziaMemoryPanel ().getCurrentExternalMemory (), false);
            
            
            FileCopyUtility.copyWithElevationPrivilege (newContents);
            
            CvtOptionPane.showMessageDialog (Application.getApplication ().getFrame (),
                    ResCvt.getString ("GLOBAL_UPDATE_SUCCESS"));
            
        }
        catch (Exception error)
        {
            Loggeur.log (Level.SEVERE, error);
            CvtOptionPane.showErrorDialog (Application.getApplication ().getFrame (),
                    ResCvt.getString ("GLOBAL_ERROR_REFER_LOGS"));
        }
    }
    
    
    /**
     * Returns a map containing the GRIFModules enum values as keys and the value of the "-Xmx"
     * argument in their ".l4j.ini" files. A module whose ini file does not exist is skipped.
     * 
     * 
     * @return A map containing the GRIFModules as key and the allocated memory as value.
     * 
     * @throws IOException
     *             Exception thrown if one of the ".l4j.ini" files can not be read
     */
    public static Map <QuabeVanUtils.GRIFModule, MemoryUtils> getGRIFMemoryAllocated () throws IOException
    {
        Map <QuabeVanUtils.GRIFModule, MemoryUtils> mapModulesToMemory = new LinkedHashMap <> ();
        
        for (QuabeVanUtils.GRIFModule module : QuabeVanUtils.GRIFModule.values ())
        {
            
            // Module folders are resolved against the working directory, so the launcher has to be
            // started from the installation home.
            File grifInstallationHome = new File (".");
            String packageName = QuabeVan_2.getPackageIDFromModule (module.getTag ());
            File packageDir = new File (grifInstallationHome, packageName);
            File fileIni = new File (packageDir, module.getTag () + ".l4j.ini");
            
            if (fileIni.exists () && fileIni.isFile ())
            {
                
                // It is possible to modify object values inside a lambda expression by storing
                // the value in an AtomicReference
                AtomicReference <Double> memory = new AtomicReference <> (1d);
                
                String iniFileContent = FileCopyUtility.read (fileIni, line ->
                {
                    Matcher m = xmxPattern.matcher (line);
                    // Because matches() runs on a single line, the last -Xmx line read wins.
                    if (m.matches ())
                    {
                        String xmxArg = m.group (1);
                        
                        // Remove the "-Xmx" at the beginning and the unit at the end
                        String memoryStr = xmxArg.substring ("-Xmx".length (),
                                xmxArg.length () - 1);
                        
                        memory.set (Double.parseDouble (memoryStr) / xmxUnitPerGigabyte (xmxArg));
                    }
                    
                });
                
                mapModulesToMemory.put (module,
                        new MemoryUtils (fileIni, iniFileContent, memory.get ().doubleValue ()));
                
            }
            else
            {
                Loggeur.log (Level.SEVERE,
                        "The ini file for the " + module.getTag () + " module does not exist");
            }
        }
        
        return mapModulesToMemory;
    }
    
    
    /**
     * Computes the new contents of the given ini files by changing their allocated memory with the
     * new value given in the description.
     * 
     * The memory objects hold the value of file to modify, the content of that file (as a string),
     * and a double value of the new amount of memory the files should contain.
     * 
     * 
     * @param newContents
     *            the map receiving each modified file and its new content
     * @param mapModulesToMemory
     *            a description of the ini files and their new values
     * 
     * @throws IOException
     */
    public static void setGRIFMemoryAllocated (Map <File, String> newContents,
            Map <QuabeVanUtils.GRIFModule, MemoryUtils> mapModulesToMemory) throws IOException
    {
        // The loop runs over the enum rather than the map, so modules that had no ini file, and
        // therefore no entry, are skipped.
        for (QuabeVanUtils.GRIFModule module : QuabeVanUtils.GRIFModule.values ())
        {
            MemoryUtils memory = mapModulesToMemory.get (module);
            if (memory != null)
            {
                File iniFile = memory.getFile ();
                String iniContent = memory.getFileContent ();
                double newMemory = memory.getMemory ();
                
                // With DOTALL the whole content can be matched, including newlines. The greedy
                // leading ".*" makes group 1 the last -Xmx in the content.
                Matcher matcher = xmxPattern.matcher (iniContent);
                if (!matcher.matches ())
                {
                    Loggeur.log (Level.SEVERE, "Can not match the ini content :\n" + iniContent);
                    continue;
                }

                String oldXmxArg = matcher.group (1);
                
                // Remove the "-Xmx" at the beginning and the unit at the end
                String oldMemoryStr = oldXmxArg.substring ("-Xmx".length (), oldXmxArg.length () - 1);
                double oldMemory = Double.parseDouble (oldMemoryStr) / xmxUnitPerGigabyte (oldXmxArg);
                
                // When the value has not changed, the file is left out of newContents and is not
                // rewritten.
                if (oldMemory == newMemory)
                {
                    // Nothing to overwrite
                    continue;
                }
                
                String newMemoryStr = MEMORY_FORMATTER.apply (newMemory);
                // Every occurrence of the old argument text is replaced. The new value is always
                // written with a "G" suffix, whatever unit the file used before.
                String newContent = iniContent.replace (matcher.group (1), "-Xmx" + newMemoryStr + "G");
                
                newContents.put (iniFile, newContent);
                
            }
        }
    }
    
    
    /**
     * @param albiConfDir
     *            The directory containing the albizia config files
     * 
     * @return A map containing the possible values for the Internal and External Albizia BDD
     *         Manager as keys and their memory descriptions as values
     * 
     * @throws IOException
     *             Exception thrown if a config file can not be read
     */
    public static Map <Double, MemoryUtils> getAlbiziaMemoryAllocated (File albiConfDir)
            throws IOException
    {
        Map <Double, MemoryUtils> mapAlbiConfigToMemory = new LinkedHashMap <> ();
        MemoryUtils defaultMemory = null;
        
        
        // When the directory is missing or cannot be listed, listFiles returns null, and
        // requireNonNull turns that into a NullPointerException.
        for (File file : Objects.requireNonNull (albiConfDir.listFiles ())) // For each file in the given directory
        {
            // A name such as "AlbiziaBDDManager.config.1.5GB" gives a memory size of 1.5.
            Matcher matcherAlbiConfFile = albiziaConfigFileGBPattern.matcher (file.getName ());
            // If the file name matches the given pattern
            if (file.isFile () && matcherAlbiConfFile.matches ())
            {
                String matcherGrp1 = matcherAlbiConfFile.group (1); // the group that contains the
                // memory number in the file name
                
                double memorySize = Double.parseDouble (matcherGrp1);
                
                String configContent = FileCopyUtility.read (file);
                
                MemoryUtils memory = new MemoryUtils (file, configContent, memorySize);
                
                // The parsed size is the key, so two file names that parse to the same size ("1GB"
                // and "1.0GB") leave only the last file read in the map.
                mapAlbiConfigToMemory.put (memorySize, memory);
                
                
                // The default is only set when a file with exactly this name is present; otherwise
                // it stays null.
                if (file.getName ().equals ("AlbiziaBDDManager.config.0.5GB"))
                {
                    defaultMemory = memory;
                }
            }
        }
        
        File albiziaInternalConfig = new File (albiConfDir, "AlbiziaBDDManager.config");
        // The current configs are identified by comparing their whole content with each sized
        // file; the sizes themselves are not parsed from these files.
        String currentContentInternal = FileCopyUtility.read (albiziaInternalConfig);
        
        File albiziaExternalConfig = new File (albiConfDir, "AlbiziaBDDManagerExtern.config");
        String currentContentExternal = FileCopyUtility.read (albiziaExternalConfig);
        
        
        MemoryUtils currentMemoryInternal = null;
        MemoryUtils currentMemoryExternal = null;
        
        // For each of the memory files stored inside the map
        for (Map.Entry <Double, MemoryUtils> entry : mapAlbiConfigToMemory.entrySet ())
        {
            
            MemoryUtils memory = entry.getValue ();
            // The loop stops early once both current configs have been identified. Map order is
            // directory listing order, so when two sized files share a content, the first one
            // listed wins.
            if (currentMemoryExternal != null && currentMemoryInternal != null)
            {
                break;
            }
            
            if (currentMemoryInternal == null
                    && memory.getFileContent ().equals (currentContentInternal))
            {
                currentMemoryInternal = memory;
            }
            if (currentMemoryExternal == null && memory.getFileContent ().equals (currentContentExternal))
            {
                currentMemoryExternal = memory;
            }
        }
        
        
        // When no content matched, a null value is stored here, and computeIfAbsent then replaces
        // it because it treats a null value as absent.
        mapAlbiConfigToMemory.put (CURRENT_INTERNAL_ID, currentMemoryInternal);
        mapAlbiConfigToMemory.put (CURRENT_EXTERNAL_ID, currentMemoryExternal);
        
        // A current config matching no memory file falls back to the default memory
        MemoryUtils finalDefaultMemory = defaultMemory;
        mapAlbiConfigToMemory.computeIfAbsent (CURRENT_INTERNAL_ID, k -> finalDefaultMemory);
        mapAlbiConfigToMemory.computeIfAbsent (CURRENT_EXTERNAL_ID, k -> finalDefaultMemory);
        
        return mapAlbiConfigToMemory;
    }
    
    
    /**
     * Records the sized config content for wantedMemory as the new content of the internal or
     * external config, unless the current size is already wantedMemory. When the target file is
     * missing, nothing is recorded.
     */
    public static void setAlbiziaConfig (Map <File, String> newContents,
            Map <Double, MemoryUtils> mapSizeToMemory, double wantedMemory, boolean internal)
                    throws IOException
    {
        String configFileName = internal ? "AlbiziaBDDManager.config" : "AlbiziaBDDManagerExtern.config";
        File albiziaConfig = new File (getAlbiziaConfDir (), configFileName);
        
        if (albiziaConfig.exists () && albiziaConfig.isFile ())
        {
            MemoryUtils oldMemory = mapSizeToMemory.get (internal ? CURRENT_INTERNAL_ID : CURRENT_EXTERNAL_ID);
            
            if (oldMemory.getMemory () == wantedMemory)
            {
                return;
            }
            // The value of wantedMemory must be one of the map's keys; any other value makes get
            // return null and the call throws.
            newContents.put (albiziaConfig, mapSizeToMemory.get (wantedMemory).getFileContent ());
            
        }
    }
    
    
    /**
     * Returns how many units of the -Xmx argument's suffix make one gigabyte.
     */
    private static double xmxUnitPerGigabyte (String xmxArg)
    {
        switch (Character.toUpperCase (xmxArg.charAt (xmxArg.length () - 1)))
        {
            case 'M':
                return 1024d;
            case 'K':
                return 1024d * 1024d;
            default:
                return 1d;
        }
    }
    
    
    private static File getAlbiziaConfDir ()
    {
        // The path is resolved under the GRIF bin directory.
        return new File (GrifDirectories.getGRIFBinDir (), "/Tools/Albizia");
    }
    
    
    /**
     * Holds a file, the text read from it when the object was built, and a memory size in GB. Only
     * the size can be changed afterwards.
     */
    public static class MemoryUtils
    {
        private final File _file;
        private final String _fileContent;
        private double _memory;
        
        
        public MemoryUtils (File file, String fileContent, double memory)
        {
            _file = file;
            _memory = memory;
            _fileContent = fileContent;
        }
        
        
        public double getMemory ()
        {
            return _memory;
        }
        
        
        public void setMemory (double memory)
        {
            _memory = memory;
        }
        
        
        public File getFile ()
        {
            return _file;
        }
        
        
        public String getFileContent ()
        {
            return _fileContent;
        }
    }
}
