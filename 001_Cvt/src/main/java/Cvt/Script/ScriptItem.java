package Cvt.Script;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.IO.DocumentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Une partie de script. CVT a une syntaxe qui lui est propre.
 * 
 * @see ScriptItemData
 * 
 *      ScriptItem : une racine $
 *      ScriptItemData : un noeud "data" , une branche de $
 * 
 *
 */
public interface ScriptItem {
    

    /** le point sert à la séparation entre 2 scripItem */
    public static final String SEPARATOR_IN_SCRIPT = ".";

    /** ERROR */
    public static final String ERROR = "error";

    /** LOADING : La chargement de script n'est pas encore fini */
    public static final String LOADING     = "loading...";
    /**
     * Returned instead of a number when a Double result is NaN.
     */
    public static final String NOTFOUND    = "?";
    public static final String POINT_NOT_FOUND = "???";
    
    

    /**
     * Le script du ScriptItem
     * 
     * @return script
     */
    public String getScript();

    /**
     * Obtenir le résultat de l'exécution du script
     * 
     * @param context
     * @return script
     */
    public String getResult(ScriptContext context);

    /**
     * Gives the item a chance to register its FormatLogicals with the compiler; items without one
     * do nothing.
     */
    public void compilFormat(FormatLogsCompiler lfc);

    public void writeExternalXML(DocumentWriter out) throws IOException;

    /**
     * Only attributes are read here; nested content such as the data FormatLogicals is not
     * restored by this method.
     */
    public void readExternalXML(Map attMap, XMLHelperReader importer) throws SAXParseException;

    /**
     * Returns an independent item so editing the copy does not change the original's state.
     */
    public ScriptItem clone();

}
