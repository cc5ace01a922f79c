/*
 * Signals closing by firing a "visible" property change from true to false, so implementers must
 * be JComponents or the cast fails.
 */
package Wind.Ui.Component;

import javax.swing.JComponent;

public interface Closeable
{
	default void close()
	{
		((JComponent) this).firePropertyChange("visible", true, false);
	}
}
