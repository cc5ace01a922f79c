/*
 * Ties a parameter to an uncertainty law. getDoubleValue reduces the law's parameters to one
 * number with a formula chosen by the law ID, evaluating each parameter through the given
 * EvaluateHelper. toLaw builds such a law from expression text. It runs one lazily created parser
 * shared by all calls, reads the law name and arguments from it, and writes the arguments into the
 * new law's parameters in order.
 */
package Bool.Law;

import Bool.Parsing.ExpressionParser;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamLaw;
import Cvt.Law.ParamNamed;
import Cvt.Logical.DataManager;

import java.io.StringReader;
import java.util.List;

public class ParamLawAralia extends ParamLaw {
	/** Parser */
	private static ExpressionParser __parser;
	
	/**
	 * Constructor
	 */
	public ParamLawAralia() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 * @param lawmanager
	 * @param l
	 */
	public ParamLawAralia(int id, LawManager lawmanager, Law l) {
		super(id, lawmanager, l);
	}

	/**
	 * Clone
	 */
	public ParamLawAralia clone() {
		// Builds a fresh instance and lets copy fill it from this one.
		ParamLawAralia r;
		r = new ParamLawAralia();
		r.copy(this);
		return r;
	}

	/** La valeur double du parametre
	 * 
	 * @return
	 */
	public double getDoubleValue(EvaluateHelper helper) {
	    Law law = getLaw();
	    int lawID = law.getID();
		// Each branch turns the law's parameters into one value. A uniform law with min 1 and max
		// 3 gives (3 + 1) / 2 = 2, and unknown law IDs give NaN.
		if (lawID == ArlLawManager.IDLAWINCERT_UNI) {
			Param min = law.getParamAt(0);
			Param max = law.getParamAt(1);
			return (max.getDoubleValue(helper)+min.getDoubleValue(helper)) / 2.0;
		} else if (lawID == ArlLawManager.IDLAWINCERT_LOGNORM) {
			return law.getParamAt(0).getDoubleValue(helper);
		} else if (lawID == ArlLawManager.IDLAWINCERT_NORM) {
			return law.getParamAt(0).getDoubleValue(helper);
		} else if (lawID == ArlLawManager.IDLAWINCERT_GAMMA) {
			// k * theta
			Param shapeK = law.getParamAt(0);
			Param scaleTheta = law.getParamAt(1);
			return shapeK.getDoubleValue(helper) * scaleTheta.getDoubleValue(helper);
		} else if (lawID == ArlLawManager.IDLAWINCERT_BETA) {
			// alpha  / (alpha + beta)
			double alpha = law.getParamAt(0).getDoubleValue(helper);
			double beta = law.getParamAt(1).getDoubleValue(helper);
			// A zero sum would divide by zero, so the result follows alpha's sign: alpha 2 with
			// beta -2 gives positive infinity. Alpha 2 with beta 3 takes the normal path and gives
			// 0.4.
			if (alpha + beta == 0) {
				if (alpha > 0) return Double.POSITIVE_INFINITY;
				if (alpha < 0) return Double.NEGATIVE_INFINITY;
				return Double.NaN;
			}

			return alpha / (alpha + beta);

		} else if (lawID == ArlLawManager.IDLAWINCERT_RATEBETA) {
			double n = law.getParamAt(0).getDoubleValue(helper);
			double t = law.getParamAt(1).getDoubleValue(helper);
			double w = law.getParamAt(2).getDoubleValue(helper);
			if (t == 0) return Double.NaN;
			// With n 1, w 2 and t 1 this gives -ln(0.5) ≈ 0.693.
			return  - Math.log(1 - n / w) / t;
		} else if (lawID == ArlLawManager.IDLAWINCERT_KHI2) {
			double n = law.getParamAt(0).getDoubleValue(helper);
			double t = law.getParamAt(1).getDoubleValue(helper);
			if (t == 0) return Double.NaN;
			return  n / t;
		} else if (lawID == ArlLawManager.IDLAWINCERT_HISTOGRAM) {
			double min = law.getParamAt(0).getDoubleValue(helper);
			double max = law.getParamAt(law.getNbrParam()-2).getDoubleValue(helper);
			double sum = 0.0;
			double borneInf = min;
			// From index 2 the parameters come as bound/value pairs, and each bin is weighted by
			// its width. Min 0 with bounds 1 and 3 and values 2 and 4 gives (1·2 + 2·4) / (3 − 0)
			// ≈ 3.33, max being the last bound.
			for (int i=2;i<law.getNbrParam();i+=2) {
				double borneSup = law.getParamAt(i).getDoubleValue(helper);
				double value = law.getParamAt(i+1).getDoubleValue(helper);
				sum += (borneSup-borneInf) * value;
				borneInf = borneSup;
			}

			return sum / (max-min);
		} else {
			return Double.NaN;
		}
	}

    private static ExpressionParser getParser() {
        // One parser is created on first use and reused by every later call.
        if (__parser == null) __parser = new ExpressionParser();
        return __parser;
    }

    public static ParamLawAralia toLaw(String code, LawManager lawmanager, DataManager datamanager) {
        ExpressionParser parser = getParser();

        parser.restart(new StringReader(code), 349, datamanager);
        parser.run();
        // A parse error yields null instead of a law.
        if (parser.withError()) return null;
        // Init de la nouvelle parametre en sortie
        String lawName = parser.getIncertitudeLaw();
        Law tmpLaw = lawmanager.createUncertaintyLaw(lawName);

        List<String> args = parser.getIncertitudeArgs();

        // Arguments fill parameters by position and stop at whichever list is shorter, so extra
        // arguments are ignored.
        for (int i = 0; i < args.size() && i < tmpLaw.getNbrParam(); i++) {
            if (lawmanager.isParamWithList(tmpLaw.getID(), i)) {
                // The remaining arguments form the list parameter
                int nbrDataPerRow = lawmanager.getParamNumberPerRow(tmpLaw.getID(), i);
                // A list parameter takes all remaining arguments, grouped nbrDataPerRow per row. A
                // value of -1 leaves that parameter as created, and the loop ends either way.
                if (nbrDataPerRow != -1) {
                    tmpLaw.setParamAt(i, new ParamNamed(ArlLawManager.IDPARAM_INCERT_HISTOGRAM_TAB, lawmanager.getParamManager(), ParamNamed.fromList(args.subList(i, args.size()), nbrDataPerRow, ",")));
                }
                break;
            } else {
                // The parameter keeps the ID the new law gave it and receives the argument text.
                tmpLaw.setParamAt(i, new ParamNamed(tmpLaw.getParamAt(i).getID(), lawmanager.getParamManager(), args.get(i)));
            }
        }

        return new ParamLawAralia(-1, lawmanager, tmpLaw);
    }
}
