/*
 * Draws each item of a JFreeChart XY plot as one block of the configured block size. The block is
 * filled with the paint scale's colour for the item's z value, and outlined when a border paint is
 * set. The border paint is the only state this class adds, and setting it fires a change event so
 * that listening charts redraw.
 */
package ETree.Courbe.riskmatrix;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.Size2D;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYZDataset;

//_____________________________________________________________________________
/**
 * Block renderer of the risk matrix cells: each cell is filled with the colour given by the paint
 * scale and, when a border paint is set, outlined with it.
 */
public class XYBlockRendererMatrix extends XYBlockRenderer
{
  private Paint m_paintBorder;

  public void setPaintBorder(Paint paint)
  {
    m_paintBorder = paint;
    fireChangeEvent();
  }

  @Override
  public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
      ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass)
  {
    double x = dataset.getXValue(series, item);
    double y = dataset.getYValue(series, item);
    // A dataset without z values gets z = 0, so its blocks take the paint scale's colour for 0.
    double z = dataset instanceof XYZDataset ? ((XYZDataset) dataset).getZValue(series, item) : 0;
    // The data rectangle comes from the block width, height and anchor. For example, width 1,
    // height 1 and a centre anchor at (3, 2) span x 2.5..3.5 and y 1.5..2.5.
    Rectangle2D cell = RectangleAnchor.createRectangle(new Size2D(getBlockWidth(), getBlockHeight()), x, y, getBlockAnchor());
    double xx0 = domainAxis.valueToJava2D(cell.getMinX(), dataArea, plot.getDomainAxisEdge());
    double xx1 = domainAxis.valueToJava2D(cell.getMaxX(), dataArea, plot.getDomainAxisEdge());
    double yy0 = rangeAxis.valueToJava2D(cell.getMinY(), dataArea, plot.getRangeAxisEdge());
    double yy1 = rangeAxis.valueToJava2D(cell.getMaxY(), dataArea, plot.getRangeAxisEdge());
    Rectangle2D block;
    // On a horizontal plot the domain axis runs vertically, so the Java2D x and y are swapped. min
    // and abs keep the origin at the top-left and the sizes positive even when an axis is
    // inverted.
    if (plot.getOrientation() == PlotOrientation.HORIZONTAL)
      block = new Rectangle2D.Double(Math.min(yy0, yy1), Math.min(xx0, xx1), Math.abs(yy1 - yy0), Math.abs(xx1 - xx0));
    else
      block = new Rectangle2D.Double(Math.min(xx0, xx1), Math.min(yy0, yy1), Math.abs(xx1 - xx0), Math.abs(yy1 - yy0));
    g2.setPaint(getPaintScale().getPaint(z));
    g2.fill(block);
    if (m_paintBorder != null)
    {
      // The outline uses the renderer's default stroke.
      g2.setStroke(getDefaultStroke());
      g2.setPaint(m_paintBorder);
      g2.draw(block);
    }
    // Entities for tooltips and clicks are added only when rendering info is being collected and
    // the state has an entity collection.
    if (info != null)
    {
      EntityCollection entities = state.getEntityCollection();
      if (entities != null)
        addEntity(entities, block, dataset, series, item, block.getCenterX(), block.getCenterY());
    }
  }
}
