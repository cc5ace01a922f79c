package Util.Swing.Table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * Action that lets the user change the order of the rows of a table (a CvtDefaultTableModel):
 * while it is pressed, buttons moving the selected row up and down are shown in the container
 * given by getPanelContainer.
 */
public abstract class JTableWithRowOrderUtils {

	/**
	 * Table whose rows can be put in another order.
	 */
	public interface JTableWithRowOrder {

		TableModel getModel();

		int getSelectedRow();

		int convertRowIndexToModel(int viewRowIndex);

		int convertRowIndexToView(int modelRowIndex);

		void setRowSelectionInterval(int index0, int index1);
	}

	private JPanel _buttons;

	protected abstract JTableWithRowOrder getTable();

	protected abstract Container getPanelContainer();

	/** Called when the user starts to change the order. */
	protected void orderWillBeChanged() {
	}

	/** Called when the user has changed the order. */
	protected void orderChanged() {
	}

	public GrifAbstractAction createOrderAction() {
		return new GrifAbstractAction("GLOBAL_ORDER", ResIcon.getIcon("Global.Up")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A source that is not a button (or not a toggle) counts as pressed, so such a
				// call always starts the ordering.
				final boolean pressed = !(e.getSource() instanceof AbstractButton) || ((AbstractButton)e.getSource()).isSelected();
				if (pressed)
					startOrder();
				else
					endOrder();
			}
		};
	}

	private void startOrder() {
		orderWillBeChanged();
		_buttons = new JPanel();
		final JButton up = new JButton(ResIcon.getIcon("Global.Up"));
		up.addActionListener(e -> move(-1));
		final JButton down = new JButton(ResIcon.getIcon("Global.Down"));
		down.addActionListener(e -> move(1));
		_buttons.add(up);
		_buttons.add(down);
		getPanelContainer().add(_buttons);
		// Revalidated so the container lays out the new buttons.
		getPanelContainer().revalidate();
	}

	private void endOrder() {
		// The guard lets endOrder run without startOrder; orderChanged is still called.
		if (_buttons != null) {
			getPanelContainer().remove(_buttons);
			getPanelContainer().revalidate();
			getPanelContainer().repaint();
			_buttons = null;
		}
		orderChanged();
	}

	private void move(int step) {
		final JTableWithRowOrder table = getTable();
		final int row = table.getSelectedRow();
		// With no selection, or with a model of another type, the buttons do nothing.
		if (row < 0 || !(table.getModel() instanceof CvtDefaultTableModel))
			return;
		// The move is done in model indexes and bounded by the model's row count; with a sorter,
		// the row may not move by one view row.
		final int from = table.convertRowIndexToModel(row);
		final int to = from + step;
		if (to < 0 || to >= table.getModel().getRowCount())
			return;
		((CvtDefaultTableModel)table.getModel()).moveRow(from, to);
		// The moved row is selected again, so repeated clicks keep moving it.
		final int view = table.convertRowIndexToView(to);
		table.setRowSelectionInterval(view, view);
	}
}
