/*
 * Three checks on tab panes. Removing a tab placed before the selected one must keep the same
 * button selected without clicking another. Selecting a tab that holds only a filler must move the
 * selection to the real tab before it. A pane reports data only when one of its panels is a plain
 * content panel.
 */
package Cvt.Util.Swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Swing.CvtJTabbedPane;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

/**
 * The tabs of the tool bar click their own buttons; the tabs of the program's panes pass over
 * fillers and hold data only when their panels do.
 */
class CvtJTabbedPaneToolBarTest
{
	@Test
	void removingATabBeforeTheSelectedOneClicksNoOtherButton()
	{
		CvtJTabbedPaneToolBar bar = new CvtJTabbedPaneToolBar();
		JToggleButton a = new JToggleButton("a");
		JToggleButton b = new JToggleButton("b");
		JToggleButton c = new JToggleButton("c");
		bar.addBtn(a, false);
		bar.addBtn(b, false);
		bar.addBtn(c, false);
		bar.setSelectedIndex(2);

		// The selection was on index 2, which is c. After index 0 is removed, c is at index 1 and
		// b is at index 0. The selected index must follow c, and b must stay unselected.
		bar.removeTabAt(0);

		assertEquals(c, bar.getButtonAt(bar.getSelectedIndex()));
		assertFalse(b.isSelected());
	}

	@Test
	void selectingOneOfTwoLastFillerTabsSelectsTheTabBeforeThem()
	{
		CvtJTabbedPane pane = new CvtJTabbedPane();
		for (String title : new String[] { "a", "b", "c" })
			pane.addTab(title, new JPanel());
		pane.setTabComponentAt(1, Box.createHorizontalGlue());
		// Tabs 1 and 2 both carry horizontal glue as their tab component. Selecting index 1
		// therefore lands on index 0, the last real tab before them.
		pane.setTabComponentAt(2, Box.createHorizontalGlue());

		pane.setSelectedIndex(1);

		assertEquals(0, pane.getSelectedIndex());
	}

	@Test
	void tabPaneHoldsDataOnlyWhenItsPanelsDo()
	{
		CvtJTabbedPane pane = new CvtJTabbedPane();
		pane.addTab("empty", new CvtJTabbedPane());
		pane.addTabSeperator(SwingConstants.HORIZONTAL);
		assertFalse(pane.containsData());

		pane.addTab("table", new JPanel());
		assertTrue(pane.containsData());
	}
}
