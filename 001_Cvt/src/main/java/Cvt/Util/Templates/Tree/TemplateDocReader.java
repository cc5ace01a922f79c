/*
 * Fills one XML "file" element with what the index records about a single document. read loads the
 * document through the application, then copies its header fields, its last-modified time and its
 * path relative to the library root into attributes. It then adds, refreshes or removes "image"
 * children: an icon scaled to 24x24 and a preview. When the header holds no preview, the whole
 * document is read a second time and a preview is generated from it. readXML is the single loading
 * path; it tags every loaded document with the template flag.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.GeneralInfo;
import Cvt.Images.DocImage;
import Cvt.Import.DocumentProvider;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TemplateDocReader
{
    /**
     * Target size for the icon image written into the element; the clone is resized to these
     * values before encoding.
     */
    private static int TREE_ICON_WIDTH = 24;
    private static int TREE_ICON_HEIGHT= 24;
    private static int TREE_PREVIEW_WIDTH  = 200;
    private static int TREE_PREVIEW_HEIGHT = 100;



    /**
     * Delegates to the application, so the accepted suffix follows whichever Appl is passed in.
     */
    public String getFileFilter(Appl appl)
    {
        return appl.getOpenSuffix();
    }
    

    /**
     * Leaves docElement untouched when header parsing reports errors or yields no info; errors
     * already in msgs from other files do not stop the update.
     */
    public void read(GRIFMessages msgs, Document w3cDoc, Element docElement, File rootLibDirectory, File docFile)
    {
        // A fresh message list lets containsErrors judge only this file. Errors already in msgs
        // from earlier files cannot block the update; this list's messages are still merged into
        // msgs.
        GRIFMessages docMsgs=new GRIFMessages();
        GeneralInfo info = parseDocument(docMsgs,docFile);
        msgs.addMessages(docMsgs);
        if(docMsgs.containsErrors()||(info==null))
            return;
        updateDocElement(msgs, w3cDoc, docElement, rootLibDirectory, docFile, info);
    }
    
    


    //============================================================================

    protected void updateDocElement(GRIFMessages msgs, Document w3cDoc, Element docElement, File rootLibDirectory, File docFile, GeneralInfo info)
    {
        // Existing attribute values are overwritten, so an element from an older index is
        // refreshed in place.
        docElement.setAttribute("name",info.getName());
    
        docElement.setAttribute("version",info.getVersion());
        docElement.setAttribute("pid",    info.getPID());
        docElement.setAttribute("aut",    info.getAuthor());
        docElement.setAttribute("date",   info.getDate());
        docElement.setAttribute("comment",info.getComment());
    
    
        // Stored as decimal milliseconds; TemplateIndexBuilder.updateProto parses it back and
        // reuses the entry while it is not older than the file on disk.
        long lastmodifFile=docFile.lastModified();
        docElement.setAttribute("lastmodif",String.valueOf(lastmodifFile));
    
        // Path relative to the root directory; it is also the key TemplateIndexBuilder uses to
        // match old entries to files.
        String urlRel=FileUtility.getDiffPath(rootLibDirectory.getAbsolutePath(), docFile.getAbsolutePath());
        docElement.setAttribute("url",urlRel);
    
    
        //update associated images
        Element[] imagesElt=TemplateTreeNodeDoc.getImages(docElement);
        // Index 0 holds the icon element and index 1 the preview element; either is null when the
        // element has none yet.
        Element iconElt=imagesElt[0];
        Element previewElt=imagesElt[1];

        DocImage icon=info.getImages().getWithId(DocImage.PROTOTYPE_IMAGE_ID);
        if(icon!=null)
        {
            if(iconElt==null)
            {
                iconElt=w3cDoc.createElement("image");
                iconElt.setAttribute("name","icon");
                docElement.appendChild(iconElt);
            }
            // The resize is applied to a clone rather than to the image held by info.
            DocImage image=icon.clone();
            image.resizeImage(TREE_ICON_WIDTH, TREE_ICON_HEIGHT);
            iconElt.setAttribute("data",image.getEncodedImage());
        }
        else
            if(iconElt!=null)
            docElement.removeChild(iconElt);


        DocImage preview=info.getImages().getWithId(DocImage.PROTOTYPE_PREVIEW_ID);

        if(preview==null)
        {
            //no stored preview: generate one from the full document
            GRIFMessages previewMsgs=new GRIFMessages();
            // Loads the full document, as opposed to the header-only read. Its messages go to a
            // local list that is never merged into msgs, so a failure here only leaves preview
            // null.
            Cvt.Document docTemplate=parseALLDocument(previewMsgs, docFile);
            if(docTemplate!=null)
            {
                TemplateUtils.generatePreview(docTemplate);
                // The generated preview is looked up under the same id a stored one would have.
                preview=docTemplate.getGenInfo().getImages().getWithId(DocImage.PROTOTYPE_PREVIEW_ID);
            }
        }
        
        if(preview!=null)
        {
            if(previewElt==null)
            {
                previewElt=w3cDoc.createElement("image");
                previewElt.setAttribute("name","preview");
                docElement.appendChild(previewElt);
            }
            // Unlike the icon, the preview is encoded at its own size with no resize.
            DocImage image=preview.clone();
            previewElt.setAttribute("data",image.getEncodedImage());
        }
        else
            if(previewElt!=null)
            docElement.removeChild(previewElt);
        
    
    }
    
    
    
    
    
    
    
    
    
    /** read a file, return Document    */
    protected final Cvt.Document readXML(GRIFMessages msgs, File docFile, int part)
    {
        // A file with no matching provider yields null, with any messages left in msgs.
        DocumentProvider docProvider=DocumentProvider.createDocumentProvider(docFile, msgs);
        if(docProvider==null)
            return null;
        Appl appl=Appl.getAppl();
     
        Cvt.Document docTmp=appl.readDocument(docFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
        if(docTmp==null)
            return null;

        // Every document returned by this method carries the template flag, whichever caller asked
        // for it.
        docTmp.setFlag(Cvt.Document.TEMPLATE_FLAG);
        return docTmp;
    }
    
    
    
    
    
    /** read a file, return only header infos   */
    protected GeneralInfo parseDocument(GRIFMessages msgs, File docFile)
    {
        Cvt.Document doc=readXML(msgs, docFile, 6);
        if(doc==null)
            return null;
        // The header is cloned before trash so it outlives the loaded document.
        GeneralInfo infos=doc.getGenInfo().clone();
        doc.trash();

        return infos;
    }


    /** read a file, return Document    */
    protected final Cvt.Document parseALLDocument(GRIFMessages msgs, File docFile)
    {
        // Returns the whole loaded document without trashing it.
        return readXML(msgs, docFile, 0);
    }

}
