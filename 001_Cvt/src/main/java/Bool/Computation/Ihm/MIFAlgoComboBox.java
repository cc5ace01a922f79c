/*
 * Combo box offering MIF algorithm choices 1, 2 and 3. The items are stored as Integer, while
 * getAlgo and setAlgo convert them to and from Long for callers. The inner renderer replaces each
 * number with a localized label and tooltip.
 */
package Bool.Computation.Ihm;

import Bool.Res.ResAralia;

import Util.Swing.combo.CvtComboBox;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class MIFAlgoComboBox extends CvtComboBox {

	public MIFAlgoComboBox() {
		super(new Object[] {1, 2, 3});
		setRenderer(new MIFAlgoComboBoxRenderer());
	}
	
	public Long getAlgo() {
		return new Long((Integer)getSelectedItem());
	}
	public void setAlgo(Long algo) {
		// Only the low int part of the Long is used to pick the matching Integer item.
		setSelectedItem(new Integer(algo.intValue()));
	}
	
	private class MIFAlgoComboBoxRenderer extends BasicComboBoxRenderer {

		public MIFAlgoComboBoxRenderer() {
			super();
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel renderedcomp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Integer algo = (Integer)value;
			// Any value other than 1, 2 or 3 keeps the plain text from the base renderer and gets
			// no tooltip.
			switch (algo) {
			case 1:
				renderedcomp.setText(ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_1"));
				renderedcomp.setToolTipText(ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_1_TOOLTIP"));
				break;
			case 2:
				renderedcomp.setText(ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_2"));
				renderedcomp.setToolTipText(ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_2_TOOLTIP"));
				break;
			case 3:
				renderedcomp.setText(ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_3"));
				renderedcomp.setToolTipText(ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_3_TOOLTIP"));
				break;
			}
			return renderedcomp;
		}

	}
}
