package Cvt.Util.Templates.Tree;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Util.Templates.TemplateTreeFactory;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree template object
 */
public abstract class TemplateTreeNodeFile extends TemplateTreeNode {
	
	/** DOCUMENT NODE ATTRIBUTE : "url" attribute */
	public final static String ATT_URL = "url";
	/** DOCUMENT NODE ATTRIBUTE : "lastmodif" attribute */
	public final static String ATT_LASTMODIF = "lastmodif";

	/** XML node file of the template (in the index.xml file) */
	protected Element _node;
	/** File of the template */
	protected File _file;
	/** File name of the template by default */
	protected String defaultTemplate;

	/**
	 * Constructor
	 *
	 * @param parent      parent file if relative url
	 * @param node        node
	 * @param defaultTemplate file name of the template by default
	 */
	protected TemplateTreeNodeFile(File parent, Node node, String defaultTemplate) {
		// The node must be an Element, or the cast fails.
		super();
		this._node = (Element) node;
		this.defaultTemplate = defaultTemplate;
		String url = _node.getAttribute(TemplateTreeNodeDoc.ATT_URL);
		// Only the last part of the url is kept, so the file always sits directly under the parent
		// given. Urls written with another separator stay whole.
		String[] path = url.split(Pattern.quote(File.separator));
		_file = new File(parent, path[path.length - 1]);
	}
	
	/**
	 * Equality depends on the resolved file only, so the same file under two index entries counts
	 * as one node.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof TemplateTreeNodeFile))
			return false;
		TemplateTreeNodeFile node = (TemplateTreeNodeFile) obj;
		return _file.equals(node._file);
	}

	public Collection<CvtTreeUserObject> getChilds() {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		NodeList nodes = _node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (TemplateTreeNodeDir.ELT_DIRECTORY.equals(node.getNodeName())) {
				childNodes.add(new TemplateTreeNodeDir(_file, node, defaultTemplate));
			} else if (TemplateTreeNodeDoc.ELT_FILE.equals(node.getNodeName())) {
				TemplateTreeNodeDoc treeNode = TemplateTreeFactory.getInstance().createTemplateTreeNodeDoc(_file, node, defaultTemplate);
				childNodes.add(treeNode);
			}
		}
		return childNodes;
	}
	
	@Override
	public String getDisplayedName() {
		return _file.getName();
	}
	
	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getToolTip(MouseEvent e) {
		return _file.getAbsolutePath();
	}
	
	/**
	 * Read-only files are treated as in sync and are never checked.
	 */
	@Override
	public boolean checkSync() {
		if (!Files.isWritable(_file.toPath()))
			return true;
		// A missing or non-numeric "lastmodif" attribute throws NumberFormatException.
		long timestamp = Long.parseLong(_node.getAttribute(ATT_LASTMODIF));
		if (timestamp == _file.lastModified())
			return true;
		else
			return false;
	}

	/**
	 * Return template absolute path string
	 * @return template absolute path string
	 */
	public String getFileAbsolutePath() {
		return _file.getAbsolutePath();
	}

}
