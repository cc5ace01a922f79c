/*
 * Panel that paints one line in its own colour over a set background. The line is drawn anew on
 * each repaint from the current size, so it follows resizing. The two-argument constructor passes
 * true for the vertical flag.
 */
package QuabeVan.Ihm.Utils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class LinePanel extends JPanel
{
    private final Color _lineColor;
    private final boolean _isVertical;

    public LinePanel(Color lineColor, Color bgColor, boolean vertical)
    {
        _lineColor = lineColor;
        _isVertical = vertical;
        setBackground(bgColor);
    }

    public LinePanel(Color lineColor, Color bgColor)
    {
        this(lineColor, bgColor, true);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Color c = g.getColor();
        g.setColor(_lineColor);
        // With the flag true the line runs along y 0 from 5% to 95% of the width, for example from
        // 10 to 190 on a 200-pixel width. With the flag false it runs along x 0 from 5% to 95% of
        // the height.
        g.drawLine(_isVertical ? getWidth() / 20 : 0, _isVertical ? 0 : getHeight() / 20,
                   _isVertical ? getWidth() - getWidth() / 20 : 0, _isVertical ? 0 : getHeight() - getHeight() / 20);
        // Puts the previous colour back so later painting with this Graphics is unaffected.
        g.setColor(c);
    }
}
