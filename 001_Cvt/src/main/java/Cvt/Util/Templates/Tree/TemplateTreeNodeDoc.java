package Cvt.Util.Templates.Tree;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Images.DocImage;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Txt.TextWrapper;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.Icon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * In memory instance of template file of the tree
 *
 */
public class TemplateTreeNodeDoc extends TemplateTreeNodeFile {

	/** DOCUMENT NODE ELEMENT : "file" elements */
	public static final String ELT_FILE =  "file";
	/** DOCUMENT NODE ATTRIBUTE : "name" attribute */
	public static final String ATT_NAME =  "name";
	/** DOCUMENT NODE ATTRIBUTE : "version" element */
	public static final String ATT_VERSION  =  "version";
	/** DOCUMENT NODE ATTRIBUTE : "pid" element */
	public static final String ATT_PID =  "pid";
	/** DOCUMENT NODE ATTRIBUTE : "aut" element */
	public static final String ATT_AUTHOR =  "aut";
	/** DOCUMENT NODE ATTRIBUTE : "date" element */
	public static final String ATT_DATE =  "date";
	/** DOCUMENT NODE ATTRIBUTE : "comment" element */
	public static final String ATT_COMMENT =  "comment";
	/** DOCUMENT NODE ATTRIBUTE : "image" element */
	public static final String ELT_IMAGE =  "image";
	/** DOCUMENT NODE ATTRIBUTE : "name" attribute */
	public static final String ATT_IMAGE_NAME =  "name";
	/** DOCUMENT NODE ATTRIBUTE : "data" attribute */
	public static final String ATT_IMAGE_DATA =  "data";
	/** DOCUMENT NODE ATTRIBUTE : "icon" image name attribute */
	public static final String ATT_IMAGE_NAME_ICON =  "icon";
	/** DOCUMENT NODE ATTRIBUTE : "preview" image name attribute */
	public static final String ATT_IMAGE_NAME_PREVIEW =  "preview";
	
	/** Icon */
	protected Icon _icon;
	/** Preview image instance */
	private DocImage _preview;
	

	/**
	 * Constructor
	 * @param parent parent file if relative url
	 * @param node node
	 * @param defaultTemplate file name of the template by default
	 */
	public TemplateTreeNodeDoc(File parent, Node node, String defaultTemplate) {
		// A template file leaf. Name, author, comment and images are read from its index element,
		// not from the template file.
		super(parent, node, defaultTemplate);
	}
	
	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		// Returns null rather than an empty list, together with getAllowsChildren returning false.
		return null;
	}

	@Override
	public String getDisplayedName() {
		String name = getName();
		// Marks the entry as default when its file name matches the default template name,
		// whatever its folder.
		if (defaultTemplate.equals(_file.getName()))
			return name + " (" + ResCvt.getString("GLOBAL_DEFAULT") + ")";
		else
			return name;
	}
	
	/**
	 * Return image icon element and preview element
	 * @param docElement XML document element
	 * @return An array of Elements {ICONTAG,PREVIEWTAG}
	 */
	public static Element[] getImages(Element docElement) {
		// Searches all descendants, so a nested image element named "icon" or "preview" also
		// matches. If a name appears twice, the last one wins.
		NodeList imagesElt = docElement.getElementsByTagName(ELT_IMAGE);
		Element iconElt = null;
		Element previewElt = null;
		for (int i = 0; i < imagesElt.getLength(); i++) {
			Element elt = (Element) imagesElt.item(i);
			// getAttribute returns an empty string for a missing name, so such images match
			// neither role.
			if (elt.getAttribute(ATT_IMAGE_NAME).equals(ATT_IMAGE_NAME_ICON))
				iconElt = elt;
			else if (elt.getAttribute(ATT_IMAGE_NAME).equals(ATT_IMAGE_NAME_PREVIEW))
				previewElt = elt;
		}
		return new Element[] { iconElt, previewElt };
	}

	@Override
	public Icon getDisplayedIcon() {
		// The icon is decoded once and cached. Without an icon image, null is returned and the
		// lookup runs again on each call.
		if (_icon == null) {
			Element img = getImages(_node)[0];
			if (img != null) {
				DocImage documentImage = new DocImage("", "", img.getAttribute(ATT_IMAGE_DATA));
				// Scaled to a square of the application icon size on both sides.
				_icon = documentImage.getIconSourceScaledInstance(null,0, 0, ResIcon.getIconSize(), ResIcon.getIconSize());
			}
		}
		return _icon;
	}

	
	/**
	 * Returns preview
	 * @return preview or <code>null</code>
	 */
	public DocImage getPreview() {
		// The preview is cached in the same way. When no preview element exists, null is returned
		// on every call.
		if (_preview == null) {
			Element img = getImages(_node)[1];
			if (img != null) {
				_preview = new DocImage("","",img.getAttribute(ATT_IMAGE_DATA));
			}
		}
		return _preview;
	}
	

	@Override
	public String getToolTip(MouseEvent e) {
		// Each text part is wrapped to 80 characters so that long paths and comments don't make
		// the HTML tooltip too wide.
		final int width=80;
		StringBuffer sb =new StringBuffer();
		sb.append("<html>");
		sb.append(TextWrapper.wrapToHtml(getName(),width, false));
		sb.append("<br />");
		// Author and comment lines appear only when they are not blank. An attribute that is
		// absent reads as empty and so is skipped.
		if (getAuthor() != null && !getAuthor().isBlank()) {
			sb.append(ResCvt.getString("GLOBAL_AUTHOR"));
			sb.append(" : ");
			sb.append(TextWrapper.wrapToHtml(getAuthor(),width, false));
			sb.append("<br />");
		}
		sb.append(ResCvt.getString("GLOBAL_FILE"));
		sb.append(" : ");
		sb.append(TextWrapper.wrapToHtml(_file.getAbsolutePath(),width, false));
		String comment = getComment();
		if (comment != null && !comment.isBlank()) {
			sb.append("<br />");
			sb.append(TextWrapper.wrapToHtml(comment,width, false));
		}
		sb.append("</html>");
		return sb.toString();
	}
	
	public boolean getAllowsChildren() {
		return false;
	}

	public String getName() {
		return _node.getAttribute(ATT_NAME);
	}
	
	public String getVersion() {
		return _node.getAttribute(ATT_VERSION);
	}
	
	public String getPID() {
		return _node.getAttribute(ATT_PID);
	}
	
	public String getAuthor() {
		return _node.getAttribute(ATT_AUTHOR);
	}
	
	public String getDate() {
		return _node.getAttribute(ATT_DATE);
	}
	
	public String getComment() {
		return _node.getAttribute(ATT_COMMENT);
	}
	
}
