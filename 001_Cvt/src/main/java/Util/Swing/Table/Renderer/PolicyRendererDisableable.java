package Util.Swing.Table.Renderer;

/**
 * Table model that tells whether a cell that cannot be edited hides its value.
 */
public interface PolicyRendererDisableable {

	/**
	 * Row and column are model indexes, as CvtTableCellRendererDisableable converts them before
	 * asking.
	 */
	public boolean hideIfDisable(int row, int column);
}
