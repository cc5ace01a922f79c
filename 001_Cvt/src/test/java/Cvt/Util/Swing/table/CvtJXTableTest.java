package Cvt.Util.Swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** A table built before its model, as the record list of the constants database box. */
class CvtJXTableTest
{
	@Test
	void modelGivenLaterShowsItsColumns()
	{
		CvtJXTable table = new CvtJXTable();
		table.setModel(new DefaultTableModel(new Object[][] { { "C1", "lamA" } }, new Object[] { "ID", "Name" }));
		assertEquals(2, table.getColumnCount());
	}
}
