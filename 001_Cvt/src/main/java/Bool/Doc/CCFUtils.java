/*
 * Builds the law that stands for a CCF from the laws of its impacted events, and scales that law's
 * rate parameters by the CCF's beta factor. createLawOfCCF is the entry point. For total beta or
 * total shock-model CCFs it chains createLawFromImpactedEvents, getParamBetaString and
 * applyBetaFactorOnCCFLaw; for any other type it clones the law stored on the CCF. Parameters are
 * combined as expression strings, either with the configured LambdaComputationMethod (getLambda)
 * or as min/max worst cases (applyWorstParam, getFct, toParamList). convertIntoClassicShockModel
 * turns a total shock-model CCF into a classic one that carries a lethal and a non-lethal beta.
 */
package Bool.Doc;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.Law.PeriodicTestUtils;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Law.ParameterMathType;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

/**
 * Helper class for CCF computation
 * <p>
 */

public class CCFUtils {




	/**
	 * Returns a new SHOCK_MODEL CCF that reuses the original's name and a copy of its logicals.
	 * Its law is built from the impacted events' laws with the beta split into two factors, and it
	 * returns null if beta cannot be evaluated.
	 */
	final public static LogCCF convertIntoClassicShockModel(final LogCCF original,final EvaluateHelper evaluator,OptionsToolsInterface opts) {
		LogCCF ccf = new LogCCF();




		CCFType type = (CCFType)original.getProperty("Type");
		assert type==CCFType.SHOCK_MODEL_TOTAL;
		ccf.setProperty("Type",CCFType.SHOCK_MODEL);
		ccf.setProperty("Name",original.getProperty("Name"));
		FormatLogicals fl =  original.getFLProperty("Logicals").clone();
		// The cloned logicals are re-parented so that they belong to the new CCF rather than to
		// the original.
		fl.setParent(ccf);
		ccf.setProperty("Logicals",fl);
		// set the factors

		Factor beta = original.getFactors().get(0);
		// When evaluation fails, the error is logged and null is returned instead of a CCF.
		double betaValue = -1.0;
		try {
			betaValue = evaluator.evaluate(beta.getExpression());

		} catch (GrifException e) {
			Loggeur.log(Level.SEVERE, e.getMessage());
			return null;
		}

		// Generate the new beta for shock model

		double coeff = (1.0/(original.getImpactedEvents().size()-1));
		double betaLethal = (coeff)*betaValue;
		double betaNonLethal = (betaValue-betaLethal);
		// Both factors use id 0 and hold the evaluated number as literal text, so they no longer
		// refer to the original beta expression.
		Factor factorBetaLethal = new Factor(0,new FormatLogicals(String.valueOf(betaLethal)));
		Factor factorBetaNonLethal = new Factor(0,new FormatLogicals(String.valueOf(betaNonLethal)));

		//Create the law
		List<Law> lawsImpacted = original.getImpactedEventsLaws(evaluator);
 		// The generated law is not multiplied by beta here, and sortParams is false so test times
 		// keep the impacted order.
 		Law generatedLaw = createLawFromImpactedEvents(lawsImpacted,original.getDoc(),evaluator,opts, false);


		ccf.setProperty("Law",generatedLaw);
		// Factor order matters to readers of this list: the lethal factor comes first and the
		// non-lethal factor second.
		ccf.setProperty("Factors",Arrays.asList(factorBetaLethal,factorBetaNonLethal));

		return ccf;
	}


