/*
 * Combo box model whose items are always the ColorWithName.COLORS array, with the selected colour
 * kept in _currentColor.
 */
package Cvt.Courbe;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class JComboBoxColorModel extends AbstractListModel implements ComboBoxModel {

	protected ColorWithName _currentColor;

	@Override
    public void setSelectedItem(Object anItem) {
		// An empty string leaves the selection unchanged; any other item that is not a
		// ColorWithName throws ClassCastException.
		if ("".equals(anItem)) { //$NON-NLS-1$
			return;
		} else {
			_currentColor = (ColorWithName) anItem;
		}
    }

	@Override
    public Object getSelectedItem() {
    	return _currentColor;
    }

	@Override
    public int getSize() {
		return ColorWithName.COLORS.length;
	}

	@Override
    public Object getElementAt(int index) {
		return ColorWithName.COLORS[index];
	}
}
