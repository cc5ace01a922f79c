/*
 * Builds a DOM index that mirrors a library directory tree. Under a "prototypes" root it adds a
 * "directory" element for each subfolder and a "file" element for each matching prototype, filled
 * in by the TemplateDocReader. build walks the tree from scratch and always writes the index file.
 * update parses the existing index, maps its file elements by relative url, and copies entries
 * whose stored lastmodif is not older than the file. Other entries are re-read, and the file is
 * rewritten only when at least one entry was rebuilt and the file is writable. Messages from every
 * file gather in the one shared _msgs.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Res.ResCvt;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Xml.DOMUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * This class automatically create XML index files.
 *
 */
public class TemplateIndexBuilder
{
    /**
     * Receives messages for every file processed by this builder, across build and update calls.
     */
    private GRIFMessages _msgs;
    /** path to the directory to generate the index.xml  */
    private File _rootLibDirectory;

    /** extension of prototype this build process will collect in the index */
    private String _extensionTemplate;

    /**
     * Fills each "file" element; subclasses of TemplateDocReader can change what is recorded.
     */
    private TemplateDocReader _docReader;
    
    
    /**
	 * Creates new index builder.
	 * 
	 * @param msgs error logger
	 * @param rootLibDirectory directory of new index
	 * @param docReader strategy for reading file
	 * @param extensionTemplateSupplier supplier for getting templated extension
	 */
    public TemplateIndexBuilder(GRIFMessages msgs, File rootLibDirectory, TemplateDocReader docReader, Supplier<String> extensionTemplateSupplier)
    {
        assert(null!=rootLibDirectory && rootLibDirectory.isDirectory());
        _msgs=msgs;
        _rootLibDirectory=rootLibDirectory;
        // The supplier is called once here, so the extension is fixed for this builder's lifetime.
        _extensionTemplate=extensionTemplateSupplier.get();
        _docReader=docReader;
    }
    
    
    
    /**
     * Creates index from the current repository
     * 
     * @param indexFile index file to write
     * @return index document
     */
    public final Document build(File indexFile)
    {
        // Create the common Document and its root Element
        DOMUtility domUtility = DOMUtility.getInstance();
        Document newDoc = domUtility.newDocument();
        Element node = newDoc.createElement("prototypes");

        //add child node starting from _rootLibDirectory
        build(newDoc, _rootLibDirectory, node);
        
        
        newDoc.appendChild(node);
        // Overwrites indexFile unconditionally, unlike update.
        domUtility.print(newDoc, indexFile);
        
        return newDoc;
    }

    
    
    private final void build(Document wc3Doc, File directory, Node currNode)
    {
        assert(directory.isDirectory());

        // listFiles returns null for an unreadable directory, whose subtree is then silently
        // skipped. Element order follows the listing order.
        File[] listFiles=directory.listFiles();
        if(listFiles==null)
            return;

        for(File currFile:listFiles)
        {
            // A "directory" element is added even when the folder holds no prototypes.
            if(currFile.isDirectory())
            {
                Node subNode=addDir(wc3Doc, currFile, currNode);
                build(wc3Doc, currFile, subNode);
            }
            else if(isProtoFile(currFile))
            {
                addProto(wc3Doc, currFile, currNode);
            }
        }   
    }
    
    private boolean isProtoFile(File file)
    {
        // A file named index.xml is rejected even if it matches the extension, so the index never
        // lists itself.
        return (null!=file 
            && file.isFile()
            && GRIFFileExtension.matchFilter(file,  _extensionTemplate)
            && !file.getName().equals("index.xml"));
    }
    
    
    
    
    
    
    //add a "directory" element for dir under currNode and return it
    private final Node addDir(Document wc3Doc, File dir, Node currNode)
    {
        Element newdir = wc3Doc.createElement("directory");
        newdir.setAttribute("name", dir.getName());
        
        // Same relative-path form as the "url" of file elements. The root itself gets no element
        // because only its children are added.
        String urlRel=FileUtility.getDiffPath(_rootLibDirectory.getAbsolutePath(), dir.getAbsolutePath());
        newdir.setAttribute("url", urlRel);
            
        long lastmodifFile=dir.lastModified();
        newdir.setAttribute("lastmodif",String.valueOf(lastmodifFile));             
        
        currNode.appendChild(newdir);


         
        // This is newdir, which was just appended, so children go under it.
        return currNode.getLastChild();
    }
    
    //read protoFile into a new "file" element and append it to currNode
    private final void addProto(Document wc3Doc, File protoFile, Node currNode)
    {
        Element newProto = wc3Doc.createElement("file");

        try
        {
            // The element is appended even when reading fails or reports errors, so the full build
            // can contain "file" elements with no attributes.
            _docReader.read(_msgs, wc3Doc, newProto, _rootLibDirectory, protoFile);
        }
        catch(Exception e)
        {
            _msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + protoFile.getAbsolutePath());
        }

