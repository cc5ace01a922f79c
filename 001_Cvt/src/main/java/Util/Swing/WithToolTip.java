package Util.Swing;

/**
 * An object that gives its own tooltip text.
 */
public interface WithToolTip {

	public String getToolTip();
}
