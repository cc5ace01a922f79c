/*
 * Sets 31 January 2023 in the date panel, copies it into the combos, picks February in the 12-item
 * month combo and reads the date back. The check is that the month read back is February, even
 * though February has no 31st day.
 */
package Util.Swing.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** The date chosen in the combos. */
class CvtDatePanelTest
{
	@Test
	void shorterMonthKeepsTheChosenMonth() throws Exception
	{
		CvtDatePanel panel = new CvtDatePanel();
		panel.doCreate();
		panel.setDate(new GregorianCalendar(2023, 0, 31).getTime());
		// The date must be copied into the combos before one of them is changed.
		panel.copyToCtrl();
		for (Component c : panel.getComponents())
			if (((JComboBox<?>)c).getItemCount() == 12) // the months, 0 to 11: February
				((JComboBox<?>)c).setSelectedItem(1);
		panel.copyFromCtrl();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(panel.getDate());
		// Calendar months start at 0, so 1 is February.
		assertEquals(1, cal.get(GregorianCalendar.MONTH));
	}
}
