package SIL.Ihm.UI;

import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.Interval;

import javax.swing.JComponent;

/**
 * Text field bound to a FormatLogicals property of a Logical. The text, when not empty, is checked as
 * a constant expression whose value must lie in the given interval before it is saved.
 */
public class STextFieldVerifFL extends STextFieldVerifString {

	protected final Interval _interval;
	private boolean _verifyIntegerValue = false;
	private JComponent _unitComponent;

	/**
	 * @param dimension dimension of the value, whose unit is shown by the unit component
	 */
	public STextFieldVerifFL(String property, String toolTipKey, Interval interval, CvtDimension dimension) {
		super(property, toolTipKey);
		_interval = interval;
	}

	@Override
	public void setLogicalManager(DataManager mng) {
		super.setLogicalManager(mng);
		CvtTextComponentFactory.init(this, mng);
	}

	/** When set, the value must also be an integer. */
	public void setVerifyIntegerValue(boolean verifyIntegerValue) {
		_verifyIntegerValue = verifyIntegerValue;
	}

	/** The label or combo box that shows the unit of the value. */
	public void setUnitComponent(JComponent unitComponent) {
		_unitComponent = unitComponent;
		updateUnitComponent();
	}

	public JComponent getUnitComponent() {
		return _unitComponent;
	}

	/** The unit follows the field: shown and enabled with it. */
	public void updateUnitComponent() {
		if (_unitComponent == null) return;
		_unitComponent.setVisible(isVisible());
		// A field that is read-only also disables its unit.
		_unitComponent.setEnabled(isEnabled() && isEditable());
	}

	@Override
	public void updateFromLog() {
		super.updateFromLog();
		// After each reload the unit takes the field's current state again.
		updateUnitComponent();
	}

	@Override
	protected Command getCommand(Document doc) {
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, _log, _property,
				new FormatLogicals(getText().trim()));
		// The command gets the same interval that verifyParameter checks.
		cmd.setModeCheckInterval(_interval);
		return cmd;
	}

	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		// No check is done while no logical is bound, or while the user can neither edit nor see
		// the field.
		if (_log == null || !isEditable() || !isVisible()) return true;
		// A partial check skips a value still equal to the stored one; a full check always
		// verifies it.
		if (!fullCheck && !isModified()) return true;
		// An empty field gives no value (the component's lifetime is empty when not given).
		if (getText().isBlank()) return true;
		try {
			// The manager given by setLogicalManager comes first; otherwise the manager of the
			// logical's document is used.
			DataManager mng = _mng != null ? _mng : _log.getDoc().getLogicalManager();
			ComponentCheck.checkCstInterval(mng, cmds, this, _interval);
			// x % 1 keeps the fractional part: 2.5 % 1 = 0.5 is refused, while 3.0 % 1 = 0 passes.
			if (_verifyIntegerValue && ComponentCheck.getCstValue(mng, getText()) % 1 != 0) {
				msgs.addError(getText() + " \u2209 \u2124");
				return false;
			}
		} catch (GrifException e) {
			msgs.addError(e.getMessage());
			return false;
		}
		return true;
	}
}