	/**
	 * Only the first impacted law decides the kind of the new law. Periodic test laws give TPC2 or
	 * TPP, a constant law gives a constant law with combined proba and w, and EXP/GLM/GLMA give a
	 * clone of the first law with a combined lambda. Any other kind trips the assert and returns
	 * null.
	 */
	public static Law createLawFromImpactedEvents(List<Law> lawsImpacted, Document doc, EvaluateHelper evaluator, OptionsToolsInterface opts, boolean sortParams) {
		// Test times are read through an evaluator built on the document's logical manager, not
		// through the caller's evaluator.
		EvaluateHelper evaluatorForTimesOfTest = ArlLawManager.getEvaluator(doc.getLogicalManager());
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		EngineManager engine = ComputeManager.getEngine("arnica");

		// With no impacted laws there is nothing to combine, so a constant 0 law is returned; the
		// assert only fires when assertions are enabled.
		if (lawsImpacted.isEmpty()) {
          assert(false):"Une CCF sans éléments vraiment impacté ne devrait pas être généré. Utiliser isUsefull avant";
	       return lawMng.createCstLaw(0.0);
		}

		Law law0 = lawsImpacted.get(0);
		Law newLawCCF = null;
		int law0ID = law0.getID();

		if (ArlLawManager.isTestLaw(law0)) {


			if(!PeriodicTestUtils.isIrregularShiftedTest(lawsImpacted, evaluatorForTimesOfTest, opts)) {// all laws are identical		


				// When tests are not irregularly shifted, one TPC2 law with a shared period
				// (tauTeta[0]) and first test time (tauTeta[1]) represents all impacted tests.
				newLawCCF = lawMng.createLaw(ArlLawManager.IDLAW_TPC2);
				String[] tauTeta = PeriodicTestUtils.getTauTetaString(lawsImpacted, opts, engine, evaluatorForTimesOfTest);

				int tauParamID = newLawCCF.getParamID(ParameterMathTypeArl.PERIOD);
				ParamNamed tau = new ParamNamed(tauParamID, (LawManager)lawMng, tauTeta[0]);
				newLawCCF.setParamWithID(ParameterMathTypeArl.PERIOD,tau); // its tau
				int t0ParamID = newLawCCF.getParamID(ParameterMathTypeArl.T0);
				ParamNamed t0 = new ParamNamed(t0ParamID, (LawManager)lawMng, tauTeta[1]);
				newLawCCF.setParamWithID(ParameterMathTypeArl.T0,t0); // its t0




			} else {// IRREGULARLY SHIFTED
		
				 newLawCCF= lawMng.createLaw(ArlLawManager.IDLAW_TPP);
				 // An irregular schedule cannot be reduced to a period and an offset, so the test
				 // times of all impacted laws are gathered into one TPP parameter, limited by the
				 // maximum probability time; sortParams decides whether they may be reordered.
				 ParamNamed testTimes = PeriodicTestUtils.getTestTimesParamNamed(lawMng, lawsImpacted, AraliaOptions.getMaxProbaTime(opts), engine, evaluatorForTimesOfTest, false, sortParams);
				 newLawCCF.setParamWithID(ArlLawManager.IDPARAM_TPP_TIME_OF_TESTS,testTimes); // its test times
			}

	    	 // Lambda and lambda* are combined across all impacted laws with the method set in the
	    	 // LambdaDCCComputation option.
	    	 createNewParam(newLawCCF,ParameterMathTypeArl.LAMBDA,lawMng,evaluator,opts,lawsImpacted); // create lambda
	    	 createNewParam(newLawCCF,ParameterMathTypeArl.LAMBDA_STAR,lawMng,evaluator,opts,lawsImpacted); // create lambdastar
			// Under SimplifyTestParam, the remaining test parameters get fixed neutral-looking
			// values instead of being derived from the impacted laws.
			if (opts.isProperty("Bool","SimplifyTestParam")) {

				int muParamID = newLawCCF.getParamWithID(ParameterMathTypeArl.MU).getID(); // unavailability infinitely repairable
				newLawCCF.setParamWithID(muParamID,new ParamNamed(muParamID, (LawManager)lawMng, "Infinity"));		

				newLawCCF.setParamValue(ParameterMathTypeArl.GAMMA,0.0);
				newLawCCF.setParamValue(ParameterMathTypeArl.PI,0.0);				
				newLawCCF.setParamValue(ParameterMathTypeArl.X,1.0);
				newLawCCF.setParamValue(ParameterMathTypeArl.SIGMA,1.0);
				newLawCCF.setParamValue(ParameterMathTypeArl.OMEGA1_TEST,0.0);
				newLawCCF.setParamValue(ParameterMathTypeArl.OMEGA2_REP,0.0);
			} else {
				// Each parameter takes its worst case as an unevaluated min(...) or max(...)
				// expression over all impacted laws: min for mu, x and sigma, max for gamma, pi
				// and both omegas.
				applyWorstParam(lawsImpacted, newLawCCF, ParameterMathTypeArl.MU, "min", evaluator,false,engine); // normally, it cannot be a param but, someone could have an expression ...
				applyWorstParam(lawsImpacted, newLawCCF,ParameterMathTypeArl.GAMMA , "max", evaluator,false,engine);
				applyWorstParam(lawsImpacted, newLawCCF,ParameterMathTypeArl.X , "min", evaluator,false,engine);
				applyWorstParam(lawsImpacted, newLawCCF,ParameterMathTypeArl.PI , "max", evaluator,false,engine);
				applyWorstParam(lawsImpacted, newLawCCF,ParameterMathTypeArl.SIGMA , "min", evaluator,false,engine);
				applyWorstParam(lawsImpacted, newLawCCF,ParameterMathTypeArl.OMEGA1_TEST , "max", evaluator,false,engine);
				applyWorstParam(lawsImpacted, newLawCCF,ParameterMathTypeArl.OMEGA2_REP , "max", evaluator,false,engine);
			}
			return newLawCCF;			
		}



		if (ArlLawManager.isConstantLaw(law0ID)) {
			// The two zero values are placeholders: proba and w are replaced right after by the
			// combined expressions.
			newLawCCF = ((ArlLawManager)LawManager.getManager("Aralia")).createCstLaw(0.,0.);
		    createNewParam(newLawCCF,ParameterMathTypeArl.PROBA,lawMng,evaluator,opts,lawsImpacted); // create proba
		    createNewParam(newLawCCF,ParameterMathTypeArl.W,lawMng,evaluator,opts,lawsImpacted); // create w
		    return newLawCCF;
		}

		if (law0ID==ArlLawManager.IDLAW_EXP || law0ID==ArlLawManager.IDLAW_GLM || law0ID==ArlLawManager.IDLAW_GLMA) {

			// Cloning keeps every parameter of the first law except lambda, which is replaced by
			// the combined value.
			newLawCCF = law0.clone();
			createNewParam(newLawCCF,ParameterMathTypeArl.LAMBDA,lawMng,evaluator,opts,lawsImpacted); // create lambda

			return newLawCCF;
		}

		assert false;
		return null;
	}

