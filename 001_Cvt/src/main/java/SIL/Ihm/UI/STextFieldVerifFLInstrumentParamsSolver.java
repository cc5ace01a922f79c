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

	/**
	 * @param lawType law of the solver failure that this value configures; the panel shows the
	 *            field only while the failure uses that law
	 */
	public STextFieldVerifFLInstrumentParamsSolver(String property, String toolTipKey, Interval interval,
			CvtDimension dimension, LawType lawType) {
		super(property, toolTipKey, interval, dimension);
	}

	/**
	 * No parameters mode test applies here; verifyParameter is the inherited one.
	 */
	@Override
	protected Command getCommand(Document doc) {
		// The text and interval are those of the parent. This command also updates the dependent
		// values of the solver.
		SCmdLogModifierInstrumentParameterSolver cmd = new SCmdLogModifierInstrumentParameterSolver(doc, _log,
				_property, new FormatLogicals(getText().trim()));
		cmd.setModeCheckInterval(_interval);
		return cmd;
	}
}
