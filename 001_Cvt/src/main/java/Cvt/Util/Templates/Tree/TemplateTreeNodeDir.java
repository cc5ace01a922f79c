package Cvt.Util.Templates.Tree;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Subfolder node of the template tree, whose children come from its own element in the parent
 * index.
 */
public class TemplateTreeNodeDir extends TemplateTreeNodeFile {
	
	/** DOCUMENT NODE ELEMENT : "directory" elements */
	public static final String ELT_DIRECTORY =  "directory";
	/** DOCUMENT NODE ATTRIBUTE : "name" attribute */
	public static final String ATT_NAME =  "name";


	public TemplateTreeNodeDir(File parent, Node node, String defaultTemplate) {
		super(parent, node , defaultTemplate);
	}

	/**
	 * Always in sync, so a change inside a subfolder is found only through its files or the root.
	 */
	public boolean checkSync() {
		return true;
	}

}
