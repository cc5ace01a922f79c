/*
 * Edits the weight of an arc in a modal dialog, using an editable combo box that offers 0 to 3.
 * DoModal copies _expr into the box before showing it, and OK copies the edited text back into
 * _expr. When aval is set, a negative number is refused: the error is shown and the focus goes to
 * the field.
 */
package Petri12.Box;

import Cvt.Res.ResCvt;

import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialog;
import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Property dialog of an arc of a Petri12 net: its weight is an expression, held in the public
 * field _expr. An arc leaving a transition (aval) may not have a negative number as weight.
 */
@SuppressWarnings("serial")
public class QBoxPropLink extends BoxDialog {

	protected JComboBox<String> _weight;
	/**
	 * The default weight of 1 is shown when the caller sets no expression.
	 */
	public String _expr = "1";
	public boolean aval;

	public QBoxPropLink(JFrame parent) {
		super(parent);
		setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if ("OK".equals(event.getActionCommand())) {
			try {
				copyFromCtrl();
			} catch (DialogException exc) {
				CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
				exc.getSrc().requestFocus();
				// Returning before super.actionPerformed skips the base handling of OK, so _expr
				// keeps its old value.
				return;
			}
		}
		super.actionPerformed(event);
	}

	@Override
	public boolean DoModal() {
		copyToCtrl();
		return super.DoModal();
	}

	@Override
	protected boolean create() {
		if (!super.create())
			return false;
		setModal(true);

		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(ResPetri.getString("GLOBAL_WEIGHT")));
		_weight = new JComboBox<>(new String[] { "0", "1", "2", "3" });
		_weight.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		_weight.setEditable(true);
		panel.add(_weight);

		_root.setLayout(new BorderLayout());
		_root.add("Center", panel);
		getContentPane().add(_root);
		addButtons();
		pack();
		centerBox();
		return true;
	}

	protected void copyToCtrl() {
		_weight.setSelectedItem(_expr);
	}

	protected void copyFromCtrl() throws DialogException {
		// The editor's item is read, so the text being typed is taken even if it was not yet
		// committed as the selection. A null item becomes an empty string.
		Object item = _weight.getEditor().getItem();
		String expr = item == null ? "" : item.toString();
		if (aval) {
			try {
				// Only a plain number is checked: "-2" throws, while "n-3" fails to parse and is
				// accepted as an expression.
				if (Double.parseDouble(expr.trim()) < 0)
					throw new DialogException(ResPetri.getString("DLG_MSG_LINK_AVAL_WEIGHT_ERROR"), _weight);
			} catch (NumberFormatException e) {
				// an expression: checked when it is compiled
			}
		}
		_expr = expr;
	}
}