	/**
	 * Rewrites the law's parameters in place as beta*param and returns the same object. Lambda and
	 * lambda* are always tried, and proba and w are added when lawID names a constant law. Any
	 * parameter the law lacks is skipped.
	 */
	public static Law applyBetaFactorOnCCFLaw(int lawID, String betaStr, Law law, EvaluateHelper evaluator, OptionsToolsInterface opts) {
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");


		applyBetaOnLambdaParam(betaStr,law,ParameterMathTypeArl.LAMBDA,lawMng,evaluator,opts); // lambda
		applyBetaOnLambdaParam(betaStr,law,ParameterMathTypeArl.LAMBDA_STAR,lawMng,evaluator,opts); // lambdastar

		if (ArlLawManager.isConstantLaw(lawID)) {
			applyBetaOnLambdaParam(betaStr,law,ParameterMathTypeArl.PROBA,lawMng,evaluator,opts); // proba
			applyBetaOnLambdaParam(betaStr,law,ParameterMathTypeArl.W,lawMng,evaluator,opts); // w

		}

		return law;
	}

	/**
	 *
	 * @param ccf
	 * @param evaluator
	 * @param opts
	 * @param sortParams - used to know if times may be sorted or not (keep user impacted order)
	 * @return
	 */
	public static Law createLawOfCCF(LogCCF ccf, EvaluateHelper evaluator, OptionsToolsInterface opts, boolean sortParams) {
		// The type decides between cloning a stored law and computing one.
		CCFType type = (CCFType) ccf.getProperty("Type");
		List<Law> lawsOfImpacted = ccf.getImpactedEventsLaws(evaluator);
		// With RemoveUnusedCCF set, a CCF with no impacted laws or with Desable set yields null,
		// so it is left out of the export.
		if (opts.isProperty("Bool","RemoveUnusedCCF")) {
			/* Remove the disabled CCF from export */
			if (lawsOfImpacted.isEmpty() || ccf.isBoolProperty("Desable")) return null;
		}

		if (type!=CCFType.BETA_TOTAL && type!=CCFType.SHOCK_MODEL_TOTAL) {
			// enumerative
			Law law1 = (Law) ccf.getProperty("Law");
			// The stored law is cloned so that callers never modify the CCF's own law.
			return law1.clone();
		} else {


		
			// Else compute the law
			Law newLaw = createLawFromImpactedEvents(lawsOfImpacted,ccf.getDoc(),evaluator,opts,sortParams);
			// The beta string is either the evaluated number or the parenthesised beta expression.
			String betaCCF = getParamBetaString(ccf,evaluator);
			ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
			if (lawsOfImpacted.isEmpty()) {
				assert(false):"Une CCF sans éléments vraiment impacté ne devrait pas être généré. Utiliser isUsefull avant";
				return lawMng.createCstLaw(0.0);
			}
			Law law0 = lawsOfImpacted.get(0);
			int law0ID = law0.getID();
			// For example, beta "0.05" on lambda "1e-5" gives "0.05*1e-5", and on lambda "a+b" it
			// gives "0.05*(a+b)".
			newLaw = applyBetaFactorOnCCFLaw(law0ID,betaCCF,newLaw,evaluator,opts);
			return newLaw;
		}
	}

