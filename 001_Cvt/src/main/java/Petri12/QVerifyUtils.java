package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.StringReader;
import java.util.List;

/**
 * Checks shared by the Petri12 logicals on their Moca expressions.
 */
public class QVerifyUtils {

	/**
	 * Only static helpers; the protected constructor still allows subclasses.
	 */
	protected QVerifyUtils() {
	}

	/**
	 * Value of an expression that uses numbers and constants only.
	 *
	 * @return null when the expression is empty or wrong, NaN when it uses other data than
	 *         constants
	 */
	public static Double getCstValueIfPossible(DataManager mng, String code) {
		if (code == null || code.trim().isEmpty()) {
			return null;
		}
		try {
			// A plain number such as " 2.5 " is returned without the manager, so mng may be null
			// for it.
			return Double.valueOf(code.trim());
		} catch (NumberFormatException e) {
			// not a plain number: an expression
		}
		if (mng == null) {
			return null;
		}
		QCompilParser parser = new QCompilParser();
		parser.restart(new StringReader(code), 258, mng);
		parser.run();
		// Names not created yet leave the value unknown, so the result is null.
		if (parser.withError() || !parser.getNewVarsToBeCreated().isEmpty()) {
			return null;
		}
		// A single logical that is not a constant gives NaN, and evaluation is not tried.
		for (Object log : (List<?>) parser.getLogicals()) {
			if (((Logical) log).getDataType() != DataTypes.CSTS) {
				return Double.NaN;
			}
		}
		try {
			return mng.getEvaluateHelper().evaluate(code);
		} catch (GrifException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * The expression is correct (see FormatLogicals.isCorrect) and can be evaluated; errors are
	 * added to mess.
	 */
	public static boolean isCorrectExpression(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl,
			String desc, boolean canBeNull) {
		if (!FormatLogicals.isCorrect(log, mess, opts, fl, desc, canBeNull, false)) {
			return false;
		}
		// A null formula has passed isCorrect only because canBeNull allowed it, and there is
		// nothing to evaluate.
		if (fl == null) {
			return true;
		}
		try {
			log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl);
		} catch (GrifException e) {
			FormatLogicals.appendError(log, fl, mess, desc, e.getMessage());
			return false;
		}
		return true;
	}
}
