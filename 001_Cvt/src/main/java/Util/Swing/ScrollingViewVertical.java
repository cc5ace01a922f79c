/*
 * Shows a component inside a scroll pane whose scrollbars are never displayed, between an up and a
 * down arrow button. Each click moves the viewport 40 pixels without passing the top or bottom.
 * create builds the buttons, scroll pane and layout; resizing the scroll pane, or adding or
 * removing children of the component, calls updateArrowVisibility, which shows the arrows only
 * while the component is taller than the scroll pane. setVisible and setEnabled pass their flag on
 * to the arrows, the scroll pane and the component.
 */
package Util.Swing;

import Cvt.Res.ResIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Panel which enables to scroll vertically.
 */
public class ScrollingViewVertical extends JPanel {
  private JButton _topArrow;
  private JButton _bottomArrow;
  private final JComponent _toBeSlided;
  private JScrollPane _scrollPane;

  /**
   * Builds a default panel which will be slided vertically by using scrolling arrows.
   *
   * @param toBeSlided the component which contains more data than its actual size.
   */
  public ScrollingViewVertical (JComponent toBeSlided) {
    super(new GridBagLayout());
    _toBeSlided = toBeSlided;
    create();
  }
  
  /**
   * Returns the panel which is slided.
   *
   * @return the component which is slided vertically.
   */
  public JComponent getSlidedComponent () {
    return _toBeSlided;
  }
  
  //------------------------------------------------------------------------
  
  /**
   * Shows or hides this panel together with its arrows, scroll pane and slided component.
   *
   * @param aFlag
   *          see java.awt.Component#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean aFlag)
  {
    super.setVisible(aFlag);
    // This shows both arrows even when the component fits; they are hidden again only when
    // updateArrowVisibility next runs on a resize or a child change.
    _topArrow.setVisible(aFlag);
    _bottomArrow.setVisible(aFlag);
    _toBeSlided.setVisible(aFlag);
    _scrollPane.setVisible(aFlag);
  }
  
  /**
   * Enables or disables this panel together with its arrows, scroll pane and slided component.
   *
   * @param enabled
   * @see java.awt.Component#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _topArrow.setEnabled(enabled);
    _bottomArrow.setEnabled(enabled);
    _toBeSlided.setEnabled(enabled);
    _scrollPane.setEnabled(enabled);
  }

  private void create () {
    // Arrows are 12 pixels high, and their width is the component's width at construction (0
    // before layout); the HORIZONTAL fill stretches them across the column.
    final Dimension dim = new Dimension(_toBeSlided.getWidth(), 12);

    _topArrow = new JButton(ResIcon.getIcon("upScrollArrow.gif", 8));
    _topArrow.setPreferredSize(dim);
    _topArrow.setMinimumSize(dim);

    _bottomArrow = new JButton(ResIcon.getIcon("downScrollArrow.gif", 8));
    _bottomArrow.setPreferredSize(dim);
    _bottomArrow.setMinimumSize(dim);

    _topArrow.addActionListener(
         new ActionListener() {
           public void actionPerformed (ActionEvent e) {
             final JViewport viewPort = _scrollPane.getViewport();
             // reste is the distance scrolled from the top: y = 30 moves 30 to reach 0, and y = 90
             // moves 40 to 50.
             final int reste = viewPort.getViewPosition().y;
             if (reste >= 40) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x, viewPort.getViewPosition().y - 40));
             }
             else if (reste > 0) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x, viewPort.getViewPosition().y - reste));
             }
           }

         });

    _bottomArrow.addActionListener(
         new ActionListener() {
           public void actionPerformed (ActionEvent e) {
             final JViewport viewPort = _scrollPane.getViewport();
             // reste is the hidden height below the view: a height of 300, y of 200 and extent of
             // 80 give 20, so the click stops at y = 220 with the bottoms aligned.
             final int reste = viewPort.getViewSize().height - (viewPort.getViewPosition().y + viewPort.getExtentSize().height);
             if (reste >= 40) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x, viewPort.getViewPosition().y + 40));
             }
             else if (reste > 0) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x, viewPort.getViewPosition().y + reste));
             }
           }
         });

    _scrollPane = new JScrollPane(_toBeSlided);

    _scrollPane.addComponentListener(new ComponentAdapter() {
      public void componentResized (ComponentEvent e) {
        updateArrowVisibility();
      }
    });

    _scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    _scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

    // Top arrow, scroll pane and bottom arrow are stacked in one column, anchored NORTH, CENTER
    // and SOUTH; the arrows fill only horizontally and the scroll pane fills both ways.
    add(_topArrow, new GBC(0, 0).setAnchor(GridBagConstraints.NORTH).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    add(_scrollPane, new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(100, 1));
    add(_bottomArrow, new GBC(0, 2).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

    // Only these child events and the scroll pane resize above trigger the arrow check; a resize
    // of the component alone does not.
    _toBeSlided.addContainerListener(new ContainerListener() {
      public void componentAdded (ContainerEvent e) {
        updateArrowVisibility();
      }

      public void componentRemoved (ContainerEvent e) {
        updateArrowVisibility();
      }
    });
  }

  private void updateArrowVisibility () {
    // This compares current heights: a 500-high component in a 300-high pane shows both arrows,
    // and before layout both are 0, so the arrows stay hidden.
    boolean arrowNeeded = _toBeSlided.getSize().getHeight() > _scrollPane.getSize().getHeight();
    _topArrow.setVisible(arrowNeeded);
    _bottomArrow.setVisible(arrowNeeded);
  }
}
