/*
 * Shows a component inside a scroll pane whose scrollbars are never displayed, between a left and
 * a right arrow button. Each click moves the viewport 40 pixels and stops at either edge. The
 * constructor stores the component, then create builds the buttons, the scroll pane and the layout
 * and registers the listeners. Resizing the scroll pane or the component, or adding or removing
 * its children, calls updateArrowVisibility, which shows the arrows only while the component is
 * wider than the scroll pane.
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
 * Panel which enables to scroll horizontally.
 */
public class ScrollingViewPanel extends JPanel {
  private JButton _leftArrow;
  private JButton _rightArrow;
  private JComponent _toBeSlided;
  private JScrollPane _scrollPane;

  public ScrollingViewPanel (JComponent toBeSlided) {
    super(new GridBagLayout());
    _toBeSlided = toBeSlided;
    create();
  }

  private void create () {
    // Arrows are 12 pixels wide, and their height is the component's height at construction, which
    // is 0 if it has not been laid out; the VERTICAL fill below still stretches the buttons to the
    // row.
    final Dimension dim = new Dimension(12, _toBeSlided.getHeight());

    _leftArrow = new JButton(ResIcon.getIcon("leftScrollArrow.gif", 8));
    _leftArrow.setPreferredSize(dim);
    _leftArrow.setMinimumSize(dim);

    _rightArrow = new JButton(ResIcon.getIcon("rightScrollArrow.gif", 8));
    _rightArrow.setPreferredSize(dim);
    _rightArrow.setMinimumSize(dim);

    _leftArrow.addActionListener(
         new ActionListener() {
           public void actionPerformed (ActionEvent e) {
             final JViewport viewPort = _scrollPane.getViewport();
             // reste is how far the view is scrolled from the left edge: at x = 25 a click moves
             // 25 to reach 0, and at x = 100 it moves 40 to 60.
             final int reste = viewPort.getViewPosition().x;
             if (reste >= 40) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x - 40, viewPort.getViewPosition().y));
             }
             else if (reste > 0) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x - reste, viewPort.getViewPosition().y));
             }
           }

         });

    _rightArrow.addActionListener(
         new ActionListener() {
           public void actionPerformed (ActionEvent e) {
             final JViewport viewPort = _scrollPane.getViewport();
             // reste is the hidden width to the right: a view width of 500, position 420 and
             // extent 60 give 20, so the click stops at 440 with the right edges flush.
             final int reste = viewPort.getViewSize().width - (viewPort.getViewPosition().x + viewPort.getExtentSize().width);
             if (reste >= 40) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x + 40, viewPort.getViewPosition().y));
             }
             else if (reste > 0) {
               viewPort.setViewPosition(new Point(viewPort.getViewPosition().x + reste, viewPort.getViewPosition().y));

             }
           }
         });

    // The arrow listeners read _scrollPane only when clicked, which is after this assignment.
    _scrollPane = new JScrollPane(_toBeSlided);

    _scrollPane.addComponentListener(new ComponentAdapter() {
      public void componentResized (ComponentEvent e) {
        updateArrowVisibility();
      }
    });

    _scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    _scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

    // Left arrow, scroll pane and right arrow sit in one row, anchored WEST, CENTER and EAST; only
    // the scroll pane fills both ways.
    add(_leftArrow, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.VERTICAL).setWeight(0, 100));
    add(_scrollPane, new GBC(1, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(0));
    add(_rightArrow, new GBC(2, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.VERTICAL).setWeight(0, 100));

    _toBeSlided.addComponentListener(new ComponentAdapter() {
      public void componentResized (ComponentEvent e) {
        updateArrowVisibility();
      }
    });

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
    // This uses current sizes, so before the first layout both are 0 and the arrows stay hidden; a
    // 600-wide component in a 400-wide pane shows them.
    boolean arrowNeeded = _toBeSlided.getSize().getWidth() > _scrollPane.getSize().getWidth();
    _leftArrow.setVisible(arrowNeeded);
    _rightArrow.setVisible(arrowNeeded);
  }
}
