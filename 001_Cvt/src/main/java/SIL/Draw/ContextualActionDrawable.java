/*
 * A pseudo-drawable registered under the POPUP key: it paints nothing and no point ever hits it.
 * When its action fires, it asks the application's contextual action manager for a popup menu
 * built from the selected graphs and shows it at the mouse position.
 */
package SIL.Draw;

import Bool.ViewOneLogSelection;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import SIL.Doc.SBDDVariable;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

public class ContextualActionDrawable extends ActionDrawable {

  public static final String ACTION_KEY = "POPUP";

  public ContextualActionDrawable() {
    super(ACTION_KEY, null);
  }

  /**
   * Cf. interface.
   */
  @Override
  public void paint(Component comp, Graphics2D g2) {
    // Rien n'est dessiné.
  }

  /**
   * Cf. interface.
   */
  @Override
  public boolean contains(double tx, double ty) {
    // Always false, so point-based lookups never pick this drawable.
    return false;
  }

  /**
   * Cf. interface.
   */
  @Override
  public void actionPerformed(Document doc, MouseEvent evt, SBDDVariable logical) {
    ArrayList<ToolGraph> tgs = doc.getGraphicManager().getSelectedGraphs();

    JPopupMenu popup
        = doc.getAppl().getContextualActionManager().getPopupMenu(tgs,
        evt
    );
    // When no menu applies, nothing is shown.
    if (popup == null) {
      return;
    }
    //
    // prise en compte du zoom
    //
    ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl().getView();
    double zoom = view.getZoom();
    // Event coordinates are multiplied by the zoom and truncated: a click at x 100 with zoom 1.5
    // shows the menu at 150.
    popup.show(view, (int) (evt.getX() * zoom), (int) (evt.getY() * zoom));
  }
}
