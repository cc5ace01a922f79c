/*
 * Combo box listing the shared PointStyle instances from PointStyle.PTSTYLE, backed by an inner
 * model that stores only the current selection. Callers can read or set the selection as a numeric
 * style code, and the line table model uses it as the editor of its style column.
 */
package Cvt.Courbe.line;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Liste deroulante des styles de points.
 */
public class JComboBoxPointStyle extends JComboBox {
    private StylePointComboBoxModel _model = new StylePointComboBoxModel();

    public JComboBoxPointStyle() {
        super();
        setModel(_model);
    }
    
    /**
     * Retourne le type de style selectionne.
     */
    public long getSelectedStyle(){
        // Returns the code of the selected PointStyle.
        return ((PointStyle)_model.getSelectedItem()).getStyle();
    }
    
    /**
     * Definit le type de style selectionne.
     */
    public void setSelectedStyle(long style) {
        // A linear search over PTSTYLE; a code with no match leaves the current selection as it
        // was.
        for (int i = 0; i < PointStyle.PTSTYLE.length; i ++) {
            PointStyle styleTrue = PointStyle.PTSTYLE[i];
            if (styleTrue.getStyle() == style) {
                _model.setSelectedItem(styleTrue);
            }
        }
    }

    /**
     * The list comes straight from PTSTYLE, so the size and order of the combo box entries follow
     * that array.
     */
    class StylePointComboBoxModel extends AbstractListModel implements ComboBoxModel {
        protected PointStyle _currentStyle;

        public StylePointComboBoxModel() {
        }

        @Override
        public void setSelectedItem(Object anItem) {
            _currentStyle = (PointStyle) anItem;
        }

        @Override
        public Object getSelectedItem() {
            return _currentStyle;
        }

        @Override
        public int getSize() {
            return PointStyle.PTSTYLE.length;
        }

        @Override
        public Object getElementAt(int index) {
            return PointStyle.PTSTYLE[index];
        }
    }
}
