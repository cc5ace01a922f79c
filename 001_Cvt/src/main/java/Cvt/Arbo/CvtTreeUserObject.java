/*
 * Displayable data object whose getChilds result gives the child objects used to build lazy tree
 * nodes.
 */
package Cvt.Arbo;

import java.util.Collection;

public interface CvtTreeUserObject  extends CvtTreeNodeDisplay
{
    Collection<CvtTreeUserObject> getChilds();
}