	/**
	 * Requires newLawCCF to already hold a parameter of this type, because the new named parameter
	 * reuses that parameter's id.
	 */
	private static void createNewParam(Law newLawCCF,ParameterMathType paramLambdaID,LawManager lawMng,EvaluateHelper evaluator,OptionsToolsInterface opts, List<Law> impactedLaws) {
		 String lambda = getLambda(impactedLaws,opts,paramLambdaID);
		 Param newLambda = new ParamNamed(newLawCCF.getParamWithID(paramLambdaID).getID(),lawMng,lambda);
		 newLawCCF.setParamWithID(paramLambdaID,newLambda);
	}

	private static void applyBetaOnLambdaParam(String betaValue, Law newLawCCF,ParameterMathType paramTypeToBeModified,LawManager lawMng,EvaluateHelper evaluator,OptionsToolsInterface opts) {
		 // create parameter beta * lambdaComponent

		Param param = newLawCCF.getParamWithID(paramTypeToBeModified);
		if (param==null) return;


    	EngineManager albiziaEngine = Appl.getAppl().getComputeManager().getEngineManager("arnica");

		// The parameter is written as unevaluated text so that beta multiplies the expression and
		// not a frozen number.
		String lambdaComps = param.toString(evaluator, false,albiziaEngine);
		Param newLambda;
		// When CvtFloat.isNull accepts the text, the parameter becomes a plain 0.0 value instead
		// of a product.
		if (CvtFloat.isNull(lambdaComps)) newLambda = new ParamValue(param.getID(), lawMng,0.0);
		else {
			StringBuilder newLambdaString = new StringBuilder();

				newLambdaString.append(betaValue);
				newLambdaString.append('*');
				// Parentheses keep beta applied to the whole expression; without them "0.05*a+b"
				// would scale only a.
				if (isComplexParam(lambdaComps)) {
					newLambdaString.append('(');
					newLambdaString.append(lambdaComps);
					newLambdaString.append(')');
				} else newLambdaString.append(lambdaComps);


			newLambda = new ParamNamed(param.getID(), lawMng,newLambdaString.toString());
		}
		newLawCCF.setParamWithID(paramTypeToBeModified,newLambda);
	}

	/**
	 * Throws on null or empty input. Text that parses as a number after trimming, such as " 3.5 ",
	 * is simple; anything else, such as "lambda1", is complex.
	 */
	private static final boolean isComplexParam(String param) {
		if (param==null || param.isEmpty()) throw new IllegalArgumentException("isComplexParam called with null/empty param");
		 String result = param.trim();
		 try {
			 CvtNumber.parseDouble(result);
			 return false;
		 } catch (NumberFormatException error) {
			 return true;
		 }
	}

	/**
	 *
	 * @param failures laws implied in the ccf
	 * @param paramLambdaID
	 * @param worstFuntion
	 */
	private static void applyWorstParam(List<Law> failures,Law newLawCCF, ParameterMathType paramLambdaID,String worstFuntion,EvaluateHelper evaluator,boolean evaluate, EngineManager engineForReplacements) {
		// Requires the law to already hold the parameter, and replaces it by id with the
		// worst-case expression.
		int paramID = newLawCCF.getParamWithID(paramLambdaID).getID();
		String worstParamExpr = getFct(worstFuntion,failures,paramLambdaID,evaluator,evaluate,engineForReplacements);
		newLawCCF.setParamWithID(paramID, new ParamNamed(paramID, newLawCCF.getManager(),worstParamExpr));
	}

	/**
	 * Each impacted law that has the parameter contributes its engine text, unevaluated; laws
	 * without it add nothing.
	 */
	public static String getLambda(List<Law> impactedLaws, OptionsToolsInterface opts, ParameterMathType paramType) {
		List<String> lambdasOfImpacteds = new ArrayList<String>();
		EngineManager albiziaEngine = ComputeManager.getEngine("arnica");
		for (Law law:impactedLaws) {
			Param lambdaParam = law.getParamWithID(paramType);
			if (lambdaParam!=null ) {
				StringBuilder sb = new StringBuilder();
				try {
					lambdaParam.writeForEngine(sb, null, false, albiziaEngine);
				} catch (IOException e) {
					// After an IOException, the possibly partial text in sb is still added to the
					// list.
					Loggeur.log(e);
				}
				lambdasOfImpacteds.add(sb.toString());
			}
		}

		// With no contributions, lambda* and w default to "0"; any other type passes an empty list
		// to computeLambdaOfCCF.
		if (lambdasOfImpacteds.isEmpty()) {
			if ((paramType==ParameterMathTypeArl.LAMBDA_STAR)) {
				return "0";
			} else if ((paramType==ParameterMathTypeArl.W)) {
				return "0";
			}
		}

		// A null option value makes the enum switch throw NullPointerException.
		LambdaComputationMethod method = (LambdaComputationMethod) opts.getProperty("Bool", "LambdaDCCComputation");
		return computeLambdaOfCCF(method, lambdasOfImpacteds);
	}

