/*
 * A JFreeChart PaintScale that reads each value as a packed RGB integer and returns that colour,
 * either opaque or with one fixed alpha given at construction.
 */
package ETree.Courbe.riskmatrix;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.PaintScale;

//_____________________________________________________________________________
public class PaintScaleMatrix implements PaintScale
{

  public PaintScaleMatrix(float alpha)
  {
    m_alpha = alpha;
  }

  public PaintScaleMatrix()
  {
    // NaN means no alpha override, so getPaint returns the colour as decoded.
    m_alpha = Float.NaN;
  }

  private float m_alpha;

  @Override
  public double getLowerBound()
  {
    return 0;
  }

  @Override
  public double getUpperBound()
  {
    return 0;
  }

  @Override
  public Paint getPaint(double value)
  {
    // The double is truncated to int and only its low 24 bits are used as RGB, with full opacity;
    // for example 16711680 (0xFF0000) gives pure red.
    Color col = new Color((int) value);
    if (!Float.isNaN(m_alpha))
    {
      // Components come back as floats from 0 to 1, so m_alpha must also be in 0..1, or the Color
      // constructor throws IllegalArgumentException.
      float[] cols = col.getColorComponents(null);
      return new Color(cols[0], cols[1], cols[2], m_alpha);
    }
    return col;
  }
}
