package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Cmd.SCmdLogModifierInstrumentParameter;
import SIL.Doc.ParamsMode;

import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.Interval;

/**
 * Field of an instrument rate parameter: saving it also recomputes the other rates of the
 * component. It is only checked while the component is in the parameters mode it belongs to.
 */
public class STextFieldVerifFLInstrumentParams extends STextFieldVerifFL {

	private final ParamsMode _mode;

	public STextFieldVerifFLInstrumentParams(String property, String toolTipKey, Interval interval,
			CvtDimension dimension, ParamsMode mode) {
		super(property, toolTipKey, interval, dimension);
		_mode = mode;
	}

	@Override
	protected Command getCommand(Document doc) {
		// The text and interval are those of the parent. Per the class comment, this command also
		// recomputes the other rates.
		SCmdLogModifierInstrumentParameter cmd = new SCmdLogModifierInstrumentParameter(doc, _log, _property,
				new FormatLogicals(getText().trim()));
		cmd.setModeCheckInterval(_interval);
		return cmd;
	}

	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		// A field of another parameters mode always passes. With no logical bound, the parent
		// check runs and also passes.
		if (_log != null && _log.getProperty("ParamsMode") != _mode) return true;
		return super.verifyParameter(fullCheck, msgs, cmds);
	}
}
