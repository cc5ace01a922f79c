/*
 * A plain View whose constructor sets a white background and a dark teal contour.
 */
package ETree;

import Cvt.Appl;
import Cvt.View;

import java.awt.Color;

public class EView
    extends View {

  public EView(Appl appl) {
    super(appl);

    // Set view colors
    _viewBackground = Color.white;
    _viewContour = new Color(30, 60, 60);
  }
}
