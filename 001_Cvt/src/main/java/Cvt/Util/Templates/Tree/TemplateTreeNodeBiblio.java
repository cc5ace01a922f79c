package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.Templates.TemplateTreeFactory;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.DOMUtility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree node for template base directory
 * The base directory is tree root
 * It has one child node per sub-directory and per template file listed in its index
 * Directory info is stored in a index.xml
 * file and managed from the application
 *
 */
public class TemplateTreeNodeBiblio extends TemplateTreeNode {
	
	/** Applcation */
	private Appl _appl;
	/** Directory base */
	private File _directory;
	/** Last modification date of base directory */
	private long _directoryTimestamp;
	/** Last modification date of index file */
	private long _indexFileTimestamp;
	/** DOM document node for the index of the current directory (can be null) */
	private Document _indexDoc;
	
	/**
	 * Filename of the index
	 */
	public final static String BIBLIO_INDEX_FILENAME = "index.xml";
	
	/** DOCUMENT NODE ELEMENT : "prototypes" elements */
	public final static String ELT_PROTOTYPES = "prototypes";

	/**
	 * Constructor
	 * @param appl application
	 * @param parent parent component
	 * @param directory directory to be the root of the tree of templates
	 */
	public TemplateTreeNodeBiblio(Appl appl, Component parent, File directory) {
		// Always reads the index, rebuilding or refreshing it first, so the timestamps recorded
		// below describe the file as it is after that rebuild.
		super();
		assert directory.isDirectory();
		_appl = appl;
		_directory = directory;
		File indexFile = getIndex(appl, parent, directory);
		// The builder may fail to recreate a deleted index, so a missing file leaves _indexDoc
		// null and the node shows no children.
		_indexDoc = indexFile.exists() ? getDOM(indexFile) : null;
		_indexFileTimestamp = indexFile.lastModified();
		// The directory timestamp is taken after the index is written, because writing index.xml
		// changes the directory's own modification time.
		_directoryTimestamp = _directory.lastModified();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two roots are equal when they point at the same directory, whatever their index content,
		// so a reloaded tree can match its old nodes.
		if (obj == this)
			return true;
		if (!(obj instanceof TemplateTreeNodeBiblio))
			return false;
		TemplateTreeNodeBiblio node = (TemplateTreeNodeBiblio) obj;
		return _directory.equals(node._directory);
	}
	
	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		if (_indexDoc == null)
			return childNodes;
		// Assumes the first child of the document is the "prototypes" element, so a leading
		// comment or processing instruction would change the result.
		Node nodeProto = _indexDoc.getFirstChild();
		NodeList nodes = nodeProto.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// The default template option is read as a path, and only its file name is compared
			// with child files, so the same name in another folder also counts as default.
			String def = (String)_appl.getApplOptions().getProperty("Template","Default");
			File defTemplate=new File(def);
			// Any node other than "directory" or "file", such as whitespace text, is skipped.
			if (TemplateTreeNodeDir.ELT_DIRECTORY.equals(node.getNodeName())) {
				childNodes.add(new TemplateTreeNodeDir(_directory, node , defTemplate.getName()));
			} else if (TemplateTreeNodeDoc.ELT_FILE.equals(node.getNodeName())) {
				TemplateTreeNodeDoc treeNode = TemplateTreeFactory.getInstance().createTemplateTreeNodeDoc(_directory, node, defTemplate.getName());
				childNodes.add(treeNode);
			}
		}
		return childNodes;
	}
	
	@Override
	public String getDisplayedName() {
		return _directory.getName();
	}
	
	@Override
	public Icon getDisplayedIcon() {
		return null;
	}
	
	@Override
	public String getToolTip(MouseEvent e) {
		return _directory.getAbsolutePath();
	}

	/**
	 * Return the index xml file
	 * @param appl application
	 * @param parent parent component
	 * @param directory directory
	 * @return index xml file (which may not exist)
	 */
	private File getIndex(Appl appl, Component parent, File directory) {
		// The wait cursor is set back only on a normal return, so an exception from the builder
		// leaves it in place.
		if (parent != null)
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		GRIFMessages msgs = new GRIFMessages();
		TemplateDocReader docReader = TemplateTreeFactory.getInstance().createTemplateDocReader();
		File indexFile = getIndex(msgs, directory, docReader, () -> { return docReader.getFileFilter(appl);});
		// Messages gathered while updating or building are shown in one box after the work is
		// done, not as each one arises.
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
		if (parent != null)
			parent.setCursor(Cursor.getDefaultCursor());
		return indexFile;
	}
	
	/**
	 * Return the index xml file
	 * @param msgs message instance
	 * @param directory directory
	 * @param reader document readder for meta informations
	 * @param extensionTemplateSupplier supplier for files extension
	 * @return index xml file (which may not exist)
	 */
	public static File getIndex(GRIFMessages msgs,
			                    File directory,
			                    TemplateDocReader reader,
				                Supplier<String> extensionTemplateSupplier) {
		// Returns the index path even when building fails, so callers must check that it exists.
		File indexFile = new File(directory, BIBLIO_INDEX_FILENAME);
		TemplateIndexBuilder indexBuilder = new TemplateIndexBuilder(msgs, directory, reader, extensionTemplateSupplier);
		boolean build = true;
		if (indexFile.exists()) {
			try {
				// If the existing index cannot be updated, it is deleted and rebuilt from scratch.
				indexBuilder.update(indexFile);
				build = false;
			} catch (Exception e) {
				Loggeur.log(Level.WARNING, "invalid template index.xml :" + indexFile.getAbsolutePath());
				boolean deleted = false;
				try {
					deleted = indexFile.delete();
				} catch (Exception ee) {
					Loggeur.log(ee);
				}
				// A failed delete is reported as a locked file, but the build below still runs
				// over it.
				if (!deleted) {
					msgs.addError(BIBLIO_INDEX_FILENAME + " : " + ResCvt.getString("VERIFY_LOCK_FILE_ALREADY_LOCKED"));
				}
			}
		}
		if (build)
			indexBuilder.build(indexFile);
		return indexFile;
	}

	/**
	 * Return the DOM object build on the index.xml file
	 * @param indexFile index.xml file
	 * @return DOM object build on the index.xml file
	 */
	private Document getDOM(File indexFile) {
		DOMUtility domUtility = DOMUtility.getInstance();
		Document dom = domUtility.XMLParse(indexFile);
		return dom;
	}

	@Override
	public boolean checkSync() {
		// A read-only directory cannot have its index rebuilt, so it is always reported as in
		// sync.
		if (!Files.isWritable(_directory.toPath()))
			return true;
		if (_directoryTimestamp != _directory.lastModified())
			return false;
		File indexFile = new File(_directory, BIBLIO_INDEX_FILENAME);
		// Compares against the index time taken at construction. A missing index gives 0 both
		// times and counts as in sync.
		if (_indexFileTimestamp != indexFile.lastModified())
			return false;
		else
			return true;
	}

}
