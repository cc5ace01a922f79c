/*
 * Presents a text area that hands every property, logical and command operation to one
 * JTextComponentLogModifier built on this component. Construction only records the property,
 * tooltip key and optional row count.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;

public class JTALogModifier extends CvtJTextArea implements ILogModifierBoxOneProp {

	/**
	 * Created with this area, so the delegate reads and writes the area's text.
	 */
	private final JTextComponentLogModifier _modifier = new JTextComponentLogModifier(this);

	public JTALogModifier(final String prop, final String toolTipKey) {
		_modifier.setProperty(prop);
		_modifier.setTooltipKey(toolTipKey);
	}

	public JTALogModifier(final String prop) {
		this(prop, null);
	}

	public JTALogModifier(final String prop, final int nbRows) {
		this(prop, null);
		// Rows and line wrapping are set only for a positive count; otherwise the area keeps its
		// defaults.
		if (nbRows > 0) {
			setRows(nbRows);
			setLineWrap(true);

		}
	}

	@Override
	public String getProperty() {
		return _modifier.getProperty();
	}

	@Override
	public void setLogicalManager(final DataManager mng) {
		_modifier.setLogicalManager(mng);
	}

	@Override
	public void setLogical(final Logical log) {
		_modifier.setLogical(log);
	}

	@Override
	public Logical getLogical() {
		return _modifier.getLogical();
	}

	@Override
	public void setCmdRegister(final CmdRegister cmdRegister) {
		_modifier.setCmdRegister(cmdRegister);
	}

	@Override
	public void setSaveOnFocusLoss(final boolean saveOnFocusLoss) {
		_modifier.setSaveOnFocusLoss(saveOnFocusLoss);
	}

	@Override
	public boolean isModifiable() {
		// The null check covers calls made during superclass construction, before this field's
		// initializer has run.
		return _modifier != null && _modifier.isModifiable();
	}

	@Override
	public void setEnabled(final boolean b) {
		// The area can only be enabled while the delegate reports the property as modifiable.
		super.setEnabled(b && isModifiable());
	}

	@Override
	public void copyToCtrl() {
		_modifier.copyToCtrl();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		_modifier.copyFromCtrl();
	}

	@Override
	public final void doCreate() {
		_modifier.doCreate();
	}

	@Override
	public void refreshUI() {
		_modifier.refreshUI();
	}
}
