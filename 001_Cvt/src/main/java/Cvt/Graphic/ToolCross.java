/*
 * Draws a cross shape that is kept square: creation, handle previews, handle commands and
 * updateRessources all make the height equal to the width. Creation is a drag from the press
 * point, in which only the horizontal offset sets the size. On release the rectangle is
 * normalized, a shape is created through an undoable CmdCreateShape, and the tool returns to
 * Select unless Ctrl is held. Handle drags show a black, rotated 12-point preview taken from the
 * shape paint configuration, and a committed change becomes a CmdDrawModifyHeatPoint whose corner
 * offsets come from dx alone.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.Icon.ToolCrossIcon;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public class ToolCross extends ToolRectangle implements ToolShape {

   public static final String OPTION_KEY ="Cross";
   /**
    * Shared by every instance; each call gives it this cross's paint configuration before
    * returning it.
    */
   private static ToolCrossIcon _iconImg;

	public ToolCross() {
		super();
		initialize();
	}
   
   @Override
   public String getOptionKey() {
      return OPTION_KEY;
   }

   @Override
	public Object clone() {
		ToolCross clone = new ToolCross();
		clone.copy(this);
		return clone;
	}

   @Override
	public ToolGraph create(Document doc) {
		// A fresh copy of the template is attached to the document and its current page, then
		// created through an executed command pushed on the undo list.
		ToolCross create = new ToolCross();
		create.copy(this);
		
		create.m_ParentDoc = doc; 
      create.m_ParentPage = doc.getCurrentPage();
      CmdCreateShape cmd = new CmdCreateShape(doc, create);
      cmd.firstdo();
      doc.addCommandUndo(cmd);      
      return create;
   }
   
   @Override
	public void setProperties() {
		// Edits the shape paint settings of the CROSS kind through an undoable command.
		CmdGraphEditShapeFull cmd= new CmdGraphEditShapeFull(getParentDoc(), ShapePaintConfiguration.ShapeEnum.CROSS);
      cmd.firstdo();        
      getParentDoc().addCommandUndo(cmd);
	}
   
   @Override
	protected void drawFMHPOld(int id, double dx, double dy, Graphics2D g) {
      int[] listX, listY;
      double centerX, centerY;      
      // The preview works on the selection bounds, and every corner case uses dx for both axes so
      // it stays square; with case 22 and bounds (10,10,40,40), dx=8 draws a 48 by 48 cross
      // centered at (34,34).
      switch (id){
         case 1 :
           g.setColor(Color.black);
           listX = getShapePaintCfg(0).getXCross(_boundsSelect.getX()+dx, _boundsSelect.getWidth());
           listY = getShapePaintCfg(0).getYCross(_boundsSelect.getY()+dy, _boundsSelect.getHeight());
           centerX = _boundsSelect.getX()+dx+ _boundsSelect.getWidth()/2;
           centerY = _boundsSelect.getY()+dy+ _boundsSelect.getHeight()/2;                      
           g.draw(getShapePaintCfg(0).rotate(new Polygon(listX, listY, 12), centerX, centerY));
          break;
         case 11 :
           g.setColor(Color.black);
           listX = getShapePaintCfg(0).getXCross(_boundsSelect.getX()+dx, _boundsSelect.getWidth()-dx);
           listY = getShapePaintCfg(0).getYCross(_boundsSelect.getY()+dx, _boundsSelect.getHeight()-dx);
           centerX = _boundsSelect.getX()+dx+ (_boundsSelect.getWidth()-dx)/2;
           centerY = _boundsSelect.getY()+dx+ (_boundsSelect.getHeight()-dx)/2;
           g.draw(getShapePaintCfg(0).rotate(new Polygon(listX, listY, 12), centerX, centerY));           
          break;
         case 12 :
           g.setColor(Color.black);
           centerX = _boundsSelect.getX()+dx+ (_boundsSelect.getWidth()-dx)/2;
           centerY = _boundsSelect.getY()    + (_boundsSelect.getHeight()-dx)/2;
           listX = getShapePaintCfg(0).getXCross(_boundsSelect.getX()+dx, _boundsSelect.getWidth()-dx);
           listY = getShapePaintCfg(0).getYCross(_boundsSelect.getY(), _boundsSelect.getHeight()-dx);
           g.draw(getShapePaintCfg(0).rotate(new Polygon(listX, listY, 12), centerX, centerY));           
          break;
         case 21 :
           g.setColor(Color.black);   
           centerX = _boundsSelect.getX()+(_boundsSelect.getWidth()+dx)/2.0;
           centerY = _boundsSelect.getY() - dx + (_boundsSelect.getHeight()+dx)/2.0;
           listX = getShapePaintCfg(0).getXCross(_boundsSelect.getX(), _boundsSelect.getWidth()+dx);
           listY = getShapePaintCfg(0).getYCross(_boundsSelect.getY()-dx, _boundsSelect.getHeight()+dx);           
           g.draw(getShapePaintCfg(0).rotate(new Polygon(listX, listY, 12), centerX, centerY));
          break;
         case 22 :
           g.setColor(Color.black);           
           centerX = _boundsSelect.getX()+(_boundsSelect.getWidth()+dx)/2.0;
           centerY = _boundsSelect.getY()+(_boundsSelect.getHeight()+dx)/2.0;
           listX = getShapePaintCfg(0).getXCross(_boundsSelect.getX(), _boundsSelect.getWidth()+dx);
           listY = getShapePaintCfg(0).getYCross(_boundsSelect.getY(), _boundsSelect.getHeight()+dx);
           g.draw(getShapePaintCfg(0).rotate(new Polygon(listX, listY, 12), centerX, centerY));           
          break;
       } // switch
	}

   @Override
   public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
      if (_selectGraph == null){
         int dx = (int)(e.getX() - _x);
         // The vertical offset copies the horizontal one, so the rubber band stays square.
         int dy = dx;
         drawForModifyHeatPoint(22, dx, dy, (Graphics2D) g);
      } else
         super.onCreateDrag(e, doc, g);
   }

   @Override
   public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
      if ( _selectGraph == null ){
               int x = e.getX();
               // Dragging up or left moves the origin to the mouse, so the width and height stay
               // positive; pressing at (100,100) and releasing at (60,130) gives x=60 and width
               // 40.
               if (_x > x){ // si on remonte la souris
                  _width = _x-x;
                  _x = x;
               } else _width = x-_x;
               int y = e.getY();
               if (_y > y){ // si on remonte la souris
                  _height = _y-y ;
                  _y = y;
               } else _height = y-_y;
               // on verifie si le rectangle a une taille
               int wd = getWidthHeatPoint();
               if (_width < wd)
                  _width=wd;
               if (_height < wd)
                  _height=wd;
               _height = _width;
               create(doc);
         // Without Ctrl the tool goes back to Select; holding Ctrl keeps the cross tool active for
         // another shape.
         if (!CvtEvent.isCtrlDown(e)){
            ToolsMode mode = doc.getAppl().getModes().getMode();
			      mode.setCurrentTool("Select");
		   }
      } else
         super.onCreateRelease(e, doc, g);
   }

   @Override
   public void doDraw(Graphics2D g, DrawingInfos drawingInfo){
      getShapePaintCfg(0).drawAndFillCross(g, _x, _y, _width, _height, true);
   }

   @Override
	public void modifyHeatPoint(int ID, int dx, int dy) {
		// Clears the drag offsets kept during the preview.
		oldDy = 0;
		oldDx = 0;
      Document doc = getParentDoc();
      // A zero offset issues no command.
      if (dx != 0 || dy != 0) {
         Command cmd =null;
         switch (ID){
            case 1 :
               cmd = new ToolDraw.CmdDrawModifyHeatPoint(doc, this, 0, 0, dx, dy );
               break;
            // The corner cases build all four values from dx alone, so width and height change by
            // the same amount; dx=5 on handle 11 gives (-5,-5,5,5).
            case 11 :
               cmd = new ToolDraw.CmdDrawModifyHeatPoint(doc, this, -dx, -dx, dx, dx);
               break;
            case 12 :
               cmd = new ToolDraw.CmdDrawModifyHeatPoint(doc, this, -dx, -dx, dx, 0);
               break;
            case 21 :
               cmd = new ToolDraw.CmdDrawModifyHeatPoint(doc, this, dx, dx, 0, -dx);
               break;
            case 22 :
               cmd = new ToolDraw.CmdDrawModifyHeatPoint(doc, this, dx, dx, 0, 0);
               break;
         } // switch
         if (cmd != null) {
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      }
	}

   @Override
	public String getXMLType() {
		return "cross";
	}

   @Override
   public Icon getDisplayedIcon() {
      if (_iconImg == null) {
         _iconImg = new ToolCrossIcon();
      }
      _iconImg.setConfiguration(getShapePaintCfg(0));
      return _iconImg;
   }

   @Override
   public String getDisplayedName() {
      return ResCvt.getString("MENU_NET_CROSS");
   }

   @Override
   public void updateRessources(Graphics2D g) {
      // Any loaded or edited height is replaced by the width before the base class updates its
      // bounds.
      _height = _width;
      super.updateRessources(g);
   }
   
} // ToolCross
// end of ToolCross.java
