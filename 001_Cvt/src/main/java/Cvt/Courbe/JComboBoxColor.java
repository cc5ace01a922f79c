/*
 * Fills the combo from JComboBoxColorModel and swaps in a renderer that builds on the default list
 * label. For each ColorWithName item, it adds a 24 x 12 icon painted in that item's colour.
 */
package Cvt.Courbe;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Combo box of the colours of the curves (ColorWithName.COLORS), each shown with its swatch.
 */
public class JComboBoxColor extends JComboBox<Object> {

	public JComboBoxColor() {
		super(new JComboBoxColorModel());
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The default renderer sets the icon to null for any value that is not an Icon, so
				// the shared label carries no stale swatch into cells that are not colours, such
				// as an empty selection.
				if (value instanceof ColorWithName) {
					ColorWithName color = (ColorWithName) value;
					lbl.setIcon(new Icon() {
						@Override
						public void paintIcon(Component c, Graphics g, int x, int y) {
							g.setColor(color.getColor());
							// The rectangle covers the whole icon box at the offset the label
							// chooses, so only getIconWidth and getIconHeight set the swatch size.
							g.fillRect(x, y, getIconWidth(), getIconHeight());
						}

						@Override
						public int getIconWidth() {
							return 24;
						}

						@Override
						public int getIconHeight() {
							return 12;
						}
					});
				}
				return lbl;
			}
		});
	}
}
