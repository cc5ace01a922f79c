package Util.Swing.Table;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Rows read from a CSV file whose lines are not all the same length. */
class CvtDefaultTableModelTest
{
	@Test
	void cellsAddedForALongerRowStayEmpty()
	{
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.addRow("E1", "1e-3");
		model.addRow("E2", "2e-3", "pump");
		// The first row is widened to three cells, and its added cell holds null.
		assertNull(model.getValueAt(0, 2));
	}
}
