/*
 * Shows a file icon and, when the invalid count is non-zero, adds "(count", a small red flag and
 * ")" to its right. setInvalidateCount, given a Graphics, measures the text at size 10 in the
 * current font family. Those widths set the icon's total width and place the flag and the closing
 * parenthesis during painting. With a null Graphics only the count is stored; the widths stay -1
 * and the icon width is left as it was. The red flag icon is rendered once into an ARGB image at
 * construction and scaled to 15 pixels when drawn.
 */
package SIL.Res;

import Cvt.ApplFrame;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.ResIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Icon for SIF PROJECT when nbr of invalidate sif can be displayed too.
 */

public class SifProjectIcon extends CvtIcon {

    private Icon _fileIcon;
    private final Image _redFlagImg;
    private int _invalidCount = 0;
    /**
     * -1 until setInvalidateCount measures the text with a Graphics.
     */
    private int _txtWidth = -1;
    private int _parenthesisWidth = -1;

    private static final int SIZE_FLAG = 15;

    /**
     * The flag is pulled 7 pixels left into the margin after the text and 5 pixels above the
     * vertical middle.
     */
    private static final int SIZE_FLAG_OFFSET_X = 7;
    private static final int SIZE_FLAG_OFFSET_Y = 5;

    private static final int MARGIN_X = 2;

    public SifProjectIcon() {
        super(ApplFrame.getIconSize(), ApplFrame.getIconSize());

        final Icon icone = ResIcon.getIcon("FLAG_RED");
        _redFlagImg = new BufferedImage(icone.getIconWidth(), icone.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        final Graphics g = _redFlagImg.getGraphics();
        icone.paintIcon(null, g, 0, 0);
    }

    public void setFileIcon(final Icon fileIcon) {
        _fileIcon = fileIcon;
    }

    public void setInvalidateCount(final int invalidCount, final Graphics g) {
        _invalidCount = invalidCount;
        if (g != null) {
            final Font oldFont = g.getFont();
            final Font newFont = new Font(oldFont.getFamily(), oldFont.getStyle(), 10);

            g.setFont(newFont);

            // The opening parenthesis and the count are measured together because painting draws
            // them as one string.
            _txtWidth = g.getFontMetrics().stringWidth("(" + String.valueOf(invalidCount));
            _parenthesisWidth = g.getFontMetrics().stringWidth(")");

            final int w = getFileIconWidth();
            if (invalidCount != 0) {
                // Example: file icon 16, text 14 and closing parenthesis 3 give 16 + 2 + 14 + 2 +
                // 15 - 7 + 3 = 45.
                setIconWidth(w + MARGIN_X + _txtWidth + MARGIN_X + SIZE_FLAG - SIZE_FLAG_OFFSET_X + _parenthesisWidth);
            } else{
                setIconWidth(w);
            }

            g.setFont(oldFont);
        }
    }

    private int getFileIconWidth() {
        // Without a file icon, 16 pixels are still reserved to its left, in sizing and in
        // painting.
        return _fileIcon == null ? 16 : _fileIcon.getIconWidth();
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {

        // Contexts that are not Graphics2D draw nothing.
        if (g instanceof Graphics2D) {
            AntiAliasingUtility.setAA((Graphics2D) g, true, true);

            final Graphics2D g2d = (Graphics2D) g;
            final Color oldColor = g2d.getColor();
            g2d.setColor(Color.BLACK);

            final int height = getIconHeight();

            // add file icon
            if (_fileIcon != null) {
                _fileIcon.paintIcon(c, g2d, x, y);
            }

            final int w = getFileIconWidth();

            // add nbr text and red flag
            if (_invalidCount != 0) {

                final String invalidateSIFNbr = "(" + String.valueOf(_invalidCount);

                final Font oldFont = g2d.getFont();
                final Font newFont = new Font(oldFont.getFamily(), oldFont.getStyle(), 10);

                // Uses the same size-10 font as the measurement in setInvalidateCount; the text
                // baseline sits at 7/8 of the height, e.g. 14 for a 16-pixel icon.
                g2d.setFont(newFont);
                // text
                g2d.drawString(invalidateSIFNbr, x + w + MARGIN_X, y + (int) (height * 0.875));
                // flag
                g2d.drawImage(_redFlagImg, x + w + MARGIN_X + _txtWidth + MARGIN_X - SIZE_FLAG_OFFSET_X, y + (int) (height * 0.5) - SIZE_FLAG_OFFSET_Y,
                                                    SIZE_FLAG, SIZE_FLAG, null);

                // parenthesis
                g2d.drawString(")", x + w + MARGIN_X + _txtWidth + MARGIN_X + SIZE_FLAG - SIZE_FLAG_OFFSET_X, y + (int)(height * 0.875) );

                // Font and color are put back so the caller's settings continue after this icon.
                g2d.setFont(oldFont);
            }
            g2d.setColor(oldColor);
        }
    }
}
