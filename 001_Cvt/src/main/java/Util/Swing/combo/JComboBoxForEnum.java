package Util.Swing.combo;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListCellRenderer;

/**
 * Combo box of enum values, shown by a JComboBoxForEnumRenderer unless another renderer is given.
 */
public class JComboBoxForEnum<T> extends CvtComboBox<T> {

	public JComboBoxForEnum() {
		super();
		// The model starts empty.
		setRenderer(new JComboBoxForEnumRenderer());
	}

	public JComboBoxForEnum(T[] values) {
		this(values, new JComboBoxForEnumRenderer());
	}

	public JComboBoxForEnum(T[] values, ListCellRenderer renderer) {
		super(values);
		setRenderer(renderer);
	}

	/**
	 * The values in the order of the list.
	 */
	public JComboBoxForEnum(List<T> values) {
		// The values keep the order of the list.
		this((T[])values.toArray());
	}

	/**
	 * The items become the values.
	 */
	public void setModel(T[] values) {
		// The whole model is replaced, with the selection it starts with.
		setModel(new DefaultComboBoxModel<>(values));
	}
}
