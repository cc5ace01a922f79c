/*
 * Shows a chart on a page: a rectangle whose content is drawn by the style of its CourbeControleur
 * logical, with an optional black frame around it. A new chart is a clone of this template, at
 * least 150 by 120, registered through an undoable CmdCreateLogicalUtil, and properties are edited
 * through an undoable CmdCourbeEdit. The selection and alignment bounds come from the rectangle
 * plus the handle size, and the tooltip is the JFreeChart entity text found under the mouse.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;

public class ToolCourbe extends ToolRectangleAbstract implements ToolUtil {

   public static final String ID_XML = "cou";
   public static final String OPTION_COURBE = "Courbe"; // NOI18N
   public static final int DEFAULT_WIDTH = 150;
   public static final int DEFAULT_HEIGHT = 120;

   /**
    * Loaded on first use and shared by every instance.
    */
   private static Icon _iconImg;
   
   public ToolCourbe() {
      super();
      _x = 0;
      _y = 0;
      _width = DEFAULT_WIDTH;
      _height = DEFAULT_HEIGHT;
   }

   @Override
   public void copy(ToolGraph src) {
      assert (src instanceof ToolCourbe);
      super.copy(src);
   }

   @Override
   public Object clone() {
      ToolCourbe clone = new ToolCourbe();
      clone.copy(this);
      return clone;
   }

   @Override
   public String getOptionKey() {
      return OPTION_COURBE;
   }

   @Override
   public final ToolGraph create(Document doc) {
      ToolCourbe create = (ToolCourbe) clone();
      create.setParentDoc(doc);
      create.setParentPage(doc.getCurrentPage());
      // The template is enlarged to the default size if needed, so a 100 by 200 template becomes
      // 150 by 200.
      create.setWidth(Math.max(DEFAULT_WIDTH, create.getWidth()));
      create.setHeight(Math.max(DEFAULT_HEIGHT, create.getHeight()));

      CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(doc, create);
      cmdCreate.firstdo();
      doc.addCommandUndo(cmdCreate);
      return create;
   }

   @Override
   public String getXMLType() {
      return ID_XML;
   }

   @Override
   public CourbeControleur getLogical() {
      return (CourbeControleur) super.getLogical();
   }

   @Override
   public final void setProperties() {
      CmdCourbeEdit cmd = getCmdCourbeEdit();
      cmd.firstdo();
      m_ParentDoc.addCommandUndo(cmd);
   }

   public CmdCourbeEdit getCmdCourbeEdit() {
      return new CmdCourbeEdit(m_ParentDoc, this, getLogical());
   }

   @Override
   public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
      VerifyOptions(g);
      g.setColor(Color.black);
      CourbeControleur logCourbes = getLogical();
      logCourbes.getStyle().draw(g, getParentDoc(), logCourbes);
      // When the "Encadre" option of the Courbe group is true, a one-pixel black frame is drawn
      // over the chart bounds.
      if ((Boolean) getOption(OPTION_COURBE, "Encadre")) {
         g.setStroke(StrokeUtils.BASIC_STROKE_1);
         g.setColor(Color.BLACK);
         drawRect(g);
      }
   }

   @Override
   protected void actionOnOptionsChange(long newIndice) {
      // Any options change makes the chart style refresh itself.
      getLogical().getStyle().forceRefresh(m_ParentDoc, getLogical());
   }

   protected void drawRect(Graphics2D g) {
      g.draw(new Rectangle2D.Double(_x, _y, _width, _height));
   }

   @Override
   public void updateRessources(Graphics2D g) {
      updateRessources(g, false);
   }

   public void updateRessources(Graphics g, boolean forceRefresh) {
      // The selection area extends half a handle width beyond each side: with x=10, a width of 150
      // and a handle of 6, it runs from 7 and is 156 wide; the alignment bounds copy it.
      _boundsSelect.setRect(
              _x - getWidthHeatPoint() / 2,
              _y - getWidthHeatPoint() / 2,
              _width + getWidthHeatPoint(),
              _height + getWidthHeatPoint());
      refreshHeatPoint();
      m_alignBounds.setRect(_boundsSelect);
   }

   @Override
   public boolean isPropertiesModificable() {
      return true;
   }

   @Override
   public String getInfo(Graphics2D g) {
      Logical logCourbe = getLogical();
      if (logCourbe == null) {
         // "Err" is returned when no logical object is attached.
         return "Err";
      }
      return logCourbe.getProperty("Name").toString();
   }

   @Override
   public Icon getDisplayedIcon() {
      if (_iconImg == null) {
         _iconImg = ResIcon.getIcon("icon-charts.gif");
      }
      return _iconImg;
   }

   @Override
   public String getDisplayedName() {
      Logical log = getLogical();
      if (log == null) {
         return " ";
      }
      String title = (String) log.getProperty("Name");
      // A single space is returned instead of an empty name.
      return (title.length() > 0) ? title : " ";
   }

   @Override
   public String getToolTip(MouseEvent e) {
      final CourbeControleur logCourbes = getLogical();
      final ChartRenderingInfo info = logCourbes.getStyle().getRenderingInfo();
      // Both scales stay 1, so mouse coordinates are used unchanged to look up the entity.
      double scaleX = 1d;
      double scaleY = 1d;
      String result = null;
      if (info != null) {
         final EntityCollection entities = info.getEntityCollection();
         if (entities != null) {
            final ChartEntity entity = entities.getEntity(//
                    (int) (e.getX() / scaleX),//
                    (int) (e.getY() / scaleY));
            if (entity != null) {
               result = entity.getToolTipText();
            }
         }
      }
      // Null when there is no rendering info, no entity collection or no entity under the pointer.
      return result;
   }
}
// end of ToolCourbe.java
