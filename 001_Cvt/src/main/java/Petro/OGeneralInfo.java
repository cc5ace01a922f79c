package Petro;

import Cvt.GeneralInfo;
import Cvt.Import.XMLHelperReader;
import Cvt.Util.IO.DocumentWriter;

import Petro.Templates.TemplatePageType;
import Petro.Templates.TemplateTreeNodePetroDoc;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class OGeneralInfo extends GeneralInfo
{
    public static final String PROP_TEMPLATE_TYPE = "template-type";
    
    private TemplatePageType   _type;
    
    /**
     * Copie
     * @param src Le GeneralInfo a copier.
     */
    @Override
    public void copy(GeneralInfo src)
    {
        super.copy(src);
        // The cast throws ClassCastException when src is not an OGeneralInfo; the template type is
        // shared by reference, not copied.
        _type = ((OGeneralInfo)src)._type;
    }
    
    /** 
     * Duplication
     */
    @Override
    public GeneralInfo clone()
    {
        // Building an OGeneralInfo and copying into it keeps the template type, which copy carries
        // over.
        GeneralInfo gi = new OGeneralInfo();
        gi.copy(this);
        return gi;
    }

    /**
     * Retourne la Liste des clé de prop. (dont "template-type").
     * @return Objet Set qui contient les clé de prop.
     */
    @Override
    public Set<String> getPropertiesKeys()
    {
        Set<String> keys = super.getPropertiesKeys(); 
        // The key is added to the set returned by the parent, so that set must be modifiable.
        keys.add(PROP_TEMPLATE_TYPE);
        return keys;
    }
    
    /** 
     * Retourne l'objet identifie par la cle
     * @param key Identifiant de la ressource.
     * @return L'objet associé ou <code>null</code> si la source est inconnue.
     */
    @Override
    public Object getProperty(String key)
    {
        if (PROP_TEMPLATE_TYPE.equals(key))
            return _type;

        return super.getProperty(key);
    }

    /**
     * Modifie la valeur de la propriété identifiée par la clé
     * @param key Identifiant de la ressource.
     * @param value Objet associé à l'identifiant.
     * @return L'objet associé précédemment ou <code>null</code> si il n'y en avait pas.
     */
    @Override
    public Object setProperty(String key, Object value)
    {
        if (PROP_TEMPLATE_TYPE.equals(key))
        {
            // The previous value is read before the change so it can be returned, as the contract
            // requires.
            Object ret = getProperty(key);
            // A value that is not a TemplatePageType throws ClassCastException; null clears the
            // type.
            _type = (TemplatePageType)value;
            return ret;
        }
        return (super.setProperty(key, value));
    }

    /**
     * Lecture des elements etendu
     * @param attribs Liste des attributs du document.
     * @param doc Lecteur XML.
     */
    @Override
    public void readExternalXML(Map attribs, XMLHelperReader doc)
    {
        // The template type is not read back here, so after reading an XML document _type keeps
        // whatever value it held before.
        super.readExternalXML(attribs, doc);
    }

    /** 
     * Ecriture des elements etendu
     */
    @Override
    protected void writeContentXML(IndentWriter out) throws IOException
    {
        super.writeContentXML(out);

        // The cast assumes writeContentXML is always called with a DocumentWriter.
        DocumentWriter outDoc = (DocumentWriter)out;

        // The value written comes from the document's page type, not from _type.
        XMLUtils.writeLogPropertyXML(out, PROP_TEMPLATE_TYPE, 
                TemplateTreeNodePetroDoc.getPageType(outDoc.getDoc()));
    }
}
