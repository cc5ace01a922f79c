/*
 * Cursor helpers for running a task with a wait cursor on a component and its window.
 */
package Util.Swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.SwingUtilities;

import lombok.NonNull;

public class CvtCursorUtils {
	private CvtCursorUtils() {}

	/**
	 * The wait cursor is shown only when the component sits in a window. The finally block resets
	 * both cursors to the default, not to their previous values, even if the action throws. Lombok
	 * rejects a null action.
	 */
	public static void runWithWaitinCursor(@NonNull Runnable action, Component parentComponent) {
		Window window = null;
		if (parentComponent!=null)
			window = SwingUtilities.getWindowAncestor(parentComponent);

		if (window!=null) {
			setCursor(parentComponent, Cursor.WAIT_CURSOR);
			setCursor(window, Cursor.WAIT_CURSOR);
		}

		try {
			action.run();
		}
		finally {
			if (window!=null) {
				setCursor(parentComponent, Cursor.DEFAULT_CURSOR);
				setCursor(window, Cursor.DEFAULT_CURSOR);
			}
		}
	}

	/**
	 * An invalid cursorType falls back to the default cursor rather than throwing.
	 */
	public static void setCursor(Component component, int cursorType) {
		Cursor cursor = null;
		try {
			cursor = Cursor.getPredefinedCursor(cursorType);
		} catch (IllegalArgumentException e) {
			cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		}
		component.setCursor(cursor);
	}
}