        currNode.appendChild(newProto);
    }
    
    
    
    

    //========================================================
    //updates
    
    public final Document update(File indexFile) throws SAXParseException
    {
        DOMUtility domUtility = DOMUtility.getInstance();
        // A null parse result is turned into a SAXParseException so callers can fall back, for
        // example to build.
        Document oldDoc = domUtility.XMLParse(indexFile);
        if(oldDoc==null)
            throw new SAXParseException("Invalide index.xml file", null);
        
        Document newDoc=domUtility.newDocument();
        Element node = newDoc.createElement("prototypes");
        
        // Keys are the "url" attributes; if two old entries share a url, the later one in document
        // order wins.
        Map<String, Node> urlToNode=getFilesByUrl(oldDoc);
        
        // The new tree is rebuilt from disk, so entries for files that no longer exist are simply
        // not carried over.
        boolean modified=update(oldDoc, urlToNode, newDoc, _rootLibDirectory, node);

        newDoc.appendChild(node);
        // The returned document is the fresh one even when nothing is written.
        if(modified && Files.isWritable(indexFile.toPath()))
            domUtility.print(newDoc, indexFile);
        
        return newDoc;
    }
    


    private final boolean update(Document oldDoc, Map<String, Node> urlToNode, Document newDoc, File directory, Node currNewNode)
    {
        assert(directory.isDirectory());
        
        // Directory elements are always recreated from disk; only file elements can be reused from
        // the old index.
        boolean modified=false;
        File[] listFiles=directory.listFiles();
        if(listFiles==null)
            return modified;
        for(File currFile:listFiles)
        {
            if(currFile.isDirectory())
            {
                Node subNode=addDir(newDoc, currFile, currNewNode);
                // The compound assignment always evaluates the call, so every subtree is walked
                // even after modified is already true.
                modified|=update(oldDoc, urlToNode, newDoc, currFile, subNode);         //recursive call
            }
            else if(isProtoFile(currFile))
            {
                modified|=updateProto(oldDoc, urlToNode, newDoc, currFile, currNewNode);
            }
        }
        return modified;
    }
    
    
    private final boolean updateProto(Document oldDoc, Map<String, Node> urlToNode, Document newDoc, File protoFile, Node currNode)
    {
        // Computed exactly as TemplateDocReader computes "url", so a file that has not moved finds
        // its old entry.
        String urlRel=FileUtility.getDiffPath(_rootLibDirectory.getAbsolutePath(), protoFile.getAbsolutePath());
        Element node=(Element)urlToNode.get(urlRel);
        
        
        
        boolean modified=false;
        if(node!=null)
        {
            // An old entry without a lastmodif attribute yields an empty string here, and
            // parseLong throws out of update.
            long oldTimestamp=Long.parseLong(node.getAttribute("lastmodif"));
            
            // Example: stored value 1000 and file time 1000 means reuse; file time 1500 means
            // rebuild. importNode deep-copies the element because a node owned by oldDoc cannot be
            // appended to newDoc.
            if(oldTimestamp>=protoFile.lastModified())          //old ok, clone node, continue
                node=(Element)newDoc.importNode(node, true);
            else                                                //old nok, node has to be rebuilt
            {
                node=null;
            }
        }   
        
        
        if(node==null)
        {
            //Build and save new node
            node=newDoc.createElement("file");
            // A per-file list so that only this file's errors decide whether it is dropped.
            GRIFMessages fileMsgs=new GRIFMessages();
            
            try
            {
                _docReader.read(fileMsgs, newDoc, node, _rootLibDirectory, protoFile);
            }
            catch(Exception e)
            {
                fileMsgs.addException(e);
                fileMsgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + protoFile.getAbsolutePath());
                node = null;
            }
            _msgs.addMessages(fileMsgs);

            // Only this file's errors drop it; errors of other files in _msgs do not.
            if(fileMsgs.containsErrors())
                node=null;
            
            // modified becomes true only for a successfully rebuilt entry; reused entries leave it
            // false.
            if(node!=null)
                modified=true;
        }
        
        
        // Unlike build, a file that fails to read is left out of the updated index entirely.
        if(node!=null)
            currNode.appendChild(node);
        
        
        return modified;
    }
    
    
    private Map<String, Node> getFilesByUrl(Document doc)
    {
        // Matches "file" elements at any depth, so the map is flat across all directories.
        NodeList files=doc.getElementsByTagName("file");
        
        Map<String, Node> map=new HashMap<>();
        for (int i = 0; i < files.getLength(); i++)
        {
            Element elt=(Element)files.item(i);
            map.put(elt.getAttribute("url"), elt);
        }
        
        return map;
    }
}
