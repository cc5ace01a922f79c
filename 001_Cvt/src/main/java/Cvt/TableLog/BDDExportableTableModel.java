/*
 * Table model that also reports which columns hold the value, name, description, dimension and
 * unit.
 */
package Cvt.TableLog;

import javax.swing.table.TableModel;

public interface BDDExportableTableModel extends TableModel {

	int getValueIdx();

	int getNameIdx();

	int getDescIdx();

	int getDimIdx();

	int getUnitIdx();

}
