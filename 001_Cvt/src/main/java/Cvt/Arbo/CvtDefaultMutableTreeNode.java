/*
 * Tree node that holds a CvtTreeNodeDisplay as its user object and forwards the name, icon and
 * tooltip requests to it.
 */
package Cvt.Arbo;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class CvtDefaultMutableTreeNode extends DefaultMutableTreeNode implements CvtTreeNode
{
public CvtDefaultMutableTreeNode(CvtTreeNodeDisplay node)
  {
  super(node);
  }

@Override
public String getDisplayedName()
  {
  // The cast throws ClassCastException if setUserObject has since stored another type.
  return ((CvtTreeNodeDisplay)getUserObject()).getDisplayedName();
  }

@Override
public Icon getDisplayedIcon()
  {
  return ((CvtTreeNodeDisplay)getUserObject()).getDisplayedIcon();
  }

@Override
public String getToolTip(MouseEvent e)
  {
  return ((CvtTreeNodeDisplay)getUserObject()).getToolTip(e);
  }

}
