package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatDescendingSortIcon;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Sort arrow pointing right: the descending (down) arrow turned a quarter turn, used beside it for
 * collapsed panels.
 */
public class FlatRightSortIcon extends FlatDescendingSortIcon {

    @Override
    protected void paintArrow(Component c, Graphics2D g, boolean chevron) {
        // The down arrow spans about 10 by 5 pixels; it is turned around its centre.
        g.rotate(-Math.PI / 2, 5, 2.5);
        // The parent draws its usual down arrow into the rotated graphics, so it comes out
        // pointing right.
        super.paintArrow(c, g, chevron);
    }
}
