package Util.Swing.Table;

import Util.Swing.Table.Renderer.PolicyRendererDisableable;

/**
 * Table model of the application's tables: column definitions, headers, text conversions,
 * multiple edition and hidden values of the cells that cannot be edited.
 */
public interface ModelTableInterface extends TableModelWithColumnDefines, TableModelWithHeaderDefines, TableModelWithStringConverter, TableModelWithMutipleEdit, PolicyRendererDisableable {

	@Override
	default boolean hideIfDisable(int row, int column) {
		return false;
	}
}
