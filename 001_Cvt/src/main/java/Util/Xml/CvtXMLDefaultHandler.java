package Util.Xml;

import Cvt.Import.BreakParsingSAXException;

import Util.Bean.CvtFloat;
import Util.Bean.CvtFloatEspsilon;
import Util.Bean.CvtLong;
import Util.IO.CvtReader;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <pre>
 * Classe assez simple pour utilisatoin facilité de SAX.
 * Ajoute :
 * - des fonction tip start / stop
 * - une pile des entités en cours avec leurs attributs
 * - des fonctions tip get<xx>Attribut qui parse les attributs et gere les null. */
@SuppressWarnings({"rawtypes", "unchecked"})

public abstract class CvtXMLDefaultHandler extends DefaultHandler implements XMLAttributHelper
{
    /** clef principale pour l'attribut recevant le nom de l'entité */
    public static final String NAME_KEY = "@Name";

    /** clef principale pour l'attribut recevant le texte saisi dans l'entité */
    public static final String CHAR_KEY = "@Char";

    /** clef principale pour l'attribut recevant la liste des sons */
    public static final String SONS_KEY = "@Sons";

    /** locator, jamais null */
    protected Locator _locator;

    /** message d'erreurs  */
    protected GRIFMessages _msgs;

    /**
     * vrai si on memorise tout les sons, faux sinon
     */
    protected boolean _memorizedSons = false;

    /**
     * Accès au locator (permet la remonté d'erreur).
     */
    @Override
    public org.xml.sax.Locator getLocator()
    {
        return _locator;
    }

    // Stack of open elements, with the innermost first; each map holds its attributes plus the
    // NAME_KEY and CHAR_KEY entries.
    protected LinkedList<Map<String, Object>> _elementsStack;

    /**
     * <pre>
     * Constructeur par default */
    public CvtXMLDefaultHandler()
    {
        _elementsStack = new LinkedList<>();
        _msgs = new GRIFMessages();
        _locator = new org.xml.sax.helpers.LocatorImpl();
    }

    /**
     * <pre>
     * Fixe le locator.
     * Un locator est une classe qui permet d'etre informé du nuémro de ligne utiliser*
     * Cf doc sun pour plus d'infos */
    @Override
    public void setDocumentLocator(org.xml.sax.Locator value)
    {
        _locator = value;
    }

    /**
     * <pre>
     * Accès aux messages */
    public GRIFMessages getMessages()
    {
        return _msgs;
    }

    boolean _ignoreSpace = true;

    public void setIgnoreSpace(boolean ignore)
    {
        _ignoreSpace = ignore;
    }

