/*
 * Gives access to the strings of one resource bundle through a single shared ResPlugin instance,
 * and the static helpers forward to that instance. msgFormatResWithDefault looks a pattern up by
 * key and fills it with a bloc name and extra information. It falls back to the caller's default
 * wherever no usable text can be produced.
 */
package Petro.Res;

import Cvt.Plugin.Res.ResPlugin;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ResTransName extends ResPlugin  {

    public static final String RESOURCES = "Petro.OTransNameStringResources";
    
    ////////////////////////////////////////////////////////////////////
    //
    //                   Instance management
    //
    ////////////////////////////////////////////////////////////////////
    
    private static ResTransName __instance = new ResTransName();
    
    
    ////////////////////////////////////////////////////////////////////
    //
    //                   Resource bundles
    //
    ////////////////////////////////////////////////////////////////////

    @Override
    protected List<String> getResourceBundles()
    {
        // A new list is built on each call, holding only the RESOURCES bundle name.
        List< String > ress = new ArrayList<String>();
        ress.add(RESOURCES);
        return ress;
    }

    ////////////////////////////////////////////////////////////////////
    //
    //                   Accessors
    //
    ////////////////////////////////////////////////////////////////////

    public static final ResPlugin getInstance()
    {
        // The instance is created when the class is initialised, so this never returns null.
        return __instance;
    }


    ////////////////////////////////////////////////////////////////////
    //
    //                   Methods
    //
    ////////////////////////////////////////////////////////////////////


    /**
     * Retourne la chaine de charact?res correspondant ? la rubrique _key_
     */
    public static String getString(String key)
    {
        return __instance.getStringRes(key);
    }


    /**
     * Retourne la chaine de charact?res correspondant ? la rubrique _idPattern_ format?e avec <i>blocName</i> et <i>additionalInfo</i>,
     * ou <i>defaultValue</i> si la rubrique est absente, vide ou mal format?e
     */
    public static String msgFormat(String idPattern, String defaultValue, String blocName, String additionalInfo)
    {
        return __instance.msgFormatResWithDefault(idPattern, defaultValue, blocName, additionalInfo);
    }
    
    public String msgFormatResWithDefault(  String idPattern,
                                            String defaultValue,
                                            String blocName,
                                            String additionalInfo)
    {
        if( idPattern == null )
        {
            return defaultValue;
        }
        
        String msgPattern=this.findStringRes( idPattern );
        
        if( msgPattern == null )
        {
            return defaultValue;
        }
        // Because of the trim, a pattern made only of spaces counts as missing and yields the
        // default rather than an empty message.
        if( msgPattern.trim().length() == 0 )
        {
            return defaultValue;
        }
        
        try
        {
            // blocName fills {0} and additionalInfo fills {1}. For example, the pattern "{0}
            // stopped: {1}" with "P1" and "trip" gives "P1 stopped: trip". Single quotes are
            // quoting characters in MessageFormat, so a literal apostrophe must be written twice.
            return  MessageFormat.format(msgPattern,
                                         blocName, additionalInfo);
        }
        catch(Throwable thrown)
        {
            // Any failure while formatting is logged at warning level together with the pattern,
            // and the default is returned instead of the error being thrown.
            Loggeur.log(Level.WARNING, "ResTransName error:"+msgPattern);
            return defaultValue;
        }
    }

}
