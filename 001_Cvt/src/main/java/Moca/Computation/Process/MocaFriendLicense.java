package Moca.Computation.Process;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Logging.Loggeur;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe 'amie' liée à la licence des engines de Moca : 
 *  - la création de la Map des variables d'environnement permettant une licence à l'engine externe
 */
public class MocaFriendLicense
{
    /**
     * Propriété système recopiée dans l'environnement transmis à l'engine externe
     */
    public static final String FRIEND_ENV_KEY="sun.java.launcher.encoding";
    
    protected static Map<String,String> createEnvironmentMap(OptionsToolsInterface opts){
        return createEnvironmentMap((String) opts.getProperty("Compute", "MocaRPC"));
    }
    
    /***
     * création de environnement d'execution nécéssaire pour que la licence rendre l'execution possible.
     * @param pathExe le path de l'engine
     */
    public static Map<String,String> createEnvironmentMap(String pathExe){
        try {
            // The engine's current path is handed to the simulator first; a MocaException is only
            // logged, so the environment map is still built and returned.
            MoKSimulator.setShellOptions("CurPath="+pathExe);
        } catch (MocaException e) {
            Loggeur.log(e);
        }
        
        Map<String,String> environment = new HashMap<String,String>();
        // Starts from a copy of the whole process environment, so the external engine inherits
        // every variable and only the keys put below are overridden.
        environment.putAll(System.getenv());                         
        if(!CvtDesktop.isWindows() && pathExe != null){         
            final int idx = pathExe.lastIndexOf('/');
            // An index of 0 or -1 means no parent directory can be taken from the path, so the
            // library path is left as inherited.
            if ( idx > 0){
                //on rajoute le répertoire de l'engine au chemin des bibliothèques
                //ne pas modifier l'environnement global : on utilise seulement une map locale aux appels externes
                String envVar = (CvtDesktop.isMacos())? "DYLD_LIBRARY_PATH" : "LD_LIBRARY_PATH";
                String libPath =System.getenv(envVar);
                if( libPath != null && libPath.length() != 0){
                    // The engine directory goes in front so its libraries are found first, e.g.
                    // "/opt/moca/engine" with "/usr/lib" gives "/opt/moca:/usr/lib".
                    libPath = pathExe.substring(0, idx) + ":" + libPath;
                }else{
                    libPath = pathExe.substring(0, idx);
                }
                environment.put(envVar, libPath);
            }
        }
        
        // The system property is copied under the same key; with assertions off a null value goes
        // into the HashMap unchecked.
        String mocaKey = System.getProperty(FRIEND_ENV_KEY);            
        assert (mocaKey!=null);
        environment.put(FRIEND_ENV_KEY, mocaKey);
        
        return environment;
    }
    
    
    /**
    * Retourne la Map en paramètre sous forme d'un tableau de chaine nécessaire à l'appel
    * de Runtime.exec(String cmd, String [] envp, File dir)
    * @param mapEnv Variables d'environnement
    * @return L'environnement au bon format
    */
    public static String[] getStringEnv(Map<String, String> mapEnv) 
    {
        List<String> environment = new ArrayList<String>();

        for (Map.Entry<?, ?> prop : mapEnv.entrySet()) 
        {
            // A null key or value in the map would throw a NullPointerException here.
            environment.add(prop.getKey().toString() + "=" + prop.getValue().toString());
        }

        return environment.toArray(new String[environment.size()]);
    }
}
