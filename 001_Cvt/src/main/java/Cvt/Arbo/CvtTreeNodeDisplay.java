/*
 * Display hooks for tree entries; by default the name is "/", with no icon and no tooltip.
 */
package Cvt.Arbo;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

public interface CvtTreeNodeDisplay 
{
    default public String getDisplayedName() 
    {
        return "/";
    }    
    
    default public Icon getDisplayedIcon() 
    {
        return null;
    }

    default public String getToolTip(MouseEvent e) 
    {
        return null;
    }
}
