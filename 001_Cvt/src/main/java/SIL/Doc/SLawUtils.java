package SIL.Doc;

import Bool.AraliaOptions;
import Bool.Law.ArlLawManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiProperties;
import com.total.albizia.expression.Expression;
import com.total.albizia.expression.ExpressionBuiltIn;
import com.total.albizia.expression.ExpressionConstant;
import com.total.albizia.expression.ExpressionMissionTime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Util class to create laws.
 */
public abstract class SLawUtils {

	/**
	 * Create a TPC law.
	 * @param lambdaVal Value of Lambda
	 * @return a TPC Law, or a constant zero Law if lambda == 0
     */
    public static Law createTPC(EvaluateHelper evaluator,
                                String lambdaVal,
                                String lambdaStarVal, 
                                String muVal, 
                                String tauVal,
                                String thetaVal,
                                String gammaVal,
                                String piVal,
                                String xVal,
                                String sigmaVal,
                                String omegaTestVal,
                                String omegaReparVal){
		final ArlLawManager lawMng = (ArlLawManager)LawManager.getManager("Aralia");
		
		// A lambda of 0 gives a constant zero law instead of a parameterised one; a lambda that
		// fails to evaluate gives NaN, which is not 0, so it still builds the full law.
		if(evaluate(evaluator, lambdaVal) == 0) { return lawMng.createCstLaw(0.0); }
	
		// Each parameter is created and set with the same numeric id; those ids must match the law
		// type created here.
		final Law law = lawMng.createLaw(ArlLawManager.IDLAW_TPC2);
		final ParamNamed lbd   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_LAMBDA, lawMng, lambdaVal);
		final ParamNamed lbdStar = new ParamNamed(ArlLawManager.IDPARAM_TPC2_LAMBDASTAR, lawMng, lambdaStarVal);
		final ParamNamed mu    = new ParamNamed(ArlLawManager.IDPARAM_TPC2_MU, lawMng, muVal);
		final ParamNamed tau   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_TAU, lawMng, tauVal);
		final ParamNamed teta   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_TETA, lawMng, thetaVal);
		final ParamNamed gamma   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_GAMMA, lawMng, gammaVal);
		final ParamNamed pi   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_PI, lawMng, piVal);
		final ParamNamed x   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_X, lawMng, xVal);
		final ParamNamed sigma   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_SIGMA, lawMng, sigmaVal);
		final ParamNamed omegaTest   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_OMEGA1_TEST, lawMng, omegaTestVal);
		final ParamNamed omegaRep   = new ParamNamed(ArlLawManager.IDPARAM_TPC2_OMEGA2_REP, lawMng, omegaReparVal);
		
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_LAMBDA, lbd);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_LAMBDASTAR, lbdStar);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_MU, mu);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_TAU, tau);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_TETA, teta);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_GAMMA, gamma);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_PI, pi);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_X, x);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_SIGMA, sigma);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_OMEGA1_TEST, omegaTest);
		law.setParamWithID(ArlLawManager.IDPARAM_TPC2_OMEGA2_REP, omegaRep);
		
		return law;
	}

    /**
     * Create a GLM law with or without repair.
     * @param lambdaVal  Value of Lambda and
     * @param muVal  Value of Mu (+infinity if no repair)
     * @return Law
     */
    public static Law createGLM(EvaluateHelper evaluator, String lambdaVal, String muVal){
        final ArlLawManager lawMng = (ArlLawManager)LawManager.getManager("Aralia");

        if(evaluate(evaluator, lambdaVal) == 0)
        {
            return lawMng.createCstLaw(0.0);
        }
        // An infinite mu means no repair, so a constant law with q 0 and w lambda is built in
        // place of the law with repair.
        if(evaluate(evaluator, muVal) == Double.POSITIVE_INFINITY)
        {
            final Law law = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
            final ParamValue q = new ParamValue(ArlLawManager.IDPARAM_CST2_Q, lawMng, 0.0);
            final ParamNamed w = new ParamNamed(ArlLawManager.IDPARAM_CST2_W, lawMng, lambdaVal);

            law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, q);
            law.setParamWithID(ArlLawManager.IDPARAM_CST2_W, w);
            return law;
        }
        else
        {
            final Law law = lawMng.createLaw(ArlLawManager.IDLAW_GLM);
            // The gamma parameter of the law with repair is always "0".
            final ParamNamed gamma = new ParamNamed(ArlLawManager.IDPARAM_GLM_GAMMA, lawMng, "0");
            final ParamNamed lambda = new ParamNamed(ArlLawManager.IDPARAM_GLM_LAMBDA, lawMng, lambdaVal);
            final ParamNamed mu = new ParamNamed(ArlLawManager.IDPARAM_GLM_MU, lawMng, muVal);

            law.setParamWithID(ArlLawManager.IDPARAM_GLM_GAMMA, gamma);
            law.setParamWithID(ArlLawManager.IDPARAM_GLM_LAMBDA, lambda);
            law.setParamWithID(ArlLawManager.IDPARAM_GLM_MU, mu);
            return law;
        }
    }

    /**
     * Create an Exponential law.
     * @param lambdaVal Lambda value (must be a positive number)
     * @return Law
     */
    public static Law createEXP(EvaluateHelper evaluator, String lambdaVal){
        final ArlLawManager lawMng = (ArlLawManager)LawManager.getManager("Aralia");

        if(evaluate(evaluator, lambdaVal) == 0) { return lawMng.createCstLaw(0.0); }

        final Law law = lawMng.createLaw(ArlLawManager.IDLAW_EXP);
        final ParamNamed lbd = new ParamNamed(ArlLawManager.IDPARAM_EXP_LAMBDA, lawMng, lambdaVal);

        law.setParamWithID(ArlLawManager.IDPARAM_EXP_LAMBDA, lbd);
        return law;
    }
    /**
     * Create a constant law.
	 * @param qVal float part parameter value (between 0 and 1)
	 * @param wVal int part parameter Value (must be a positive number)
	 * @return Law, or null if a value is missing
	 */
	public static Law createCST(String qVal, String wVal) {
		final ArlLawManager lawMng = (ArlLawManager)LawManager.getManager("Aralia");

		// Returns null when either value is missing, so callers must handle a null law.
		if(qVal == null || wVal == null) { return null; }

		final Law law = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
		final ParamNamed q   = new ParamNamed(ArlLawManager.IDPARAM_CST2_Q, lawMng, qVal);
		final ParamNamed w   = new ParamNamed(ArlLawManager.IDPARAM_CST2_W, lawMng, wVal);

		law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, q);
		law.setParamWithID(ArlLawManager.IDPARAM_CST2_W, w);

		return law;
	}
	/**
	 * Create a constant law.
	 * @param qVal float part parameter value (between 0 and 1)
	 * @return Law
	 */
	public static Law createCST(String qVal) {
		// The w part defaults to "0.0", giving a law with only the q part.
		return createCST(qVal, "0.0");
	}
    /**
     * @param val a string of a expression without param.
     * @return the evaluation of val or NaN if an error occurs.
     */
    public final static double evaluate(EvaluateHelper evaluator, String val){
        try {
            return evaluator.evaluate(val);
        }
        catch(GrifException e){
            // Evaluation errors become NaN rather than an exception; NaN fails every comparison,
            // including the == 0 tests in the creators.
            return Double.NaN;
        }
    }
    
    public static Law convertTFPToCstLaw(EvaluateHelper evaluator,
    		OptionsToolsInterface opts,
    		double threshold,
    		String lambda,
            String lambdaPartial, // alb lambda partial test
            String lambdaStar, 
            String tau, 
            String tauPartial,
            String theta,
            String thetaPartial,
            String  gamma,
            String  x,
            String  xPartial,
            String  sigma,
            String  omega1,
            String  omega2) {
    	
    	// A threshold of -1 turns the conversion off and null is returned.
    	if(threshold == -1) { return null; } 
    	
		// calcul la valeur maximum de la loi tpc (de law2) et de la loi composant (de law1) et verfirie que loi1>seuil*loi2
		final ExpressionMissionTime exprMissTime = new ExpressionMissionTime();
		// Both expressions are built with mu infinite and pi 0, i.e. without repair; the first
		// uses the partial-test lambda, tau, theta and x, the second the full-test ones.
		final AlbiExpression albiLawDUPartialTest = getAlbiExprFromComp(evaluate(evaluator, lambdaPartial), 
				evaluate(evaluator, lambdaStar), Double.POSITIVE_INFINITY, evaluate(evaluator, tauPartial), evaluate(evaluator, thetaPartial),
				evaluate(evaluator, gamma), 0, evaluate(evaluator, xPartial), evaluate(evaluator, sigma),
				evaluate(evaluator, omega1), evaluate(evaluator, omega2), exprMissTime);
		final AlbiExpression albiLawDU = getAlbiExprFromComp(evaluate(evaluator, lambda), 
				evaluate(evaluator, lambdaStar), Double.POSITIVE_INFINITY, evaluate(evaluator, tau), evaluate(evaluator, theta),
				evaluate(evaluator, gamma), 0, evaluate(evaluator, x), evaluate(evaluator, sigma),
				evaluate(evaluator, omega1), evaluate(evaluator, omega2), exprMissTime);

		final Set<Double> doublesDUPartialTest = new LinkedHashSet<>();
		final Set<Double> doublesDU = new LinkedHashSet<>();
		final double maxTimeInH;
		// 2.147483647E9 is the largest int value; an infinite or larger maximum time is capped to
		// it.
		final double maxTimeMax = 2.147483647E9;
		// times above maxTimeMax are capped
		final double maxTimeDefault = maxTimeMax;
		double maxTime = AraliaOptions.getMaxProbaTime(opts);
		if(Double.isInfinite(maxTime) || maxTime > maxTimeMax) { 
			maxTimeInH = maxTimeDefault; 
		} else {
			maxTimeInH = maxTime;
		}
		
        // Values are sampled only at singular points between 0 and the maximum time plus the
        // maximum time itself, so the maxima are taken over these points.
        albiLawDUPartialTest.addSingularPoints(doublesDUPartialTest, 0d , maxTimeInH);
		albiLawDU.addSingularPoints(doublesDU, 0d , maxTimeInH);
		doublesDUPartialTest.add(maxTimeInH);
		doublesDU.add(maxTimeInH);
		
		// Maxima start at -1, below any probability value, so the first sample always replaces
		// them.
		double maximumDU = -1;
		double maximumDUPartialTest = -1;

		final AlbiProperties.Default prop = new AlbiProperties.Default();
		albiLawDUPartialTest.prepareCompute(null, new TreeSet<>(doublesDUPartialTest), prop);
		albiLawDU.prepareCompute(null, new TreeSet<>(doublesDU), prop);
		for (final double d : doublesDUPartialTest) {

			// The cached value is cleared before each new mission time so getValue recomputes it.
			albiLawDUPartialTest.clearValue();
			exprMissTime.setTime(d);
			final double value = albiLawDUPartialTest.getValue();
			maximumDUPartialTest = Math.max(maximumDUPartialTest, value);
            
		}
		for (final double d : doublesDU) {

			albiLawDU.clearValue();
			exprMissTime.setTime(d);
			final double value = albiLawDU.getValue();
			maximumDU = Math.max(maximumDU, value);
		}
		
		// When the full-test maximum exceeds threshold times the partial-test maximum, a constant
		// law replaces the current one, e.g. 0.02 / 0.001 = 20 > 10 converts. A partial-test
		// maximum of 0 gives infinity or NaN, and NaN never converts.
		if(maximumDU/maximumDUPartialTest > threshold) {
			// remplace la loi courante
			final String qVal = String.valueOf(maximumDUPartialTest);
			// w is built as text, e.g. lambdaPartial "1e-6" and q 0.01 gives "1e-6 * ( 1 - 0.01
			// )".
			final String wVal = lambdaPartial + " * ( 1 - "+qVal+" )";
			return createCST(qVal, wVal);
		} 

		return null;
	}

	/**
	 * Create a Proof Test law.
	 * @param lambdaVal λDU
	 * @param tauVal time delay
     * @return Law or a constant zero Law if λ == 0
     */
    public static Law createTPS(EvaluateHelper evaluator, String lambdaVal, String tauVal){
        // The initial time defaults to "0.0".
        return createTPS(evaluator, lambdaVal, tauVal, "0.0");
    }

    /**
     * Create a Proof Test law.
     * @param lambdaVal λDU
     * @param tauVal time delay
     * @param t0Val initial time
     * @return Law or a constant zero Law if λ == 0
     */
    public static Law createTPS(EvaluateHelper evaluator, String lambdaVal, String tauVal, String t0Val){
        final ArlLawManager lawMng = (ArlLawManager)LawManager.getManager("Aralia");

		if(evaluate(evaluator, lambdaVal) == 0) { return lawMng.createCstLaw(0.0); }
	
		final Law law = lawMng.createLaw(ArlLawManager.IDLAW_TPS);
		final ParamNamed lbd   = new ParamNamed(ArlLawManager.IDPARAM_TPS_LAMBDA, lawMng, lambdaVal);
		final ParamNamed tau   = new ParamNamed(ArlLawManager.IDPARAM_TPS_TAU, lawMng, tauVal);
        final ParamNamed t0   = new ParamNamed(ArlLawManager.IDPARAM_TPS_T0, lawMng, t0Val);
		
		law.setParamWithID(ArlLawManager.IDPARAM_TPS_LAMBDA, lbd);
		law.setParamWithID(ArlLawManager.IDPARAM_TPS_TAU, tau);
        law.setParamWithID(ArlLawManager.IDPARAM_TPS_T0, t0);

		return law;
	}

    /**
     * Returns an expression that represents all the compoennt of the transformation of TPC(l_compo,l_compo,0,...) after prooftest. It is a generalized PeriodicTest
     * @param lambdaDU constant failure rate
     * @param lambdaDUStar constant failure rate after the PT is done
     * @param mu repair rate
     * @param tau time between two PTs
     * @param theta proof test time just lower than the initial
     * @param gamma time between the beginning (0) and the begining of the first PT
     * @param pi pi parameter
     * @param x delay between that starts at the unavailability =1 and the beginning of the test (beginning inspection (inspection is instantaneous) or beginning to d ispatch teams)
     * @param sigma delay between the end of the test and the end of the unavailability (gamma1)
     * @param omega1 duration of the PT
     * @param omega2 duration of the reparation process
     * @param exprMissTime reference to the mission time expression.
     * @return Expression that represents all the compoennt of the transformation of TPC(l_compo,l_compo,0,...) after prooftest. It is a generalized PeriodicTest
     */
    public static AlbiExpression getAlbiExprFromComp(double lambdaDU,
                                                     double lambdaDUStar,
                                                     double mu,
                                                     double tau,
                                                     double theta,
                                                     double gamma,
                                                     double pi,
                                                     double x,
                                                     double sigma,
                                                     double omega1,
                                                     double omega2,
                                                     ExpressionMissionTime exprMissTime){

        final List<Expression> listParams = new ArrayList<>();

        // The positions in the list are the argument order of the GPT built-in, with the mission
        // time expression last at index 11.
        listParams.add(0, new ExpressionConstant(lambdaDU));
        listParams.add(1, new ExpressionConstant(lambdaDUStar));
        listParams.add(2, new ExpressionConstant(mu));
        listParams.add(3, new ExpressionConstant(tau));
        listParams.add(4, new ExpressionConstant(theta));
        listParams.add(5, new ExpressionConstant(gamma));
        listParams.add(6, new ExpressionConstant(pi));
        listParams.add(7, new ExpressionConstant(x));
        listParams.add(8, new ExpressionConstant(sigma));
        listParams.add(9, new ExpressionConstant(omega1));
        listParams.add(10, new ExpressionConstant(omega2));
        listParams.add(11, exprMissTime);

        final AlbiExpression albiLawDU = new ExpressionBuiltIn(ExpressionBuiltIn.Type.GPT, listParams);

        return albiLawDU;
    }
}
