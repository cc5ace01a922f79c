/*
 * Extends the default recursive evaluation of named data so that tables get their own treatment.
 * For a table, every logical referenced by its argument formulas is evaluated first along the same
 * chain, then each formula is evaluated into the matching initial value. Other data follow the
 * default evaluator.
 */
package Petri12;

import Cvt.Evaluator.DefaultRecursiveEvaluator;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.List;

/**
 * Evaluates the named data of the Petri12 nets: the variables as in the default evaluator, and
 * the tables, whose initial values are evaluated again from their definitions after the data
 * these use.
 */
public class QRecursiveEvaluator extends DefaultRecursiveEvaluator {

	public QRecursiveEvaluator(EvaluateHelper evaluateHelper, DataManager mng) {
		super(evaluateHelper, mng);
	}

	@Override
	protected void doEvaluateNamedData(Logical data, List<Logical> chain) throws GrifException {
		if (data.getDataType() == DataTypes.TABS) {
			doEvaluateTab((QLogTab) data, chain);
		} else {
			super.doEvaluateNamedData(data, chain);
		}
	}

	protected void doEvaluateTab(QLogTab tab, List<Logical> chain) throws GrifException {
		List<FormatLogicals> args = tab.getLstProperty("Args", FormatLogicals.class);
		List<CvtNumber> inits = tab.getLstProperty(QLogTab.PROP_ARGS_INITVAL, CvtNumber.class);
		// Missing lists or lists of different lengths leave the table's initial values unchanged.
		if (args == null || inits == null || args.size() != inits.size()) {
			return;
		}
		// The referenced data are evaluated before any formula is, so each formula reads their
		// current values.
		for (FormatLogicals fl : args) {
			if (fl.getLogicals() != null) {
				evaluateLogicals(fl.getLogicals(), chain);
			}
		}
		for (int i = 0; i < args.size(); i++) {
			FormatLogicals fl = args.get(i);
			// A detached argument is not evaluated, and its initial value becomes NaN.
			if (fl.withDetach()) {
				inits.get(i).setValue(Double.NaN);
				continue;
			}
			try {
				inits.get(i).setValue(_evaluateHelper.evaluate(fl));
			} catch (GrifException e) {
				// The export of the table is added to the message to name the table that failed.
				throw new GrifException("GRIF : Evaluate exception : " + tab.getExport(), e);
			}
		}
	}
}
