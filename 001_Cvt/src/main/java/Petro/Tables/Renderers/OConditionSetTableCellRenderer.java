/*
 * Renders an OConditionSet cell as its formatted text, and shows an empty string for null.
 */
package Petro.Tables.Renderers;

import Petro.Doc.LogProp.OConditionSet;

import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.JTable;

/**
 * Impression des conditions dans les tables
 */
public class OConditionSetTableCellRenderer
    extends CvtTableCellRendererDisableable
{
    public OConditionSetTableCellRenderer()
    {
        super();
    }

    public String getText(JTable table, Object value, boolean isSelected,
                           boolean hasFocus, int row, int column)
    {
        if (value == null)
            return "";
            
        OConditionSet conditionSet = (OConditionSet)value;
        String txt = conditionSet.getFormatedText();
        
        // Every § becomes an underscore, so a§b shows as a_b. § has no regex meaning, so
        // replaceAll treats it literally.
        txt = txt.replaceAll("§", "_");
        
        return txt;
    }
}
