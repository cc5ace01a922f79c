package Util.Swing.textComponent;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Create custom location or tooltip on demand
 * 
 *
 */
public interface ToolTipTextProvider {

    /**
     * Interface that allow a custom evaluate of the tooltip text
     * 
     * @param e
     *            relative to the toolTipLocation
     * @return {@link JComponent#getToolTipText()} if no return
     * 
     * 
     * @see {@link JComponent#getToolTipText()}
     */
    String getToolTipText(MouseEvent e);

    /**
     * Override the toolTipLocation of a component
     * 
     * @param event
     * @return {@link JComponent#getToolTipLocation(java.awt.event.MouseEvent)}
     *         if no return
     * @see {@link JComponent#getToolTipLocation(java.awt.event.MouseEvent)}
     */
    Point getToolTipLocation(MouseEvent event);

}
