/*
 * Adapts the simulation view for this UI: its own background and contour colours, no margin, no
 * simulation page popup menu, mode changes ignored, and two-pass rectangle selection.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;

import Petri.SimulView;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * View based on the simulation view; mouse input is ignored while a form is being edited.
 */
public class WView extends SimulView {

   public WView(Appl appl)
   {
      super(appl);
      _viewBackground = UIManager.getColor("Background2");
      _viewContour = new Color(30,60,60);
   }

   @Override
   public void modeChanged() {} // ignores mode changes

   @Override
   protected boolean createPopupMenuSimulPage(Page cur, JComponent menu) { return false; } // no menu

   @Override
   protected int getViewMargin() { return 0; }

   @Override
   protected DrawingInfos createDrawingInfos(Page page) {
      DrawingInfos drawingInfos = super.createDrawingInfos(page);
      drawingInfos.setTwoPassForRectSelect(true);
      return drawingInfos;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      // Press and release check without notify and the click checks with it, so one click flashes
      // the editing form's border once instead of three times. Returning before super skips
      // SimulView's handling.
      if (WLayeredPane.getInstance().isEditing(false)) { e.consume(); return; }
      super.mousePressed(e);
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      if (WLayeredPane.getInstance().isEditing(false)) { e.consume(); return; }
      super.mouseReleased(e);
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (WLayeredPane.getInstance().isEditing()) { e.consume(); return; }
      super.mouseClicked(e);
   }
}
