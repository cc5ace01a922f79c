package Cvt.Util.Swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** The tabs of the tool bar click their own buttons. */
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

		bar.removeTabAt(0);

		assertEquals(c, bar.getButtonAt(bar.getSelectedIndex()));
		assertFalse(b.isSelected());
	}
}
