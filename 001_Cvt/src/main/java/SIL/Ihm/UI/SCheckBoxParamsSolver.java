/*
 * Check box variant that builds its change as a SCmdLogModifierInstrumentParameterSolver. It reads
 * its checked state straight from the boolean property instead of comparing the stored value with
 * the selected value.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Cmd.SCmdLogModifierInstrumentParameterSolver;
import SIL.Doc.LawType;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

public class SCheckBoxParamsSolver extends SCheckBox {
	LawType _LawType;
	public SCheckBoxParamsSolver(String lblKey, String toolTipKey, String property, Object selectedValue, LawType lawType) {
		super(lblKey, toolTipKey, property, selectedValue);
		_LawType = lawType;

	}
	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		// When the log's LawType differs from this box's law type, the check is skipped; either
		// branch yields true.
		if (_log != null && !_LawType.equals(_log.getProperty("LawType"))) {
			return true;
		}
		return super.verifyParameter(fullCheck, msgs, cmds);
	}
	@Override
	protected Command getCommand(Document doc) {
		return new SCmdLogModifierInstrumentParameterSolver(doc, _log, _property, new CvtBool(isSelected()));
	}
	
	@Override
	public void updateFromLog() {
		if(_log == null) return;
		boolean logValue = _log.getBoolProperty(_property);
		setSelected(logValue);
	}
	

}
