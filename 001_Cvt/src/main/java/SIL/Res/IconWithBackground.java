/*
 * Draws a filled and outlined background shape the size of this icon, and centers a resizable
 * colored icon over it. The background style is kept twice: the caller's configuration is never
 * changed, and a clone receives the colors chosen at each paint, falling back to the original's
 * colors. Setting the height also rescales the inner icon by the coefficient, keeping the inner
 * icon's width-to-height ratio from construction.
 */
package SIL.Res;

import Cvt.ApplFrame;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ResizableColoredIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An icon with a background displayed underneath a referenced icon, ResizableColoredIcon.
 */

public class IconWithBackground extends CvtIcon {
    /**
     * When NaN, setIconHeight resizes only this icon and leaves the inner icon's size as it is.
     */
    private double _coef = 1.0; // coefficient of ref icon resize (compare to this icon)

    private final ResizableColoredIcon _refIcon;

    /**
     * Width over height of the inner icon when it is wrapped, e.g. 24 by 16 gives 1.5; the inner
     * width is recomputed from this ratio so the inner icon keeps its proportions.
     */
    private final double _refWperWratio;

    private final ShapePaintConfiguration _bgCfg;
    private final ShapePaintConfiguration _bgCfgOriginal;

    public IconWithBackground(final ResizableColoredIcon iconSelected,
                              final ShapePaintConfiguration bgCfg,
                              final double coef) {
        super(iconSelected.getIconWidth(), iconSelected.getIconHeight());

        _refIcon = iconSelected;
        _bgCfgOriginal = bgCfg;
        // Colors are written into this clone on every paint, so the caller's configuration keeps
        // its own colors as the fallback values.
        _bgCfg = _bgCfgOriginal.clone();

        _coef = coef;

        _refWperWratio = (double) iconSelected.getIconWidth() / iconSelected.getIconHeight();

        // initialise size
        setIconHeight(ApplFrame.getIconSize());
    }

    public void setIconHeight(final int h) {
        super.setIconHeight(h);

        if (!Double.isNaN(_coef)) {
            // Example: h 32 and coef 0.5 give an inner height of 16, and a ratio of 1.5 gives a
            // width of 24; the int casts drop fractions.
            final int newRefHeight = (int) (h * _coef);
            _refIcon.setIconHeight(newRefHeight);
            _refIcon.setIconWidth((int)(newRefHeight * _refWperWratio));
        }
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {

        final Graphics2D g2d = (Graphics2D)g;

        // draw the background
        _bgCfg.setColor(getColorOrDefault(_bgCfgOriginal.getColor()));
        _bgCfg.setBgColor(getBackgroundColorOrDefault(_bgCfgOriginal.getBgColor()));
        _bgCfg.drawAndFill(g2d, x, y, getIconWidth(), getIconHeight(), true);

        // draw icon
        final int iconX = x + (getIconWidth() - _refIcon.getIconWidth()) / 2;
        // Centering offsets use integer division, so an odd leftover pixel goes to the right or
        // bottom; e.g. 32 minus 24 is 8, an offset of 4.
        final int iconY = y + (getIconHeight() - _refIcon.getIconHeight()) / 2;

        // default color is black!
        _refIcon.setColor(getColorOrDefault(Color.BLACK));
        _refIcon.paintIcon(c, g2d , iconX, iconY);
    }

    public ResizableColoredIcon getIcon() {
        return _refIcon;
    }
}
