/*
 * Reads template document headers and records each template's page type in its tree XML element.
 * parseDocument loads a document, falls back to a full parse when the type property is absent, and
 * then keeps only a clone of its general info. updateDocElement copies that type into the
 * element's template-type attribute.
 */
package Petro.Templates;

import Cvt.GeneralInfo;
import Cvt.Util.Templates.Tree.TemplateDocReader;

import Util.Logging.GRIFMessages;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OTemplateDocReader
    extends TemplateDocReader
{

    public void updateDocElement(GRIFMessages msgs, Document w3cDoc,
                                 Element docElement, File rootLibDirectory,
                                 File docFile, GeneralInfo info)
    {
        super.updateDocElement(msgs, w3cDoc, docElement, rootLibDirectory, docFile, info);
        TemplatePageType type = (TemplatePageType)info.getProperty(
            TemplateTreeNodePetroDoc.ATT_TYPE);
        docElement.setAttribute(TemplateTreeNodePetroDoc.ATT_TYPE,
                                type.name());
    }

    protected GeneralInfo parseDocument(GRIFMessages msgs, File docFile)
    {
        Cvt.Document doc = readXML(msgs, docFile, 6);
        if (doc == null)
        {
            return null;
        }
        if (doc.getGenInfo().getProperty(TemplateTreeNodePetroDoc.ATT_TYPE) == null)
        {
            // A template without the type property gets a warning and a full reparse. The second
            // null check covers that reparse failing.
            msgs.addWarning("Le modèle " + docFile.getAbsolutePath() +
                            " est obsolète et devrait être mis à jour avec cette version de logiciel.");
            doc = parseALLDocument(msgs, docFile);
        }
        if (doc == null)
        {
            return null;
        }
        GeneralInfo infos = doc.getGenInfo().clone();
        doc.trash();
        return infos;
    }
}
