/*
 * Receives the graph selection and a point that contextual actions act on.
 */
package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.util.List;

public interface GrifContextualAction {

    public void setSelection(List<ToolGraph> selection);

    public void setOriginalPoint(Point pt);

}
