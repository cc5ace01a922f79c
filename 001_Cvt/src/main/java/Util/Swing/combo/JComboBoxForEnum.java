package Util.Swing.combo;

import javax.swing.ListCellRenderer;

/**
 * Combo box of enum values, shown by a JComboBoxForEnumRenderer unless another renderer is given.
 */
public class JComboBoxForEnum<T> extends CvtComboBox<T> {

	public JComboBoxForEnum() {
		super();
		setRenderer(new JComboBoxForEnumRenderer());
	}

	public JComboBoxForEnum(T[] values) {
		this(values, new JComboBoxForEnumRenderer());
	}

	public JComboBoxForEnum(T[] values, ListCellRenderer renderer) {
		super(values);
		setRenderer(renderer);
	}
}
