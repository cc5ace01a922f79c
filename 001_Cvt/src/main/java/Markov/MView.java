package Markov;

import Cvt.Appl;
import Cvt.View;

import java.awt.Color;

/**
 * Drawing view for Markov graph documents, differing from View only in its colors.
 */
public class MView
    extends View {

  public MView(Appl appl) {
    super(appl);

    // Set view colors
    _viewBackground = Color.white;
    // The contour color is fixed here and is not read from the options.
    _viewContour = new Color(30, 60, 60);
  }
}
