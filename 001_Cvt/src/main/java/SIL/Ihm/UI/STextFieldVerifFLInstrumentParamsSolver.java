package SIL.Ihm.UI;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Cmd.SCmdLogModifierInstrumentParameterSolver;
import SIL.Doc.LawType;

import Util.Math.CvtDimension;
import Util.Math.Interval;

/**
 * Field of a solver failure parameter (PFD or PFH): saving it also updates the dependent values of
 * the solver.
 */
public class STextFieldVerifFLInstrumentParamsSolver extends STextFieldVerifFL {

	/** Law type of the failure that this value configures. */
	private final LawType _lawType;

	public STextFieldVerifFLInstrumentParamsSolver(String property, String toolTipKey, Interval interval,
			CvtDimension dimension, LawType lawType) {
		super(property, toolTipKey, interval, dimension);
		_lawType = lawType;
	}

	public LawType getLawType() {
		return _lawType;
	}

	@Override
	protected Command getCommand(Document doc) {
		SCmdLogModifierInstrumentParameterSolver cmd = new SCmdLogModifierInstrumentParameterSolver(doc, _log,
				_property, new FormatLogicals(getText().trim()));
		cmd.setModeCheckInterval(_interval);
		return cmd;
	}
}
