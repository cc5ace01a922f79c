/*
 * Draws tree cells for CvtTree, using a CvtTreeNode's displayed name and icon in place of its
 * default text. When the model is a filtered CvtTreeModel, the label is turned into HTML: the text
 * is coloured and every case-insensitive match of the search text gets a background highlight.
 * Logical values with no document and ToolGraph values with no parent document return the renderer
 * unchanged. The preferred height is raised to the icon height, which CvtTree relies on because
 * its row height is 0.
 */
package Cvt.Arbo;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.awt.Component;
import java.awt.Dimension;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

public class CvtTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final String SPAN_FORMAT = "<span style='color:%s;'>%s</span>";
	/**
	 * $1 re-inserts the captured match, so the highlighted text keeps its original case.
	 */
	private static final String HighLightTemplate = "<span style='background:rgb(230,230,0);'>$1</span>";
    @Override
    public Component getTreeCellRendererComponent(JTree		tree, Object	value, boolean	sel,
												  boolean	expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The plain label is built first, and the filter highlight is then applied on top of its
        // text.
        JLabel lbl = (JLabel) getNotFilteredTreeCellRendererComponent(tree, value, sel,
				  expanded, leaf, row, hasFocus);
        TreeModel model = tree.getModel();
		if(model instanceof CvtTreeModel && ((CvtTreeModel)model).isFiltered()){
			String filterTxt = ((CvtTreeModel)model).getSearchText();
			if(filterTxt != null){
				String text = String.format(SPAN_FORMAT, "rgb(0, 0, 150)", renderFilterMatch(lbl.getText(), filterTxt));
					lbl.setText("<html>"+ text +"</html>");
			}
		}
		return lbl;
	}
	public Component getNotFilteredTreeCellRendererComponent(JTree		tree, Object	value, boolean	sel,
                                                             boolean	expanded, boolean leaf, int row, boolean hasFocus)
    {
        if (value instanceof Logical && ((Logical)value).getDoc() == null)
        {
            // Returning the renderer without calling super leaves it with the text and icon of the
            // previous cell it drew.
            return this;
        }
        if (value instanceof ToolGraph && ((ToolGraph)value).getParentDoc() == null)
        {
            return this;
        }
        if (value instanceof CvtTreeNode)
        {
        	CvtTreeNode node = (CvtTreeNode) value;
            JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, node.getDisplayedName(), sel, expanded, leaf, row,
                                                                     hasFocus);
            Icon icon = node.getDisplayedIcon();
            // When the node has no icon, the leaf or folder icon chosen by super stays in place.
            if (lbl != null && icon != null)
            {
                lbl.setIcon(icon);
            }
            return lbl;
        }
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }

    /*
     * Ameliore la gestion de l'affichage de l'arbre en fonction des icones.
     */
    @Override
    public Dimension getPreferredSize()
    {
        Icon icon = getIcon();
        if (icon != null)
        {
            Dimension old = super.getPreferredSize();
            // For example, a 24-pixel icon with an 18-pixel label gives a preferred height of 24.
            return new Dimension((int)old.getWidth(), (int)Math.max(icon.getIconHeight(), old.getHeight()));
        }
        return super.getPreferredSize();
    }
	private String renderFilterMatch(String text, String textToFilter){
		return highlightText(text, textToFilter);
	}
  public static String highlightText(String text, String textToHighlight)
  {
    if (textToHighlight.length() == 0)
    {
      return text;
    }
    try
    {
      // Pattern.quote makes the search literal. For example, text "Pump" with search "pu" becomes
      // the highlight span around "Pu", followed by "mp".
      text = text.replaceAll("(?i)(" + Pattern.quote(textToHighlight) + ")", HighLightTemplate);
      return text;
    }
    catch (Exception e)
    {
      // If the replacement fails, the text is returned unchanged.
      return text;
    }
  }
}
