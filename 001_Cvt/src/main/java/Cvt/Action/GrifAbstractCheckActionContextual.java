/*
 * Check action that also accepts a graph selection and a reference point, stored in protected
 * fields for subclasses such as the document option toggle.
 */
package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class GrifAbstractCheckActionContextual extends GrifAbstractCheckAction implements GrifContextualAction {

    public GrifAbstractCheckActionContextual(String keyName, Icon icon, KeyStroke keyStroke, boolean withText) {
        super(keyName, icon, keyStroke, withText);
    }

    public GrifAbstractCheckActionContextual(String keyName, Icon icon, KeyStroke keyStroke) {
        super(keyName, icon, keyStroke);

    }

    public GrifAbstractCheckActionContextual(String name, Icon icon) {
        super(name, icon);

    }

    public GrifAbstractCheckActionContextual(String name) {
        super(name);

    }

    /**
     * Holds the list reference as given; null until setSelection is called.
     */
    protected List<ToolGraph> _selection;

    @Override
    public void setSelection(List<ToolGraph> selection) {
        _selection = selection;
    }

    @Override
    public void setOriginalPoint(Point pt) {
        _originalPoint = pt;
    }

    /**
     * Null until setOriginalPoint is called.
     */
    protected Point _originalPoint;

}