    /**
     * <pre>
     * The Parser will call this method to report each chunk of ignorable
     * whitespace (see the W3C XML 1.0 recommendation, section 2.10).
     * If spaces are not ignored, they are appended to the text of the
     * current entity when that text is not empty. */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        if (_ignoreSpace)
            super.ignorableWhitespace(ch, start, length);
        else
        {
            // Whitespace is appended only after text already exists, so leading blanks in an
            // element are dropped.
            StringBuffer sb = (StringBuffer) getFatherAttribut(CHAR_KEY);
            if ((sb != null) && (sb.length() > 0))
                sb.append(new String(ch, start, length));
        }
    }

    /**
     * <pre>
     * Appelé lorsque l'on rencontre un nouvelle tag : <...>.
     * Par default, stocke les infos */
    @Override
    public void startElement(String nameSpaceURI, String localName, String rawName, Attributes attributs) throws SAXException
    {
        final Map attribMap = createAttributsMap(attributs);
        String realName = getRealName(localName, rawName);
        pushElement(realName, attribMap);
        startEntity(realName, attribMap);
    }

    /**
     * <pre>
     * Appelé lorsque l'on rencontre la fin d'un tag : </...>.
     * Depile l'entité et appelle endEntity. */
    @Override
    public void endElement(String nameSpaceURI, String localName, String rawName) throws SAXException
    {
        String realName = getRealName(localName, rawName);
        Map attribMap = popElement(realName);
        endEntity(realName, attribMap);
    }

    /**
     * <pre>
     * Appelé lorsque l'on rencontre une info : <...>info</...>.
     * Ajoute le texte à l'entité courante. */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        final StringBuffer sb = (StringBuffer) getFatherAttribut(CHAR_KEY);
        // Text outside any element would hit an empty stack here and throw a NullPointerException.
        sb.append(ch, start, length);
    }

    /**
     * <pre>
     * Pour la remondé d'erreurs. Relance l'erreur. */
    @Override
    public void error(SAXParseException e) throws SAXParseException
    {
        throw e;
    }

    /**
     * <pre>
     * Warning. Trace le message d'avertissement dans le log */
    @Override
    public void warning(SAXParseException err) throws SAXParseException
    {
        Loggeur.log(getClass(), Loggeur.SEVERE, "** Warning, line " + err.getLineNumber() + ", uri " + err.getSystemId());
        Loggeur.log(getClass(), Loggeur.SEVERE, "   " + err.getMessage());
    }

    /*********************************************************
     * Fonction de lexique
     *********************************************************/

    /**
     * <pre>
     * Virtualisation. appelé lors du lancement d'une entité. */
    protected abstract void startEntity(String name, Map attribMap) throws SAXException;

    /**
     * <pre>
     * Virtualisation. A appeler lors du end d'une entité. */
    protected abstract void endEntity(String name, Map attribMap) throws SAXException;

    /**
     * <pre>
     * Ajoute un element en le considerent comme le niveau courant */
    protected void pushElement(String name, Map attribs)
    {
        attribs.put(CvtXMLDefaultHandler.NAME_KEY, name);
        attribs.put(CvtXMLDefaultHandler.CHAR_KEY, new StringBuffer(32));
        // When son memorisation is on, each new element is also recorded in its parent's SONS_KEY
        // list, most recent first.
        if (_memorizedSons && !_elementsStack.isEmpty())
        {
            final Map father = _elementsStack.getFirst();
            LinkedList sonLst = (LinkedList) father.get(CvtXMLDefaultHandler.SONS_KEY);
            if (sonLst == null)
            {
                sonLst = new LinkedList();
                father.put(CvtXMLDefaultHandler.SONS_KEY, sonLst);
            }
            sonLst.addFirst(attribs);
        }
        _elementsStack.addFirst(attribs);
    }

    /**
     * <pre>
     * Enleve le dernier qui porte le nom donnée.
     * Verifie que le dernier insere porte bien le nom donnée */
    protected Map popElement(String name)
    {
        Map attribs = _elementsStack.getFirst();
        // When the name does not match the top, nothing is popped and null is passed on to
        // endEntity.
        if (name.equals(attribs.get(CvtXMLDefaultHandler.NAME_KEY)))
        {
            _elementsStack.removeFirst();
            return attribs;
        }
        return null;
    }

    /**
     * <pre>
     * Retourne la valeur associé a l'attribut contenu dans le premier pere qui à l'attribut donnée. */
    @Override
    public Object getFatherAttribut(String key)
    {
        // Lookups go from the innermost element outward, so a closer element's key hides the same
        // key on an outer one.
        java.util.Iterator i = _elementsStack.iterator();
        while (i.hasNext())
        {
            Map map = (Map) i.next();
            Object val = map.get(key);
            if (val != null)
                return val;
        }
        return null;
    }

    /**
     * <pre>
     * @return L'entité contenant le premier pere qui porte le nom donnée. */
    protected Map<String, Object> getFatherEntity(String entityName)
    {
        java.util.Iterator<Map<String, Object>> i = _elementsStack.iterator();
        while (i.hasNext())
        {
            final Map<String, Object> map = i.next();
            final String name = (String) map.get(CvtXMLDefaultHandler.NAME_KEY);
            if (entityName.equals(name))
                return map;
        }
        return null;
    }

    /**
     * <pre>
     * @return Le nom du père actuel, null sinon */
    protected Object getFatherName()
    {
        java.util.Iterator i = _elementsStack.iterator();
        if (!i.hasNext())
            return null;
        // The top of the stack is the current element; its father is the second entry.
        i.next(); // on zap le premier, c'est le courant
        if (!i.hasNext())
            return null;
        return ((Map) i.next()).get(NAME_KEY);
    }

    /**
     * <pre>
     * @return La liste des fils de l'entité donnée null si pas de fils. */
    protected List<Map<String, Object>> getSons(Map<String, Object> attribMap)
    {
        return (List<Map<String, Object>>) attribMap.get(CvtXMLDefaultHandler.SONS_KEY);
    }

    /**
     * <pre>
     * @return L'entité représentant le premier sons qui porte le nom donnée. */
    protected Map<String, Object> getSonEntity(Map<String, Object> attribMap, String entityName)
    {
        final List<Map<String, Object>> sons = getSons(attribMap);
        if (sons == null)
            return null;
        for (Map<String, Object> son : sons)
        {
            if (entityName.equals(son.get(CvtXMLDefaultHandler.NAME_KEY)))
                return son;
        }
        return null;
    }

    /**
     * <pre>
     * Demarre la mémorisation des sons dans attribMap et ses sous sons */
    protected void startSons(Map<String, Object> attribMap)
    {
        // Sets a single global flag, so nested startSons and stopSons calls do not stack: the
        // first stopSons turns memorisation off everywhere.
        _memorizedSons = true;
        if (!_elementsStack.isEmpty())
        {
            final Map father = _elementsStack.getFirst();
            LinkedList sonLst = (LinkedList) father.get(CvtXMLDefaultHandler.SONS_KEY);
            if (sonLst == null)
            {
                sonLst = new LinkedList();
                father.put(CvtXMLDefaultHandler.SONS_KEY, sonLst);
            }
            // Links attribMap into the current top's son list, so the caller must pass a map that
            // is not already on top of the stack, or it becomes its own son.
            sonLst.addFirst(attribMap);
        }
    }

    /**
     * <pre>
     * Arrete la mémorisation des sons dans attribMap et ses sous sons */
    protected void stopSons(Map<String, Object> attribMap)
    {
        _memorizedSons = false;
        attribMap.remove(CvtXMLDefaultHandler.SONS_KEY);
    }

    /**
     * <pre>
     * Accès au PcData d'un sons.
     * @return un envoie par recherche du son au PCData, si entity est inconnu retourne "" */
    protected String getSonPcData(Map<String, Object> attribMap, String entityName)
    {
        final Map<String, Object> map = getSonEntity(attribMap, entityName);
        if (map == null)
            return "";
        // CHAR_KEY holds a StringBuffer, so this returns the text collected so far.
        return String.valueOf(map.get(CvtXMLDefaultHandler.CHAR_KEY));
    }

    /**
     * <pre>
     * @return la chaine contenue dans les attributs passé en paramètre
     * @param attributs les attributs XML provenant du startBalise
     * @param key le nom de l'attribut à chercher
     * @throws si pas trouvé
     */
    @Override
    public String getAttribut(Map attributs, String key) throws SAXParseException
    {
        final Object obj = attributs.get(key);
        if (obj == null)
            throw new SAXParseException("No find '" + key + "' attribut", getLocator());
        return obj.toString();
    }

    /**
     * <pre>
     * @return la chaine contenue dans les attributs passé en paramètre
     * l'attribut est retourné sans espace autour, donc sans les ' ' et '\n'.
     * @param attributs les attributs XML provenant du startBalise
     * @param key le nom de l'attribut à chercher
     * @param defaultValue la valeur par defaut si abscente ou vide (null accepté) */
    public String getAttribut(Map attributs, String key, String defaultValue) throws SAXParseException
    {
        final Object str = attributs.get(key);
        // A value that is blank after trimming is treated as absent, so "  " gives defaultValue.
        if ((str == null) || (String.valueOf(str).trim().isEmpty()))
            return defaultValue;
        final String trim = String.valueOf(str).trim();
        return trim;
    }

    /**
     * <pre>
     * Retourne une valeur LONG.
     * @throws si pas trouvé
     * @see getAttribut
     */
    @Override
    public Long getLongAttribut(Map attributs, String key) throws SAXParseException
    {
        final Object obj = attributs.get(key);
        if (obj == null)
            throw new SAXParseException("No find '" + key + "' attribut", getLocator());
        // Presence is checked first, so a missing key throws, while an empty value returns null
        // through the defaulting overload.
        return getLongAttribut(attributs, key, null);
    }

    /**
     * <pre>
     * Retourne une valeur LONG, la valeur par defaut si abscente ou vide.
     * @throws si pas un long
     * @see getAttribut
     */
    public Long getLongAttribut(Map attributs, String key, Long defaultValue) throws SAXParseException
    {
        final Object str = attributs.get(key);
        if ((str == null) || (String.valueOf(str).trim().isEmpty()))
            return defaultValue;
        final String trim = String.valueOf(str).trim();
        try
        {
            return Long.parseLong(trim);
        }
        catch (NumberFormatException e)
        {
            throw new SAXParseException("No long '" + key + "' attribut", getLocator(), e);
        }
    }

    /**
     * <pre>
     * Retourne une valeur INTEGER.
     * @throws si pas trouvé
     * @see getAttribut
     */
    @Override
    public Integer getIntAttribut(Map attributs, String key) throws SAXParseException
    {
        final String str = getAttribut(attributs, key);
        try
        {
            // Unlike the Long reader, this does not trim, so " 5" fails here.
            return Integer.valueOf(str);
        }
        catch (NumberFormatException e)
        {
            throw new SAXParseException("XML attribut is not Integer: '" + key + "'", getLocator(), e);
        }
    }

    /**
     * <pre>
     * Retourne une valeur BOOLEAN.
     * @throws si pas trouvé
     * @see getAttribut
     */
    @Override
    public Boolean getBoolAttribut(Map attributs, String key) throws SAXParseException
    {
        final String str = getAttribut(attributs, key);
        // Only "true" or "false" in any case are accepted; "1" or "yes" throw.
        if (str.equalsIgnoreCase("true"))
            return true;
        if (str.equalsIgnoreCase("false"))
            return false;
        throw new SAXParseException("No bool '" + key + "' attribut", getLocator());
    }

    /**
     * <pre>
     * Retourne une valeur ENUM.
     * @throws si pas trouvé ou si non value faisable*
     * @see getAttribut
     */
    @Override
    public Enum getEnumAttribut(Map attributs, String key, Class classeEnum) throws SAXParseException
    {
        final String val = getAttribut(attributs, key);
        // getAttribut throws when the key is missing, so this branch is never reached.
        if (val == null)
            return null;
        try
        {
            // The match is exact and case-sensitive on the constant name.
            return Enum.valueOf(classeEnum, val);
        }
        catch (IllegalArgumentException e)
        {
            throw new SAXParseException("Invalid " + classeEnum.getName(), getLocator());
        }
    }

    /**
     * Accesseur au contenu double format.
     * @throws si pas trouvé
     * @see getAttribut
     */
    @Override
    public Double getFloatAttribut(Map attributs, String key) throws SAXParseException
    {
        final Object obj = attributs.get(key);
        if (obj == null)
            throw new SAXParseException("No find '" + key + "' attribut", getLocator());
        return getFloatAttribut(attributs, key, null);
    }

    /**
     * Accesseur au contenu double format, la valeur par defaut si abscent ou vide.
     * @throws si pas un réel
     * @see getAttribut
     */
    public Double getFloatAttribut(Map attributs, String key, Double defaultValue) throws SAXParseException
    {
        final Object str = attributs.get(key);
        if (str == null)
            return defaultValue;
        final String trim = String.valueOf(str).trim();
        if (trim.isEmpty())
            return defaultValue;
        try
        {
            // Java parsing is tried first; the special forms below are checked only on failure, so
            // "NaN" and "Infinity" are already handled here.
            return Double.parseDouble(trim);
        }
        catch (NumberFormatException e)
        {
            if (trim.equalsIgnoreCase("NC"))
                return Double.NaN;
            // Infinity spellings such as "1.#INF00" are matched by prefix.
            if (trim.startsWith("1.#INF") || trim.startsWith("#INF") || trim.startsWith("INF"))
                return Double.POSITIVE_INFINITY;
            if (trim.startsWith("-1.#INF") || trim.startsWith("-#INF") || trim.startsWith("-INF"))
                return Double.NEGATIVE_INFINITY;
            throw new SAXParseException("No float '" + key + "' attribut", getLocator(), e);
        }
    }

    /**
     * Accesseur au contenu double format avec epsilon.
     * @throws si pas trouvé
     * @see getAttribut
     */
    public CvtFloatEspsilon getFloatEspsilonAttribut(Map attributs, String key) throws SAXParseException
    {
        String str = getAttribut(attributs, key);
        if (str.trim().equalsIgnoreCase("NC"))
            return new CvtFloatEspsilon(Double.NaN);
        try
        {
            str = str.trim();
            // A trailing sign marks an epsilon direction, e.g. "0.5+" becomes 0.5 with
            // PLUS_EPSIPLON; "+" alone leaves an empty number.
            if (str.endsWith("+"))
                return new CvtFloatEspsilon(str.substring(0, str.length() - 1), CvtFloat.TYPE.PLUS_EPSIPLON);
            if (str.endsWith("-"))
                return new CvtFloatEspsilon(str.substring(0, str.length() - 1), CvtFloat.TYPE.MINUS_EPSILON);
            return new CvtFloatEspsilon(str, CvtFloat.TYPE.NORMAL);
        }
        catch (NumberFormatException e)
        {
            throw new SAXParseException("No float '" + key + "' attribut", getLocator(), e);
        }
    }

    /**
     * <pre>
     * @return le nom d'une entité. Si le nom local est vide, on utilise le QName. */
    protected String getRealName(String localName, String rawName)
    {
        // Without namespace processing the local name may be empty; the qualified name then
        // serves.
        if (localName.length() > 0)
            return localName;
        return rawName;
    }

    /**
     * <pre>
     * @return une copie des attributs associatif (clef->valeur) */
    protected Map createAttributsMap(Attributes attributs)
    {
        final HashMap map = new HashMap();
        for (int index = 0; index < attributs.getLength(); index++)
        {
            String att = attributs.getLocalName(index);
            // Same fallback for attributes, so keys are local names when there are any, and
            // qualified names otherwise.
            if (att.length() == 0)
                att = attributs.getQName(index);
            map.put(att, attributs.getValue(index));
        }
        return map;
    }

    /**
     * <pre>
     * Application du parser SAX au reader passé en paramètre
     * Attention, il y a un méthode process(Reader) dans AppendingHtmlTableHandler */
    public void process(Reader reader, boolean validate) throws SAXException, java.io.IOException
    {
        final Writer writer = new StringWriter();
        // The whole reader is copied into memory before parsing, so the caller's reader is read to
        // its end.
        CvtReader.transferTo(reader, writer);
        writer.flush();
        StringReader cpy = new StringReader(writer.toString());
        process(new InputSource(cpy), validate);
    }

    /**
     * <pre>
     * Application du parser SAX au fichier passé en paramètre. */
    public void process(File file, boolean validate) throws SAXException, java.io.IOException
    {
        process(getInputSource(file), validate);
    }

    /**
     * <pre>
     * Application du parser SAX au stream passé en paramètre. */
    public void process(InputStream stream, boolean validate) throws SAXException, java.io.IOException
    {
        process(new InputSource(stream), validate);
    }

    /**
     * <pre>
     * Application du parser SAX au inputSource. Verifie le DTD ou non.
     * @param src la source de données a parser.
     * @param validate true si il faut valider, false sinon
     * @throws exception sur erreurs.
     */
    public void process(org.xml.sax.InputSource src, boolean validate) throws SAXException, java.io.IOException
    {
        SaxParserUtils.parse(src, this, validate);
    }

    /**
     * <pre>
     * @return une instance d'InputSource utilise par process
     * @param f le fichier a lire
     */
    private InputSource getInputSource(File f)
    {
        // A URI system id lets the parser open the file itself and resolve relative references
        // from it.
        return new InputSource(f.toURI().toASCIIString());
    }

    public static void main(String[] args) throws IOException
    {
        String s = "<html>\n"
                +"<body>\n"
                +"<table>\n"
                +"<tr>\n"
                +"  <td>FLOAT</td>\n"
                +"  <td>parama</td>\n"
                +"  <td></td>\n"
                +"  <td>1.0E-6</td>\n"
                +"  <td>OTHER</td>\n"
                +"  <td></td>\n"
                +"  <td>FALSE</td>\n"
                +"  <td>24</td>\n"
                +"  <td></td>\n"
                +"  <td></td>\n"
                +"  <td></td>\n"
                +"  <td></td>\n"  
                +"  <td>-1</td>\n"           
                +"</tr>\n"
                +"<tr>\n"
                +"  <td>BOOL</td>\n"
                +"  <td>paramb</td>\n"
                +"  <td>desc param b</td>\n"
                +"  <td>FALSE</td>\n"
                +"  <td>OTHER</td>\n"
                +"  <td></td>\n"
                +"  <td>FALSE</td>\n"
                +"  <td>25</td>\n"
                +"  <td></td>\n"
                +"  <td></td>\n"
                +"  <td></td>\n"
                +"  <td></td>\n"   
                +"  <td>-1</td>\n"          
                +"</tr>\n"
                +"</table>\n"
                +"</body>\n"
                +"</html>";
        StringReader reader = new StringReader(s)
        {
            @Override
            public void close()
            {
                super.close();
            }

        };

        {

            final CvtLong nbCols = new CvtLong(0L);

            // Counts td elements and stops at the end of the first row by throwing, so nbCols
            // holds the width of the first row only.
            CvtXMLDefaultHandler nbColsReader = new CvtXMLDefaultHandler()
            {
                @Override
                protected void startEntity(String name, Map attribMap) throws SAXException
                {
                    if ("td".equals(name))
                        nbCols.setValue(nbCols.Int()+1);
                }

                @Override
                protected void endEntity(String name, Map attribMap) throws SAXException
                {
                    // on arrete la lecture a la fin de la premiere ligne
                    if ("thead".equals(name) || "tr".equals(name))
                        throw new BreakParsingSAXException(); 
                }

            };

            try
            {
                nbColsReader.process(reader, false);
            }
            catch (BreakParsingSAXException e)
            {
                // arret volontaire apres lecture du nombre de colonnes
            }
            catch (Exception e)
            {
                Loggeur.log(e);
            }
            finally
            {
                // The reader is rewound to its start so it can be parsed again.
                reader.reset();
            }
        }

    }

}
