package SIL.Ihm;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Ihm.UI.SILPanel;

import Util.Logging.GRIFMessages;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Panel that lets a SIL element use an existing element (its boolean reference) instead of its
 * own content: a check box turns the reference on or off and a combo box chooses it.
 */
public abstract class ExistingPanel extends SILPanel {

	protected final JCheckBox _existComponentCheckBox = new JCheckBox();
	protected final JComboBox<BooleanReference> _existComponentComboBox = new JComboBox<>();
	/** Set while the view is filled from the logical, so that no command is made. */
	private boolean _updating = false;

	protected ExistingPanel() {
		_existComponentComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				Object txt = value == null ? "" : getBooleanReferenceRenderer((BooleanReference) value);
				return super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);
			}
		});
		_existComponentCheckBox.addActionListener(e -> {
			if (_updating) return;
			changeReference(_existComponentCheckBox.isSelected() ? getPossibleRef() : null);
		});
		_existComponentComboBox.addActionListener(e -> {
			if (_updating || !_existComponentCheckBox.isSelected()) return;
			changeReference((BooleanReference) _existComponentComboBox.getSelectedItem());
		});
		createLayout();
		refreshUI();
	}

	@Override
	protected void createLayout() {
		setLayout(new GridBagLayout());
		add(_existComponentCheckBox, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 2, 5));
		add(_existComponentComboBox,
				new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 5));
	}

	/** Text shown in the combo box for a reference. */
	protected abstract String getBooleanReferenceRenderer(BooleanReference ref);

	/** The reference to use when the check box is ticked, or null when there is none. */
	protected abstract BooleanReference getPossibleRef();

	/** The elements that the logical may refer to. */
	protected abstract List<BooleanReference> getReferences();

	/** Sets the reference of the logical: null removes it. */
	protected Command getModificationCmd(Document doc, Logical log, BooleanReference newRef) {
		FormatLogicals newProp = null;
		if (newRef != null)
			newProp = FormatLogicals.createUnAttachedFormatLogicals((Logical) newRef, log);
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, log, "Boolref", newProp);
		cmd.firstdo();
		return cmd;
	}

	private void changeReference(BooleanReference newRef) {
		if (_log == null) return;
		Document doc = _log.getDoc();
		if (_existComponentCheckBox.isSelected() && newRef == null) {
			updateFromLog();
			return;
		}
		_updating = true;
		_existComponentComboBox.setSelectedItem(newRef);
		_updating = false;
		GRIFMessages msgs = new GRIFMessages();
		CmdArray cmds = new CmdArray(doc);
		if (!verifyParameter(true, msgs, cmds)) {
			cmds.undo();
			GRIFMessagesBox.showMessages(this, msgs);
			updateFromLog();
			return;
		}
		Command cmd = getModificationCmd(doc, _log, newRef);
		if (cmd == null) {
			updateFromLog();
			return;
		}
		cmds.add(cmd);
		(_cmdRegister != null ? _cmdRegister : CmdRegister.DOC_REGISTER).addCommandUndo(doc, cmds, "Boolref");
	}

	/** Fills the combo box with the possible references. */
	public void refreshComboItems() {
		_updating = true;
		try {
			_existComponentComboBox.setModel(new DefaultComboBoxModel<>(getReferences().toArray(new BooleanReference[0])));
		} finally {
			_updating = false;
		}
		updateFromLog();
	}

	@Override
	public void updateFromLog() {
		super.updateFromLog();
		if (!(_log instanceof WithBooleanReference)) return;
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) _log);
		_updating = true;
		try {
			_existComponentCheckBox.setSelected(ref != null);
			_existComponentComboBox.setSelectedItem(ref);
			_existComponentComboBox.setEnabled(isEnabled() && ref != null);
		} finally {
			_updating = false;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_existComponentCheckBox.setEnabled(enabled);
		_existComponentComboBox.setEnabled(enabled && _existComponentCheckBox.isSelected());
	}
}