	/**
	 *
	 * @param method
	 * @param lambdasImpacted
	 * @return
	 */
	public static String computeLambdaOfCCF(LambdaComputationMethod method, Collection<String> lambdasImpacted) {
		switch (method) {

			case MIN :
				return CvtMath.minFctString(lambdasImpacted);
			case MAX :
				return CvtMath.maxFctString(lambdasImpacted);
			case AVG :
				return CvtMath.avgFctString(lambdasImpacted);
			case AVGGEOM :
				return CvtMath.avgGeomFctString(lambdasImpacted);
			case AVGQUAD :
				return CvtMath.avgQuadraFctString(lambdasImpacted);
		}
		// NaN as text is returned only for a method constant not covered by the five cases.
		return String.valueOf(Double.NaN);
	}

	/**
	 * return the beta parameter of a ccf
	 * @param ccf
	 * @param evaluator
	 * @return
	 */
	public static String getParamBetaString(LogCCF ccf,EvaluateHelper evaluator) {
		// With an evaluator the result is the evaluated number, such as "0.05"; if evaluation
		// fails, a message box is shown and the parenthesised formatted beta text is returned.
		// Without an evaluator only that text is returned. Any other CCF type throws
		// IllegalAccessError.
		CCFType type = ccf.getCCFType();
		if (type==CCFType.BETA_TOTAL || type==CCFType.BETA_FACTOR || type==CCFType.SHOCK_MODEL_TOTAL) {
			FormatLogicals beta = ccf.getFactors().get(0).getExpression();
			if (evaluator!=null) {
				try {
					double val  = evaluator.evaluate(beta);
					return String.valueOf(val);
				} catch (GrifException e) {
					GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(),e);
				}

			}
			return AlbiziaEngineManager.parenthesis(beta.getFormatedText());

		}
		else throw new IllegalAccessError("CCF type must be either betaTotal, BetaFactor, or ShockModelTotal");
	}

	/**
	 *
	 * @param functionName
	 * @param failures
	 * @param paramType
	 * @param evaluate if true the parameters are evaluated when written
	 * @return the function
	 */
	private static String getFct(String functionName,List<Law> failures,ParameterMathType paramType,EvaluateHelper evaluator,boolean evaluate, EngineManager engineForReplacements) {
		// "min" and "max" use dedicated helpers, and every other name goes through the generic
		// CvtMath.fct builder.
		if (functionName.equals("min")) {
			return CvtMath.minFctString(toParamList(failures,paramType,evaluator,evaluate,engineForReplacements));
		} else
		if (functionName.equals("max")) {
			return CvtMath.maxFctString(toParamList(failures,paramType,evaluator,evaluate,engineForReplacements));
		} else {
			return CvtMath.fct(functionName,toParamList(failures,paramType,evaluator,evaluate,engineForReplacements));
		}
	}

	/**
	 *
	 * @param failures
	 * @param paramType
	 * @param evaluate if true the parameters are evaluated when written
	 * @return
	 */
	private static List<String> toParamList(List<Law> failures, ParameterMathType paramType,EvaluateHelper evaluator,boolean evaluate, EngineManager engineForReplacements) {
		// Yields one entry per law in list order, and sb is reset before each write so that
		// entries never run together.
		List<String> params = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		try {
			for (Law law:failures) {
				Param param = law.getParamWithID(paramType);
				if (param==null) {
					// the law may not have the param
					params.add(String.valueOf(paramType.getNeutralValue()));
				} else {
					sb.setLength(0);
					param.writeForEngine(sb,evaluator,evaluate,engineForReplacements);
					params.add(sb.toString());

				}

			}
		} catch (IOException e) {
		  Loggeur.log(e);
			assert(false);
			 // Any write failure discards all entries and returns an empty list.
			 return new ArrayList<String>();
		}

		return params;
	}

}
