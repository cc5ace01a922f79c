package Risk;

import Cvt.Appl;
import Cvt.View;

import java.awt.Color;

/**
 * Drawing view for risk (bow-tie) documents, differing from View only in its colors.
 */
public class DView extends View
{
    public DView(Appl appl)
    {
        super(appl);

        // Set view colors
        _viewBackground = Color.white;
        // Dark grey-green contour, the same for every DView.
        _viewContour = new Color(30, 60, 60);
    }
}
