/*
 * Contract shared by the drawers of the variable tree: each drawer is bound to one variable, holds
 * its own bounds and may own child drawers. As ChanelDrawer uses it, binding and updateStructure
 * come first, then updateRessources lays out with the Graphics2D, then draw paints.
 */
package SIL.Draw;

import Bool.ViewOneLogSelection;

import Cvt.Document;

import SIL.Doc.SBDDVariable;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

public interface BDDVariableDrawer {

    public Rectangle2D getBounds();

    public boolean contains(final double x, final double y);

    public boolean contains(SBDDVariable contain);

    public BDDVariableDrawer getDrawer(SBDDVariable bddVar);

    /**
     * Hit test that returns the deepest drawer under the point, or null; the flag lets disabled
     * drawers answer.
     */
    public BDDVariableDrawer getDrawer(final double x, final double y,
            final boolean alloweDesabled);

    /**
     * Like the point lookup, but may return an ancestor instead of the hit child, as ChanelDrawer
     * does for referenced chanels.
     */
    public BDDVariableDrawer getSelection(final double x, final double y);

    public SBDDVariable getSBDDVariable();

    public void updateStructure();

    public void setBDDVAriable(SBDDVariable bddVar);

    public void updateRessources(final Graphics2D g2);

    public void draw(Component comp, final Graphics2D g2);

    public double getX();

    public double getY();

    public double getWidth();

    public double getHeight();

    public void setX(double x);

    public void setY(double y);

    public void setWidth(double w);

    public void setHeight(double h);

    public Collection<? extends BDDVariableDrawer> getChildren();

    public void setGhost(boolean ghost);

    public void setSelected(final boolean selected);

    public void setEnable(final boolean enable, final boolean force);

    public boolean isEnable();

    public void actionPerformed(final Document doc, final MouseEvent e);

    public void onMouseMove(final ViewOneLogSelection viewOneLogSelection, final Document doc,
            MouseEvent e);

    public String getToolTip(SBDDVariable bddVar, MouseEvent e);
}
