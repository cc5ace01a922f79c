package Cvt.ToolsMode;

import Cvt.Graphic.ToolGraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public interface Tool extends ActionListener, MouseListener {

    /**
     * Invoked when an action occurs.
     *
     * @param e the {@code ActionEvent}
     */
    void actionPerformed(ActionEvent e);

    /**
     * Return tool name as id
     *
     * @return tool id
     */
    String getToolId();

    /**
     * Return tool name
     *
     * @return tool name
     */
    String getName();

    /**
     * Return help ID
     *
     * @return help id
     */
    String getHelpID();

    /**
     * Return tool tooltip key
     *
     * @return tool toolTip key
     */
    String getToolTipKey();

    /**
     * Return tool icon
     *
     * @return tool icon
     */
    Icon getIcon();

    /**
     * Return tool keyStroke (for shortcut)
     *
     * @return KeyStroke or null
     */
    KeyStroke getKeyStroke();

    /**
     * Return the ToolGraph of this tool
     *
     * @return the ToolGraph
     */
    ToolGraph getToolGraph();

    /**
     * Return the buttons of this tool
     *
     * @return buttons of this tool
     */
    List<AbstractButton> getButtonsOfTool();

    /**
     * Clear associated buttons
     */
    void clearButtonsOfTool();

    /**
     * Create toggle button with tool parameters and if withTriangle (for multitool)
     * @param withTriangle draw a little triangle at bottom-right
     * @param inMultiTool true if put in multi tool dialog
     * @return toggle button
     */
    JToggleButton createToogleButton(boolean withTriangle,boolean inMultiTool);


    /**
     * Active or desactivate tool
     *
     * @param enable state to put the tool
     */
    void setEnable(boolean enable);

    /**
     * Select tool
     *
     * @param selected new selected state
     */
    default void setSelected(boolean selected) {
        // With selected true, each button's enclosing tab is also brought to the front so the
        // chosen tool can be seen.
        for(int i = 0; i < getButtonsOfTool().size(); i++) {
            AbstractButton but = getButtonsOfTool().get(i);
            but.setSelected(selected);

            if(selected) {
                // See if our button is in a tabbed pane
                JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, but);

                if(tabbedPane != null) {
                    // If there is a tabbed pane, get tab index
                    int idx = tabbedPane.indexOfTabComponent(but);

                    // If index is valid, select tab component
                    if(idx != -1)
                        tabbedPane.setSelectedIndex(idx);
                }
            }
        }
    }

}
