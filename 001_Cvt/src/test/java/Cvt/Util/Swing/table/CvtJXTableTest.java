package Cvt.Util.Swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** A table built before its model, as the record list of the constants database box. */
class CvtJXTableTest
{
	@Test
	void modelGivenLaterShowsItsColumns()
	{
		// Built without a model, so its columns come only from setModel.
		CvtJXTable table = new CvtJXTable();
		table.setModel(new DefaultTableModel(new Object[][] { { "C1", "lamA" } }, new Object[] { "ID", "Name" }));
		assertEquals(2, table.getColumnCount());
	}

	/** The widths kept in a column filter, as read from the options, are all applied. */
	@Test
	void columnFilterAppliesAllItsWidths()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "C1", "lamA", "1e-5" } }, new Object[] { "ID", "Name", "Rate" });
		CvtJXTable table = new CvtJXTable(model);
		CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter(model);
		filter.setColumnWidth(0, 40);
		filter.setColumnWidth(1, 120);
		filter.setColumnWidth(2, 60);
		// The widths are set before the filter reaches the table, and all three must be applied.
		// The middle one is checked.
		table.setColumnFilter(filter);
		assertEquals(120, filter.getColumnWidth(1));
		assertEquals(120, table.getColumnModel().getColumn(1).getPreferredWidth());
	}
}
