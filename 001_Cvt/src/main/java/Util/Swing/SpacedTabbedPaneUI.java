package Util.Swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Tabbed pane UI which moves the tabs, starting from the first panel that asks
 * for it ({@link ICvtTabbedablePanel#isRightAlignTabbedPanel()}), to the right side.
 */
public class SpacedTabbedPaneUI extends BasicTabbedPaneUI {
  private TabbedPaneUI delegate;
  private Color tabAreaBackground;
  private Color unselectedBackground;

  public SpacedTabbedPaneUI(TabbedPaneUI ui) {
    this.delegate = ui;
  }

  @Override
  protected void installDefaults() {
    super.installDefaults();
    // Colours are taken only for a Metal delegate; otherwise both stay null and update falls back
    // to the component background.
    if (delegate instanceof MetalTabbedPaneUI) {
      // grab background colours from metal delegate
      tabAreaBackground = UIManager.getColor("TabbedPane.tabAreaBackground");
      unselectedBackground = UIManager.getColor("TabbedPane.unselectedBackground");
    }
  }

  @Override
  public void update(Graphics g, JComponent c) {
    JTabbedPane tabbedPane = (JTabbedPane) c;
    // update tab backgrounds as they may not have been set properly for
    // certain LAFs, e.g. Nimbus, Gtk
    if (unselectedBackground != null) {
      // setBackgroundAt runs on every paint, which overwrites any per-tab background set elsewhere
      // while unselectedBackground is set.
      for (int i = 0; i < tabbedPane.getTabCount(); i++) {
        tabbedPane.setBackgroundAt(i, unselectedBackground);
      }
    }
    // fill in background of tab area with tab background colour if button
    // opaque - same as MetalTabbedPaneUI
    if (c.isOpaque()) {
      g.setColor(tabAreaBackground != null ? tabAreaBackground : c.getBackground());
      g.fillRect(0, 0, c.getWidth(), c.getHeight());
    }
    paint(g, c);
  }

  /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicTabbedPaneUI#createLayoutManager()
     */
  @Override
  protected LayoutManager createLayoutManager() {
    return new TabbedPaneLayout() {
      @Override
      protected void calculateTabRects(int tabPlacement, int tabCount) {
        // The default rectangles are computed first, and this method then only shifts the trailing
        // tabs horizontally.
        super.calculateTabRects(tabPlacement, tabCount);

        Dimension size = tabPane.getSize();
        Insets insets = tabPane.getInsets();
        int rightFirstIdx = -1;
        for (int i = 0; i < tabCount; i++) {
          Component comp = tabPane.getComponentAt(i);
          if (comp instanceof ICvtTabbedablePanel && ((ICvtTabbedablePanel) comp).isRightAlignTabbedPanel()) {
            rightFirstIdx = i;
            break;
          }
        }
        if (rightFirstIdx < 0)
          return;

        // delta is the gap between the last tab's right edge and the inner right border, less a
        // 5-pixel margin. Example: width 600, right inset 2 and last tab ending at 400 gives 193.
        int delta = size.width - insets.right - 5 - (rects[rects.length - 1].x + rects[rects.length - 1].width);

        // All tabs from the first right-aligned one onward move by the same delta, so their
        // spacing is preserved.
        for (int i = rightFirstIdx; i < rects.length; i++)
          rects[i].x += delta;
      }
    };
  }
}
