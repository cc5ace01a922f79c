/*
 * Pans a View inside its enclosing JViewport while the middle mouse button drags it. It must be
 * added to the view both as a hierarchy listener, to find the viewport, and as a mouse and
 * mouse-motion listener. _start is the last drag point and is non-null only during a drag, and
 * _cursor is the cursor to restore at release.
 */
package Cvt.Util.Swing;

import Cvt.View;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Scrolls the view by dragging it with the middle button of the mouse.
 */
public class ViewDragScrollListener extends MouseAdapter implements HierarchyListener {

	private final View _view;
	private JViewport _viewport;
	private Point _start;
	private Cursor _cursor;

	public ViewDragScrollListener(View view) {
		_view = view;
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		// The viewport is looked up again at each hierarchy change. Null, when there is no scroll
		// pane, disables dragging.
		_viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, _view);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isMiddleMouseButton(e) || _viewport == null)
			return;
		// Points are kept in viewport coordinates, which do not shift as the view scrolls under
		// the mouse.
		_start = SwingUtilities.convertPoint(_view, e.getPoint(), _viewport);
		_cursor = _view.getCursor();
		_view.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (_start == null || _viewport == null)
			return;
		final Point p = SwingUtilities.convertPoint(_view, e.getPoint(), _viewport);
		final Rectangle visible = _viewport.getViewRect();
		// The visible rectangle moves opposite to the mouse, so dragging 10 pixels right shows
		// content 10 pixels further left.
		visible.translate(_start.x - p.x, _start.y - p.y);
		_view.scrollRectToVisible(visible);
		// Each step is measured from the previous point, not from the press.
		_start = p;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A release of any button ends a drag in progress and restores the saved cursor.
		if (_start == null)
			return;
		_start = null;
		_view.setCursor(_cursor);
	}
}
