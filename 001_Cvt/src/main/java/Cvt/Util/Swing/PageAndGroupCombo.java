package Cvt.Util.Swing;

import Cvt.Appl;

/**
 * Combo of the pages of the application, to choose the page shown.
 */
public class PageAndGroupCombo extends JComboPages {

	/**
	 * @param withFilter whether the typed characters are searched together
	 */
	public PageAndGroupCombo(Appl appl, boolean withFilter) {
		// The pages are taken from the application when the combo is built.
		super(appl.getPages());
		setWithFilter(withFilter);
	}
}
