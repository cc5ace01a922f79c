/*
 * Adds drag-to-resize on a JPanel's right edge. A mouse listener starts and ends a resize, and a
 * motion listener sets the cursor and updates the width while dragging.
 */
package Wind.Ui.Component;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class ResizablePanel
{
	private static final int RESIZE_MARGIN = 10; // Marge pour détecter le bord droit

	public static void makeResizable(JPanel panel)
	{
		// One-element arrays hold state that both anonymous listeners change, since they can only
		// capture effectively final locals.
		Point[] initialClick = new Point[1];
		boolean[] resizing = { false };
		int[] initialSize = { 0 };

		panel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if( isInResizeArea(panel, e.getPoint()) )
				{
					initialSize[0] = panel.getWidth();
					initialClick[0] = e.getPoint();
					resizing[0] = true;
				}
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				// While a resize is in progress the resize cursor is kept even when the pointer
				// leaves the panel.
				if( !resizing[0] )
				{
					panel.setCursor(Cursor.getDefaultCursor());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				initialClick[0] = null;
				resizing[0] = false;
				initialSize[0] = 0;
				panel.setCursor(Cursor.getDefaultCursor());
			}
		});

		panel.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				if( isInResizeArea(panel, e.getPoint()) )
				{
					panel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
				else
				{
					panel.setCursor(Cursor.getDefaultCursor());
				}
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if( resizing[0] )
				{
					// The new width is the starting width plus the horizontal drag distance. For
					// example, width 200, pressed at x 195 and dragged to x 245 gives 250.
					int newWidth = initialSize[0] + (e.getX() - initialClick[0].x);
					panel.setSize(new Dimension(newWidth, panel.getHeight()));
					panel.revalidate();
				}
			}
		});
	}

	private static boolean isInResizeArea(JPanel panel, Point p)
	{
		int width = panel.getWidth();
		// Only a strip at the right edge counts. For width 200, that means x is 190 or more.
		return p.x >= width - RESIZE_MARGIN;
	}
}
